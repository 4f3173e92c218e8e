/*
 * A stateless shared singleton whose invoke runs an empty method and returns Unit, so a listener
 * field can be called before any real listener is set.
 */
package mirroring.interaction;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/** No-op default for the permission-rejected listener. */
final class EmptyCallbackThree extends Lambda<Unit> implements Function0<Unit> {

    public static final EmptyCallbackThree INSTANCE = new EmptyCallbackThree();

    EmptyCallbackThree() {
        // Arity 0 tells the Kotlin Lambda base that this function takes no arguments.
        super(0);
    }

    @Override // kotlin.jvm.functions.Function0
    public Unit invoke() {
        doNothing();
        return Unit.INSTANCE;
    }

    public final void doNothing() {
    }
}
