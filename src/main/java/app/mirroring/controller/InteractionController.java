package app.mirroring.controller;

import org.jetbrains.annotations.NotNull;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

@Metadata(bv = {1, 0, 3}, d1 = "\0\u001c\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0004\bf\u0018\u00002\u00020\u0001J\u000f\u0010\u0003\u001a\u00020\u0002H&\u00a2\u0006\u0004\b\u0003\u0010\u0004J\u000f\u0010\u0005\u001a\u00020\u0002H&\u00a2\u0006\u0004\b\u0005\u0010\u0004J!\u0010\t\u001a\u00020\u00022\u0010\u0010\b\u001a\f\u0012\u0004\u0012\u00020\u00020\u0006j\u0002`\u0007H&\u00a2\u0006\u0004\b\t\u0010\n\u00a8\u0006\u000b", d2 = {"Ld/e/b/b/k/g/b;", "", "Lkotlin/e2;", "start", "()V", "stop", "Lkotlin/Function0;", "Lcom/taldevo/common/services/controllers/Callback;", "cb", "a", "(Lkotlin/v2/v/a;)V", "phone_services_release"}, k = 1, mv = {1, 4, 2})
public abstract interface InteractionController {

    abstract public void setCallback(@NotNull Function0<Unit> cb);

    public abstract void start();

    public abstract void stop();
}
