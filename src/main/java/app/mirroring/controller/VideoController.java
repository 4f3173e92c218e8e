package app.mirroring.controller;

import android.util.Size;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

@Metadata(bv = {1, 0, 3}, d1 = "\u00000\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\u0010\u000e\n\u0002\b\u0006\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0006\bf\u0018\u00002\u00020\u0001J\u0013\u0010\u0003\u001a\u00020\u0002H\u00a6@\u00f8\u0001\0\u00a2\u0006\u0004\b\u0003\u0010\u0004J\u0013\u0010\u0005\u001a\u00020\u0002H\u00a6@\u00f8\u0001\0\u00a2\u0006\u0004\b\u0005\u0010\u0004J%\u0010\t\u001a\u00020\u00022\u0014\u0010\b\u001a\u0010\u0012\u0006\u0012\u0004\u0018\u00010\u0007\u0012\u0004\u0012\u00020\u00020\u0006H&\u00a2\u0006\u0004\b\t\u0010\nJ%\u0010\u000b\u001a\u00020\u00022\u0014\u0010\b\u001a\u0010\u0012\u0006\u0012\u0004\u0018\u00010\u0007\u0012\u0004\u0012\u00020\u00020\u0006H&\u00a2\u0006\u0004\b\u000b\u0010\nJ\u000f\u0010\f\u001a\u00020\u0002H&\u00a2\u0006\u0004\b\f\u0010\rJ\u000f\u0010\u000f\u001a\u00020\u000eH&\u00a2\u0006\u0004\b\u000f\u0010\u0010J\u000f\u0010\u0011\u001a\u00020\u000eH&\u00a2\u0006\u0004\b\u0011\u0010\u0010J!\u0010\u0014\u001a\u00020\u00022\u0010\u0010\b\u001a\f\u0012\u0004\u0012\u00020\u00020\u0012j\u0002`\u0013H&\u00a2\u0006\u0004\b\u0014\u0010\u0015J!\u0010\u0016\u001a\u00020\u00022\u0010\u0010\b\u001a\f\u0012\u0004\u0012\u00020\u00020\u0012j\u0002`\u0013H&\u00a2\u0006\u0004\b\u0016\u0010\u0015J!\u0010\u0017\u001a\u00020\u00022\u0010\u0010\b\u001a\f\u0012\u0004\u0012\u00020\u00020\u0012j\u0002`\u0013H&\u00a2\u0006\u0004\b\u0017\u0010\u0015J!\u0010\u0018\u001a\u00020\u00022\u0010\u0010\b\u001a\f\u0012\u0004\u0012\u00020\u00020\u0012j\u0002`\u0013H&\u00a2\u0006\u0004\b\u0018\u0010\u0015\u0082\u0002\u0004\n\u0002\b\u0019\u00a8\u0006\u0019", d2 = {"Ld/e/b/b/k/g/d;", "", "Lkotlin/e2;", "a", "(Lkotlin/q2/d;)Ljava/lang/Object;", "g", "Lkotlin/Function1;", "", "cb", "j", "(Lkotlin/v2/v/l;)V", "k", "e", "()V", "Landroid/util/Size;", "i", "()Landroid/util/Size;", "b", "Lkotlin/Function0;", "Lcom/taldevo/common/services/controllers/Callback;", "c", "(Lkotlin/v2/v/a;)V", "h", "d", "f", "phone_services_release"}, k = 1, mv = {1, 4, 2})
public abstract interface VideoController {

    @Nullable
    public abstract Object awaitStart(@NotNull Continuation<? super Unit> cb);

    @NotNull
    public abstract Size getVideoSize();

    public abstract void setOnStartCallback(@NotNull Function0<Unit> cb);

    public abstract void setOnStopCallback(@NotNull Function0<Unit> cb);

    public abstract void reset();

    public abstract void setOnErrorCallback(@NotNull Function0<Unit> cb);

    @Nullable
    public abstract Object awaitStop(@NotNull Continuation<? super Unit> c);

    public abstract void setOnReadyCallback(@NotNull Function0<Unit> cb);

    @NotNull
    public abstract Size getScreenSize();

    public abstract void setOnMessageCallback(@NotNull Function1<? super String, Unit> cb);

    public abstract void setOnWarningCallback(@NotNull Function1<? super String, Unit> cb);
}
