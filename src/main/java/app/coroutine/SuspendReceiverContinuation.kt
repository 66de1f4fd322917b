package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.ContinuationImpl

/** Runs a suspending lambda with a receiver as a continuation bound to the given context. */
@Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")
class SuspendReceiverContinuation(
    completion: Continuation<Any?>,
    context: CoroutineContext,
    private val block: suspend Any?.() -> Any?,
    private val receiver: Any?
) : ContinuationImpl(completion, context) {
    // 0: not started, 1: block started, 2: completed
    private var label = 0

    /**
     * Same state machine as SuspendContinuation, but the context is passed explicitly instead of
     * taken from completion.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? =
        when (label) {
            0 -> {
                label = 1
                // Rethrows a failed start before the block is invoked.
                result.getOrThrow()
                (block as Function2<Any?, Continuation<Any?>, Any?>).invoke(receiver, this)
            }
            1 -> {
                label = 2
                // The block's value, or its exception, passes through unchanged as the coroutine
                // result.
                result.getOrThrow()
            }
            else -> error("This coroutine had already completed")
        }
}
