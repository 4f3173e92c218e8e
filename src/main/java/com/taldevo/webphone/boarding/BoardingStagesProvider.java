/*
 * Builds the ordered stage list the boarding presenter walks, adding optional permission stages
 * according to feature flags and whether a battery-optimisation exemption can be requested.
 */
package com.taldevo.webphone.boarding;

import android.content.Context;

import com.taldevo.webphone.applicationFeatures.FeatureFlags;
import com.taldevo.webphone.setup.PermissionChecker;

import java.util.ArrayList;
import java.util.List;

public class BoardingStagesProvider implements StagesProvider {

    private Context context;
    private PermissionChecker setupHelper;
    private FeatureFlags features;

    public BoardingStagesProvider(Context context,
                                  FeatureFlags features,
                                  PermissionChecker setupHelper) {
        this.context = context;
        this.features = features;
        this.setupHelper = setupHelper;
    }

    @Override
    public List<StageStore.Stage> getStages() {
        // A new list on each call; the presenter inserts and removes stages in it, so it must stay
        // mutable.
        List<StageStore.Stage> stages = new ArrayList<>();
        stages.add(StageStore.Stage.WELCOME);

        // Exactly one of the reason screen and the basic permission screen is used. Example:
        // reason and notification access on with battery off gives [WELCOME,
        // PERMISSIONS_BASIC_REASON, PERMISSIONS_NOTIFICATIONS, SCAN].
        if (features.isPermissionsReason()) {
            stages.add(StageStore.Stage.PERMISSIONS_BASIC_REASON);
        } else {
            stages.add(StageStore.Stage.PERMISSIONS_BASIC);
        }

        if (features.isPermissionsNotificationAccess()) {
            stages.add(StageStore.Stage.PERMISSIONS_NOTIFICATIONS);
        }

        // Checked only when the list is built, so a battery-optimisation exemption that becomes
        // requestable later does not add this stage to a list already in use.
        if (features.isPermissionsBatteryOptimization() &&
                setupHelper.canRequestIgnoreBatteryOptimizations(context)) {
            stages.add(StageStore.Stage.PERMISSIONS_BATTERY_OPTIMIZATION);
        }

        // SCAN always comes last, as WELCOME always comes first.
        stages.add(StageStore.Stage.SCAN);

        return stages;
    }
}
