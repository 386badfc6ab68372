/*
 * Robolectric tests of CryptManager. Values written with an MD5-hashed password key read back only
 * with that key, and changePassword re-encrypts what the old key reads while leaving other
 * preferences alone. A password encrypted with itself must never decrypt to the wrong password
 * that was tried.
 */
package ch.garvanix.securihelp.cript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import ch.garvanix.securihelp.AppTestBase;
import ch.garvanix.securihelp.ContextHolder;
import ch.garvanix.securihelp.util.GlobalUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CryptManagerTest extends AppTestBase {

	@Test
	public void valueWrittenWithOneKeyDoesNotReadWithAnother() throws Exception {
		// Set before any static CryptManager call; the second test, which only encrypts and
		// decrypts in memory, does not set it.
		ContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication());
		CryptManager cryptManager = new CryptManager();
		String key = GlobalUtil.getMd5Hash("Geheim123");
		CryptManager.cryptAndPut("religionInput", "keine", cryptManager, key);
		assertEquals("keine", CryptManager.getDecriptedString("religionInput", "", cryptManager, key));
		// A key hashed from a password one character off gives the default, not garbled text or an
		// exception.
		assertEquals("", CryptManager.getDecriptedString("religionInput", "", cryptManager, GlobalUtil.getMd5Hash("Geheim124")));
		// A key that was never written gives the default, here "-".
		assertEquals("-", CryptManager.getDecriptedString("allergiesInput", "-", cryptManager, key));

		// changePassword moves what the old key reads and leaves the rest as it is
		ContextHolder.getInstance().setStringPrefferenceProperty("fremd", "medicamentsInput");
		String other = GlobalUtil.getMd5Hash("Anders123");
		CryptManager.changePassword(key, other);
		assertEquals("keine", CryptManager.getDecriptedString("religionInput", "", cryptManager, other));
		// After the move, the old key no longer reads the value.
		assertEquals("", CryptManager.getDecriptedString("religionInput", "", cryptManager, key));
		assertEquals("fremd", ContextHolder.getInstance().getStringPrefferenceProperty("medicamentsInput", null));
	}

	@Test
	public void wrongPasswordNeverDecryptsStoredPasswordToItself() throws Exception {
		CryptManager cryptManager = new CryptManager();
		String stored = cryptManager.encrypt("Geheim123", "Geheim123");
		// Each of the 500 wrong passwords must either fail with a GeneralSecurityException or
		// decrypt to something other than itself.
		for (int i = 0; i < 500; i++) {
			String wrong = "Falsch" + i;
			try {
				assertNotEquals(wrong, cryptManager.decrypt(stored, wrong));
			} catch (java.security.GeneralSecurityException e) {
				// refused: the right outcome too
			}
		}
		// The right password still decrypts, so the loop cannot pass just because decryption
		// always fails.
		assertEquals("Geheim123", cryptManager.decrypt(stored, "Geheim123"));
	}
}
