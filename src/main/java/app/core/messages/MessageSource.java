package app.core.messages;

import android.content.Context;
import android.telephony.TelephonyManager;

import app.common.cellular.CellularCarrier;

/**
 * Reads the carrier codes from the TelephonyManager at each call.
 */
public class MessageSource implements CellularCarrier {
    private final Context context;

    public MessageSource(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public String getNetwork() {
        TelephonyManager telephony = telephony();
        return telephony == null ? "" : orEmpty(telephony.getNetworkOperator());
    }

    @Override
    public String getSim() {
        TelephonyManager telephony = telephony();
        return telephony == null ? "" : orEmpty(telephony.getSimOperator());
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
