package com.zensarex.worker

import android.os.Looper
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.PromiseImpl
import org.robolectric.Shadows.shadowOf

/** A promise as the bridge hands it to a module, recording how it was settled. */
class TestPromise {
    var resolved: Any? = null
    var rejectMessage: String? = null
    var settled = false
    val promise = PromiseImpl(Callback { args -> resolved = args.firstOrNull(); settled = true },
        Callback { args -> rejectMessage = (args[0] as com.facebook.react.bridge.ReadableMap).getString("message"); settled = true })
}

/** Runs the main looper and waits for work on other threads until [done] or 10 s. */
fun waitFor(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
    shadowOf(Looper.getMainLooper()).idle()
}
