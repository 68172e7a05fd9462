/*
 * String constants that hold the app ID, keys and secret for MI, OPPO and UMENG push.
 */
package com.zensarex.worker.push

object KeyConst {
    const val MI_APP_ID = "YOUR_MI_APP_ID"
    const val MI_APP_KEY = "YOUR_MI_APP_KEY"
    const val OPPO_APP_KEY = "YOUR_OPPO_APP_KEY"
    const val OPPO_APP_SECRET = "YOUR_OPPO_APP_SECRET"
    const val UMENG = "YOUR_UMENG_APP_KEY"
}
