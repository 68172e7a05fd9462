/*
 * Holds one action URL. @Keep stops code shrinking from removing or renaming it.
 */
package com.zensarex.worker.push

import androidx.annotation.Keep

@Keep
data class MessageData(
    val actionUrl: String
)
