/*
 * Drives a suspending lambda with a receiver as a one-shot continuation. The first invokeSuspend
 * call starts the block with this object as its continuation, and the call that resumes it returns
 * the block's result.
 */
package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl

/** Runs a suspending lambda with a receiver as a restricted continuation. */
@Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")
class SuspendContinuation(
    completion: Continuation<Any?>,
    private val block: suspend Any?.() -> Any?,
    private val receiver: Any?
) : RestrictedContinuationImpl(completion) {
    // 0: not started, 1: block started, 2: completed
    private var label = 0

    /**
     * result.getOrThrow() rethrows any failure passed in, so a failed resume ends the block with
     * that error; a third call throws.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? =
        when (label) {
            0 -> {
                label = 1
                result.getOrThrow()
                (block as Function2<Any?, Continuation<Any?>, Any?>).invoke(receiver, this)
            }
            1 -> {
                label = 2
                result.getOrThrow()
            }
            else -> error("This coroutine had already completed")
        }
}
