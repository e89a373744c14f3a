/*
 * Package-private AES helpers that use CBC mode with PKCS5 padding and the same fixed 16-byte IV
 * on every call, so a matching key alone decrypts. encrypt and decrypt use the password bytes
 * directly as the key. The passphrase variants hash the passphrase with SHA-1 and keep the first
 * 16 bytes, giving an AES-128 key for a passphrase of any length. Ciphertext passes in and out as
 * uppercase hex, and every failure is wrapped in MooSecurityException.
 */
package com.melralor.zubron.api;

import com.melralor.zubron.exception.MooSecurityException;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class AESEncryption {

	private static final String ALGORITHM = "AES";
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final String ALGORITHM_DIGEST = "SHA-1";
	private static final String CHARSET = "UTF-8";
	private static final String HEX = "0123456789ABCDEF";

	static String encrypt(String src, String password) throws MooSecurityException {
		try {			
			// The UTF-8 password bytes are the key itself, so they must be 16, 24 or 32 bytes
			// long; otherwise cipher.init throws and the error is wrapped.
			SecretKeySpec skeySpec = new SecretKeySpec(password.getBytes(CHARSET), ALGORITHM);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(new byte[16]));
			// PKCS5 pads to whole 16-byte blocks. For example, "hello" (5 bytes) becomes 16 cipher
			// bytes, which is 32 hex characters.
			return SimpleCrypto.toHex(cipher.doFinal(src.getBytes(CHARSET)));
		} catch (Exception ex) {
			throw new MooSecurityException(ex);
		}
	}

	static String decrypt(String text, String password) throws MooSecurityException {

		try {
			byte[] raw = password.getBytes();
			SecretKeySpec skeySpec = new SecretKeySpec(raw, ALGORITHM);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(new byte[16]));
			// The hex text is turned back into bytes first. A wrong key usually fails here on
			// padding, and that error is wrapped.
			byte[] originalBytes = cipher.doFinal(SimpleCrypto.toByte(text));
			return new String(originalBytes, CHARSET);

		} catch (Exception ex) {
			ex.printStackTrace();
			throw new MooSecurityException(ex);
		}
	}

	static String encryptWithPassPhrase(String src, String passPhrase) throws MooSecurityException {
		try {			
			byte[] hashedPassPhrase = passPhrase.getBytes(CHARSET);
			MessageDigest digester = MessageDigest.getInstance(ALGORITHM_DIGEST);
			byte[] hashedBytes = digester.digest(hashedPassPhrase);
			// SHA-1 yields 20 bytes; copyOf keeps the first 16, so the key is AES-128 whatever the
			// passphrase length.
			SecretKeySpec skeySpec = new SecretKeySpec(Arrays.copyOf(hashedBytes, 16), ALGORITHM);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(new byte[16]));
			byte[] encrypted = cipher.doFinal(src.getBytes(CHARSET));
			return toHex(encrypted);
		} catch (Exception ex) {
			// The original exception is dropped; callers see only the message "wrong input".
			throw new MooSecurityException("wrong input");
		}
	}

	static String toHex(byte[] txt) {

		// A null array gives an empty string rather than an exception.
		if (txt == null) {
			return "";
		}
		StringBuffer buffer = new StringBuffer(txt.length * 2);
		for (int i = 0; i < txt.length; i++) {
			appendHex(buffer, txt[i]);
		}
		return buffer.toString();
	}

	private static void appendHex(StringBuffer sb, byte b) {
		// Shifting a byte sign-extends it, so the 0x0f mask keeps one nibble. For example, byte -1
		// becomes "FF" and byte 10 becomes "0A".
		sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
	}


	static String decryptWithPassPhrase(String encryptedString, String passPhrase) throws MooSecurityException {

		try {
			byte[] hashedPassPhrase = passPhrase.getBytes(CHARSET);
			MessageDigest digester = MessageDigest.getInstance(ALGORITHM_DIGEST);
			byte[] hashedBytes = digester.digest(hashedPassPhrase);
			SecretKeySpec skeySpec = new SecretKeySpec(Arrays.copyOf(hashedBytes, 16), ALGORITHM);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			IvParameterSpec iv = new IvParameterSpec(new byte[16]);
			byte[] encrypted_bytes = toByte(encryptedString);
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
			byte [] decrypted_bytes = cipher.doFinal(encrypted_bytes);

			String decryptedString = new String (decrypted_bytes, CHARSET);
			return decryptedString;

		} catch (Exception ex) {
			// Every failure, including malformed hex, is reported as "wrong key".
			throw new MooSecurityException("wrong key");
		}

	}

	static byte[] toByte(String hexString) {
		// Reads two characters per byte, so an odd trailing character is ignored and a non-hex
		// pair throws NumberFormatException. For example, "0AFF" gives {10, -1}, because 255
		// narrows to -1.
		int len = hexString.length() / 2;
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++)
			result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
		return result;
	}
}
