/*
 * Creates Handlers, optionally asynchronous ones, and builds the shared a from an asynchronous
 * main-looper Handler.
 */
@file:JvmName("f_2")

package ub

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

@Volatile
private var choreographer: Choreographer? = null

/**
 * runCatching leaves a null when building the Handler or the d_2 throws.
 */
@Suppress("DEPRECATION")
@JvmField
internal val a: e_2? =
    runCatching { d_2(a(Looper.getMainLooper(), true)) }.getOrNull()


fun a(looper: Looper, async: Boolean): Handler {
    return if (!async)
        Handler(looper)
    else
        when
        {
            // API 28 and up call createAsync through reflection. Older releases try the
            // three-argument constructor with async set to true, and fall back to a plain Handler
            // when that constructor is missing.
            Build.VERSION.SDK_INT >= 28 -> Handler::class.java.getDeclaredMethod(
                "createAsync",
                Looper::class.java
            ).invoke(null, looper) as Handler
            else -> try {
                Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.javaPrimitiveType
                ).newInstance(looper, null, true)
            } catch (e: NoSuchMethodException) {
                Handler(looper)
            }
        }
}
