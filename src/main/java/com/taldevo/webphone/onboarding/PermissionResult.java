package com.taldevo.webphone.onboarding;

/**
 * How the user left an onboarding step. Default until the step has been answered.
 */
public enum PermissionResult {
    Default,
    Accepted,
    Skipped,
    Declined
}
