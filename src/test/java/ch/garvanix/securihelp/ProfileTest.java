/*
 * Walks through the profile's tabs under Robolectric: filling person and crisis-team contacts from
 * a fake contacts provider or by hand, editing the default and added documents, managing links,
 * and checking that stored lists are encrypted and survive a restart. Each test calls openProfile
 * to launch the app and pass the password gate, enters edit mode with the edit button, works
 * through the latest dialog with save, pick and delete, and leaves edit mode with a second
 * edit-button click. A later openProfile call relaunches and logs in with the same password, so
 * the assertions after it read what was persisted rather than what is still on screen. The last
 * test calls GlobalUtil.removeObjectAtIndex directly.
 */
package ch.garvanix.securihelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import ch.garvanix.securihelp.activity.MainContainer;
import ch.garvanix.securihelp.activity.WebViewActivity;
import ch.garvanix.securihelp.cript.CryptManager;
import ch.garvanix.securihelp.util.GlobalUtil;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The profile's tabs (person, crisis team, documents, links) reached through the menu and the password. */
public class ProfileTest extends AppTestBase {

	/**
	 * Serves both as the login password and, through GlobalUtil.getMd5Hash, as the source of the
	 * key one test decrypts a stored list with.
	 */
	private static final String PASS = "Geheim123";

	/**
	 * Replaced on each openProfile call, so view lookups after a relaunch go to the new activity.
	 */
	private MainContainer activity;

	/** The device's contacts provider: one row per contact, its phone numbers by contact id. */
	public static class DeviceContacts extends ContentProvider {
		/**
		 * Each row is id, display name and phone number; a null number makes HAS_PHONE_NUMBER 0
		 * and the contact gets no phone rows.
		 */
		static final String[][] ROWS = { { "1", "Anna Arzt", "044 111 11 11" }, { "2", "Carla Ohne", null } };

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Any URI other than the phone URI is answered as the contacts list.
			boolean phones = uri.equals(Phone.CONTENT_URI);
			MatrixCursor cursor = new MatrixCursor(phones ? new String[] { Phone.CONTACT_ID, Phone.NUMBER }
					: new String[] { Contacts._ID, Contacts.DISPLAY_NAME, Contacts.HAS_PHONE_NUMBER });
			for (String[] row : ROWS) {
				if (!phones) {
					cursor.addRow(new Object[] { row[0], row[1], row[2] == null ? 0 : 1 });
				} else if (row[0].equals(args[0]) && row[2] != null) {
					cursor.addRow(new Object[] { row[0], row[2] });
				}
			}
			return cursor;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** Starts the app, opens the profile from the menu and sets the password on first use, else logs in. */
	private void openProfile() throws Exception {
		resetHolder();
		activity = (MainContainer) launch();
		// Registered under the contacts authority, so the contact pickers query DeviceContacts.
		Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
		click(find(R.id.menuButton));
		click(find(R.id.profile));
		// No stored password means first use: both new-password fields are filled and saved;
		// otherwise the login field is filled and the login continued.
		boolean first = prefs("newSecurityPass") == null;
		for (int id : first ? new int[] { R.id.pass1, R.id.pass2 } : new int[] { R.id.passwordField }) {
			text(find(id)).setText(PASS);
		}
		click(find(first ? R.id.savePassword : R.id.continueWithPassword));
	}

	private View find(int id) {
		return activity.findViewById(id);
	}

	private static TextView text(View view) {
		return (TextView) view;
	}

	private static String prefs(String key) {
		return prefs().getString(key, null);
	}

	private static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Fills the latest dialog's fields in order and presses its save button. */
	private static Dialog save(int[] fields, String... values) {
		Dialog dialog = dialog();
		// Loops over fields, so values may be longer than fields; extra values are ignored, which
		// the three-value arrays of the empty-field test rely on.
		for (int i = 0; i < fields.length; i++) {
			text(dialog.findViewById(fields[i])).setText(values[i]);
		}
		// The dialog is returned even when it stays open, so callers can check isShowing after a
		// rejected save.
		click(dialog.findViewById(R.id.dialogSave));
		return dialog;
	}

	/**
	 * Clicks the row at position in the latest dialog's list, with no row view, then calls idle.
	 */
	private static void pick(int position) {
		((ListView) dialog().findViewById(R.id.dialogList)).performItemClick(null, position, 0);
		idle();
	}

	/** Taps a view outside edit mode, confirms the call dialog and returns the number dialled. */
	private String dial(View view) {
		click(view);
		click(dialog().findViewById(R.id.dialogOk));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, intent.getAction());
		// The scheme-specific part of the dial data is the number text after the scheme's colon.
		return intent.getData().getSchemeSpecificPart();
	}

