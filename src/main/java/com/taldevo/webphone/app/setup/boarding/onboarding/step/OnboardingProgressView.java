package com.taldevo.webphone.app.setup.boarding.onboarding.step;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.AppIds;
import com.taldevo.webphone.onboarding.OnboardingProgress;
import com.taldevo.webphone.onboarding.OnboardingStateChange;
import com.taldevo.webphone.utils.LocaleUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Metadata;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.JvmOverloads;
import kotlin.jvm.internal.DefaultConstructorMarker;

@Metadata(bv = {1, 0, 3}, d1 = {"\u00004\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0004\u0018\u00002\u00020\u0001B\u001d\b\u0007\u0012\u0006\u0010\u000e\u001a\u00020\r\u0012\n\b\u0002\u0010\u0010\u001a\u0004\u0018\u00010\u000f\u00a2\u0006\u0004\b\u0011\u0010\u0012J\u0015\u0010\u0005\u001a\u00020\u00042\u0006\u0010\u0003\u001a\u00020\u0002\u00a2\u0006\u0004\b\u0005\u0010\u0006R&\u0010\f\u001a\u0012\u0012\u0004\u0012\u00020\b0\u0007j\b\u0012\u0004\u0012\u00020\b`\t8\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b\n\u0010\u000b\u00a8\u0006\u0013"}, d2 = {"Lcom/taldevo/webphone/app/l/boarding/onboarding/step/OnboardingProgressView;", "Landroid/widget/FrameLayout;", "Lcom/taldevo/webphone/m/k7/d/c;", "state", "Lkotlin/e2;", "setProgressState", "(Lcom/taldevo/webphone/m/k7/d/c;)V", "Ljava/util/ArrayList;", "Lcom/taldevo/webphone/app/l/boarding/onboarding/step/OnboardingStepView;", "Lkotlin/collections/ArrayList;", "c", "Ljava/util/ArrayList;", "stepViews", "Landroid/content/Context;", "context", "Landroid/util/AttributeSet;", "attrs", "<init>", "(Landroid/content/Context;Landroid/util/AttributeSet;)V", "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
public final class OnboardingProgressView extends FrameLayout {
    private HashMap viewCache;

    private final ArrayList<OnboardingStepView> stepViews = new ArrayList();

    @JvmOverloads
    public OnboardingProgressView(@NotNull Context context) {
        this(context, null, 2, (DefaultConstructorMarker) null);
    }

    @JvmOverloads
    public OnboardingProgressView(@NotNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        LayoutInflater.from(context).inflate(R.layout.onboarding_progress_view, this);
        this.stepViews.add((OnboardingStepView) findCachedView(AppIds.ViewIds.firstStep));
        this.stepViews.add((OnboardingStepView) findCachedView(AppIds.ViewIds.secondStep));
        this.stepViews.add((OnboardingStepView) findCachedView(AppIds.ViewIds.thirdStep));
        this.stepViews.add((OnboardingStepView) findCachedView(AppIds.ViewIds.fourthStep));
        this.stepViews.add((OnboardingStepView) findCachedView(AppIds.ViewIds.fifthStep));
        this.stepViews.add((OnboardingStepView) findCachedView(AppIds.ViewIds.sixthStep));
        this.stepViews.add((OnboardingStepView) findCachedView(AppIds.ViewIds.seventhStep));
        // Right-to-left layouts list the steps in reverse order
        if (new LocaleUtils().isRtl(context)) {
            CollectionsKt.reverse(this.stepViews);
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

    public final void setProgressState(@NotNull OnboardingStateChange onboardingStateChange) {
        Iterable<OnboardingProgress> steps = onboardingStateChange.getStates();
        ArrayList arrayList = new ArrayList();
        for (Object next : steps) { if (((OnboardingProgress) next).getStep().isVisible()) { arrayList.add(next); } }
        // Show one view per visible step and hide the remaining views
        int index = 0;
        for (OnboardingStepView onboardingStepView : this.stepViews) {
            if (index < arrayList.size()) {
                onboardingStepView.setVisibility(0);
                OnboardingProgress onboardingProgress = (OnboardingProgress) arrayList.get(index);
                onboardingStepView.updateIcon(onboardingProgress, onboardingStateChange.isCurrent(onboardingProgress.getStep()));
            } else { onboardingStepView.setVisibility(8); }
            index++;
        }
    }

    public /* synthetic */ OnboardingProgressView(Context context, AttributeSet attributeSet, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (mask & 2) != 0 ? null : attributeSet);
    }
}
