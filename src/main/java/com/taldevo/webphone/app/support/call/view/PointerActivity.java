package com.taldevo.webphone.app.support.call.view;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.appcompat.app.AppCompatActivity;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.AppIds;
import com.taldevo.webphone.utils.KeyboardUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Activity to show mouse click animation transparent.
 */
@Metadata(bv = {1, 0, 3}, d1 = {"\0\u0018\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0007\u0018\0 \n2\u00020\u0001:\u0001\u000bB\u0007\u00a2\u0006\u0004\b\t\u0010\u0004J\u000f\u0010\u0003\u001a\u00020\u0002H\u0002\u00a2\u0006\u0004\b\u0003\u0010\u0004J\u0019\u0010\u0007\u001a\u00020\u00022\b\u0010\u0006\u001a\u0004\u0018\u00010\u0005H\u0014\u00a2\u0006\u0004\b\u0007\u0010\b\u00a8\u0006\f"}, d2 = {"Lcom/taldevo/webphone/app/support/call/view/PointerActivity;", "Landroidx/appcompat/app/e;", "Lkotlin/e2;", "p1", "()V", "Landroid/os/Bundle;", "savedInstanceState", "onCreate", "(Landroid/os/Bundle;)V", "<init>", "L", "a", "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
public final class PointerActivity extends AppCompatActivity {
    private static final long ANIMATION_DURATION = 1000;
    private static final long ANIMATION_OFFSET = 300;

    /**
     * intent data
     */
    @NotNull
    public static final String EXTRA_POINT = "support.EXTRA_POINT";

    /**
     * singleton instance (companion)
     */
    @NotNull
    public static final Companion Companion = new Companion(null);

    /**
     * Shows the click pointer at the point passed in the intent and fades it out.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_pointer);
        Intent intent = this.getIntent();
        if (intent != null) {
            Point point = (Point) intent.getParcelableExtra("support.EXTRA_POINT");
            if (point != null) {
                ClickView clickView = (ClickView) findCachedView(AppIds.ViewIds.pointView);
                clickView.setPointerPosition(point.x, point.y - KeyboardUtils.INSTANCE.getStatusBarHeight(this.getApplicationContext()));
                this.startFadeAnimation();
            }
        }
    }

    private final void startFadeAnimation() {
        Animation fadeOut = new AlphaAnimation(1.0F, 0.0F);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setStartOffset(ANIMATION_OFFSET);
        fadeOut.setDuration(ANIMATION_DURATION);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(@Nullable Animation animation) {
                View pointView = findCachedView(AppIds.ViewIds.pointView);
                pointView.setVisibility(4);
                finish();
            }

            @Override
            public void onAnimationRepeat(@Nullable Animation animation) {
            }

            @Override
            public void onAnimationStart(@Nullable Animation animation) {
            }
        });
        View pointView = this.findCachedView(AppIds.ViewIds.pointView);
        ((ClickView) pointView).setAnimation(fadeOut);
        ((ClickView) this.findCachedView(AppIds.ViewIds.pointView)).animate();
    }

    private HashMap viewCache;


    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }

    @Metadata(bv = {1, 0, 3}, d1 = {"\0\u0016\n\0\n\u0002\u0010\0\n\u0002\u0010\t\n\u0002\b\u0003\n\u0002\u0010\u000e\n\u0002\b\u0005\b\u0086\u0003\u0018\u00002\u00020\u0001B\t\b\u0002\u00a2\u0006\u0004\b\t\u0010\nR\u0016\u0010\u0003\u001a\u00020\u00028\u0002@\u0002X\u0082T\u00a2\u0006\u0006\n\u0004\b\u0003\u0010\u0004R\u0016\u0010\u0005\u001a\u00020\u00028\u0002@\u0002X\u0082T\u00a2\u0006\u0006\n\u0004\b\u0005\u0010\u0004R\u0016\u0010\u0007\u001a\u00020\u00068\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u0007\u0010\b\u00a8\u0006\u000b"}, d2 = {"com/taldevo/webphone/app/support/call/view/PointerActivity$a", "", "", "ANIMATION_DURATION", "J", "ANIMATION_OFFSET", "", "EXTRA_POINT", "Ljava/lang/String;", "<init>", "()V", "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
