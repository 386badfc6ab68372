/*
 * Drives the alarm and call/SMS screens through the real launch path and real clicks, then checks
 * the results through Robolectric shadows. openAlarm stores the setup preferences, registers media
 * info for the three sirens and installs a create listener, all before launch, so each MediaPlayer
 * the app builds lands in players in creation order. The call tests feed a GPS fix with locate()
 * and read the dial and SMS intents through started(), one call per click.
 */
package ch.garvanix.securihelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import ch.garvanix.securihelp.activity.fragment.AlertFragment;
import ch.garvanix.securihelp.activity.fragment.TopMenuFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

/** The alarm screen and the call/SMS panel, both opened from the top menu's buttons. */
public class AlarmCallTest extends AppTestBase {

	/**
	 * Filled by the create listener, so index 0 is the first player the app created during the
	 * test.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<>();
	private Activity activity;

	/**
	 * The android.resource URI of a raw id; the alarm tests expect the app's player to be given
	 * this exact form, and media info is registered under it.
	 */
	private static DataSource siren(int raw) {
		return DataSource.toDataSource("android.resource://ch.garvanix.securihelp/" + raw);
	}

	/** Stores the setup's alarm choice, starts the app and taps the alarm button of the top menu. */
	private void openAlarm(String sound, boolean on) {
		// commit writes synchronously, so the values are stored before launch starts the app and
		// reads them.
		prefs().edit().putString("alarmSound", sound).putBoolean("alarmSwitch", on).commit();
		for (int raw : new int[] {R.raw.siren1, R.raw.siren2, R.raw.siren3}) {
			// The shadow player only accepts sources with registered info; a 600000 ms duration
			// with no preparation delay keeps each siren playing for the whole test.
			ShadowMediaPlayer.addMediaInfo(siren(raw), new ShadowMediaPlayer.MediaInfo(600000, 0));
		}
		// Installed before launch, or a player created while the app starts would be missed.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		activity = launch();
		click(activity.findViewById(R.id.alarmSound));
	}

	private Object screen() {
		return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.activityContent);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void locate() {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(47.5);
		location.setLongitude(8.25);
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
	}

	/** The intent the last click started, as "action data sms_body". */
	private String started() {
		// Takes the intent off the queue, so each click's intent is read once; with nothing queued
		// this returns null and the next line fails.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent.getAction() + " " + intent.getDataString() + " " + intent.getStringExtra("sms_body");
	}

	@Test
	public void alarmPlaysChosenSirenButtonTogglesItAndCancelGoesBack() {
		openAlarm("Sound 2", true);
		assertTrue(screen() instanceof AlertFragment);
		ShadowMediaPlayer player = players.get(0);
		assertEquals(siren(R.raw.siren2), player.getDataSource());
		assertEquals(State.STARTED, player.getState());
		click(activity.findViewById(R.id.alarmButton));
		assertEquals(State.PAUSED, player.getState());
		click(activity.findViewById(R.id.alarmButton));
		assertEquals(State.STARTED, player.getState());
		// back from the background, the button still toggles the siren; as on the device, a call
		// in a state the player refuses puts it in its error state
		player.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		// After the player is switched to EMULATE, a call the player refuses would show up as an
		// error state instead of passing silently.
		pauseAndResume(activity);
		click(activity.findViewById(R.id.alarmButton));
		click(activity.findViewById(R.id.alarmButton));
		assertEquals(State.STARTED, player.getState());
		click(activity.findViewById(R.id.cancelAlarm));
		assertTrue(screen() instanceof TopMenuFragment);
		// END is the state of a released player, so leaving the alarm frees it and does not just
		// pause it.
		assertEquals(State.END, player.getState());
	}

	@Test
	public void alarmSwitchedOffStaysSilent() {
		openAlarm("Sound 2", false);
		assertTrue(screen() instanceof AlertFragment);
		click(activity.findViewById(R.id.alarmButton));
		// With the switch off no MediaPlayer is ever created, not even a silent one.
		assertTrue(players.isEmpty());
	}

	@Test
	public void sirenFollowsStoredLabelAndDefaultsToFirst() {
		// A null label falls back to the first siren; the second opening builds a new player, read
		// at index 1, with the label stored meanwhile.
		openAlarm(null, true);
		click(activity.findViewById(R.id.cancelAlarm));
		prefs().edit().putString("alarmSound", "Sound 3").commit();
		click(activity.findViewById(R.id.alarmSound));
		assertEquals(siren(R.raw.siren1), players.get(0).getDataSource());
		assertEquals(siren(R.raw.siren3), players.get(1).getDataSource());
	}

	@Test
	public void callDialsStoredContactAndSmsCarriesTextAndLocation() {
		prefs().edit().putString("setupPhoneContactPhone", "0794445566")
				.putString("setupContactPhone", "0791112233").putString("setupSmsText", "Hilfe").commit();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		activity = launch();
		locate();
		click(activity.findViewById(R.id.callBottom));
		// The call field shows setupPhoneContactPhone and the SMS field shows setupContactPhone.
		assertEquals("0794445566 0791112233", text(R.id.phoneText) + " " + text(R.id.smsPhoneText));
		click(activity.findViewById(R.id.callButton));
		// A dial intent has no sms_body extra, so started() prints null for it.
		assertEquals("android.intent.action.DIAL tel:0794445566 null", started());
		click(activity.findViewById(R.id.smsButton));
		// The body is the stored SMS text followed by the location line, which ends in N/A.
		assertEquals("android.intent.action.VIEW sms:0791112233 Hilfe Mein Standort: Breite: 47.500000 Länge: 8.250000 N/A", started());
	}

	@Test
	public void withoutContactsCallDials144AndSmsNeedsPermissionAndAddsLocationOnlyWhenKnown() {
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		activity = launch();
		click(activity.findViewById(R.id.menuButton));
		click(activity.findViewById(R.id.call));
		// The call falls back to 144 while the SMS recipient stays empty, which leaves the
		// trailing space.
		assertEquals("144 ", text(R.id.phoneText) + " " + text(R.id.smsPhoneText));
		click(activity.findViewById(R.id.callButton));
		assertEquals("android.intent.action.DIAL tel:144 null", started());
		click(activity.findViewById(R.id.smsButton));
		// Without either location permission the SMS button starts nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		click(activity.findViewById(R.id.smsButton));
		// Coarse permission alone is enough; with no fix yet the recipient and body are both
		// empty.
		assertEquals("android.intent.action.VIEW sms: ", started());
		locate();
		click(activity.findViewById(R.id.smsButton));
		// Once a fix exists, the body holds only the location line, since no SMS text is stored.
		assertEquals("android.intent.action.VIEW sms: Mein Standort: Breite: 47.500000 Länge: 8.250000 N/A", started());
	}
}
