/*
 * Runs a u0_2 task in one of three ways, chosen by mode: it hands the task to the delegate's l
 * through B0, runs it through the event loop from q2_2.a.b(), or resumes the delegate directly.
 * resume builds the Result from g() and d().
 */
package coroutine.dispatch

import kotlin.coroutines.Continuation
import yb.j_2
import yb.l0_2

internal fun <T> u0_2<T>.a(mode: Int) {
    val delegate = b()
    // Mode 4 never goes through the dispatcher.
    val yieldMode = mode == 4
    // Apart from mode 4, the delegate must be a j_2 and mode must match k under b(). Modes 1 and 2
    // count as equal here, so mode 1 with k 2 passes, while mode 0 with k 1 resumes directly.
    if (!yieldMode && delegate is j_2<*> && (mode.b() == k.b())) {
        delegate.l.let { dispatcher ->
            val context = delegate.context
            if (dispatcher.D0(context))
                dispatcher.B0(context, this)
            else e()
        }
    } else {
        resume(delegate, yieldMode)
    }
}

internal fun Int.b(): Boolean = (this == 1 || this == 2)

internal fun Int.c(): Boolean = (this == 2)

internal fun <T> u0_2<T>.resume(delegate: Continuation<T>, useMode: Boolean) {
    val state = g()
    val sk = when (val xp = d(state)) {
        null -> Result.success(e<T>(state))
        else -> Result.failure(xp)
    }
    if (useMode) {
        val dispatched = delegate as j_2<T>
        val ctx = dispatched.m
        val value = dispatched.o
        val context = ctx.context
        val oldValue = l0_2.c(context, value)
        val undispatched = if (oldValue !== l0_2.a_5) d0_2.g(ctx, context, oldValue) else null
        try {
            dispatched.m.resumeWith(sk)
        } finally {
            // The value set by l0_2.c is restored unless undispatched exists and its U0() returns
            // false.
            if (undispatched == null || undispatched.U0())
                l0_2.a(context, oldValue)
        }
    } else delegate.resumeWith(sk)
}

private fun u0_2<*>.e() {
    val eventLoop = q2_2.a.b()
    when {
        eventLoop.M0() -> eventLoop.I0(this)
        else -> {
            eventLoop.K0(true)
            try {
                resume(b(), true)
                while (eventLoop.P0()) {
                }
            } catch (e: Throwable) {
                f(e, null)
            } finally {
                eventLoop.F0(true)
            }
        }
    }
}
