package com.taldevo.diagnostics.device;

import android.content.Context;

import androidx.annotation.RequiresApi;

import com.taldevo.diagnostics.device.appdata.AppDataSource;
import com.taldevo.diagnostics.device.appdata.AppInfo2;
import com.taldevo.diagnostics.device.appdata.PackageAppDataSource;
import com.taldevo.diagnostics.device.battery.BatteryCallback;
import com.taldevo.webphone.status.battery.BatteryInfo;
import com.taldevo.diagnostics.device.battery.BatteryInfoImpl;
import com.taldevo.diagnostics.device.battery.BatteryMonitor;
import com.taldevo.diagnostics.device.cpu.CpuInfo;
import com.taldevo.diagnostics.device.cpu.CpuInfoProvider;
import com.taldevo.diagnostics.device.cpu.CpuInfoReader;
import com.taldevo.diagnostics.device.cpu.CpuUsageAppsProvider;
import com.taldevo.diagnostics.device.cpu.CpuUsageAppsSource;
import com.taldevo.diagnostics.device.info.BuildDeviceInfoSource;
import com.taldevo.diagnostics.device.info.DeviceInfo;
import com.taldevo.diagnostics.device.info.DeviceInfoSource;
import com.taldevo.diagnostics.device.admin.KnoxCallback;
import com.taldevo.diagnostics.device.admin.KnoxInitializer;
import com.taldevo.diagnostics.device.admin.KnoxLicenseImpl;
import com.taldevo.webphone.memory.MemoryInfo;
import com.taldevo.webphone.memory.ActivityMemoryInfoProvider;
import com.taldevo.webphone.memory.MemoryInfoProvider;
import com.taldevo.diagnostics.apps.model.NetworkUsage;
import com.taldevo.diagnostics.device.connectivity.NetworkUsageImpl;
import com.taldevo.diagnostics.device.connectivity.NetworkUsageProvider;
import com.taldevo.diagnostics.device.commands.AppListSource;
import com.taldevo.diagnostics.device.commands.PermissionsInitializer;
import com.taldevo.diagnostics.device.commands.PermissionsValidator2;
import com.taldevo.diagnostics.device.commands.SpecialPermissionProvider;
import com.taldevo.diagnostics.device.providers.profile.ProfileInfoImpl;
import com.taldevo.diagnostics.device.providers.profile.ProfileInfoProvider;
import com.taldevo.diagnostics.device.storage.FileSystemInfoProvider;
import com.taldevo.diagnostics.device.storage.FolderInfo;
import com.taldevo.diagnostics.device.storage.FoldersInfoProvider;
import com.taldevo.diagnostics.device.storage.SortOrder;
import com.taldevo.diagnostics.device.storage.SortType;
import com.taldevo.diagnostics.device.storage.StorageFolderAccess;
import com.taldevo.diagnostics.device.storage.StorageInfo2;
import com.samsung.android.knox.license.KnoxEnterpriseLicenseManager;
import com.taldevo.diagnostics.device.storage.StorageInfoProviderImpl;
import com.taldevo.diagnostics.device.storage.StorageType2;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.JvmStatic;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(bv = {1, 0, 3}, d1 = "\0\u00da\u0001\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000b\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010 \n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\0\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0010\t\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\f\n\u0002\u0018\u0002\n\u0002\b\u000f\n\u0002\u0018\u0002\n\u0002\b\u0012\u0018\0 \u00122\u00020\u00012\u00020\u00022\u00020\u00032\u00020\u00042\u00020\u00052\u00020\u00062\u00020\u00072\u00020\b2\u00020\t2\u00020\n2\u00020\u000b:\u0001\u001cB\u0011\b\u0002\u0012\u0006\u0010O\u001a\u00020M\u00a2\u0006\u0004\bz\u0010{J\u0017\u0010\u000f\u001a\u00020\u000e2\u0006\u0010\r\u001a\u00020\fH\u0016\u00a2\u0006\u0004\b\u000f\u0010\u0010J\u0017\u0010\u0012\u001a\u00020\u00112\u0006\u0010\r\u001a\u00020\fH\u0016\u00a2\u0006\u0004\b\u0012\u0010\u0013J\u0017\u0010\u0016\u001a\u00020\u00112\u0006\u0010\u0015\u001a\u00020\u0014H\u0016\u00a2\u0006\u0004\b\u0016\u0010\u0017J\u0017\u0010\u0018\u001a\u00020\u00112\u0006\u0010\u0015\u001a\u00020\u0014H\u0016\u00a2\u0006\u0004\b\u0018\u0010\u0017J\u000f\u0010\u0019\u001a\u00020\u0011H\u0016\u00a2\u0006\u0004\b\u0019\u0010\u001aJ\u0011\u0010\u001c\u001a\u0004\u0018\u00010\u001bH\u0016\u00a2\u0006\u0004\b\u001c\u0010\u001dJ\u000f\u0010\u001f\u001a\u00020\u001eH\u0016\u00a2\u0006\u0004\b\u001f\u0010 J\u000f\u0010\"\u001a\u00020!H\u0017\u00a2\u0006\u0004\b\"\u0010#J\u000f\u0010$\u001a\u00020!H\u0017\u00a2\u0006\u0004\b$\u0010#J-\u0010-\u001a\b\u0012\u0004\u0012\u00020,0+2\u0006\u0010&\u001a\u00020%2\u0006\u0010(\u001a\u00020'2\u0006\u0010*\u001a\u00020)H\u0016\u00a2\u0006\u0004\b-\u0010.J\u0017\u00101\u001a\u00020\u000e2\u0006\u00100\u001a\u00020/H\u0016\u00a2\u0006\u0004\b1\u00102J\u000f\u00104\u001a\u000203H\u0016\u00a2\u0006\u0004\b4\u00105J\u000f\u00107\u001a\u000206H\u0016\u00a2\u0006\u0004\b7\u00108J%\u0010<\u001a\b\u0012\u0004\u0012\u00020;0+2\u0006\u0010:\u001a\u0002092\u0006\u0010*\u001a\u00020)H\u0016\u00a2\u0006\u0004\b<\u0010=J\u0015\u0010>\u001a\b\u0012\u0004\u0012\u00020;0+H\u0016\u00a2\u0006\u0004\b>\u0010?J\u001f\u0010D\u001a\u00020C2\u0006\u0010A\u001a\u00020@2\u0006\u0010B\u001a\u00020@H\u0016\u00a2\u0006\u0004\bD\u0010EJ\u000f\u0010F\u001a\u00020\u000eH\u0016\u00a2\u0006\u0004\bF\u0010GJ\u0017\u0010I\u001a\u00020\u00112\u0006\u0010\u0015\u001a\u00020HH\u0016\u00a2\u0006\u0004\bI\u0010JJ\u000f\u0010K\u001a\u00020\u000eH\u0016\u00a2\u0006\u0004\bK\u0010GJ\u0017\u0010L\u001a\u00020\u00112\u0006\u0010\u0015\u001a\u00020HH\u0016\u00a2\u0006\u0004\bL\u0010JR\u0016\u0010O\u001a\u00020M8\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\bD\u0010NR\u001d\u0010S\u001a\u00020\u00058B@\u0002X\u0082\u0084\u0002\u00a2\u0006\f\n\u0004\b\"\u0010P\u001a\u0004\bQ\u0010RR\u001d\u0010V\u001a\u00020\n8B@\u0002X\u0082\u0084\u0002\u00a2\u0006\f\n\u0004\b<\u0010P\u001a\u0004\bT\u0010UR\u001d\u0010Y\u001a\u00020\u00048B@\u0002X\u0082\u0084\u0002\u00a2\u0006\f\n\u0004\b>\u0010P\u001a\u0004\bW\u0010XR\u001d\u0010]\u001a\u00020Z8B@\u0002X\u0082\u0084\u0002\u00a2\u0006\f\n\u0004\b\u000f\u0010P\u001a\u0004\b[\u0010\\R\u001d\u0010`\u001a\u00020\u00038B@\u0002X\u0082\u0084\u0002\u00a2\u0006\f\n\u0004\b1\u0010P\u001a\u0004\b^\u0010_R\u001d\u0010c\u001a\u00020\u00078B@\u0002X\u0082\u0084\u0002\u00a2\u0006\f\n\u0004\b7\u0010P\u001a\u0004\ba\u0010bR\u001d\u0010f\u001a\u00020\t8B@\u0002X\u0082\u0084\u0002\u00a2\u0006\f\n\u0004\b\u0018\u0010P\u001a\u0004\bd\u0010eR\u001d\u0010i\u001a\u00020\u00068B@\u0002X\u0082\u0084\u0002\u00a2\u0006\f\n\u0004\b\u0019\u0010P\u001a\u0004\bg\u0010hR\u001d\u0010m\u001a\u00020j8B@\u0002X\u0082\u0084\u0002\u00a2\u0006\f\n\u0004\b\u0016\u0010P\u001a\u0004\bk\u0010lR\u001d\u0010p\u001a\u00020\u00028B@\u0002X\u0082\u0084\u0002\u00a2\u0006\f\n\u0004\b-\u0010P\u001a\u0004\bn\u0010oR\u001d\u0010s\u001a\u00020\u000b8B@\u0002X\u0082\u0084\u0002\u00a2\u0006\f\n\u0004\b\u001f\u0010P\u001a\u0004\bq\u0010rR\u001d\u0010v\u001a\u00020\b8B@\u0002X\u0082\u0084\u0002\u00a2\u0006\f\n\u0004\bF\u0010P\u001a\u0004\bt\u0010uR\u001d\u0010y\u001a\u00020\u00018B@\u0002X\u0082\u0084\u0002\u00a2\u0006\f\n\u0004\b\u001c\u0010P\u001a\u0004\bw\u0010x\u00a8\u0006|", d2 = {"Lcom/taldevo/diagnostics/device/f;",
        "Lcom/taldevo/diagnostics/device/i/b/d;", "Lcom/taldevo/diagnostics/device/i/d/b;",
        "Lcom/taldevo/diagnostics/device/i/f/b;", "Lcom/taldevo/diagnostics/device/i/j/m;",
        "Lcom/taldevo/diagnostics/device/i/c/b;", "Lcom/taldevo/diagnostics/device/i/h/i;",
        "Lcom/taldevo/diagnostics/device/i/g/c;", "Lcom/taldevo/diagnostics/device/i/h/m;",
        "Lcom/taldevo/diagnostics/device/i/i/a;", "Lcom/taldevo/diagnostics/device/i/e/c;",
        "Lcom/taldevo/diagnostics/device/i/c/g;", "Lcom/taldevo/diagnostics/device/c;", "feature", "", "f",
        "(Lcom/taldevo/diagnostics/device/c;)Z", "Lkotlin/e2;", "p", "(Lcom/taldevo/diagnostics/device/c;)V",
        "Lcom/taldevo/diagnostics/device/i/b/c;", "callback", "k", "(Lcom/taldevo/diagnostics/device/i/b/c;)V",
        "i", "j", "()V", "Lcom/taldevo/diagnostics/device/i/b/b;", "a",
        "()Lcom/taldevo/diagnostics/device/i/b/b;", "Lcom/taldevo/diagnostics/device/i/d/a;", "m",
        "()Lcom/taldevo/diagnostics/device/i/d/a;", "Lcom/taldevo/diagnostics/device/i/j/l;", "e",
        "()Lcom/taldevo/diagnostics/device/i/j/l;", "t", "Lcom/taldevo/diagnostics/device/i/j/p;",
        "storageType", "Lcom/taldevo/diagnostics/device/i/j/h;", "sortType",
        "Lcom/taldevo/diagnostics/device/i/j/i;", "sortOrder", "", "Lcom/taldevo/diagnostics/device/i/j/g;",
        "b",
        "(Lcom/taldevo/diagnostics/device/i/j/p;Lcom/taldevo/diagnostics/device/i/j/h;Lcom/taldevo/diagnostics/device/i/j/i;)Ljava/util/List;",
        "", "uri", "c", "(Ljava/lang/String;)Z", "Lcom/taldevo/diagnostics/device/i/c/a;", "q",
        "()Lcom/taldevo/diagnostics/device/i/c/a;", "Lcom/taldevo/diagnostics/device/i/f/a;", "h",
        "()Lcom/taldevo/diagnostics/device/i/f/a;", "", "count", "Lcom/taldevo/diagnostics/device/i/a/a;", "l",
        "(ILcom/taldevo/diagnostics/device/i/j/i;)Ljava/util/List;", "d", "()Ljava/util/List;", "", "startDate",
        "endDate", "Lcom/taldevo/diagnostics/device/i/g/b;", "n", "(JJ)Lcom/taldevo/diagnostics/device/i/g/b;",
        "g", "()Z", "Lcom/taldevo/diagnostics/device/i/e/e;", "o", "(Lcom/taldevo/diagnostics/device/i/e/e;)V",
        "s", "r", "Landroid/content/Context;", "Landroid/content/Context;", "context", "Lkotlin/z;", "B",
        "()Lcom/taldevo/diagnostics/device/i/c/b;", "cpuInfoProvider", "G",
        "()Lcom/taldevo/diagnostics/device/i/e/c;", "knoxInitializer", "M",
        "()Lcom/taldevo/diagnostics/device/i/j/m;", "storageInfoProvider",
        "Lcom/taldevo/diagnostics/device/i/a/b;", "z", "()Lcom/taldevo/diagnostics/device/i/a/b;",
        "appInfoProvider", "H", "()Lcom/taldevo/diagnostics/device/i/f/b;", "memoryInfoProvider", "I",
        "()Lcom/taldevo/diagnostics/device/i/g/c;", "networkUsageProvider", "K",
        "()Lcom/taldevo/diagnostics/device/i/i/a;", "profileInfoProvider", "J",
        "()Lcom/taldevo/diagnostics/device/i/h/i;", "permissionsValidator",
        "Lcom/taldevo/diagnostics/device/i/j/c;", "E", "()Lcom/taldevo/diagnostics/device/i/j/c;",
        "fileSystemInfoProvider", "D", "()Lcom/taldevo/diagnostics/device/i/d/b;", "deviceInfoProvider", "C",
        "()Lcom/taldevo/diagnostics/device/i/c/g;", "cpuInfoProviderKnox", "L",
        "()Lcom/taldevo/diagnostics/device/i/h/m;", "specialPermissionProvider", "A",
        "()Lcom/taldevo/diagnostics/device/i/b/d;", "batteryInfoProvider", "<init>", "(Landroid/content/Context;)V",
        "device_release"}, k = 1, mv = {1, 4, 2})
