package com.zensarex.worker.utils

import java.security.MessageDigest

object MD5Utils {

    /**
     * 32 lower-case hex characters of the text's MD5; null is hashed as the empty text.
     */
    fun getMD5Str(str: String?): String {
        val digest = MessageDigest.getInstance("MD5").digest((str ?: "").toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { "%02x".format(it) }
    }
}
