/*
 * Hashing and symmetric helpers. HMAC results are rendered as lowercase hex through bytesToHex.
 * AES encryption derives its 256-bit key as the SHA-256 of the UTF-8 key text, the same derivation
 * getDigest exposes. The string encrypt and decrypt pair wrap the byte versions in hex, so decrypt
 * must get text produced by encrypt under the same key.
 */
package miveren.hlibs.android.systems

import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object Encrypt {


	/**
	 * Failures are swallowed: the stack trace is printed and an empty string comes back instead of
	 * a digest.
	 */
	fun HMAC_SHA256(message: String, key: String): String = try {
		val digest = hmac("HmacSHA256", key.toByteArray(), message.toByteArray(Charset.forName("UTF-8")))
		bytesToHex(digest)
	} catch (ex:Exception) {
		ex.printStackTrace()
		""
	}

	fun HMAC_SHA512(message: String, key: String): String = try {
		val digest = hmac("HmacSHA512", key.toByteArray(), message.toByteArray(Charset.forName("UTF-8")))
		bytesToHex(digest)
	} catch (ex:Exception) {
		ex.printStackTrace()
		""
	}

	private fun hmac(algorithm: String, key: ByteArray, message: ByteArray): ByteArray {
		val mac = Mac.getInstance(algorithm)
		mac.init(SecretKeySpec(key, algorithm))
		return mac.doFinal(message)
	}

	fun bytesToHex(bytes: ByteArray): String {
		val HEX_ARRAY = "0123456789abcdef".toCharArray()
		val hexChars = CharArray(bytes.size * 2)
		for (j in bytes.indices) {
			// Masking with 0xFF turns a negative byte into 0..255, e.g. -1 becomes 255 and is
			// written as ff.
			val v = bytes[j].toInt() and 0xFF
			hexChars[j * 2] = HEX_ARRAY[v ushr 4]
			hexChars[j * 2 + 1] = HEX_ARRAY[v and 0x0F]
		}
		return String(hexChars)
	}


	fun getDigest(key: String): ByteArray = MessageDigest.getInstance("SHA-256").digest(key.toByteArray(Charset.forName("UTF-8")))
	fun encrypt(key: String, data:ByteArray?): ByteArray {
		val digest = MessageDigest.getInstance("SHA-256").digest(key.toByteArray(Charset.forName("UTF-8")))
		val keySpec = SecretKeySpec(digest, "AES");
		val cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");  // chế độ AES/ECB hoặc AES/CBC tùy vào bạn --> khi dùng mã hóa AES/CBC thì cần thêm 1 khóa khởi tạo bên cạnh khóa bí mật
		cipher.init(Cipher.ENCRYPT_MODE, keySpec);
		return cipher.doFinal(data);
	}


	@OptIn(ExperimentalStdlibApi::class)
	fun encrypt(key: String, data:String): String {
		// An empty key returns the input unchanged, with no hex encoding.
		if(key == "") return data
		return encrypt(key,data.toByteArray()).toHexString()
	}

	@OptIn(ExperimentalStdlibApi::class)
	fun decrypt(key: String, data: String): String {
		if(key == "") return data
		return String(decrypt(key,data.hexToByteArray()))
	}

	fun decrypt(key: String, encrypted:ByteArray?): ByteArray {
		val digest = MessageDigest.getInstance("SHA-256").digest(key.toByteArray(Charset.forName("UTF-8")))
		val keySpec = SecretKeySpec(digest, "AES");
		val cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
		cipher.init(Cipher.DECRYPT_MODE, keySpec);
		return cipher.doFinal(encrypted);
	}

	/**
	 * If SHA-1 is unavailable, the exception is printed and the !! below then throws a
	 * NullPointerException.
	 */
	fun SHA1(bytes:ByteArray?):ByteArray {
		var md: MessageDigest? = null
		try {md =  MessageDigest.getInstance("SHA-1")} catch (e: NoSuchAlgorithmException) {e.printStackTrace()}
		return md!!.digest(bytes)
	}



}
