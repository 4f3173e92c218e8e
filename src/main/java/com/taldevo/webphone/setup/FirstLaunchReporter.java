/*
 * Reports a one-time first-launch analytics event carrying the install referrer. reportFirstLaunch
 * checks a stored flag and, if it is unset, starts an asynchronous connection to the install
 * referrer service. The listener turns the setup result into a referrer string or a status label
 * and passes it to reportReferrer, which sets the flag and sends the event. Setup codes other than
 * the three handled ones send nothing, so the flag stays unset and a later call tries again.
 */
package com.taldevo.webphone.setup;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.taldevo.webphone.AppPreferences;
import com.taldevo.webphone.utils.AppUtils;

import app.services.ServiceFactory;

import java.util.HashMap;

public class FirstLaunchReporter {

    private static final String TAG = "FirstLaunchReporter";
    private final Context context;

    public FirstLaunchReporter(Context context) {
        this.context = context;
    }

    private void fetchAndReportReferrer() {
        Log.d(TAG, "fetchAndReportReferrer");
        final InstallReferrerClient client = InstallReferrerClient.newBuilder(context).build();
        client.startConnection(
            new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int i) {
                    Log.d(TAG, "onInstallReferrerSetupFinished: " + i);
                    switch (i) {
                        case InstallReferrerClient.InstallReferrerResponse.OK:
                            {
                                try {
                                    // getInstallReferrer is a binder call and can throw
                                    // RemoteException; that failure is still reported, as
                                    // "Failed", so the flag still gets set.
                                    reportReferrer(client.getInstallReferrer().getInstallReferrer());
                                } catch (RemoteException ex) {
                                    reportReferrer("Failed");
                                }
                            }
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                            reportReferrer("Not supported");
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                            reportReferrer("Service unavailable");
                            break;
                    }
                    // Runs after every setup code, including unhandled ones, so the connection is
                    // released once a single answer has been processed.
                    client.endConnection();
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                    Log.d(TAG, "Disconnected");
                }
            }
        );
    }

    private void reportReferrer(String referrer) {
        Log.d(TAG, "reportReferrer: " + referrer);
        // The flag is set before the event is sent, so a later launch does not send the event
        // again whatever the tracker does with it.
        AppPreferences.markFirstLaunchReported(context);
        ServiceFactory.provideMixpanel(context).trackEvent("First Launch", new HashMap<String, String>() {{ put("referrer", referrer); }});
    }

    public void reportFirstLaunch() {
        if (!AppPreferences.isFirstLaunchReported(context)) {
            AppUtils.initLogging(context);
            fetchAndReportReferrer();
        }
    }
}
