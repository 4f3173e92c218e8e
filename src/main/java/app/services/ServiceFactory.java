/*
 * Builds analytics-related collaborators from a Context. Every factory method reads from one
 * shared tracker that provideMixpanel creates on first use and keeps in the service locator. All
 * other objects are built fresh on each call. Several methods choose the implementation by build
 * kind: store, beta or internal builds get one class, and other builds get another. Some also
 * check the discovery feature flag.
 */
package app.services;

import android.content.Context;

import com.taldevo.webphone.core.util.locator.ServiceLocator;
import sdk.core.app.common.analytics.AnalyticsTracker;
import app.notification.analytics.ResultListener;

import com.taldevo.alienware.mobileconnectng.R;
import com.taldevo.webphone.applicationFeatures.FeatureFlagsProvider;
import com.taldevo.webphone.applicationServices.transfer.TransferEventSink;
import com.taldevo.webphone.analytics.AnalyticsReporter;
import com.taldevo.webphone.analytics.AnalyticsSession;
import com.taldevo.webphone.analytics.AnalyticsTransferSink;
import com.taldevo.webphone.analytics.PermissionResultReporter;
import com.taldevo.webphone.boarding.BoardingTransferSink;
import com.taldevo.webphone.discovery.analytics.Analytics;
import com.taldevo.webphone.discovery.analytics.AnalyticsDiscovery;
import com.taldevo.webphone.discovery.analytics.DiscoveryFeature;
import com.taldevo.webphone.discovery.analytics.DiscoveryService;
import com.taldevo.webphone.discovery.analytics.FeatureDiscovery;
import com.taldevo.webphone.session.NoOpDiscovery;
import com.taldevo.webphone.session.SessionAnalytics;
import com.taldevo.webphone.status.SystemStatusFactory;
import com.taldevo.webphone.tracking.AnalyticsImpl;
import com.taldevo.webphone.sharefeed.message.Transport;
import com.taldevo.webphone.utils.DeviceUtils;
import com.taldevo.webphone.webrtc.session.SessionSink;

public class ServiceFactory {


    /**
     * The first call creates the tracker from the token string resource and registers it. Later
     * calls find it and skip creation. Either way, the returned object is whatever the locator
     * holds, so every factory below shares that one instance.
     */
    public static AnalyticsTracker provideMixpanel(Context context) {
        if ((AnalyticsTracker) ServiceLocator.getInstance().get(AnalyticsTracker.class) == null) {
            AnalyticsTracker instance = new AnalyticsTracker(context, context.getResources().getString(R.string.mixpanel_token));
            ServiceLocator.getInstance().register(AnalyticsTracker.class, instance);
        }
        return ServiceLocator.getInstance().get(AnalyticsTracker.class);
    }

    public static AnalyticsReporter provideEventTracker(Context context) {
        // Builds a new reporter on each call, but it wraps the shared tracker.
        return new AnalyticsReporter(provideMixpanel(context));
    }

    public static com.taldevo.webphone.discovery.analytics.Analytics provideMessageSender(Context context) {
        return new AnalyticsDiscovery(provideMixpanel(context), false);
    }

    public static TransferEventSink provideTransferManager(Context context) {
        // On store, beta or internal builds, returns an AnalyticsTransferSink; on any other build,
        // a BoardingTransferSink. Each call gets a new Transport and a new system status built
        // from the context.
        if (DeviceUtils.isStoreBuild() || DeviceUtils.isBetaBuild() || DeviceUtils.isInternalBuild()) {
            return new AnalyticsTransferSink(
                    provideMixpanel(context),
                    new Transport(),
                    new SystemStatusFactory().create(context)
            );
        } else {
            return new BoardingTransferSink(
                    provideMixpanel(context),
                    new Transport(),
                    new SystemStatusFactory().create(context)
            );
        }
    }

    public static DiscoveryService provideContactsStore(Context context) {
        // When the discovery flag is off, returns a no-op implementation, and the shared tracker
        // is not requested on that path.
        if (FeatureFlagsProvider.getFeatures(context).isDiscoveryEnabled())
            return new FeatureDiscovery(provideMixpanel(context), false);
        else {
            return new NoOpDiscovery();
        }
    }

    public static ResultListener provideLogger(Context context) {
        // Store, beta and internal builds report permission results through the shared tracker.
        // Other builds get a ResultListenerImpl that takes no tracker.
        if (DeviceUtils.isStoreBuild() || DeviceUtils.isBetaBuild() || DeviceUtils.isInternalBuild()) {
            return new PermissionResultReporter(provideMixpanel(context));
        } else {
            return new ResultListenerImpl();
        }
    }

    public static com.taldevo.webphone.analytics2.Analytics provideNotifier(Context context) {
        return new AnalyticsImpl(provideMixpanel(context));
    }


    public static SessionSink provideWebRtcSession(Context context) {

        // Order matters here. On store, beta or internal builds this returns before the discovery
        // flag is read, so the flag only chooses between the other two sinks on remaining builds.
        if (DeviceUtils.isStoreBuild() || DeviceUtils.isBetaBuild() || DeviceUtils.isInternalBuild()) {
            return new AnalyticsSession(provideEventTracker(context));
        }

        if (FeatureFlagsProvider.getFeatures(context).isDiscoveryEnabled())
            return new DiscoveryFeature(provideMixpanel(context), false);

        // Used when the build check and the discovery flag both fail.
        return new SessionAnalytics(provideMixpanel(context));

    }
}
