/*
 * Common contract for the Bluetooth and Wi-Fi stores: list associated device addresses, start an
 * association that reports through two callbacks, and remove every association.
 */
package app.companion;

import android.app.Activity;
import android.content.IntentSender;

import java.util.List;
import java.util.function.Consumer;

public interface CompanionDeviceStore {
    List<String> getAssociations();

    void associate2(
            Activity activity,
            List<String> namePatterns,
            Consumer<IntentSender> onDeviceFound,
            Consumer<String> onFailure);

    void disassociateAll();
}
