package com.taldevo.webphone.analytics;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import sdk.common.analytics.reporting.client.AnalyticsClient;
import app.log.Logger;

/**
 * A class responsible to report events trough AnalyticsClient and keep all needed context data
 * for each event
 */
@Metadata(bv = {1, 0, 3}, d1 = "\u0000J\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010$\n\u0002\u0010\u000e\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u000b\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0007\b\u0016\u0018\u0000 !2\u00020\u0001:\u0001\u001cB\u000f\u0012\u0006\u0010\u001e\u001a\u00020\u001b¢\u0006\u0004\b\u001f\u0010 J#\u0010\u0006\u001a\u000e\u0012\u0004\u0012\u00020\u0005\u0012\u0004\u0012\u00020\u00050\u00042\u0006\u0010\u0003\u001a\u00020\u0002H\u0002¢\u0006\u0004\b\u0006\u0010\u0007J+\u0010\n\u001a\u00020\t2\u0006\u0010\u0003\u001a\u00020\u00022\u0014\b\u0002\u0010\b\u001a\u000e\u0012\u0004\u0012\u00020\u0005\u0012\u0004\u0012\u00020\u00050\u0004¢\u0006\u0004\b\n\u0010\u000bJ3\u0010\u000e\u001a\u00020\t2\u0006\u0010\u0003\u001a\u00020\u00022\u0006\u0010\r\u001a\u00020\f2\u0014\b\u0002\u0010\b\u001a\u000e\u0012\u0004\u0012\u00020\u0005\u0012\u0004\u0012\u00020\u00050\u0004¢\u0006\u0004\b\u000e\u0010\u000fJ3\u0010\u0012\u001a\u00020\t2\u0006\u0010\u0003\u001a\u00020\u00022\u0006\u0010\u0011\u001a\u00020\u00102\u0014\b\u0002\u0010\b\u001a\u000e\u0012\u0004\u0012\u00020\u0005\u0012\u0004\u0012\u00020\u00050\u0004¢\u0006\u0004\b\u0012\u0010\u0013J;\u0010\u0016\u001a\u00020\t2\u0006\u0010\u0003\u001a\u00020\u00022\u0006\u0010\u0011\u001a\u00020\u00102\u0006\u0010\u0015\u001a\u00020\u00142\u0014\b\u0002\u0010\b\u001a\u000e\u0012\u0004\u0012\u00020\u0005\u0012\u0004\u0012\u00020\u00050\u0004¢\u0006\u0004\b\u0016\u0010\u0017J3\u0010\u0019\u001a\u00020\t2\u0006\u0010\u0003\u001a\u00020\u00022\u0006\u0010\r\u001a\u00020\u00182\u0014\b\u0002\u0010\b\u001a\u000e\u0012\u0004\u0012\u00020\u0005\u0012\u0004\u0012\u00020\u00050\u0004¢\u0006\u0004\b\u0019\u0010\u001aR\u0016\u0010\u001e\u001a\u00020\u001b8\u0002@\u0002X\u0082\u0004¢\u0006\u0006\n\u0004\b\u001c\u0010\u001d¨\u0006\"", d2 = {"Lcom/taldevo/webphone/f/a/a/b;", "", "Lcom/taldevo/webphone/f/a/a/a;", "event", "", "", "e", "(Lcom/taldevo/webphone/f/a/a/a;)Ljava/util/Map;", "extraValues", "Lkotlin/e2;", "i", "(Lcom/taldevo/webphone/f/a/a/a;Ljava/util/Map;)V", "Lcom/taldevo/webphone/f/a/a/f;", "permissionResult", "f", "(Lcom/taldevo/webphone/f/a/a/a;Lcom/taldevo/webphone/f/a/a/f;Ljava/util/Map;)V", "Lcom/taldevo/webphone/f/a/a/j;", "stepAction", "h", "(Lcom/taldevo/webphone/f/a/a/a;Lcom/taldevo/webphone/f/a/a/j;Ljava/util/Map;)V", "Lcom/taldevo/webphone/f/a/a/e;", "linkPhoneType", "g", "(Lcom/taldevo/webphone/f/a/a/a;Lcom/taldevo/webphone/f/a/a/j;Lcom/taldevo/webphone/f/a/a/e;Ljava/util/Map;)V", "", "j", "(Lcom/taldevo/webphone/f/a/a/a;ZLjava/util/Map;)V", "Ld/e/b/b/c/c;", "a", "Ld/e/b/b/c/c;", "analyticsReporter", "<init>", "(Ld/e/b/b/c/c;)V", "c", "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
public class AnalyticsReporter {
    @NotNull
    public static final String TAG = "AnalyticsReport";

    @NotNull
    public static final Companion Companion = new Companion(null);
    private final AnalyticsClient analyticsReporter;

    public AnalyticsReporter(@NotNull AnalyticsClient analyticsReporter) {
        Intrinsics.checkNotNullParameter(analyticsReporter, "analyticsReporter");
        this.analyticsReporter = analyticsReporter;
    }

    private final Map<String, String> buildEventContext(AnalyticsEvent event) {
        switch (event) {
            case WelcomeScreenShown:
            case ConnectToPcTapped:
            case ScanQrCodeTapped:
            case UseCodeTapped:
            case CodeEntryConnectTapped:
            case CodeEntryBackTapped:
            case ScanQrCodeCanceled:
            case DeviceConnectionFailed:
            case DeviceConnected:
            case ContactsPermissions:
            case FilePermissions:
            case CallsPermissions:
            case SmsPermissions:
            case BluetoothPermissions:
            case BluetoothPairedSuccess:
            case BluetoothPairedFailure:
            case LinkYourPhonePermissions:
            case NotificationPermissions:
            case MissedCallsPermissions:
                return MapsKt.mapOf(TuplesKt.to("context", AnalyticsTracker.Companion.getContext()));
            default:
                return MapsKt.emptyMap();
        }
    }

    // Default-argument bridge: bit 4 of mask selects an empty extraValues map
    public static void reportPermissionResult$default(AnalyticsReporter reporter, AnalyticsEvent event, AnalyticsStatus permissionResult, Map map, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: send");
        }
        reporter.reportPermissionResult(event, permissionResult, (mask & 4) != 0 ? MapsKt.emptyMap() : map);
    }

    // Default-argument bridge: bit 8 of mask selects an empty extraValues map
    public static void reportLinkPhoneEvent$default(AnalyticsReporter reporter, AnalyticsEvent event, AnalyticsAction stepAction, LinkPhoneType linkPhoneType, Map map, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: send");
        }
        reporter.reportLinkPhoneEvent(event, stepAction, linkPhoneType, (mask & 8) != 0 ? MapsKt.emptyMap() : map);
    }

    // Default-argument bridge: bit 4 of mask selects an empty extraValues map
    public static void reportStepAction$default(AnalyticsReporter reporter, AnalyticsEvent event, AnalyticsAction stepAction, Map map, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: send");
        }
        reporter.reportStepAction(event, stepAction, (mask & 4) != 0 ? MapsKt.emptyMap() : map);
    }

    // Default-argument bridge: bit 2 of mask selects an empty extraValues map
    public static void reportEvent$default(AnalyticsReporter reporter, AnalyticsEvent event, Map map, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: send");
        }
        reporter.reportEvent(event, (mask & 2) != 0 ? MapsKt.emptyMap() : map);
    }

    // Default-argument bridge: bit 4 of mask selects an empty extraValues map
    public static void reportPermission$default(AnalyticsReporter reporter, AnalyticsEvent event, boolean z, Map map, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: send");
        }
        reporter.reportPermission(event, z, (mask & 4) != 0 ? MapsKt.emptyMap() : map);
    }

    public final void reportPermissionResult(@NotNull AnalyticsEvent event, @NotNull AnalyticsStatus permissionResult, @NotNull Map<String, String> extraValues) {
        Intrinsics.checkNotNullParameter(event, "event");
        Intrinsics.checkNotNullParameter(permissionResult, "permissionResult");
        Intrinsics.checkNotNullParameter(extraValues, "extraValues");
        Map<String, String> dataMap = MapsKt.plus(MapsKt.plus(extraValues, buildEventContext(event)), MapsKt.mapOf(TuplesKt.to("result", permissionResult.getResult())));
        Logger.debug(TAG, event.getEventName() + ": " + dataMap);
        this.analyticsReporter.sendEvent(event.getEventName(), dataMap);
    }

    public final void reportLinkPhoneEvent(@NotNull AnalyticsEvent event, @NotNull AnalyticsAction stepAction, @NotNull LinkPhoneType linkPhoneType, @NotNull Map<String, String> extraValues) {
        Intrinsics.checkNotNullParameter(event, "event");
        Intrinsics.checkNotNullParameter(stepAction, "stepAction");
        Intrinsics.checkNotNullParameter(linkPhoneType, "linkPhoneType");
        Intrinsics.checkNotNullParameter(extraValues, "extraValues");
        Map<String, String> dataMap = MapsKt.plus(MapsKt.plus(extraValues, buildEventContext(event)), MapsKt.mapOf(TuplesKt.to("action", stepAction.getAction()), TuplesKt.to("type", linkPhoneType.getType())));
        Logger.debug(TAG, event.getEventName() + ": " + dataMap);
        this.analyticsReporter.sendEvent(event.getEventName(), dataMap);
    }

    public final void reportStepAction(@NotNull AnalyticsEvent event, @NotNull AnalyticsAction stepAction, @NotNull Map<String, String> extraValues) {
        Intrinsics.checkNotNullParameter(event, "event");
        Intrinsics.checkNotNullParameter(stepAction, "stepAction");
        Intrinsics.checkNotNullParameter(extraValues, "extraValues");
        Map<String, String> dataMap = MapsKt.plus(MapsKt.plus(extraValues, buildEventContext(event)), MapsKt.mapOf(TuplesKt.to("action", stepAction.getAction())));
        Logger.debug(TAG, event.getEventName() + ": " + dataMap);
        this.analyticsReporter.sendEvent(event.getEventName(), dataMap);
    }

    public final void reportEvent(@NotNull AnalyticsEvent event, @NotNull Map<String, String> extraValues) {
        Intrinsics.checkNotNullParameter(event, "event");
        Intrinsics.checkNotNullParameter(extraValues, "extraValues");
        Map<String, String> dataMap = MapsKt.plus(extraValues, buildEventContext(event));
        Logger.debug(TAG, event.getEventName() + ": " + dataMap);
        this.analyticsReporter.sendEvent(event.getEventName(), dataMap);
    }

    public final void reportPermission(@NotNull AnalyticsEvent event, boolean z, @NotNull Map<String, String> extraValues) {
        Intrinsics.checkNotNullParameter(event, "event");
        Intrinsics.checkNotNullParameter(extraValues, "extraValues");
        final AnalyticsStatus status = z ? AnalyticsStatus.Accepted : AnalyticsStatus.Denied;
        reportPermissionResult(event, status, extraValues);
    }

    @Metadata(bv = {1, 0, 3}, d1 = "\u0000\u000e\n\u0000\n\u0002\u0010\u0000\n\u0002\u0010\u000e\n\u0002\b\u0005\b\u0086\u0003\u0018\u00002\u00020\u0001B\t\b\u0002¢\u0006\u0004\b\u0005\u0010\u0006R\u0016\u0010\u0003\u001a\u00020\u00028\u0006@\u0006X\u0086T¢\u0006\u0006\n\u0004\b\u0003\u0010\u0004¨\u0006\u0007", d2 = {"com/taldevo/webphone/f/a/a/b$a", "", "", "TAG", "Ljava/lang/String;", "<init>", "()V", "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
    public static final class Companion {

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }
    }
}