	/**
	 * Name and phone fields of the contact dialog, in the order save fills them.
	 */
	private static final int[] CONTACT = { R.id.dialogNameInput, R.id.dialogPhoneInput };

	@Test
	public void personValuesAreKeptAndContactsWithANumberDialled() throws Exception {
		openProfile();
		click(find(R.id.editButton));
		click(find(R.id.myDoctor));
		// Picker rows show name and number separated by three spaces.
		assertEquals("Anna Arzt   044 111 11 11", ((ListView) dialog().findViewById(R.id.dialogList)).getAdapter().getItem(0));
		pick(0);
		click(find(R.id.myEmeegency1));
		// The second contact has no number, so this emergency slot keeps an empty phone.
		pick(1);
		click(find(R.id.myEmeegency2));
		// A contact typed by hand instead of picked.
		save(CONTACT, "Eva Getippt", "031 333 33 33");
		click(find(R.id.bloodGroupField));
		// The fifth blood-group entry is the one shown later as AB+.
		pick(4);
		// One click turns the donor switch on, shown later as Ja.
		click(find(R.id.donorSwitch));
		text(find(R.id.medicamentsInput)).setText("Aspirin");
		text(find(R.id.allergiesInput)).setText("Nüsse");
		text(find(R.id.religionInput)).setText("keine");
		click(find(R.id.editButton));
		// Leaving edit mode stores the values, and not in plain text.
		assertNotEquals("Aspirin", prefs("medicamentsInput"));

		openProfile();
		// Expected texts in the order of ids; the empty string is the phone of the picked contact
		// without a number.
		String[] shown = { "Anna Arzt", "044 111 11 11", "Carla Ohne", "", "Eva Getippt", "031 333 33 33",
				"AB+", "Ja", "Aspirin", "Nüsse", "keine" };
		int[] ids = { R.id.myDoctorName, R.id.myDoctorPhone, R.id.myEmergencyName1, R.id.myEmergencyPhone1,
				R.id.myEmergencyName2, R.id.myEmergencyPhone2, R.id.bloodGroupField,
				R.id.profile_person_view_text_view_donor, R.id.medicamentsInput, R.id.allergiesInput, R.id.religionInput };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(shown[i], text(find(ids[i]), ids[i]));
		}
		assertEquals("044 111 11 11", dial(find(R.id.myDoctor)));
		assertEquals("031 333 33 33", dial(find(R.id.myEmeegency2)));
		// Clears the dialog record so the null check below only sees a dialog opened by the next
		// click.
		ShadowDialog.reset();
		click(find(R.id.myEmeegency1));
		// A contact without a number offers no call.
		assertNull(dialog());
	}

	@Test
	public void crisisTeamContactsAreKeptAndDialled() throws Exception {
		openProfile();
		// groups and names are parallel: index i is one crisis-team slot and its name view.
		int[] groups = { R.id.myboss, R.id.myHead, R.id.mySecurity, R.id.myLegal, R.id.myMedia, R.id.myWhoContact };
		int[] names = { R.id.myBossName, R.id.myHeadName, R.id.mySecurityName, R.id.myLegalName, R.id.myMediaName,
				R.id.myWhoContactName };
		click(find(R.id.profile_krisenstab));
		click(find(R.id.editButton));
		for (int i = 0; i < groups.length; i++) {
			click(find(groups[i]));
			// Numbers end in the slot index, e.g. slot 2 gets one ending in 02, so mixed-up slots
			// fail the dial check.
			save(CONTACT, "Person " + i, "044 000 00 0" + i);
		}
		click(find(R.id.editButton));

		openProfile();
		click(find(R.id.profile_krisenstab));
		for (int i = 0; i < groups.length; i++) {
			assertEquals("Person " + i, text(find(names[i]), names[i]));
			assertEquals("044 000 00 0" + i, dial(find(groups[i])));
		}
	}

	/**
	 * Field orders for the card and serial dialog, the hotline dialog with its two number fields,
	 * and the link dialog.
	 */
	private static final int[] CARD = { R.id.dialogNameInput, R.id.dialogCardNumber };
	private static final int[] HOTLINE = { R.id.dialogNameInput, R.id.dialogCHNumber, R.id.dialogABNumber };
	private static final int[] LINK = { R.id.dialogNameInput, R.id.dialogLinkInput };

	/**
	 * Reads the view with that id inside the given row of a list layout.
	 */
	private static String shown(ViewGroup list, int row, int id) {
		return text(list.getChildAt(row), id);
	}

	/**
	 * Deletion goes through the row's remove button and then a confirmation dialog.
	 */
	private static void delete(ViewGroup list, int row) {
		click(list.getChildAt(row).findViewById(R.id.removeButton));
		click(dialog().findViewById(R.id.dialogOk));
	}

	@Test
	public void documentsShowDefaultsAndTheirCardsSerialsAndHotlinesChange() throws Exception {
		openProfile();
		click(find(R.id.profile_documents));
		ViewGroup cards = (ViewGroup) find(R.id.cardLayout);
		ViewGroup serials = (ViewGroup) find(R.id.InsurancesLayout);
		ViewGroup hotlines = (ViewGroup) find(R.id.IndentityLayout);
		// Defaults on first opening: six cards, seven hotlines and no serials.
		assertEquals(6, cards.getChildCount());
		assertEquals("Identitätskarte", shown(cards, 0, R.id.nameInfo));
		assertEquals("Bitte ausfüllen", shown(cards, 0, R.id.additionalInfo));
		assertEquals(7, hotlines.getChildCount());
		assertEquals("Pannendienst", shown(hotlines, 6, R.id.hotlineName));
		assertEquals(0, serials.getChildCount());

		click(find(R.id.editButton));
		click(find(R.id.addCardButton));
		// An empty card number keeps the dialog open; the next save fills that same dialog, since
		// it is still the latest.
		Dialog add = save(CARD, "Bibliothek", "");
		assertTrue(add.isShowing());
		save(CARD, "Bibliothek", "B-77");
		assertFalse(add.isShowing());
		// The new card is appended after the six defaults, at index 6.
		assertEquals("B-77", shown(cards, 6, R.id.additionalInfo));
		// In edit mode, tapping a row opens its edit dialog.
		click(cards.getChildAt(0));
		save(CARD, "Identitätskarte", "ID-1");
		delete(cards, 1);
		// One added and one deleted leaves six; the former row 2 moves up to row 1.
		assertEquals(6, cards.getChildCount());
		assertEquals("ID-1", shown(cards, 0, R.id.additionalInfo));
		assertEquals("Führerausweis", shown(cards, 1, R.id.nameInfo));

		click(find(R.id.addInsurancesButton));
		save(CARD, "Velo", "S-1");
		click(find(R.id.addInsurancesButton));
		save(CARD, "Laptop", "L-1");
		click(serials.getChildAt(0));
		save(CARD, "Velo", "S-2");
		// Of the two serials, the second is deleted and the first keeps its edited number.
		delete(serials, 1);
		assertEquals(1, serials.getChildCount());
		assertEquals("S-2", shown(serials, 0, R.id.additionalInfo));

		click(find(R.id.addIndentityButton));
		save(HOTLINE, "Hausbank", "044 1", "+41 44 1");
		// The added hotline sits at index 7, after the seven defaults.
		assertEquals("+41 44 1", shown(hotlines, 7, R.id.phoneAB));
		click(hotlines.getChildAt(7));
		save(HOTLINE, "Hausbank", "044 2", "+41 44 2");
		// Deleting row 0 moves the added hotline from index 7 to 6.
		delete(hotlines, 0);
		assertEquals(7, hotlines.getChildCount());
		assertEquals("044 2", shown(hotlines, 6, R.id.phoneCH));
		click(find(R.id.editButton));

		openProfile();
		click(find(R.id.profile_documents));
		assertEquals("Velo", shown((ViewGroup) find(R.id.InsurancesLayout), 0, R.id.nameInfo));
		// After the restart, the edited hotline's AB button dials the value last saved in its AB
		// field.
		assertEquals("+41 44 2", dial(((ViewGroup) find(R.id.IndentityLayout)).getChildAt(6).findViewById(R.id.abButton)));
	}

	@Test
	public void linksAreAddedEditedDeletedAndOpened() throws Exception {
		openProfile();
		click(find(R.id.profile_links));
		ViewGroup links = (ViewGroup) find(R.id.linksList);
		click(find(R.id.addLinkButton));
		// The URL is entered without a scheme.
		save(LINK, "Wetter", "www.meteo.ch");
		assertEquals("Wetter", shown(links, 0, R.id.nameInfo));
		click(links.getChildAt(0));
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.meteo.ch", browser.getDataString());

		click(find(R.id.editButton));
		click(links.getChildAt(0));
		save(LINK, "Wetter", "https://meteo.ch");
		// In edit mode the tap edits the link, and a URL with a scheme is shown as entered.
		assertEquals("https://meteo.ch", shown(links, 0, R.id.additionalInfo));
		delete(links, 0);
		assertEquals(0, links.getChildCount());

		// Fixed links and their URL resources are parallel arrays; each click starts
		// WebViewActivity, which is built from the started intent to read what its WebView loaded.
		int[] fixed = { R.id.link17Minutes, R.id.linkGarvanix };
		int[] urls = { R.string.links_important_17_link, R.string.links_important_garvanix_link };
		for (int i = 0; i < fixed.length; i++) {
			click(find(fixed[i]));
			Intent intent = shadowOf(activity).getNextStartedActivity();
			WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
			assertEquals(activity.getString(urls[i]), shadowOf((android.webkit.WebView) web.findViewById(R.id.mainWebView)).getLastLoadedUrl());
		}
	}

	@Test
	public void addDialogsStayOpenWhileAFieldIsEmptyAndCancelStoresNothing() throws Exception {
		openProfile();
		click(find(R.id.profile_documents));
		click(find(R.id.editButton));
		// buttons and forms are parallel: each add button and the field order of its dialog.
		int[] buttons = { R.id.addCardButton, R.id.addInsurancesButton, R.id.addIndentityButton, R.id.addLinkButton };
		int[][] forms = { CARD, CARD, HOTLINE, LINK };
		for (int b = 0; b < buttons.length; b++) {
			// The link add button is on the links tab, so that tab is opened first; the other
			// three are on the documents tab.
			if (buttons[b] == R.id.addLinkButton) {
				click(find(R.id.profile_links));
			}
			for (int empty = 0; empty < forms[b].length; empty++) {
				click(find(buttons[b]));
				// One field at a time is blanked and the rest filled, e.g. for the hotline form
				// with empty = 1 the values are x, empty, x.
				String[] values = { "x", "x", "x" };
				values[empty] = "";
				Dialog dialog = save(forms[b], values);
				// Any empty field keeps the dialog open; cancel then closes it.
				assertTrue(dialog.isShowing());
				click(dialog.findViewById(R.id.dialogCancel));
				assertFalse(dialog.isShowing());
			}
		}
		// userCards is not checked: the next test shows it is already written when the documents
		// tab opens.
		assertNull(prefs("userSerials"));
		assertNull(prefs("userLinks"));
	}

	@Test
	public void listsAreStoredEncryptedAndDeletedDefaultsStayDeleted() throws Exception {
		openProfile();
		click(find(R.id.profile_documents));
		String stored = prefs("userCards");
		// The stored list is encrypted: a default card name does not appear in it.
		assertFalse(stored.contains("Identitätskarte"));
		// Decrypting with the MD5 hash of the password yields the JSON card array; index 1 is the
		// second default card.
		JSONArray cards = new JSONArray(new CryptManager().decrypt(stored, GlobalUtil.getMd5Hash(PASS)));
		assertEquals("Reisepass", cards.getJSONObject(1).getString("userCardName"));
		// Reset so the null check only sees a dialog from the chButton click; the first default
		// hotline offers no call on that button.
		ShadowDialog.reset();
		click(((ViewGroup) find(R.id.IndentityLayout)).getChildAt(0).findViewById(R.id.chButton));
		assertNull(dialog());

		click(find(R.id.editButton));
		// Removes all six default cards, always at row 0, as the rest move up after each delete.
		for (int i = 0; i < 6; i++) {
			delete((ViewGroup) find(R.id.cardLayout), 0);
		}
		openProfile();
		click(find(R.id.profile_documents));
		// Deleted defaults are not added back on the next start.
		assertEquals(0, ((ViewGroup) find(R.id.cardLayout)).getChildCount());
	}

	@Test
	public void removeObjectAtIndexKeepsItsSourceAndRejectsIndexesOutside() throws Exception {
		JSONArray source = new JSONArray("[1,2,3]");
		// Returns a new array without the element: [1,2,3] at index 1 gives [1,3], while the
		// source keeps its three elements.
		assertEquals("[1,3]", GlobalUtil.removeObjectAtIndex(source, 1).toString());
		assertEquals(3, source.length());
		// Both -1 and the length 3 fall outside the valid range 0 to 2 and must throw
		// IndexOutOfBoundsException.
		for (int index : new int[] { -1, 3 }) {
			try {
				GlobalUtil.removeObjectAtIndex(source, index);
				fail();
			} catch (IndexOutOfBoundsException expected) {
			}
		}
	}
}
