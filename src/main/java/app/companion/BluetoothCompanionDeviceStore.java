/*
 * Wraps the platform CompanionDeviceManager for Bluetooth devices. Existing associations are
 * listed and removed through a manager taken from the application context, while a new association
 * is started through the manager of the caller's activity. associate2 builds a single-device
 * request with at most one name filter and hands the system's found and failure callbacks straight
 * to the caller's consumers.
 */
package app.companion;

import android.app.Activity;
import android.companion.AssociationRequest;
import android.companion.BluetoothDeviceFilter;
import android.companion.CompanionDeviceManager;
import android.content.Context;
import android.content.IntentSender;
import android.os.Handler;

import androidx.annotation.RequiresApi;

import java.util.List;
import java.util.function.Consumer;
import java.util.regex.Pattern;

@RequiresApi(api = 28)
public class BluetoothCompanionDeviceStore implements CompanionDeviceStore {
    /**
     * Taken from the application context rather than an activity, and used only by getAssociations
     * and disassociateAll.
     */
    private CompanionDeviceManager manager;

    BluetoothCompanionDeviceStore(Context context) {
        this.manager = context.getApplicationContext().getSystemService(CompanionDeviceManager.class);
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
        // Stays null when namePatterns is null or empty, and null is then given to setNamePattern
        // so the filter has no name constraint; with a list like "Watch.*", "Band.*" only
        // "Watch.*" is compiled and used.
        String namePattern = null;

        // pick the first one in the list; the request is for a single device
        if (namePatterns != null && !namePatterns.isEmpty()) {
            namePattern = namePatterns.get(0);
        }

        CompanionDeviceManager androidCdm = activity.getSystemService(CompanionDeviceManager.class);

        AssociationRequest pairingRequest =
                new AssociationRequest.Builder()
                        .addDeviceFilter(
                                new BluetoothDeviceFilter.Builder()
                                        .setNamePattern(namePattern == null ? null : Pattern.compile(namePattern))
                                        .build())
                        .setSingleDevice(true)
                        .build();

        CompanionDeviceManager.Callback cb =
                new CompanionDeviceManager.Callback() {
                    @Override
                    public void onDeviceFound(IntentSender intentSender) {
                        onDeviceFound.accept(intentSender);
                    }

                    @Override
                    public void onFailure(CharSequence charSequence) {
                        onFailure.accept(charSequence.toString());
                    }
                };
        // new Handler() binds to the calling thread's looper, so this must run on a thread that
        // has one, and both callbacks are delivered there.
        androidCdm.associate(pairingRequest, cb, new Handler());
    }

    @Override
    public void disassociateAll() {
        // Each entry is an associated device address as reported by the platform, removed one at a
        // time.
        List<String> addresses = this.getAssociations();
        for (String address : addresses) {
            manager.disassociate(address);

        }
    }
}
