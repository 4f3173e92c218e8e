package com.taldevo.webphone.permissions.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.taldevo.webphone.discovery.PermissionsViewBase;
import com.taldevo.webphone.onboarding.navigation.OnboardingFlow;

import app.permissions.OverlayPermissions;

import org.jetbrains.annotations.NotNull;

/**
 * The permissions page of the support flow. The support call (CallSessionService) runs with its
 * notification, which needs the notification permission, and shows the support side's pointer in
 * overlay windows and opens its screens (the pointer's click, the screen share's consent) from the
 * background, which needs the overlay permission. A tap asks for what is missing: the runtime
 * permission first, then the overlay in the system's settings; the flow goes on once all are granted.
 */
public final class PermissionsControllerImpl implements PermissionsContract.PermissionsController {
    public static final int REQUEST_PERMISSIONS = 301;
    public static final int REQUEST_OVERLAY = 302;

    private final Activity activity;

    @NotNull
    private OnboardingFlow navigator;

    public PermissionsControllerImpl(@NotNull Activity activity, @NotNull OnboardingFlow navigator) {
        this.activity = activity;
        this.navigator = navigator;
    }

    private boolean isNotificationGranted() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void requestPermissions() {
        if (!isNotificationGranted()) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_PERMISSIONS);
            return;
        }
        Intent overlaySettings = OverlayPermissions.getSettingsIntent(activity);
        if (!OverlayPermissions.isGranted(activity) && overlaySettings != null) {
            activity.startActivityForResult(overlaySettings, REQUEST_OVERLAY);
            return;
        }
        if (canProceed()) {
            navigator.next();
        }
    }

    /**
     * The user is back from the request of requestCode: after the runtime permission, the overlay
     * is asked next; the flow goes on once all are granted, and a refusal leaves the page shown.
     */
    public void onRequestResult(int requestCode) {
        if (requestCode == REQUEST_PERMISSIONS && isNotificationGranted()) {
            requestPermissions();
        } else if (requestCode == REQUEST_OVERLAY && canProceed()) {
            navigator.next();
        }
    }

    @NotNull
    @Override
    public OnboardingFlow getNavigator() {
        return navigator;
    }

    @Override
    public void setNavigator(@NotNull OnboardingFlow navigator) {
        this.navigator = navigator;
    }

    /**
     * PermissionsView takes this controller through attachController; it is told nothing back.
     */
    @Override
    public void setView(@NotNull PermissionsViewBase view) {
    }

    @Override
    public void initialize() {
        onCreate();
    }

    @Override
    public void bindView() {
    }

    @Override
    public boolean canProceed() {
        return isNotificationGranted() && OverlayPermissions.isGranted(activity);
    }

    @Override
    public void release() {
    }
}