public final class DeviceDiagnostics implements BatteryMonitor, DeviceInfoSource, MemoryInfoProvider, FoldersInfoProvider, CpuInfoProvider, PermissionsValidator2, NetworkUsageProvider, AppListSource, ProfileInfoProvider, KnoxInitializer, CpuUsageAppsSource {
    private static volatile DeviceDiagnostics INSTANCE;
    @NotNull
    public static final Companion Companion = new Companion(null);
    private final Context context;
    private final Lazy batteryInfoProvider;
    private final Lazy deviceInfoProvider;
    private final Lazy memoryInfoProvider;
    private final Lazy storageInfoProvider;
    private final Lazy cpuInfoProvider;
    private final Lazy appInfoProvider;
    private final Lazy specialPermissionProvider;
    private final Lazy networkUsageProvider;
    private final Lazy profileInfoProvider;
    private final Lazy permissionsValidator;
    private final Lazy fileSystemInfoProvider;
    private final Lazy knoxInitializer;
    private final Lazy cpuInfoProviderKnox;

    public static final AppDataSource appInfoProviderOf(DeviceDiagnostics deviceDiagnostics) {
        return deviceDiagnostics.getAppInfoProvider();
    }

    public static final Context contextOf(DeviceDiagnostics deviceDiagnostics) {
        return deviceDiagnostics.context;
    }

