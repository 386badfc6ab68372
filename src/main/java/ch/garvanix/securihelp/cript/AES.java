package ch.garvanix.securihelp.cript;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The older format of the stored password ("securityPAss"): Base64 (standard) of IV (16 bytes) +
 * AES/CBC/PKCS5Padding ciphertext of the UTF-8 text, the key being the SHA-256 (32 bytes, AES-256)
 * of the password's UTF-8 bytes. Only decrypting is needed, to move it to CryptManager's format.
 */
public class AES {
	private String password;

	public AES(String password) {
		this.password = password;
	}

	public String decrypt(String text) throws Exception {
		byte[] key = CryptManager.key(password);
		byte[] data = Base64.decode(text, Base64.DEFAULT);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(data, 0, 16));
		return new String(cipher.doFinal(data, 16, data.length - 16), "UTF-8");
	}
}
