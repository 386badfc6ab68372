/*
 * Exercises the profile password under Robolectric: setting it from the menu, logging in again
 * after the main screen is paused and resumed, counting wrong tries up to a wipe, migrating a
 * password stored in an older format, and changing the password. Values are written through
 * CryptManager with the key ContextHolder holds once a password is set, so each test can later
 * check that they still decrypt, were carried over or were removed. The helpers fill text fields
 * and click buttons by view id. background pauses and resumes the activity and asserts that the
 * slide menu has fallen back to the password fragment, which login then fills.
 */
package ch.garvanix.securihelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import ch.garvanix.securihelp.activity.MainContainer;
import ch.garvanix.securihelp.activity.OldPasswordScreen;
import ch.garvanix.securihelp.activity.fragment.ProfileFragment;
import ch.garvanix.securihelp.activity.fragment.ProfilePasswordFragment;
import ch.garvanix.securihelp.cript.CryptManager;

import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ProfilePasswordTest extends AppTestBase {
	/**
	 * A one-entry link list in the JSON layout the links tab reads; both the migration and the
	 * password change check that its name is still shown.
	 */
	private static final String LINKS = "[{\"userLinkName\":\"Hausarzt\",\"userLinkUrl\":\"arzt.ch\"}]";

	@Before
	public void noFillContactsDialog() {
		// Marks the fill-contacts prompt as already shown before each launch, so no such dialog is
		// open when the wrong-try test expects none.
		prefs().edit().putBoolean("FILL_CONTACT_SHOWN", true).commit();
	}

	@Test
	public void setPasswordFromMenuOpensProfile() {
		FragmentActivity activity = (FragmentActivity) launch();
		openProfile(activity);
		// Child 0 of the flipper is the new-password page, shown while no password is stored.
		assertEquals(0, ((ViewFlipper) activity.findViewById(R.id.mainPassworkFlipper)).getDisplayedChild());

		// Rejected although both fields match: it differs from the accepted password only by its
		// capital letter, and the help text turns red.
		save(activity, "geheim123", "geheim123");
		assertEquals(Color.RED, ((TextView) activity.findViewById(R.id.helpPasswText)).getCurrentTextColor());
		// Mismatched fields keep the password fragment and store nothing.
		save(activity, "Geheim123", "Geheim124");
		assertTrue(menuFragment(activity) instanceof ProfilePasswordFragment);
		assertNull(prefs().getString("newSecurityPass", null));

		save(activity, "Geheim123", "Geheim123");
		assertTrue(menuFragment(activity) instanceof ProfileFragment);
		String stored = prefs().getString("newSecurityPass", null);
		// Only the stored form is checked: it must not contain the password in plain text.
		assertFalse(stored.contains("Geheim123"));
	}

	@Test
	public void loginAfterBackgroundCountsWrongTriesAndWipesAtTenth() {
		// setPassword leaves the profile open with the key in ContextHolder, which encrypts a
		// value the wipe must later remove.
		FragmentActivity activity = setPassword("Geheim123");
		CryptManager.cryptAndPut("bloodGroupField", "A+", new CryptManager(), ContextHolder.getInstance().getCriptKey());

		background(activity);
		// A wrong try shows the error label and keeps the login page.
		login(activity, "Geheim12");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.errorLabel).getVisibility());
		login(activity, "Geheim123");
		assertTrue(menuFragment(activity) instanceof ProfileFragment);

		background(activity);
		// Counting must restart after the successful login above: otherwise its earlier wrong try
		// would make the sixth try here the seventh, and a dialog would already be open.
		for (int i = 1; i <= 6; i++) {
			login(activity, "Falsch" + i);
		}
		assertNull(ShadowDialog.getLatestDialog());
		// The seventh wrong try is the first to warn, reporting three tries left (7 + 3 = 10).
		login(activity, "Falsch7");
		assertTrue(dialogText().contains("noch 3 Versuche"));
		for (int i = 8; i <= 9; i++) {
			login(activity, "Falsch" + i);
		}
		// After nine wrong tries the value still decrypts with the same key.
		assertEquals("A+", CryptManager.getDecriptedString("bloodGroupField", null, new CryptManager(), ContextHolder.getInstance().getCriptKey()));
		// The tenth wrong try wipes: the stored password and the encrypted value are removed and
		// the flipper returns to the new-password page.
		login(activity, "Falsch10");
		assertEquals(activity.getString(R.string.data_swiped), dialogText());
		assertNull(prefs().getString("newSecurityPass", null));
		assertNull(prefs().getString("bloodGroupField", null));
		assertEquals(0, ((ViewFlipper) activity.findViewById(R.id.mainPassworkFlipper)).getDisplayedChild());
	}

	@Test
	public void olderPasswordMovesValuesToNewEncryption() throws Exception {
		// Builds a stored password in the older format: a 16-byte prefix followed by the AES/CBC
		// ciphertext of the password, keyed by the SHA-256 digest of that same password, Base64
		// encoded under securityPAss.
		byte[] iv = new byte[16];
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest("Alt12345".getBytes("UTF-8")), "AES"),
				new IvParameterSpec(iv));
		byte[] crypted = cipher.doFinal("Alt12345".getBytes("UTF-8"));
		// The ciphertext is copied after the first 16 bytes, which stay as allocated.
		byte[] old = new byte[16 + crypted.length];
		System.arraycopy(crypted, 0, old, 16, crypted.length);
		// Plain values stored beside the old password; the later checks show the migration
		// encrypts them.
		prefs().edit().putString("securityPAss", Base64.getEncoder().encodeToString(old))
				.putString("bloodGroupField", "0+").putString("userLinks", LINKS).commit();

		Activity screen = launch();
		// With only the older password stored, the launch opens OldPasswordScreen instead of the
		// main container.
		assertTrue(screen instanceof OldPasswordScreen);
		((EditText) screen.findViewById(R.id.passwordField)).setText("Alt1234");
		click(screen.findViewById(R.id.continueWithPassword));
		// A wrong old password shows the error label and keeps the screen open.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.errorLabel).getVisibility());
		assertFalse(screen.isFinishing());

		((EditText) screen.findViewById(R.id.passwordField)).setText("Alt12345");
		click(screen.findViewById(R.id.continueWithPassword));
		// The right one finishes the screen, starts MainContainer, deletes the old password and
		// replaces the plain blood group value.
		assertTrue(screen.isFinishing());
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(MainContainer.class, classOf(next));
		assertNull(prefs().getString("securityPAss", null));
		assertFalse(prefs().getString("bloodGroupField", null).equals("0+"));

		// The started intent is replayed to build the main container, where the migrated values
		// must read back in plain text.
		FragmentActivity main = Robolectric.buildActivity(MainContainer.class, next).setup().get();
		idle();
		openProfile(main);
		assertEquals("0+", ((TextView) main.findViewById(R.id.bloodGroupField)).getText().toString());
		click(main.findViewById(R.id.profile_links));
		assertEquals("Hausarzt", ((TextView) main.findViewById(R.id.nameInfo)).getText().toString());
	}

	@Test
	public void changedPasswordKeepsValuesAndOldOneFails() {
		FragmentActivity activity = setPassword("Geheim123");
		// The key of the current password encrypts the values the change must carry over.
		String key = ContextHolder.getInstance().getCriptKey();
		CryptManager.cryptAndPut("bloodGroupField", "AB-", new CryptManager(), key);
		CryptManager.cryptAndPut("userLinks", LINKS, new CryptManager(), key);

		click(activity.findViewById(R.id.profile_password));
		((EditText) activity.findViewById(R.id.passOld)).setText("Geheim123");
		((EditText) activity.findViewById(R.id.passNew)).setText("Neues4Pass");
		// The change needs the old password; success is reported in the dialog.
		click(activity.findViewById(R.id.changePassword));
		assertEquals(activity.getString(R.string.password_change_success), dialogText());

		background(activity);
		// After the change the old password is rejected, while the new one shows both values, so
		// they stay readable under the new password.
		login(activity, "Geheim123");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.errorLabel).getVisibility());
		login(activity, "Neues4Pass");
		assertEquals("AB-", ((TextView) activity.findViewById(R.id.bloodGroupField)).getText().toString());
		click(activity.findViewById(R.id.profile_links));
		assertEquals("Hausarzt", ((TextView) activity.findViewById(R.id.nameInfo)).getText().toString());
	}

	private FragmentActivity setPassword(String password) {
		FragmentActivity activity = (FragmentActivity) launch();
		openProfile(activity);
		// The same value twice makes a matching pair; with a valid password this opens the
		// profile.
		save(activity, password, password);
		return activity;
	}

	private static void openProfile(Activity activity) {
		click(activity.findViewById(R.id.menuButton));
		click(activity.findViewById(R.id.profile));
	}

	private static void save(Activity activity, String pass1, String pass2) {
		((EditText) activity.findViewById(R.id.pass1)).setText(pass1);
		((EditText) activity.findViewById(R.id.pass2)).setText(pass2);
		click(activity.findViewById(R.id.savePassword));
	}

	private static void login(Activity activity, String password) {
		((EditText) activity.findViewById(R.id.passwordField)).setText(password);
		click(activity.findViewById(R.id.continueWithPassword));
	}

	/** MainContainer goes to the background and comes back; the profile then asks for the password. */
	private static void background(Activity activity) {
		// The assertion lets every caller rely on starting from the password page.
		pauseAndResume(activity);
		assertTrue(menuFragment(activity) instanceof ProfilePasswordFragment);
	}

	private static Fragment menuFragment(Activity activity) {
		// The slide menu container holds whichever fragment is shown, password or profile.
		return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.slideMenu);
	}

	private static String dialogText() {
		// Reads the message of the most recent dialog; throws NullPointerException when none was
		// shown.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogMessage)).getText().toString();
	}
}
