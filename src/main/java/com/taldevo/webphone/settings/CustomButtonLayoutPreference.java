package com.taldevo.webphone.settings;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.taldevo.alienware.mobileconnectng.R;

public class CustomButtonLayoutPreference extends Preference {

    private Button disconnectButton;
    private View.OnClickListener clickListener;
    public CustomButtonLayoutPreference(Context context) {
        super(context);
    }

    public CustomButtonLayoutPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomButtonLayoutPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The listener is always held, so onBindView attaches it to each bound or rebuilt row's button.
     * After binding, it also goes straight onto the current button.
     */
    public void setButtonClickListener(View.OnClickListener listener) {
        clickListener = listener;
        if (disconnectButton == null) {
            return;
        }
        disconnectButton.setOnClickListener(listener);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // The button is looked up on every bind because the row's view can be rebuilt.
        disconnectButton = (Button) view.findViewById(R.id.disconnect_btn);
        if (clickListener != null) {
            // Kept, so that a rebuilt row's button gets it too.
            disconnectButton.setOnClickListener(clickListener);
        }
    }
}