    public static final DeviceDiagnostics currentInstance() {
        return INSTANCE;
    }

    public static final PermissionsValidator2 permissionsValidatorOf(DeviceDiagnostics deviceDiagnostics) {
        return deviceDiagnostics.getPermissionsValidator();
    }

    @JvmStatic
    @NotNull
    public static final DeviceDiagnostics getInstance() throws InitializeException {
        return Companion.getInstance();
    }

    @JvmStatic
    public static final void initialize(@NotNull Context context) {
        Companion.initialize(context);
    }

    public static final void setInstance(DeviceDiagnostics deviceDiagnostics) {
        INSTANCE = deviceDiagnostics;
    }

    @Metadata(bv = {1, 0, 3}, d1 = "\0\u001c\n\0\n\u0002\u0010\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0007\b\u0086\u0003\u0018\u00002\u00020\u0001B\t\b\u0002\u00a2\u0006\u0004\b\f\u0010\rJ\u000f\u0010\u0003\u001a\u00020\u0002H\u0007\u00a2\u0006\u0004\b\u0003\u0010\u0004J\u0017\u0010\b\u001a\u00020\u00072\u0006\u0010\u0006\u001a\u00020\u0005H\u0007\u00a2\u0006\u0004\b\b\u0010\tR\u0018\u0010\n\u001a\u0004\u0018\u00010\u00028\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\b\n\u0010\u000b\u00a8\u0006\u000e", d2 = {"com/taldevo/diagnostics/device/f$a",
            "", "Lcom/taldevo/diagnostics/device/f;", "a", "()Lcom/taldevo/diagnostics/device/f;",
            "Landroid/content/Context;", "context", "Lkotlin/e2;", "b", "(Landroid/content/Context;)V", "INSTANCE",
            "Lcom/taldevo/diagnostics/device/f;", "<init>", "()V", "device_release"}, k = 1, mv = {1, 4, 2})
    public static final class Companion {
        private Companion() {
        }

