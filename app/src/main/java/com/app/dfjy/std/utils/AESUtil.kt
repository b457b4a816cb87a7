/*
 * Encrypts a string with AES/ECB/PKCS7 padding, using the key string's bytes as the key, and
 * returns the ciphertext as single-line Base64 text.
 */
package com.app.dfjy.std.utils

import android.text.TextUtils
import android.util.Base64
import java.nio.charset.Charset
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

object AESUtil {

    private const val ALGORITHMSTR = "AES/ECB/PKCS7Padding"
    private const val ALGORITHM = "AES"


    fun encode(content: String, key: String): String {
        // Empty content or an empty key returns the content unchanged, unencrypted.
        if (TextUtils.isEmpty(content)) {
            return content
        }
        if (key.isEmpty()) {
            return  content
        }
        try {
            // 加密后进行 Base64 编码，并去掉换行符
            val b = encrypt(key, content)
            // Flag 0 is Base64.DEFAULT, which wraps output with line breaks, so those are stripped
            // to keep one line.
            val encode = Base64.encode(b, 0)
            val result = String(encode)
            return if (result.contains("\n")) result.replace("\n", "") else result
        } catch (e: Exception) {
            e.printStackTrace()
            // Errors such as a key whose byte length AES rejects are printed and then rethrown to
            // the caller.
            throw e
        }
        return ""
    }


    private fun encrypt(encryptKey: String, content: String): ByteArray {
        val key = SecretKeySpec(encryptKey.toByteArray(), ALGORITHM)
        val cipher = Cipher.getInstance(ALGORITHMSTR)
        cipher.init(Cipher.ENCRYPT_MODE, key)
        return cipher.doFinal(content.toByteArray(Charset.forName("UTF-8")))
    }


}
