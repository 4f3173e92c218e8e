/*
 * Declares every optional property a step screen may expose, each as a default method that
 * forwards to a static method of the nested DefaultImpls. An implementer overrides only what it
 * has and inherits fixed answers for the rest. The statics take the view as an argument but return
 * constants, which lets other interfaces reuse them from their own defaults. Callers must treat
 * every View, Integer, String and listener getter as possibly null.
 */
package com.taldevo.webphone.app.l.boarding.onboarding;

import android.view.View;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A screen of the onboarding flow, handed to its step through
 * {@link OnboardingStepListener#attachView(OnboardingView)}. Every member is optional: a step
 * screen overrides only the parts it has (views, texts, images, buttons), and the defaults in
 * {@link DefaultImpls} say "none" (null), "shown and enabled" for isVisible/isEnabled and "no"
 * for the other flags.
 */
public interface OnboardingView {
    /**
     * Listener getters default to null, meaning no handler; a caller must check before setting one
     * on a view.
     */
    @Nullable
    default View.OnClickListener getActionClickListener() {
        return DefaultImpls.getActionClickListener(this);
    }

    /**
     * Resource ids are boxed Integers so null can mean no resource, distinct from any id value.
     */
    @Nullable
    default Integer getActionTextRes() {
        return DefaultImpls.getActionTextRes(this);
    }

    @Nullable
    default View getActionView() {
        return DefaultImpls.getActionView(this);
    }

    @Nullable
    default View getBottomView() {
        return DefaultImpls.getBottomView(this);
    }

    @Nullable
    default View.OnClickListener getButtonClickListener() {
        return DefaultImpls.getButtonClickListener(this);
    }

    /**
     * Label resource for a button; null means the caller has no label to set.
     */
    @Nullable
    default Integer getButtonTextRes() {
        return DefaultImpls.getButtonTextRes(this);
    }

    /**
     * getButtonTextRes and getButtonTextResId are separate methods with separate defaults.
     * Overriding one leaves the other null, and the same holds for each Res and ResId pair below.
     */
    @Nullable
    default Integer getButtonTextResId() {
        return DefaultImpls.getButtonTextResId(this);
    }

    @Nullable
    default View.OnClickListener getClickListener() {
        return DefaultImpls.getClickListener(this);
    }

    /**
     * Region views (content, header, footer, top, bottom, action) default to null, so a screen
     * supplies only the parts it draws.
     */
    @Nullable
    default View getContentView() {
        return DefaultImpls.getContentView(this);
    }

    @Nullable
    default Integer getDescriptionRes() {
        return DefaultImpls.getDescriptionRes(this);
    }

    @Nullable
    default Integer getDescriptionResId() {
        return DefaultImpls.getDescriptionResId(this);
    }

    @Nullable
    default View getFooterView() {
        return DefaultImpls.getFooterView(this);
    }

    @Nullable
    default View getHeaderView() {
        return DefaultImpls.getHeaderView(this);
    }

    @Nullable
    default Integer getIconRes() {
        return DefaultImpls.getIconRes(this);
    }

    @Nullable
    default Integer getIconResId() {
        return DefaultImpls.getIconResId(this);
    }

    @Nullable
    default Integer getImageRes() {
        return DefaultImpls.getImageRes(this);
    }

    @Nullable
    default Integer getImageResId() {
        return DefaultImpls.getImageResId(this);
    }

    /**
     * Null rather than zero by default, so a caller can tell an absent step count from a count of
     * zero; getProgress and getStepIndex follow the same rule.
     */
    @Nullable
    default Integer getMaxSteps() {
        return DefaultImpls.getMaxSteps(this);
    }

    @Nullable
    default Integer getMessageRes() {
        return DefaultImpls.getMessageRes(this);
    }

    @Nullable
    default Integer getMessageResId() {
        return DefaultImpls.getMessageResId(this);
    }

    @Nullable
    default View.OnClickListener getNextClickListener() {
        return DefaultImpls.getNextClickListener(this);
    }

    /**
     * Typed as a plain View, so any clickable view can be offered as a button.
     */
    @Nullable
    default View getPrimaryButton() {
        return DefaultImpls.getPrimaryButton(this);
    }

    @Nullable
    default Integer getProgress() {
        return DefaultImpls.getProgress(this);
    }

    /**
     * OnboardingStepPage overrides this with its inflated root. BoardingMainView passes that
     * result straight to addView and removeView, so a page it builds must not keep this null
     * default.
     */
    @Nullable
    default View getRootView() {
        return DefaultImpls.getRootView(this);
    }

    @Nullable
    default View getSecondaryButton() {
        return DefaultImpls.getSecondaryButton(this);
    }

    @Nullable
    default Integer getStepIndex() {
        return DefaultImpls.getStepIndex(this);
    }

    @Nullable
    default Integer getSubtitleRes() {
        return DefaultImpls.getSubtitleRes(this);
    }

    @Nullable
    default Integer getSubtitleResId() {
        return DefaultImpls.getSubtitleResId(this);
    }

    /**
     * Text titles sit beside the resource-id titles with their own null defaults; a caller
     * choosing between them checks each.
     */
    @Nullable
    default String getTitle() {
        return DefaultImpls.getTitle(this);
    }

    @Nullable
    default Integer getTitleRes() {
        return DefaultImpls.getTitleRes(this);
    }

    @Nullable
    default Integer getTitleResId() {
        return DefaultImpls.getTitleResId(this);
    }

    @Nullable
    default String getTitleText() {
        return DefaultImpls.getTitleText(this);
    }

    @Nullable
    default View getTopView() {
        return DefaultImpls.getTopView(this);
    }

    /**
     * Back defaults to hidden and disabled; a screen must override both to offer it.
     */
    default boolean isBackEnabled() {
        return DefaultImpls.isBackEnabled(this);
    }

    default boolean isBackVisible() {
        return DefaultImpls.isBackVisible(this);
    }

    /**
     * Defaults to false while isVisible defaults to true, so a visible screen still reports no
     * button unless it overrides this.
     */
    default boolean isButtonVisible() {
        return DefaultImpls.isButtonVisible(this);
    }

    default boolean isEnabled() {
        return DefaultImpls.isEnabled(this);
    }

    /**
     * False by default, so a screen never reports itself done unless it overrides this.
     */
    default boolean isFinished() {
        return DefaultImpls.isFinished(this);
    }

    default boolean isHeaderVisible() {
        return DefaultImpls.isHeaderVisible(this);
    }

    /**
     * The four skip flags (isSkipEnabled, isSkipVisible, isSkippable, shouldShowSkip) all default
     * to false and do not consult one another. A screen offering skip overrides each one its
     * caller reads.
     */
    default boolean isSkipEnabled() {
        return DefaultImpls.isSkipEnabled(this);
    }

    default boolean isSkipVisible() {
        return DefaultImpls.isSkipVisible(this);
    }

    default boolean isSkippable() {
        return DefaultImpls.isSkippable(this);
    }

    /**
     * Defaults to true, so a screen that overrides nothing still reports itself visible.
     */
    default boolean isVisible() {
        return DefaultImpls.isVisible(this);
    }

    default boolean shouldShowSkip() {
        return DefaultImpls.shouldShowSkip(this);
    }

    /**
     * The default values, also called by the sub-interfaces' own DefaultImpls.
     */
    final class DefaultImpls {
        /**
         * No instances; only the static defaults are used.
         */
        private DefaultImpls() {
        }

        /**
         * Every body in this class returns a constant, so the result never depends on the view
         * passed in.
         */
        @Nullable
        public static View.OnClickListener getActionClickListener(@NotNull OnboardingView view) {
            return null;
        }

        @Nullable
        public static Integer getActionTextRes(@NotNull OnboardingView view) {
            return null;
        }

        @Nullable
        public static View getActionView(@NotNull OnboardingView view) {
            return null;
        }

        @Nullable
        public static View getBottomView(@NotNull OnboardingView view) {
            return null;
        }

        @Nullable
        public static View.OnClickListener getButtonClickListener(@NotNull OnboardingView view) {
            return null;
        }

        @Nullable
        public static Integer getButtonTextRes(@NotNull OnboardingView view) {
            return null;
        }

        @Nullable
        public static Integer getButtonTextResId(@NotNull OnboardingView view) {
            return null;
        }

        @Nullable
        public static View.OnClickListener getClickListener(@NotNull OnboardingView view) {
            return null;
        }

        @Nullable
        public static View getContentView(@NotNull OnboardingView view) {
            return null;
        }

        @Nullable
        public static Integer getDescriptionRes(@NotNull OnboardingView view) {
            return null;
        }

        @Nullable
        public static Integer getDescriptionResId(@NotNull OnboardingView view) {
            return null;
        }

        @Nullable
        public static View getFooterView(@NotNull OnboardingView view) {
            return null;
        }

        @Nullable
        public static View getHeaderView(@NotNull OnboardingView view) {
            return null;
        }

        @Nullable
        public static Integer getIconRes(@NotNull OnboardingView view) {
            return null;
        }

        @Nullable
        public static Integer getIconResId(@NotNull OnboardingView view) {
            return null;
        }

        @Nullable
        public static Integer getImageRes(@NotNull OnboardingView view) {
            return null;
        }

        @Nullable
        public static Integer getImageResId(@NotNull OnboardingView view) {
            return null;
        }

        @Nullable
        public static Integer getMaxSteps(@NotNull OnboardingView view) {
            return null;
        }

        @Nullable
        public static Integer getMessageRes(@NotNull OnboardingView view) {
            return null;
        }

        @Nullable
        public static Integer getMessageResId(@NotNull OnboardingView view) {
            return null;
        }

        @Nullable
        public static View.OnClickListener getNextClickListener(@NotNull OnboardingView view) {
            return null;
        }

        @Nullable
        public static View getPrimaryButton(@NotNull OnboardingView view) {
            return null;
        }

        @Nullable
        public static Integer getProgress(@NotNull OnboardingView view) {
            return null;
        }

        /**
         * Null here; see the interface method for why pages shown by BoardingMainView override it.
         */
        @Nullable
        public static View getRootView(@NotNull OnboardingView view) {
            return null;
        }

        @Nullable
        public static View getSecondaryButton(@NotNull OnboardingView view) {
            return null;
        }

        @Nullable
        public static Integer getStepIndex(@NotNull OnboardingView view) {
            return null;
        }

        @Nullable
        public static Integer getSubtitleRes(@NotNull OnboardingView view) {
            return null;
        }

        @Nullable
        public static Integer getSubtitleResId(@NotNull OnboardingView view) {
            return null;
        }

        @Nullable
        public static String getTitle(@NotNull OnboardingView view) {
            return null;
        }

        @Nullable
        public static Integer getTitleRes(@NotNull OnboardingView view) {
            return null;
        }

        @Nullable
        public static Integer getTitleResId(@NotNull OnboardingView view) {
            return null;
        }

        @Nullable
        public static String getTitleText(@NotNull OnboardingView view) {
            return null;
        }

        @Nullable
        public static View getTopView(@NotNull OnboardingView view) {
            return null;
        }

        /**
         * Boolean defaults: false for every flag except isEnabled and isVisible.
         */
        public static boolean isBackEnabled(@NotNull OnboardingView view) {
            return false;
        }

        public static boolean isBackVisible(@NotNull OnboardingView view) {
            return false;
        }

        public static boolean isButtonVisible(@NotNull OnboardingView view) {
            return false;
        }

        /**
         * True, so a screen counts as enabled unless it overrides this.
         */
        public static boolean isEnabled(@NotNull OnboardingView view) {
            return true;
        }

        public static boolean isFinished(@NotNull OnboardingView view) {
            return false;
        }

        public static boolean isHeaderVisible(@NotNull OnboardingView view) {
            return false;
        }

        public static boolean isSkipEnabled(@NotNull OnboardingView view) {
            return false;
        }

        public static boolean isSkipVisible(@NotNull OnboardingView view) {
            return false;
        }

        public static boolean isSkippable(@NotNull OnboardingView view) {
            return false;
        }

        /**
         * True, like isEnabled; the only other default that answers yes.
         */
        public static boolean isVisible(@NotNull OnboardingView view) {
            return true;
        }

        /**
         * Last of the skip flags; false like the other three.
         */
        public static boolean shouldShowSkip(@NotNull OnboardingView view) {
            return false;
        }
    }
}
