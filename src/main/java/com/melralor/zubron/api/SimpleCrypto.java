/*
 * Encrypts strings with AES using a key from KeyGenerator initialised for 128 bits with a SHA1PRNG
 * SecureRandom seeded from the seed bytes. Results pass as uppercase hex. Its hex helpers are also
 * used by AESEncryption.
 */
package com.melralor.zubron.api;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

class SimpleCrypto {

	private static final String CHARSET = "UTF-8";
	private static final String HEX = "0123456789ABCDEF";
	private static final String ALGORITHM = "AES";
	private static final String NUM_ALGORITHM = "SHA1PRNG";


	public static String encrypt(String seed, String cleartext) throws Exception {
		byte[] rawKey = getRawKey(seed.getBytes(CHARSET));
		byte[] result = encrypt(rawKey, cleartext.getBytes(CHARSET));
		return toHex(result);
	}

	public static String decrypt(String seed, String encrypted) throws Exception {
		byte[] rawKey = getRawKey(seed.getBytes());
		byte[] enc = toByte(encrypted);
		byte[] result = decrypt(rawKey, enc);
		return new String(result);
	}

	/**
	 * encrypt and decrypt both call this with the seed, so a matching pair relies on the same seed
	 * producing the same generated key.
	 */
	private static byte[] getRawKey(byte[] seed) throws Exception {
		KeyGenerator kgen = KeyGenerator.getInstance(ALGORITHM);

		SecureRandom sr = SecureRandom.getInstance(NUM_ALGORITHM);
		sr.setSeed(seed);

		kgen.init(128, sr);
		SecretKey skey = kgen.generateKey();
		byte[] raw = skey.getEncoded();
		return raw;
	}

	private static byte[] encrypt(byte[] raw, byte[] clear) throws Exception {
		SecretKeySpec skeySpec = new SecretKeySpec(raw, ALGORITHM);

		// Giving only "AES" lets the provider choose the mode and padding.
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		byte[] encrypted = cipher.doFinal(clear);
		return encrypted;

	}

	private static byte[] decrypt(byte[] raw, byte[] encrypted) throws Exception {

		SecretKeySpec skeySpec = new SecretKeySpec(raw, ALGORITHM);
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		byte[] decrypted = cipher.doFinal(encrypted);
		return decrypted;

	}

	public static String toHex(String txt) {
		// Uses the platform default charset for the text bytes.
		return toHex(txt.getBytes());
	}

	public static String fromHex(String hex) {
		return new String(toByte(hex));
	}

	static byte[] toByte(String hexString) {
		// Reads two hex characters per byte; an odd trailing character is ignored and non-hex
		// input throws NumberFormatException.
		int len = hexString.length()/2;
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++)
			result[i] = Integer.valueOf(hexString.substring(2*i, 2*i+2), 16).byteValue();
		return result;
	}

	static String toHex(byte[] buf) {
		if (buf == null)
			return "";
		StringBuffer result = new StringBuffer(2*buf.length);
		for (int i = 0; i < buf.length; i++) {
			appendHex(result, buf[i]);
		}
		return result.toString();
	}

	private static void appendHex(StringBuffer sb, byte b) {
		// The mask undoes sign extension, so a negative byte such as -16 becomes "F0".
		sb.append(HEX.charAt((b>>4)&0x0f)).append(HEX.charAt(b&0x0f));
	}
}
