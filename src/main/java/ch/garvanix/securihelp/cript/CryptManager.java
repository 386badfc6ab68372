package ch.garvanix.securihelp.cript;

import android.util.Base64;

import ch.garvanix.securihelp.ContextHolder;
import ch.garvanix.securihelp.util.Constants;
import ch.garvanix.securihelp.util.GlobalUtil;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the stored password (with itself) and the profile values (with the current key, the MD5
 * hex of the profile password), which stay in ContextHolder's preferences under their own names.
 * Format: Base64 (standard, no line breaks) of IV (16 random bytes) + AES/CBC/PKCS5Padding
 * ciphertext of the UTF-8 text + HmacSHA256 (32 bytes) of IV and ciphertext. The SHA-256 of the
 * password's UTF-8 bytes gives the keys: bytes 0-15 for AES-128, bytes 16-31 for the HMAC. A wrong
 * password fails the HMAC, so decrypt throws.
 */
public class CryptManager {
	private static final String[] CRYPTED_FIELDS = { Constants.FIELD_USER_CARDS, Constants.FIELD_USER_SERIALS,
			Constants.FIELD_USER_HOTLINES, Constants.FIELD_USER_LINKS, Constants.FIELD_BLOODGROUPFIELD,
			Constants.FIELD_RELIGIONINPUT, Constants.FIELD_MEDICAMENTSINPUT, Constants.FIELD_ALLERGIESINPUT };

	public String encrypt(String text, String password) throws Exception {
		byte[] key = key(password);
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, 0, 16, "AES"), new IvParameterSpec(iv));
		byte[] crypted = cipher.doFinal(text.getBytes("UTF-8"));
		int length = 16 + crypted.length;
		byte[] result = new byte[length + 32];
		System.arraycopy(iv, 0, result, 0, 16);
		System.arraycopy(crypted, 0, result, 16, crypted.length);
		System.arraycopy(mac(key, result, length), 0, result, length, 32);
		return Base64.encodeToString(result, Base64.NO_WRAP);
	}

	public String decrypt(String text, String password) throws Exception {
		byte[] key = key(password);
		byte[] data = Base64.decode(text, Base64.DEFAULT);
		int length = data.length - 32;
		if (length < 32 || !MessageDigest.isEqual(mac(key, data, length), Arrays.copyOfRange(data, length, data.length))) {
			throw new GeneralSecurityException("Wrong key");
		}
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, 0, 16, "AES"), new IvParameterSpec(data, 0, 16));
		return new String(cipher.doFinal(data, 16, length - 16), "UTF-8");
	}

	/** The SHA-256 of the password's UTF-8 bytes, the key of both stored formats. */
	static byte[] key(String password) throws Exception {
		return MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8"));
	}

	private static byte[] mac(byte[] key, byte[] data, int length) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(key, 16, 16, "HmacSHA256"));
		mac.update(data, 0, length);
		return mac.doFinal();
	}

	/**
	 * Returns the default when nothing is stored under the key, or when the value does not decrypt
	 * with keyPassw.
	 */
	public static String getDecriptedString(String key, String defaultValue, CryptManager cryptManager, String keyPassw) {
		String value = ContextHolder.getInstance().getStringPrefferenceProperty(key, null);
		if (value == null) {
			return defaultValue;
		}
		try {
			return cryptManager.decrypt(value, keyPassw);
		} catch (Exception e) {
			e.printStackTrace();
			return defaultValue;
		}
	}

	public static void cryptAndPut(String key, String value, CryptManager cryptManager, String keyPassw) {
		try {
			ContextHolder.getInstance().setStringPrefferenceProperty(cryptManager.encrypt(value, keyPassw), key);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The older version stored these values in plain text under the same names; they are encrypted
	 * with the key of the given password. A value that fails to encrypt throws, so that the caller
	 * keeps the older password and the move runs again at the next login.
	 */
	public static void cryptAndPutAllOldData(String password) throws Exception {
		CryptManager cryptManager = new CryptManager();
		String keyPassw = GlobalUtil.getMd5Hash(password);
		for (String key : CRYPTED_FIELDS) {
			String value = ContextHolder.getInstance().getStringPrefferenceProperty(key, null);
			if (value != null) {
				ContextHolder.getInstance().setStringPrefferenceProperty(cryptManager.encrypt(value, keyPassw), key);
			}
		}
	}

	/**
	 * Encrypts every stored value again from the old key to the new one. A value that does not
	 * decrypt with the old key is left as it is.
	 */
	public static void changePassword(String oldKey, String newKey) {
		CryptManager cryptManager = new CryptManager();
		for (String key : CRYPTED_FIELDS) {
			String value = getDecriptedString(key, null, cryptManager, oldKey);
			if (value != null) {
				cryptAndPut(key, value, cryptManager, newKey);
			}
		}
	}
}
