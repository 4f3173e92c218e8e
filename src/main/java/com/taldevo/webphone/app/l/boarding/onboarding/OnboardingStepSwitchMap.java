/*
 * Builds four int tables, each indexed by an enum constant's ordinal, that turn OnboardingStep and
 * PermissionResult values into small case numbers starting at 1. All arrays are created and filled
 * once, in the static initializer that runs when the class is first loaded, and after that they
 * are only read. Each table is sized from values().length, so every ordinal is a valid index. Any
 * constant that is never written keeps Java's default of 0, which matches no case label. The
 * tables are independent, so the same constant can carry different numbers in different tables.
 */
package com.taldevo.webphone.app.l.boarding.onboarding;

import com.taldevo.webphone.onboarding.OnboardingStep;
import com.taldevo.webphone.onboarding.PermissionResult;

import kotlin.Metadata;

// Ordinal lookup tables for switches over the onboarding enums.
@Metadata(bv = {1, 0, 3}, d1 = {}, d2 = {}, k = 3, mv = {1, 4, 2})
public final class OnboardingStepSwitchMap {
    // Unlike the other three, this table is created in its declaration. Java runs that initializer
    // before the static block below, so the block's first writes find the array already allocated.
    // Only two steps receive a number here; every other step reads 0.
    public static final int[] $SwitchMap$com$taldevo$webphone$model$onboarding$state$OnboardingStep = new int[OnboardingStep.values().length];
    // Declared final without a value, so the static block must assign it exactly once while the
    // class initializes.
    public static final int[] $SwitchMap$com$taldevo$webphone$model$onboarding$state$StepStatus;
    public static final int[] $SwitchMap$com$taldevo$webphone$model$onboarding$state$OnboardingStep$;
    // Holds the same seventeen step-to-number pairs as the previous table, but in a separate
    // array, so changing one table's entries leaves the other as it was.
    public static final int[] $SwitchMap$com$taldevo$webphone$model$onboarding$state$OnboardingStep$$;

