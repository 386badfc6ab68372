/*
 * Robolectric tests that drive the Setup screen through its views as a user would. openSetup marks
 * the fill-contacts prompt as seen in the shared preferences, launches the app and opens Setup
 * from the menu. The small helpers then find views on that activity and fill the contact dialogs.
 * The first test runs one whole session through edit mode, contacts, SMS text, alarm sound and
 * switch, imprint and feedback page, and checks that values reach the preferences and survive a
 * tab change. The second test checks what tapping contact rows does outside edit mode.
 */
package ch.garvanix.securihelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SetupTest extends AppTestBase {

	/**
	 * Set by openSetup; find and text read from it, so each test calls openSetup before using
	 * them.
	 */
	private Activity activity;

	/** Starts the app (fill-contacts dialog already seen) and opens Setup from the menu. */
	private void openSetup() {
		// Writing the flag before launch keeps the fill-contacts dialog from opening, so
		// ShadowDialog.getLatestDialog later returns only dialogs the test opens itself; commit,
		// unlike apply, finishes the write before launch reads it.
		prefs().edit().putBoolean("FILL_CONTACT_SHOWN", true).commit();
		activity = launch();
		click(find(R.id.menuButton));
		click(find(R.id.setupOption));
	}

	private View find(int id) {
		return activity.findViewById(id);
	}

	private String text(int id) {
		// Throws ClassCastException unless the view is a TextView; buttons and switches pass
		// because they extend TextView.
		return ((TextView) find(id)).getText().toString();
	}

	/**
	 * Clicks a contact row, then fills and saves the dialog taken as the latest one shown, so no
	 * other dialog may open between the click and the lookup.
	 */
	private void typeContact(int row, String name, String phone) {
		click(find(row));
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialogNameInput)).setText(name);
		((EditText) dialog.findViewById(R.id.dialogPhoneInput)).setText(phone);
		click(dialog.findViewById(R.id.dialogSave));
	}

	@Test
	public void setupEditsContactsSmsTextAlarmAndShowsImprintAndFeedback() {
		openSetup();
		// The edit button toggles edit mode: while editing its label reads DONE, and a second
		// press saves and locks the fields again.
		click(find(R.id.editButton));
		assertEquals(activity.getString(R.string.DONE), text(R.id.editButton));
		// The setupSmcContact row stores to setupContactName and setupContactPhone, the
		// setupPhoneContact row to setupPhoneContactName and setupPhoneContactPhone, as the
		// preference check below shows.
		typeContact(R.id.setupSmcContact, "Anna Muster", "0791112233");
		typeContact(R.id.setupPhoneContact, "Beat Muster", "0794445566");
		((EditText) find(R.id.setupSmsText)).setText("Bitte kommen");
		click(find(R.id.editButton));
		assertEquals("Beat Muster", text(R.id.phoneContactName));
		assertFalse(find(R.id.setupSmsText).isEnabled());
		SharedPreferences p = prefs();
		// The five stored values are joined into one string, so a single failing assertion shows
		// all of them; a missing key appears as an empty word.
		assertEquals("Anna Muster 0791112233 Beat Muster 0794445566 Bitte kommen",
				p.getString("setupContactName", "") + " " + p.getString("setupContactPhone", "") + " "
						+ p.getString("setupPhoneContactName", "") + " " + p.getString("setupPhoneContactPhone", "") + " "
						+ p.getString("setupSmsText", ""));

		click(find(R.id.setup_alarm));
		click(find(R.id.alertSelector));
		ListView sounds = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogList);
		// Position 2 in the sound list is the third entry, which the selector then shows as Sound
		// 3.
		sounds.performItemClick(null, 2, 2);
		idle();
		assertEquals("Sound 3", text(R.id.alertSelector));
		click(find(R.id.alertSwitch));
		// Read with default true, so the check passes only if the tap actually wrote false.
		assertFalse(p.getBoolean("alarmSwitch", true));

		click(find(R.id.setup_impressum));
		// The imprint page replaces the setup content; the text is the first child of its first
		// child.
		View imprint = ((ViewGroup) find(R.id.setupContent)).getChildAt(0);
		assertEquals(activity.getString(R.string.impressum_text), ((TextView) ((ViewGroup) imprint).getChildAt(0)).getText().toString());

		// Coming back to the alarm tab must show the stored sound and the off switch, proving both
		// survive switching tabs.
		click(find(R.id.setup_alarm));
		assertEquals("Sound 3", text(R.id.alertSelector));
		assertFalse(((Switch) find(R.id.alertSwitch)).isChecked());
		click(find(R.id.alertSwitch));
		// Default false here, the opposite of the earlier read, so only a written true passes.
		assertTrue(p.getBoolean("alarmSwitch", false));

		click(find(R.id.setup_feedback));
		WebView web = (WebView) find(R.id.mainWebView);
		// Only the end of the feedback URL is checked: platform, the OS release and the app
		// version as query parameters.
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("?platform=android&version=" + Build.VERSION.RELEASE + "&appversion=1.0"));
		// the WebView reports a load error (request: isForMainFrame() false, so the default handling does nothing)
		WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> false);
		// The proxy returns false for every boolean method of the request, and the error object is
		// null; the client must still fall back to the bundled page.
		shadowOf(web).getWebViewClient().onReceivedError(web, request, null);
		assertEquals("file:///android_res/raw/feedback.html", shadowOf(web).getLastLoadedUrl());
		// getIdentifier returns 0 for an unknown name, so this proves the raw resource behind the
		// fallback URL exists.
		assertNotEquals(0, activity.getResources().getIdentifier("feedback", "raw", activity.getPackageName()));
	}

	@Test
	public void contactRowOutsideEditModeOffersCallOnlyWhenNumberStored() {
		// Only the phone contact gets a number; the SMS contact row stays empty.
		prefs().edit().putString("setupPhoneContactPhone", "0794445566").commit();
		openSetup();
		click(find(R.id.setupSmcContact));
		// With no stored number and outside edit mode, the row opens no dialog; this check relies
		// on openSetup having suppressed the fill-contacts dialog.
		assertNull(ShadowDialog.getLatestDialog());
		click(find(R.id.setupPhoneContact));
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The confirm message ends with a newline followed by the stored number.
		assertTrue(((TextView) confirm.findViewById(R.id.dialogMessage)).getText().toString().endsWith("\n0794445566"));
		click(confirm.findViewById(R.id.dialogOk));
		Intent dial = shadowOf(activity).getNextStartedActivity();
		// Contact rows use ACTION_DIAL, which only fills in the dialer, unlike the emergency
		// options, which use ACTION_CALL.
		assertEquals(Intent.ACTION_DIAL + " tel:0794445566", dial.getAction() + " " + dial.getDataString());
	}
}
