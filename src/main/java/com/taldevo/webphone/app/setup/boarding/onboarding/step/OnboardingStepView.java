package com.taldevo.webphone.app.setup.boarding.onboarding.step;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.AppIds;
import com.taldevo.webphone.onboarding.OnboardingProgress;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;

import kotlin.Metadata;
import kotlin.jvm.JvmOverloads;
import kotlin.jvm.internal.DefaultConstructorMarker;

@Metadata(bv = {1, 0, 3}, d1 = {"\0*\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000b\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0004\u0018\u00002\u00020\u0001B\u001d\b\u0007\u0012\u0006\u0010\n\u001a\u00020\t\u0012\n\b\u0002\u0010\f\u001a\u0004\u0018\u00010\u000b\u00a2\u0006\u0004\b\r\u0010\u000eJ\u001d\u0010\u0007\u001a\u00020\u00062\u0006\u0010\u0003\u001a\u00020\u00022\u0006\u0010\u0005\u001a\u00020\u0004\u00a2\u0006\u0004\b\u0007\u0010\b\u00a8\u0006\u000f"}, d2 = {"Lcom/taldevo/webphone/app/l/boarding/onboarding/step/OnboardingStepView;", "Landroid/widget/FrameLayout;", "Lcom/taldevo/webphone/m/k7/d/b;", "state", "", "isCurrent", "Lkotlin/e2;", "c", "(Lcom/taldevo/webphone/m/k7/d/b;Z)V", "Landroid/content/Context;", "context", "Landroid/util/AttributeSet;", "attrs", "<init>", "(Landroid/content/Context;Landroid/util/AttributeSet;)V", "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
public final class OnboardingStepView extends FrameLayout {
    private HashMap viewCache;

    @JvmOverloads
    public OnboardingStepView(@NotNull Context context) {
        this(context, null, 2, (DefaultConstructorMarker) null);
    }

    @JvmOverloads
    public OnboardingStepView(@NotNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater.from(context).inflate(R.layout.onboarding_step_view, this);
        if (attributeSet != null) {
            TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(attributeSet, AppIds.StyleableAttrs.onboardingStepView);
            Drawable drawable = obtainStyledAttributes.getDrawable(0);
            ((AppCompatImageView) findCachedView(AppIds.ViewIds.stepIcon)).setImageDrawable(drawable);
            obtainStyledAttributes.recycle();
        }
    }

    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View childAt = (View) this.viewCache.get(id);
        if (childAt == null) {
            childAt = findViewById(id);
            this.viewCache.put(id, childAt);
        }
        return childAt;
    }

    public final void updateIcon(@NotNull OnboardingProgress onboardingProgress, boolean isCurrent) {
        if (isCurrent) { ((AppCompatImageView) findCachedView(AppIds.ViewIds.stepIcon)).setImageDrawable(ContextCompat.getDrawable(getContext(), onboardingProgress.getStep().getIconCurrent())); return; }
        switch (onboardingProgress.getResult()) {
            case Accepted:
                ((AppCompatImageView) findCachedView(AppIds.ViewIds.stepIcon)).setImageDrawable(ContextCompat.getDrawable(getContext(), onboardingProgress.getStep().getIconAccepted()));
                return;
            case Default:
                ((AppCompatImageView) findCachedView(AppIds.ViewIds.stepIcon)).setImageDrawable(ContextCompat.getDrawable(getContext(), onboardingProgress.getStep().getIconDefault()));
                return;
            case Declined:
                ((AppCompatImageView) findCachedView(AppIds.ViewIds.stepIcon)).setImageDrawable(ContextCompat.getDrawable(getContext(), onboardingProgress.getStep().getIconDeclined()));
                return;
            case Skipped:
                ((AppCompatImageView) findCachedView(AppIds.ViewIds.stepIcon)).setImageDrawable(ContextCompat.getDrawable(getContext(), onboardingProgress.getStep().getIconSkipped()));
                return;
            default: return;
        }
    }

    public /* synthetic */ OnboardingStepView(Context context, AttributeSet attributeSet, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (mask & 2) != 0 ? null : attributeSet);
    }
}
