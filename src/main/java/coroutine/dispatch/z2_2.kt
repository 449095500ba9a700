/*
 * Suspends the caller once after calling x1_2.g on its context, and hands Unit to the intercepted
 * j_2's l before suspending.
 */
@file:JvmName("z2_2")

package coroutine.dispatch

import kotlin.coroutines.coroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import yb.j_2
import yb.k_2

suspend fun a() {
    val ctx = coroutineContext
    x1_2.g(ctx)
    return suspendCoroutineUninterceptedOrReturn sc@{ sk ->
        val dispatched = sk.intercepted() as? j_2<Unit> ?: return@sc Unit
        if (dispatched.l.D0(ctx)) {
            dispatched.l(ctx, Unit)
            COROUTINE_SUSPENDED
        } else {
            val yieldContext = y2_2()
            dispatched.l(ctx + yieldContext, Unit)
            // After y2_2 is added, it returns Unit without suspending only when j was set and
            // k_2.d is false.
            if (yieldContext.j && !k_2.d(dispatched)) Unit else COROUTINE_SUSPENDED
        }
    }
}
