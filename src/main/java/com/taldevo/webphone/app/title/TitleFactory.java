package com.taldevo.webphone.app.title;

import kotlin.Metadata;

@Metadata(
    bv = {1, 0, 3},
    d1 = {"\u0000\u0016\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0005\b\u00c6\u0002\u0018\u00002\u00020\u0001B\t\b\u0002¢\u0006\u0004\b\u0007\u0010\bJ\u0015\u0010\u0005\u001a\u00020\u00042\u0006\u0010\u0003\u001a\u00020\u0002¢\u0006\u0004\b\u0005\u0010\u0006¨\u0006\t"},
    d2 = {"Lcom/taldevo/webphone/f/a/d/a/c;", "", "Landroid/content/Context;", "context", "Ld/e/b/b/p/p/a;", "a", "(Landroid/content/Context;)Ld/e/b/b/p/p/a;", "<init>", "()V", "app_productionEilatRelease"},
    k = 1,
    mv = {1, 4, 2}
)
public final class TitleFactory {
    @org.jetbrains.annotations.NotNull
    public static final com.taldevo.webphone.app.title.TitleFactory INSTANCE = new com.taldevo.webphone.app.title.TitleFactory();

    private TitleFactory() {
        super();
    }

    /**
     * Create a new instance of [StoragePathProvider] named after the app.
     * Using FallbackStoragePathProvider if any of the device checks match, otherwise AppStoragePathProvider.
     * @param context An instance of [Context].
     * @return [StoragePathProvider] chosen for the current device.
     */
    @org.jetbrains.annotations.NotNull
    public final app.media.path.StoragePathProvider createTitle(@org.jetbrains.annotations.NotNull
    android.content.Context usercontext) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(usercontext, "context");
        java.lang.String appName = usercontext.getString(com.taldevo.alienware.mobileconnectng.R.string.app_name);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(appName, "context.getString(R.string.app_name)");
        if (com.taldevo.webphone.utils.DeviceUtils.isFirstFallbackDevice() || com.taldevo.webphone.utils.DeviceUtils.isSecondFallbackDevice() || com.taldevo.webphone.utils.DeviceUtils.isThirdFallbackDevice()) {
            return new com.taldevo.webphone.app.title.FallbackStoragePathProvider(appName);
        } else {
            return new app.media.path.AppStoragePathProvider(appName);
        }
    }
}
