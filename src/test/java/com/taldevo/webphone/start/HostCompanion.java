package com.taldevo.webphone.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.companion.AssociationRequest;
import android.companion.CompanionDeviceManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.robolectric.shadows.ShadowCompanionDeviceManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.function.Consumer;
import java.util.regex.Pattern;

/**
 * The start's host: the system's companion-device association, which Robolectric only records
 * (ShadowCompanionDeviceManager). As a phone does, the system answers a request with the device near
 * the phone that fits it: its chooser, a screen the app starts for result, where the user picks the
 * device (the association is stored, RESULT_OK) or, with --deny, cancels (RESULT_CANCELED, none
 * stored). A request whose name filters the device doesn't match fails ("no device found").
 */
final class HostCompanion {
    /** The device near the phone: the PC, by the name it shows and its address. */
    static final String DEVICE_NAME = "Desk-PC";
    private static final String DEVICE_ADDRESS = "02:00:00:0d:e5:01";
    /** The system's chooser screen. */
    private static final ComponentName CHOOSER = new ComponentName("com.android.companiondevicemanager",
            "com.android.companiondevicemanager.CompanionDeviceActivity");

    private AssociationRequest answered;

    /** Answers the latest association request made from context, once; false when there is none new. */
    boolean answerRequest(Context context, Consumer<String> say) {
        ShadowCompanionDeviceManager system = shadowOf(context.getSystemService(CompanionDeviceManager.class));
        AssociationRequest request = system.getLastAssociationRequest();
        if (request == null || request == answered) {
            return false;
        }
        answered = request;
        if (!fits(request)) {
            say.accept("the system found no companion device that fits the app's request");
            system.getLastAssociationCallback().onFailure("no device found");
            return true;
        }
        Intent chooser = new Intent().setComponent(CHOOSER).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        say.accept("the system found the companion device " + DEVICE_NAME + " and hands the app its chooser");
        system.getLastAssociationCallback().onAssociationPending(
                PendingIntent.getActivity(context, 0, chooser, PendingIntent.FLAG_IMMUTABLE).getIntentSender());
        return true;
    }

    static boolean isChooser(Intent intent) {
        return CHOOSER.equals(intent.getComponent());
    }

    /** The user's answer in the chooser: picks the device (stored as associated), or with deny cancels. */
    static int choose(Application app, boolean deny, Consumer<String> say) {
        if (deny) {
            say.accept("cancelled the companion device chooser");
            return Activity.RESULT_CANCELED;
        }
        shadowOf(app.getSystemService(CompanionDeviceManager.class)).addAssociation(DEVICE_ADDRESS);
        say.accept("picked " + DEVICE_NAME + " in the companion device chooser (associated)");
        return Activity.RESULT_OK;
    }

    /** Whether the device fits the request: no filter, or a filter without a name or whose name pattern it matches. */
    private static boolean fits(AssociationRequest request) {
        List<?> filters = ReflectionHelpers.callInstanceMethod(request, "getDeviceFilters");
        for (Object filter : filters) {
            Pattern name = ReflectionHelpers.getField(filter, "mNamePattern");
            if (name == null || name.matcher(DEVICE_NAME).find()) {
                return true;
            }
        }
        return filters.isEmpty();
    }
}
