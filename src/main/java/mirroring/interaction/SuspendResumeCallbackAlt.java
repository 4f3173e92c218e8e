/*
 * Turns the one-string stop callback into a coroutine resumption. Null resumes the continuation
 * with Unit, and any other string resumes it with a failure whose Exception carries that string as
 * its message.
 */
package mirroring.interaction;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.Nullable;

/** Resumes the waiting coroutine once stop finishes, failing it when an error is reported. */
final class SuspendResumeCallbackAlt extends Lambda<Unit> implements Function1<String, Unit> {

    /**
     * The SafeContinuation from awaitStop, which may be resumed only once; a second invoke would
     * throw.
     */
    final Continuation continuation;

    SuspendResumeCallbackAlt(Continuation continuation) {
        super(1);
        this.continuation = continuation;
    }

    @Override // kotlin.jvm.functions.Function1
    public Unit invoke(String str) {
        resume(str);
        return Unit.INSTANCE;
    }

    public final void resume(@Nullable String error) {
        if (error == null) {
            Continuation continuation = this.continuation;
            Unit unit = Unit.INSTANCE;
            Result.Companion companion = Result.Companion;
            // Passing Unit directly is Result's success form, because Result is an inline class
            // over its value.
            continuation.resumeWith(unit);
            return;
        }
        Continuation continuation = this.continuation;
        Exception exception = new Exception(error);
        Result.Companion companion = Result.Companion;
        // createFailure wraps the Exception, so resumeWith makes the awaiting call throw it.
        continuation.resumeWith(ResultKt.createFailure(exception));
    }
}
