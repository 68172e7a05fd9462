/*
 * Sends a message to L.i only when it is not null.
 */
package unnamed

import com.zensarex.worker.utils.L

fun log(msg: String?){
    msg?.let {
        L.i(it)
    }
}
