/*
 * Drives the GPS page of the slide menu under Robolectric and checks what it shows, centres and
 * marks for simulated fixes, what it shares by SMS and e-mail, and how it reacts when location
 * providers are off. Each test starts through openMenu, which launches the app, opens the menu and
 * returns the location manager whose shadow then delivers fixes. The static DeviceGeocoder flag
 * decides whether a fix gets an address or the page falls back to N/A. The map is taken from the
 * main map fragment and kept in a local variable, so later assertions read the same GoogleMap
 * after the page is left and reopened.
 */
package ch.garvanix.securihelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/**
 * Installs DeviceGeocoder in place of the platform Geocoder for every test in this class.
 */
@Config(shadows = GpsTest.DeviceGeocoder.class)
public class GpsTest extends AppTestBase {

	/** The device's geocoder: a two-line address for any position, or null on a device with no backend. */
	@Implements(Geocoder.class)
	public static class DeviceGeocoder {
		/**
		 * Static, so a value set by one test outlives it; openMenu sets it back to true at the
		 * start of each test.
		 */
		static boolean backend;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			if (!backend) {
				return null;
			}
			Address address = new Address(Locale.GERMAN);
			address.setAddressLine(0, "Bahnhofstrasse 1");
			address.setAddressLine(1, "8001 Zürich");
			return Collections.singletonList(address);
		}
	}

	private FragmentActivity activity;

	/** Starts the app, opens the menu and returns the device's location manager. */
	private LocationManager openMenu() {
		// Set before launch so the page can resolve an address; a test that wants no geocoder
		// clears it afterwards.
		DeviceGeocoder.backend = true;
		activity = (FragmentActivity) launch();
		// The launch leaves a dialog open, which is dismissed before the menu button is clicked.
		ShadowDialog.getLatestDialog().dismiss();
		click(activity.findViewById(R.id.menuButton));
		return (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
	}

	private String text(int id) {
		// Searches only inside the slide menu's view, where the GPS page's text lines live.
		return ((TextView) activity.findViewById(R.id.slideMenu).findViewById(id)).getText().toString();
	}

	/**
	 * No altitude is set, so the page shows its N/A altitude text for such a fix.
	 */
	private static Location fix(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		return location;
	}

	@Test
	public void gpsShowsFixMarksKnownPositionOnReturnAndSharesIt() {
		LocationManager lm = openMenu();
		click(activity.findViewById(R.id.gps));
		GoogleMap map = ((SupportMapFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.mainMapFragment)).getMap();
		// The fix goes through the location manager's shadow to whatever listener the page
		// registered.
		shadowOf(lm).simulateLocation(fix(47.3769, 8.5417));
		idle();
		assertEquals("Bahnhofstrasse 1 8001 Zürich", text(R.id.addressLine));
		// Coordinates are printed with six decimals, e.g. 47.3769 becomes 47.376900.
		assertEquals("Breite: 47.376900", text(R.id.latitudeLine));
		assertEquals("Länge: 8.541700", text(R.id.longtitudeLine));
		assertEquals("Höhe: N/A", text(R.id.distanceLine));
		// A live fix only centres the camera, at zoom 13; no marker is placed on this first visit.
		assertEquals(47.3769, map.getCameraTarget().latitude, 1e-9);
		assertEquals(13f, map.getCameraZoom(), 0f);
		assertTrue(map.getMarkers().isEmpty());

		click(activity.findViewById(R.id.shareLocation));
		// The SMS choice starts an intent with data sms: and the coordinate and address lines
		// joined into sms_body.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.dialogSMS));
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals("sms:", sms.getDataString());
		assertEquals("Mein Standort: Breite: 47.376900 Länge: 8.541700 Bahnhofstrasse 1 8001 Zürich",
				sms.getStringExtra("sms_body"));
		click(activity.findViewById(R.id.shareLocation));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.dialogEmail));
		// The e-mail intent is not the one started: the started intent carries it in EXTRA_INTENT,
		// so it is unwrapped before its text is read.
		Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Mein aktueller Standort:\n\nBahnhofstrasse 1 8001 Zürich\n\nBreite: 47.376900 \n\nLänge: 8.541700",
				mail.getStringExtra(Intent.EXTRA_TEXT));

		// A later fix with altitude is kept; the next visit marks it on the reused map.
		Location moved = fix(46.948, 7.4474);
		// Altitude is printed with Double's default formatting, so 540 shows as 540.0.
		moved.setAltitude(540);
		shadowOf(lm).simulateLocation(moved);
		// Leaving and reopening the page places exactly one marker at the last kept fix and
		// centres the reused map on it.
		click(activity.findViewById(R.id.goTopButton));
		click(activity.findViewById(R.id.gps));
		LatLng marker = map.getMarkers().get(0).getPosition();
		assertEquals(1, map.getMarkers().size());
		assertEquals(46.948, marker.latitude, 1e-9);
		assertEquals(7.4474, map.getCameraTarget().longitude, 1e-9);
		assertEquals("Höhe: 540.0", text(R.id.distanceLine));
	}

	@Test
	public void fixAfterLeavingIsKeptAndWithoutGeocoderTheAddressIsNA() {
		LocationManager lm = openMenu();
		// Cleared after openMenu, which sets it, so the geocoder returns null for the fix below.
		DeviceGeocoder.backend = false;
		click(activity.findViewById(R.id.gps));
		// The fix arrives after the page is left; the assertions show it is still kept and marked
		// on the next visit.
		click(activity.findViewById(R.id.goTopButton));
		shadowOf(lm).simulateLocation(fix(46.948, 7.4474));
		idle();
		click(activity.findViewById(R.id.gps));
		assertEquals(46.948, ((SupportMapFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.mainMapFragment)).getMap().getMarkers().get(0).getPosition().latitude, 1e-9);
		// A null geocoder result leaves the address as N/A while the coordinates are still
		// printed.
		assertEquals("N/A", text(R.id.addressLine));
		assertEquals("Breite: 46.948000", text(R.id.latitudeLine));
	}

	@Test
	public void bothProvidersOffOffersLocationSettings() {
		LocationManager lm = openMenu();
		// Both providers are switched off before the page opens, so the click shows the
		// location-settings alert.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		click(activity.findViewById(R.id.gps));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.location_settings_alert),
				((TextView) dialog.findViewById(R.id.dialogMessage)).getText().toString());
		// OK closes the alert and starts the system's location source settings screen.
		click(dialog.findViewById(R.id.dialogOk));
		assertFalse(dialog.isShowing());
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
				shadowOf(activity).getNextStartedActivity().getAction());
	}
}
