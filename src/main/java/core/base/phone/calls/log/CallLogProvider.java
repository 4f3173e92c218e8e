package core.base.phone.calls.log;

import java.util.List;

/**
 * Serves the current entries of the call log and tells its listener when they change.
 */
public interface CallLogProvider {

    interface Listener {
        void onCallLogChanged();
    }

    void register(Listener listener);

    List<CallLog.CallLogEntry> getCallLogEntries();
}