    static {
        // Example: FINISH_STEP reads 1 here and BLUETOOTH_PAIRING_IN_PROGRESS reads 2, while a
        // step such as CONNECT_STEP stays 0 and falls to the default branch.
        $SwitchMap$com$taldevo$webphone$model$onboarding$state$OnboardingStep[OnboardingStep.FINISH_STEP.ordinal()] = 1;
        $SwitchMap$com$taldevo$webphone$model$onboarding$state$OnboardingStep[OnboardingStep.BLUETOOTH_PAIRING_IN_PROGRESS.ordinal()] = 2;

        // All four PermissionResult values map to 1 through 4, so no status falls through to the default
        // branch unless a new constant is added to the enum.
        $SwitchMap$com$taldevo$webphone$model$onboarding$state$StepStatus = new int[PermissionResult.values().length];
        // Numbers follow the order of these lines, not the enum's ordinal order, so Skipped gets 1
        // wherever it sits in PermissionResult.
        $SwitchMap$com$taldevo$webphone$model$onboarding$state$StepStatus[PermissionResult.Skipped.ordinal()] = 1;
        $SwitchMap$com$taldevo$webphone$model$onboarding$state$StepStatus[PermissionResult.Declined.ordinal()] = 2;
        $SwitchMap$com$taldevo$webphone$model$onboarding$state$StepStatus[PermissionResult.Accepted.ordinal()] = 3;
        $SwitchMap$com$taldevo$webphone$model$onboarding$state$StepStatus[PermissionResult.Default.ordinal()] = 4;

        // Seventeen steps are numbered 1 to 17 in the order listed, so the position of a line, not
        // the enum declaration, decides each step's number.
        $SwitchMap$com$taldevo$webphone$model$onboarding$state$OnboardingStep$ = new int[OnboardingStep.values().length];
        $SwitchMap$com$taldevo$webphone$model$onboarding$state$OnboardingStep$[OnboardingStep.CONNECT_STEP.ordinal()] = 1;
        $SwitchMap$com$taldevo$webphone$model$onboarding$state$OnboardingStep$[OnboardingStep.CONTACTS_STEP.ordinal()] = 2;
        $SwitchMap$com$taldevo$webphone$model$onboarding$state$OnboardingStep$[OnboardingStep.STORAGE_STEP.ordinal()] = 3;
        $SwitchMap$com$taldevo$webphone$model$onboarding$state$OnboardingStep$[OnboardingStep.BLUETOOTH_DISCOVERY_STEP.ordinal()] = 4;
        $SwitchMap$com$taldevo$webphone$model$onboarding$state$OnboardingStep$[OnboardingStep.BLUETOOTH_PAIR_STEP.ordinal()] = 5;
        $SwitchMap$com$taldevo$webphone$model$onboarding$state$OnboardingStep$[OnboardingStep.BLUETOOTH_PAIRING_IN_PROGRESS.ordinal()] = 6;
        $SwitchMap$com$taldevo$webphone$model$onboarding$state$OnboardingStep$[OnboardingStep.NOTIFICATIONS_STEP.ordinal()] = 7;
        $SwitchMap$com$taldevo$webphone$model$onboarding$state$OnboardingStep$[OnboardingStep.MISSED_CALLS_STEP.ordinal()] = 8;
        $SwitchMap$com$taldevo$webphone$model$onboarding$state$OnboardingStep$[OnboardingStep.SMS_STEP.ordinal()] = 9;
        // FINISH_STEP is 10 in this table but 1 in the first table, so a number only has meaning
        // together with the table it was read from.
        $SwitchMap$com$taldevo$webphone$model$onboarding$state$OnboardingStep$[OnboardingStep.FINISH_STEP.ordinal()] = 10;
        $SwitchMap$com$taldevo$webphone$model$onboarding$state$OnboardingStep$[OnboardingStep.LINK_PHONE_STEP.ordinal()] = 11;
        $SwitchMap$com$taldevo$webphone$model$onboarding$state$OnboardingStep$[OnboardingStep.NOTIFICATIONS_DIALOG_STEP.ordinal()] = 12;
        $SwitchMap$com$taldevo$webphone$model$onboarding$state$OnboardingStep$[OnboardingStep.BATTERY_OPTIMIZATION_SUB_STEP.ordinal()] = 13;
        $SwitchMap$com$taldevo$webphone$model$onboarding$state$OnboardingStep$[OnboardingStep.BATTERY_OPTIMIZATION_STEP.ordinal()] = 14;
        $SwitchMap$com$taldevo$webphone$model$onboarding$state$OnboardingStep$[OnboardingStep.SPECIAL_SMS_STEP.ordinal()] = 15;
        $SwitchMap$com$taldevo$webphone$model$onboarding$state$OnboardingStep$[OnboardingStep.SPECIAL_NOTIFICATIONS_STEP.ordinal()] = 16;
        $SwitchMap$com$taldevo$webphone$model$onboarding$state$OnboardingStep$[OnboardingStep.SPECIAL_NOTIFICATIONS_DIALOG_STEP.ordinal()] = 17;

        // Filled with exactly the same list as the previous table, so keeping the two in agreement
        // means editing both.
        $SwitchMap$com$taldevo$webphone$model$onboarding$state$OnboardingStep$$ = new int[OnboardingStep.values().length];
        $SwitchMap$com$taldevo$webphone$model$onboarding$state$OnboardingStep$$[OnboardingStep.CONNECT_STEP.ordinal()] = 1;
        $SwitchMap$com$taldevo$webphone$model$onboarding$state$OnboardingStep$$[OnboardingStep.CONTACTS_STEP.ordinal()] = 2;
        $SwitchMap$com$taldevo$webphone$model$onboarding$state$OnboardingStep$$[OnboardingStep.STORAGE_STEP.ordinal()] = 3;
        $SwitchMap$com$taldevo$webphone$model$onboarding$state$OnboardingStep$$[OnboardingStep.BLUETOOTH_DISCOVERY_STEP.ordinal()] = 4;
        $SwitchMap$com$taldevo$webphone$model$onboarding$state$OnboardingStep$$[OnboardingStep.BLUETOOTH_PAIR_STEP.ordinal()] = 5;
        $SwitchMap$com$taldevo$webphone$model$onboarding$state$OnboardingStep$$[OnboardingStep.BLUETOOTH_PAIRING_IN_PROGRESS.ordinal()] = 6;
        $SwitchMap$com$taldevo$webphone$model$onboarding$state$OnboardingStep$$[OnboardingStep.NOTIFICATIONS_STEP.ordinal()] = 7;
        $SwitchMap$com$taldevo$webphone$model$onboarding$state$OnboardingStep$$[OnboardingStep.MISSED_CALLS_STEP.ordinal()] = 8;
        $SwitchMap$com$taldevo$webphone$model$onboarding$state$OnboardingStep$$[OnboardingStep.SMS_STEP.ordinal()] = 9;
        $SwitchMap$com$taldevo$webphone$model$onboarding$state$OnboardingStep$$[OnboardingStep.FINISH_STEP.ordinal()] = 10;
        $SwitchMap$com$taldevo$webphone$model$onboarding$state$OnboardingStep$$[OnboardingStep.LINK_PHONE_STEP.ordinal()] = 11;
        $SwitchMap$com$taldevo$webphone$model$onboarding$state$OnboardingStep$$[OnboardingStep.NOTIFICATIONS_DIALOG_STEP.ordinal()] = 12;
        $SwitchMap$com$taldevo$webphone$model$onboarding$state$OnboardingStep$$[OnboardingStep.BATTERY_OPTIMIZATION_SUB_STEP.ordinal()] = 13;
        $SwitchMap$com$taldevo$webphone$model$onboarding$state$OnboardingStep$$[OnboardingStep.BATTERY_OPTIMIZATION_STEP.ordinal()] = 14;
        $SwitchMap$com$taldevo$webphone$model$onboarding$state$OnboardingStep$$[OnboardingStep.SPECIAL_SMS_STEP.ordinal()] = 15;
        $SwitchMap$com$taldevo$webphone$model$onboarding$state$OnboardingStep$$[OnboardingStep.SPECIAL_NOTIFICATIONS_STEP.ordinal()] = 16;
        // Seventeen is the highest number in this table. A step later added to the enum still gets
        // a slot, because the array is sized from values().length, but without an entry here that
        // slot keeps 0.
        $SwitchMap$com$taldevo$webphone$model$onboarding$state$OnboardingStep$$[OnboardingStep.SPECIAL_NOTIFICATIONS_DIALOG_STEP.ordinal()] = 17;
    }
}
