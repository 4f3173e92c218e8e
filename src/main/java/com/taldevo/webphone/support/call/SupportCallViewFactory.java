package com.taldevo.webphone.support.call;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;

import com.taldevo.webphone.app.support.call.view.PointerActivity;
import com.taldevo.webphone.discovery.CallEvents;

/**
 * Builds the view that shows the support side's clicks on the phone's screen.
 */
public final class SupportCallViewFactory {

    public static final SupportCallViewFactory instance = new SupportCallViewFactory();

    private SupportCallViewFactory() {
    }

    public SupportCallContracts.GestureListener createCallView(Context context, CallEvents callEvents) {
        return new PointerCallView(context, callEvents);
    }

    /**
     * Each click opens PointerActivity, which animates it at the point and finishes.
     */
    private static final class PointerCallView implements SupportCallContracts.GestureListener {
        private final Context context;
        private final CallEvents callEvents;

        PointerCallView(Context context, CallEvents callEvents) {
            this.context = context;
            this.callEvents = callEvents;
        }

        @Override
        public void onClick(Point position) {
            // NEW_TASK: started from the service's context.
            Intent intent = new Intent(context, PointerActivity.class)
                    .putExtra(PointerActivity.EXTRA_POINT, position)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            context.startActivity(intent);
            callEvents.update();
        }
    }
}