        @JvmStatic
        @NotNull
        public final DeviceDiagnostics getInstance() throws InitializeException {
            DeviceDiagnostics currentInstance = DeviceDiagnostics.currentInstance();
            if (currentInstance != null) {
                return currentInstance;
            }
            throw new InitializeException();
        }

        @JvmStatic
        public final void initialize(@NotNull Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            if (DeviceDiagnostics.currentInstance() == null) {
                synchronized (DeviceDiagnostics.class) {
                    if (DeviceDiagnostics.currentInstance() == null) {
                        DeviceDiagnostics.setInstance(new DeviceDiagnostics(context, null));
                    }
                    Unit unit = Unit.INSTANCE;
                }
            }
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    private DeviceDiagnostics(Context context) {
        this.context = context;
        @Metadata(bv = {1, 0, 3}, d1 = "\0\b\n\u0002\u0018\u0002\n\u0002\b\u0002\u0010\u0001\u001a\u00020\0H\n\u00a2\u0006\u0004\b\u0001\u0010\u0002", d2 = {"Lcom/taldevo/diagnostics/device/i/b/e;",
                "d", "()Lcom/taldevo/diagnostics/device/i/b/e;"}, k = 3, mv = {1, 4, 2})
        final class BatteryInfoFactory extends Lambda<BatteryInfoImpl> implements Function0<BatteryInfoImpl> {
            @Override
            @NotNull
            public final BatteryInfoImpl invoke() {
                return new BatteryInfoImpl(DeviceDiagnostics.contextOf(DeviceDiagnostics.this), DeviceDiagnostics.permissionsValidatorOf(DeviceDiagnostics.this));
            }

            BatteryInfoFactory() {
                super(0);
            }
        }
        this.batteryInfoProvider = LazyKt.lazy(new BatteryInfoFactory());
        @Metadata(bv = {1, 0, 3}, d1 = "\0\b\n\u0002\u0018\u0002\n\u0002\b\u0002\u0010\u0001\u001a\u00020\0H\n\u00a2\u0006\u0004\b\u0001\u0010\u0002", d2 = {"Lcom/taldevo/diagnostics/device/i/d/c;",
                "d", "()Lcom/taldevo/diagnostics/device/i/d/c;"}, k = 3, mv = {1, 4, 2})
        final class DeviceInfoFactory extends Lambda<BuildDeviceInfoSource> implements Function0<BuildDeviceInfoSource> {
            @Override
            @NotNull
            public final BuildDeviceInfoSource invoke() {
                return new BuildDeviceInfoSource(DeviceDiagnostics.permissionsValidatorOf(DeviceDiagnostics.this));
            }

            DeviceInfoFactory() {
                super(0);
            }
        }
        this.deviceInfoProvider = LazyKt.lazy(new DeviceInfoFactory());
        @Metadata(bv = {1, 0, 3}, d1 = "\0\b\n\u0002\u0018\u0002\n\u0002\b\u0002\u0010\u0001\u001a\u00020\0H\n\u00a2\u0006\u0004\b\u0001\u0010\u0002", d2 = {"Lcom/taldevo/diagnostics/device/i/f/c;",
                "d", "()Lcom/taldevo/diagnostics/device/i/f/c;"}, k = 3, mv = {1, 4, 2})
        final class MemoryInfoFactory extends Lambda<ActivityMemoryInfoProvider> implements Function0<ActivityMemoryInfoProvider> {
            @Override
            @NotNull
            public final ActivityMemoryInfoProvider invoke() {
                return new ActivityMemoryInfoProvider(DeviceDiagnostics.contextOf(DeviceDiagnostics.this));
            }

            MemoryInfoFactory() {
                super(0);
            }
        }
        this.memoryInfoProvider = LazyKt.lazy(new MemoryInfoFactory());
        @Metadata(bv = {1, 0, 3}, d1 = "\0\b\n\u0002\u0018\u0002\n\u0002\b\u0002\u0010\u0001\u001a\u00020\0H\n\u00a2\u0006\u0004\b\u0001\u0010\u0002", d2 = {"Lcom/taldevo/diagnostics/device/i/j/o;",
                "d", "()Lcom/taldevo/diagnostics/device/i/j/o;"}, k = 3, mv = {1, 4, 2})
        final class StorageInfoFactory extends Lambda<StorageInfoProviderImpl> implements Function0<StorageInfoProviderImpl> {
            @Override
            @NotNull
            public final StorageInfoProviderImpl invoke() {
                return new StorageInfoProviderImpl(DeviceDiagnostics.contextOf(DeviceDiagnostics.this), DeviceDiagnostics.permissionsValidatorOf(DeviceDiagnostics.this), DeviceDiagnostics.appInfoProviderOf(DeviceDiagnostics.this));
            }

            StorageInfoFactory() {
                super(0);
            }
        }
        this.storageInfoProvider = LazyKt.lazy(new StorageInfoFactory());
        @Metadata(bv = {1, 0, 3}, d1 = "\0\b\n\u0002\u0018\u0002\n\u0002\b\u0002\u0010\u0001\u001a\u00020\0H\n\u00a2\u0006\u0004\b\u0001\u0010\u0002", d2 = {"Lcom/taldevo/diagnostics/device/i/c/c;",
                "d", "()Lcom/taldevo/diagnostics/device/i/c/c;"}, k = 3, mv = {1, 4, 2})
        final class CpuInfoFactory extends Lambda<CpuInfoReader> implements Function0<CpuInfoReader> {
            @Override
            @NotNull
            public final CpuInfoReader invoke() {
                return new CpuInfoReader(DeviceDiagnostics.permissionsValidatorOf(DeviceDiagnostics.this));
            }

            CpuInfoFactory() {
                super(0);
            }
        }
        this.cpuInfoProvider = LazyKt.lazy(new CpuInfoFactory());
        @Metadata(bv = {1, 0, 3}, d1 = "\0\b\n\u0002\u0018\u0002\n\u0002\b\u0002\u0010\u0001\u001a\u00020\0H\n\u00a2\u0006\u0004\b\u0001\u0010\u0002", d2 = {"Lcom/taldevo/diagnostics/device/i/a/c;",
                "d", "()Lcom/taldevo/diagnostics/device/i/a/c;"}, k = 3, mv = {1, 4, 2})
        final class AppInfoFactory extends Lambda<PackageAppDataSource> implements Function0<PackageAppDataSource> {
            @Override
            @NotNull
            public final PackageAppDataSource invoke() {
                return new PackageAppDataSource(DeviceDiagnostics.contextOf(DeviceDiagnostics.this), DeviceDiagnostics.permissionsValidatorOf(DeviceDiagnostics.this));
            }

            AppInfoFactory() {
                super(0);
            }
        }
        this.appInfoProvider = LazyKt.lazy(new AppInfoFactory());
        @Metadata(bv = {1, 0, 3}, d1 = "\0\b\n\u0002\u0018\u0002\n\u0002\b\u0002\u0010\u0001\u001a\u00020\0H\n\u00a2\u0006\u0004\b\u0001\u0010\u0002", d2 = {"Lcom/taldevo/diagnostics/device/i/h/n;",
                "d", "()Lcom/taldevo/diagnostics/device/i/h/n;"}, k = 3, mv = {1, 4, 2})
        final class SpecialPermissionFactory extends Lambda<SpecialPermissionProvider> implements Function0<SpecialPermissionProvider> {
            @Override
            @NotNull
            public final SpecialPermissionProvider invoke() {
                return new SpecialPermissionProvider(DeviceDiagnostics.contextOf(DeviceDiagnostics.this), DeviceDiagnostics.permissionsValidatorOf(DeviceDiagnostics.this), DeviceDiagnostics.appInfoProviderOf(DeviceDiagnostics.this));
            }

            SpecialPermissionFactory() {
                super(0);
            }
        }
        this.specialPermissionProvider = LazyKt.lazy(new SpecialPermissionFactory());
        @Metadata(bv = {1, 0, 3}, d1 = "\0\b\n\u0002\u0018\u0002\n\u0002\b\u0002\u0010\u0001\u001a\u00020\0H\n\u00a2\u0006\u0004\b\u0001\u0010\u0002", d2 = {"Lcom/taldevo/diagnostics/device/i/g/e;",
                "d", "()Lcom/taldevo/diagnostics/device/i/g/e;"}, k = 3, mv = {1, 4, 2})
        final class NetworkUsageFactory extends Lambda<NetworkUsageImpl> implements Function0<NetworkUsageImpl> {
            @Override
            @NotNull
            public final NetworkUsageImpl invoke() {
                return new NetworkUsageImpl(DeviceDiagnostics.contextOf(DeviceDiagnostics.this), DeviceDiagnostics.permissionsValidatorOf(DeviceDiagnostics.this));
            }

            NetworkUsageFactory() {
                super(0);
            }
        }
        this.networkUsageProvider = LazyKt.lazy(new NetworkUsageFactory());
        @Metadata(bv = {1, 0, 3}, d1 = "\0\b\n\u0002\u0018\u0002\n\u0002\b\u0002\u0010\u0001\u001a\u00020\0H\n\u00a2\u0006\u0004\b\u0001\u0010\u0002", d2 = {"Lcom/taldevo/diagnostics/device/i/i/b;",
                "d", "()Lcom/taldevo/diagnostics/device/i/i/b;"}, k = 3, mv = {1, 4, 2})
        final class ProfileInfoFactory extends Lambda<ProfileInfoImpl> implements Function0<ProfileInfoImpl> {
            @Override
            @NotNull
            public final ProfileInfoImpl invoke() {
                return new ProfileInfoImpl(DeviceDiagnostics.contextOf(DeviceDiagnostics.this), DeviceDiagnostics.permissionsValidatorOf(DeviceDiagnostics.this));
            }

            ProfileInfoFactory() {
                super(0);
            }
        }
        this.profileInfoProvider = LazyKt.lazy(new ProfileInfoFactory());
        @Metadata(bv = {1, 0, 3}, d1 = "\0\b\n\u0002\u0018\u0002\n\u0002\b\u0002\u0010\u0001\u001a\u00020\0H\n\u00a2\u0006\u0004\b\u0001\u0010\u0002", d2 = {"Lcom/taldevo/diagnostics/device/i/h/k;",
                "d", "()Lcom/taldevo/diagnostics/device/i/h/k;"}, k = 3, mv = {1, 4, 2})
        final class PermissionsInitializerFactory extends Lambda<PermissionsInitializer> implements Function0<PermissionsInitializer> {
            @Override
            @NotNull
            public final PermissionsInitializer invoke() {
                return new PermissionsInitializer(DeviceDiagnostics.contextOf(DeviceDiagnostics.this));
            }

            PermissionsInitializerFactory() {
                super(0);
            }
        }
        this.permissionsValidator = LazyKt.lazy(new PermissionsInitializerFactory());
        @Metadata(bv = {1, 0, 3}, d1 = "\0\b\n\u0002\u0018\u0002\n\u0002\b\u0002\u0010\u0001\u001a\u00020\0H\n\u00a2\u0006\u0004\b\u0001\u0010\u0002", d2 = {"Lcom/taldevo/diagnostics/device/i/j/d;",
                "d", "()Lcom/taldevo/diagnostics/device/i/j/d;"}, k = 3, mv = {1, 4, 2})
        final class FileSystemInfoFactory extends Lambda<StorageFolderAccess> implements Function0<StorageFolderAccess> {
            @Override
            @NotNull
            public final StorageFolderAccess invoke() {
                return new StorageFolderAccess(DeviceDiagnostics.contextOf(DeviceDiagnostics.this), DeviceDiagnostics.permissionsValidatorOf(DeviceDiagnostics.this));
            }

            FileSystemInfoFactory() {
                super(0);
            }
        }
        this.fileSystemInfoProvider = LazyKt.lazy(new FileSystemInfoFactory());
        @Metadata(bv = {1, 0, 3}, d1 = "\0\b\n\u0002\u0018\u0002\n\u0002\b\u0002\u0010\u0001\u001a\u00020\0H\n\u00a2\u0006\u0004\b\u0001\u0010\u0002", d2 = {"Lcom/taldevo/diagnostics/device/i/e/d;",
                "d", "()Lcom/taldevo/diagnostics/device/i/e/d;"}, k = 3, mv = {1, 4, 2})
        final class KnoxInitializerFactory extends Lambda<KnoxLicenseImpl> implements Function0<KnoxLicenseImpl> {
            @Override
            @NotNull
            public final KnoxLicenseImpl invoke() {
                try {
                    DeviceDiagnostics.permissionsValidatorOf(DeviceDiagnostics.this).validatePermission(DevicePermission2.KNOX_API);
                    Context context = DeviceDiagnostics.contextOf(DeviceDiagnostics.this);
                    KnoxEnterpriseLicenseManager licenseManager = KnoxEnterpriseLicenseManager.getInstance(DeviceDiagnostics.contextOf(DeviceDiagnostics.this));
                    Intrinsics.checkNotNullExpressionValue(licenseManager, "KnoxEnterpriseLicenseManager.getInstance(context)");
                    PermissionsValidator2 validator = DeviceDiagnostics.permissionsValidatorOf(DeviceDiagnostics.this);
                    return new KnoxLicenseImpl(context, licenseManager, validator);
                } catch (Throwable thrown) {
                    throw DeviceDiagnostics.sneakyThrow(thrown);
                }
            }

            KnoxInitializerFactory() {
                super(0);
            }
        }
        this.knoxInitializer = LazyKt.lazy(new KnoxInitializerFactory());
        @Metadata(bv = {1, 0, 3}, d1 = "\0\b\n\u0002\u0018\u0002\n\u0002\b\u0002\u0010\u0001\u001a\u00020\0H\n\u00a2\u0006\u0004\b\u0001\u0010\u0002", d2 = {"Lcom/taldevo/diagnostics/device/i/c/i;",
                "d", "()Lcom/taldevo/diagnostics/device/i/c/i;"}, k = 3, mv = {1, 4, 2})
        final class CpuInfoKnoxFactory extends Lambda<CpuUsageAppsProvider> implements Function0<CpuUsageAppsProvider> {
            @Override
            @NotNull
            public final CpuUsageAppsProvider invoke() {
                return new CpuUsageAppsProvider(DeviceDiagnostics.contextOf(DeviceDiagnostics.this), DeviceDiagnostics.appInfoProviderOf(DeviceDiagnostics.this), DeviceDiagnostics.permissionsValidatorOf(DeviceDiagnostics.this));
            }

            CpuInfoKnoxFactory() {
                super(0);
            }
        }
        this.cpuInfoProviderKnox = LazyKt.lazy(new CpuInfoKnoxFactory());
    }

    public DeviceDiagnostics(Context context, DefaultConstructorMarker marker) {
        this(context);
    }

    private final BatteryMonitor getBatteryInfoProvider() {
        return (BatteryMonitor) this.batteryInfoProvider.getValue();
    }

    private final CpuInfoProvider getCpuInfoProvider() {
        return (CpuInfoProvider) this.cpuInfoProvider.getValue();
    }

    private final CpuUsageAppsSource getCpuInfoProviderKnox() {
        return (CpuUsageAppsSource) this.cpuInfoProviderKnox.getValue();
    }

    private final DeviceInfoSource getDeviceInfoProvider() {
        return (DeviceInfoSource) this.deviceInfoProvider.getValue();
    }

    private final FileSystemInfoProvider getFileSystemInfoProvider() {
        return (FileSystemInfoProvider) this.fileSystemInfoProvider.getValue();
    }

    private final KnoxInitializer getKnoxInitializer() {
        return (KnoxInitializer) this.knoxInitializer.getValue();
    }

    private final MemoryInfoProvider getMemoryInfoProvider() {
        return (MemoryInfoProvider) this.memoryInfoProvider.getValue();
    }

    private final NetworkUsageProvider getNetworkUsageProvider() {
        return (NetworkUsageProvider) this.networkUsageProvider.getValue();
    }

    private final PermissionsValidator2 getPermissionsValidator() {
        return (PermissionsValidator2) this.permissionsValidator.getValue();
    }

    private final ProfileInfoProvider getProfileInfoProvider() {
        return (ProfileInfoProvider) this.profileInfoProvider.getValue();
    }

    private final AppListSource getSpecialPermissionProvider() {
        return (AppListSource) this.specialPermissionProvider.getValue();
    }

    private final FoldersInfoProvider getStorageInfoProvider() {
        return (FoldersInfoProvider) this.storageInfoProvider.getValue();
    }

    private final AppDataSource getAppInfoProvider() {
        return (AppDataSource) this.appInfoProvider.getValue();
    }

    @Override
    @Nullable
    public BatteryInfo getBatteryInfo() {
        return getBatteryInfoProvider().getBatteryInfo();
    }

    @Override
    @NotNull
    public List<FolderInfo> getFoldersInfo(@NotNull StorageType2 storageType, @NotNull SortType sortType, @NotNull SortOrder sortOrder) {
        Intrinsics.checkNotNullParameter(storageType, "storageType");
        Intrinsics.checkNotNullParameter(sortType, "sortType");
        Intrinsics.checkNotNullParameter(sortOrder, "sortOrder");
        return getStorageInfoProvider().getFoldersInfo(storageType, sortType, sortOrder);
    }

    @Override
    public boolean isPathAccessible(@NotNull String uri) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return getStorageInfoProvider().isPathAccessible(uri);
    }

