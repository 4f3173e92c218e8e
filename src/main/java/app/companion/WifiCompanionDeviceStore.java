/*
 * Wraps the platform CompanionDeviceManager for Wi-Fi devices. associate2 first asks for a device
 * matching any of the given name patterns; if that request fails, it retries once with an
 * unfiltered request through the same callback and handler, and only a failure after that point
 * reaches the caller's onFailure. Listing and removal go through a manager from the application
 * context, while association uses the activity's manager.
 */
package app.companion;

import android.app.Activity;
import android.companion.AssociationRequest;
import android.companion.CompanionDeviceManager;
import android.companion.WifiDeviceFilter;
import android.content.Context;
import android.content.IntentSender;
import android.os.Handler;

import androidx.annotation.RequiresApi;

import app.log.Logger;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.regex.Pattern;

@RequiresApi(api = 28)
public class WifiCompanionDeviceStore implements CompanionDeviceStore {
    private static final String TAG = "WifiCompanionDeviceStore";
    private CompanionDeviceManager manager;

    WifiCompanionDeviceStore(Context context) {
        this.manager = context.getApplicationContext().getSystemService(CompanionDeviceManager.class);
    }

    /**
     * Adds one filter per pattern, so a device matching any of them qualifies; null or empty input
     * falls back to a single filter with no name constraint. Each pattern is compiled here, so an
     * invalid regex throws PatternSyntaxException before any request is sent.
     */
    private static AssociationRequest buildRequest(List<String> namePatterns) {
        if (namePatterns == null || namePatterns.size() == 0) {
            return buildDefaultRequest();
        }
        AssociationRequest.Builder builder = new AssociationRequest.Builder();
        for (String namePattern : namePatterns) {
            builder.addDeviceFilter(
                    new WifiDeviceFilter.Builder()
                            .setNamePattern(Pattern.compile(namePattern))
                            .build());
        }
        return builder.build();
    }

    private static AssociationRequest buildDefaultRequest() {
        return new AssociationRequest.Builder()
                .addDeviceFilter(new WifiDeviceFilter.Builder().build())
                .build();
    }

    @Override
    public List<String> getAssociations() {
        return manager.getAssociations();
    }


    @Override
    public void associate2(
            Activity activity,
            List<String> namePatterns,
            Consumer<IntentSender> onDeviceFound,
            Consumer<String> onFailure) {
        Logger.debug(TAG, "associateDevice");
        final CompanionDeviceManager androidCdm = activity.getSystemService(CompanionDeviceManager.class);
        final AssociationRequest pairingRequest = buildRequest(namePatterns);
        final Handler handler = new Handler();
        // True only while the first request is pending; cleared once a device is found or the
        // retry starts, so at most one retry happens. Even when namePatterns was empty and the
        // first request was already unfiltered, its failure still triggers one retry.
        AtomicBoolean filtered = new AtomicBoolean(true);
        CompanionDeviceManager.Callback cb =
                new CompanionDeviceManager.Callback() {
                    @Override
                    public void onDeviceFound(IntentSender intentSender) {
                        Logger.debug(TAG, "success - found devices");
                        onDeviceFound.accept(intentSender);
                        filtered.set(false);
                    }

                    @Override
                    public void onFailure(CharSequence charSequence) {
                        Logger.debug(TAG, "failed associating devices: " + charSequence);
                        if (filtered.get()) {
                            Logger.debug(TAG, "the failed attempt was filtered, trying again without filter.");
                            filtered.set(false);
                            // Passes this same callback, so the retry's outcome comes back through
                            // these two methods with filtered now false.
                            androidCdm.associate(buildDefaultRequest(), this, handler);
                        } else {
                            onFailure.accept(charSequence.toString());
                        }
                    }
                };

        Logger.debug(TAG, "associating...");
        androidCdm.associate(pairingRequest, cb, handler);
    }

    @Override
    public void disassociateAll() {
        Logger.debug(TAG, "disassociate");
        List<String> addresses = this.getAssociations();
        for (String address : addresses) {
            manager.disassociate(address);
        }
    }
}
