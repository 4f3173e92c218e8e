package com.taldevo.webphone.services.transfer.metrics;

import android.content.Context;

import com.taldevo.webphone.AppPreferences;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, d1 = "\0<\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000b\n\u0002\b\u0002\n\u0002\u0010\b\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010$\n\u0002\u0010\u000e\n\u0002\u0018\u0002\n\u0002\b\t\n\u0002\u0010%\n\u0002\b\b\b\u00c6\u0002\u0018\u00002\u00020\u0001B\t\b\u0002\u00a2\u0006\u0004\b\u001f\u0010 J\u0015\u0010\u0005\u001a\u00020\u00042\u0006\u0010\u0003\u001a\u00020\u0002\u00a2\u0006\u0004\b\u0005\u0010\u0006J\u001f\u0010\u000b\u001a\u0004\u0018\u00010\t2\u0006\u0010\b\u001a\u00020\u00072\u0006\u0010\n\u001a\u00020\t\u00a2\u0006\u0004\b\u000b\u0010\fJA\u0010\u0011\u001a\u0016\u0012\u0004\u0012\u00020\u000e\u0012\u0004\u0012\u00020\u000e\u0018\u00010\rj\u0004\u0018\u0001`\u000f2\u0006\u0010\b\u001a\u00020\u00072\u0016\u0010\u0010\u001a\u0012\u0012\u0004\u0012\u00020\u000e\u0012\u0004\u0012\u00020\u000e0\rj\u0002`\u000f\u00a2\u0006\u0004\b\u0011\u0010\u0012J\u0017\u0010\u0013\u001a\u0004\u0018\u00010\t2\u0006\u0010\b\u001a\u00020\u0007\u00a2\u0006\u0004\b\u0013\u0010\u0014J)\u0010\u0015\u001a\u0016\u0012\u0004\u0012\u00020\u000e\u0012\u0004\u0012\u00020\u000e\u0018\u00010\rj\u0004\u0018\u0001`\u000f2\u0006\u0010\b\u001a\u00020\u0007\u00a2\u0006\u0004\b\u0015\u0010\u0016J\u0017\u0010\u0017\u001a\u0004\u0018\u00010\t2\u0006\u0010\b\u001a\u00020\u0007\u00a2\u0006\u0004\b\u0017\u0010\u0014J)\u0010\u0018\u001a\u0016\u0012\u0004\u0012\u00020\u000e\u0012\u0004\u0012\u00020\u000e\u0018\u00010\rj\u0004\u0018\u0001`\u000f2\u0006\u0010\b\u001a\u00020\u0007\u00a2\u0006\u0004\b\u0018\u0010\u0016R\"\u0010\u001b\u001a\u000e\u0012\u0004\u0012\u00020\u0007\u0012\u0004\u0012\u00020\t0\u00198\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b\u0011\u0010\u001aR2\u0010\u001c\u001a\u001e\u0012\u0004\u0012\u00020\u0007\u0012\u0014\u0012\u0012\u0012\u0004\u0012\u00020\u000e\u0012\u0004\u0012\u00020\u000e0\rj\u0002`\u000f0\u00198\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b\u0013\u0010\u001aR\u0016\u0010\u001e\u001a\u00020\u000e8\u0002@\u0002X\u0082T\u00a2\u0006\u0006\n\u0004\b\u000b\u0010\u001d\u00a8\u0006!", d2 = {"Lcom/taldevo/webphone/m/q7/i/b;",
        "", "Landroid/content/Context;", "context", "", "e", "(Landroid/content/Context;)Z", "", "key",
        "Lcom/taldevo/webphone/m/q7/i/a;", "metrics", "a",
        "(ILcom/taldevo/webphone/m/q7/i/a;)Lcom/taldevo/webphone/m/q7/i/a;", "", "",
        "Lcom/taldevo/webphone/services/transfer/metrics/PcMetrics;", "metricsFromPc", "b",
        "(ILjava/util/Map;)Ljava/util/Map;", "c", "(I)Lcom/taldevo/webphone/m/q7/i/a;", "d", "(I)Ljava/util/Map;",
        "f", "g", "", "Ljava/util/Map;", "metricsMap", "metricsFromPcMap", "Ljava/lang/String;", "TAG", "<init>", "()V",
        "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
public final class TransferMetricsStore {
    private static final String TAG = "TransferMetrics";
    @NotNull
    public static final TransferMetricsStore INSTANCE = new TransferMetricsStore();
    private static final Map<Integer, ShareMetrics> metricsMap = new LinkedHashMap<>();
    private static final Map<Integer, Map<String, String>> metricsFromPcMap = new LinkedHashMap<>();

    private TransferMetricsStore() {
    }

    @Nullable
    public final ShareMetrics setMetrics(int key, @NotNull ShareMetrics metrics) {
        return metricsMap.put(key, metrics);
    }

    @Nullable
    public final Map<String, String> setMetricsFromPc(int key, @NotNull Map<String, String> metricsFromPc) {
        return metricsFromPcMap.put(key, metricsFromPc);
    }

    @Nullable
    public final ShareMetrics getMetrics(int key) {
        return metricsMap.get(key);
    }

    @Nullable
    public final Map<String, String> getMetricsFromPc(int key) {
        return metricsFromPcMap.get(key);
    }

    public final boolean isDebugTransferMode(@NotNull Context context) {
        return AppPreferences.isDebugTransferMode(context);
    }

    @Nullable
    public final ShareMetrics removeMetrics(int key) {
        return metricsMap.remove(key);
    }

    @Nullable
    public final Map<String, String> removeMetricsFromPc(int key) {
        return metricsFromPcMap.remove(key);
    }
}