    @Override
    @NotNull
    public List<AppInfo2> getApps() {
        return getSpecialPermissionProvider().getApps();
    }

    @Override
    @RequiresApi(26)
    @NotNull
    public StorageInfo2 getInternalStorageRoot() {
        return getStorageInfoProvider().getInternalStorageRoot();
    }

    @Override
    public boolean isFeatureAllowed(@NotNull DevicePermission2 feature) {
        Intrinsics.checkNotNullParameter(feature, "feature");
        return getPermissionsValidator().isFeatureAllowed(feature);
    }

    @Override
    public boolean hasWorkProfile() {
        return getProfileInfoProvider().hasWorkProfile();
    }

    @Override
    @NotNull
    public MemoryInfo getMemoryInfo() {
        return getMemoryInfoProvider().getMemoryInfo();
    }

    @Override
    public void registerBatteryCallback(@NotNull BatteryCallback callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        getBatteryInfoProvider().registerBatteryCallback(callback);
    }

    @Override
    public void stopMonitoring() {
        getBatteryInfoProvider().stopMonitoring();
    }

    @Override
    public void unregisterBatteryCallback(@NotNull BatteryCallback callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        getBatteryInfoProvider().unregisterBatteryCallback(callback);
    }

    @Override
    @NotNull
    public List<AppInfo2> getKnoxMostCpuUsageApps(int count, @NotNull SortOrder sortOrder) {
        Intrinsics.checkNotNullParameter(sortOrder, "sortOrder");
        return getCpuInfoProviderKnox().getKnoxMostCpuUsageApps(count, sortOrder);
    }

    @Override
    @NotNull
    public DeviceInfo getDeviceInfo() {
        return getDeviceInfoProvider().getDeviceInfo();
    }

    @Override
    @NotNull
    public NetworkUsage getNetworkUsage(long startDate, long endDate) {
        return getNetworkUsageProvider().getNetworkUsage(startDate, endDate);
    }

    @Override
    public void addKnoxCallback(@NotNull KnoxCallback callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        getKnoxInitializer().addKnoxCallback(callback);
    }

    @Override
    public void validatePermission(@NotNull DevicePermission2 feature) {
        try {
            Intrinsics.checkNotNullParameter(feature, "feature");
            getPermissionsValidator().validatePermission(feature);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    @NotNull
    public CpuInfo getCpuInfo() {
        return getCpuInfoProvider().getCpuInfo();
    }

    @Override
    public void removeKnoxCallback(@NotNull KnoxCallback callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        getKnoxInitializer().removeKnoxCallback(callback);
    }

    @Override
    public boolean isKnoxInitialized() {
        return getKnoxInitializer().isKnoxInitialized();
    }

    @Override
    @RequiresApi(26)
    @NotNull
    public StorageInfo2 getExternalStorageRoot() {
        return getStorageInfoProvider().getExternalStorageRoot();
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
