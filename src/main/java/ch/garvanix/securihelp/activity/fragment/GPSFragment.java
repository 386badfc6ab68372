/*
 * Shows the device's location on a Google map with address, latitude, longitude and altitude text,
 * and lets the user share that location by SMS or email. onCreateView reattaches a map view held
 * by the menu container. It centers the map on coordinates stored in ContextHolder, or else waits
 * for the first my-location fix, then fills the text through initView and warns when neither GPS
 * nor network location is enabled. ContextHolder is the shared store: the map listener writes
 * fixes into it, and initView and the share dialog read the last location and address line from
 * it.
 */
package ch.garvanix.securihelp.activity.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.garvanix.securihelp.ContextHolder;
import ch.garvanix.securihelp.R;
import ch.garvanix.securihelp.activity.IMenuContainer;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

public class GPSFragment extends BaseAppMenuFragment implements
        View.OnClickListener {

    public static GPSFragment newInstance() {
        return new GPSFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        final View fragmentView = inflater.inflate(R.layout.gps_view, container,
                false);
        setupClickListeners(fragmentView);
        LinearLayout googleMapLayout = (LinearLayout) fragmentView.findViewById(R.id.googleMapLayout);
        // The map view is kept by the menu container, not this fragment, so the same inflated map
        // is reused each time this view is created. On first use it is inflated and stored. Later
        // it is detached from its previous parent before being added here, because Android throws
        // IllegalStateException when a view that still has a parent is added to another.
        IMenuContainer activity = getMenuContainer();
        if (activity.getMapView() == null) {
            activity.setMapView(getActivity().getLayoutInflater().inflate(R.layout.map_sublayout, container, false));
            googleMapLayout.addView(activity.getMapView());
        } else {
            View oldView = activity.getMapView();
            ViewGroup parent = (ViewGroup) oldView.getParent();
            if (parent != null) {
                parent.removeView(oldView);
            }
            googleMapLayout.addView(oldView);
        }
        FragmentManager fragmentManager = getFragmentManager();
        // The map fragment is found by id in this fragment's manager. If it or its GoogleMap is
        // missing, no marker, camera or listener setup happens, but the text fill and the provider
        // check below still run.
        SupportMapFragment fragment = (SupportMapFragment) fragmentManager.findFragmentById(R.id.mainMapFragment);
        CameraUpdate zoom = null;
        if (fragmentManager != null && fragment != null) {
            final GoogleMap map;
            if ((map = fragment.getMap()) != null) {
                // Clearing removes markers added by an earlier creation of this screen, since the
                // same map is reused.
                map.clear();
                zoom = CameraUpdateFactory.zoomTo(13);
                // With known coordinates, an azure marker is placed and the camera jumps there at
                // once. Without them, the my-location layer is turned on with its recenter button
                // hidden, and the camera waits for a fix from the listener.
                if (ContextHolder.getInstance().getCoordinates() != null) {
                    MarkerOptions opt = new MarkerOptions();
                    opt.position(ContextHolder.getInstance().getCoordinates());
                    opt.icon(BitmapDescriptorFactory
                            .defaultMarker(BitmapDescriptorFactory.HUE_AZURE));
                    map.addMarker(opt);
                    map.moveCamera(CameraUpdateFactory.newLatLng(ContextHolder.getInstance()
                            .getCoordinates()));
                } else {
                    map.getUiSettings().setMyLocationButtonEnabled(false);
                    map.setMyLocationEnabled(true);

                    // Every fix is stored in ContextHolder. Only the first fix for this instance
                    // moves the camera and refreshes the text, because the initView call at the
                    // end of onCreateView could not fill it while no location was known yet. The
                    // map outlives this fragment, so a fix after it has left is only stored.
                    map.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {

                        @Override
                        public void onMyLocationChange(Location location) {

                            ContextHolder.getInstance().setLastLocation(location);
                            if (mIsFirst && isAdded()) {
                                mIsFirst = !mIsFirst;
                                map.moveCamera(CameraUpdateFactory.newLatLng(ContextHolder
                                        .getInstance().getCoordinates()));
                                initView(fragmentView);
                            }
                        }
                    });
                }
                // This runs in both branches. After any instant move to the coordinates, the
                // camera animates to zoom level 13 around its current target.
                map.animateCamera(zoom);
            }
        }
        // Fills the text from whatever location ContextHolder already has. With none yet, the
        // views keep their layout text until the first fix calls this again.
        initView(fragmentView);

        LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;

        // A provider whose check throws counts as disabled, because its flag keeps the false
        // default.
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }

        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        // The warning appears only when both providers are off, and again on every creation of
        // this view while that holds; one enabled provider is enough to skip it.
        if (!gps_enabled && !network_enabled) {
            // notify user
            final Dialog dialog = new Dialog(
                    getActivity(),
                    R.style.AppDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.gps_message_dialog);

            TextView message = (TextView) dialog.findViewById(R.id.dialogMessage);
            message.setText(getString(R.string.location_settings_alert));

            Button okButton = (Button) dialog.findViewById(R.id.dialogOk);
            okButton.setText(getString(R.string.location_go_to_settings));

            okButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    // The dialog is dismissed before the system location settings screen is
                    // opened.
                    Intent myIntent = new Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(myIntent);
                }
            });

            Button cancelButton = (Button) dialog.findViewById(R.id.dialogCancel);
            cancelButton.setText(getString(R.string.location_later));

            cancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        return fragmentView;
    }

    public void setupClickListeners(View fragmentView) {
        fragmentView.findViewById(R.id.shareLocation).setOnClickListener(this);
    }

    /**
     * Starts true for each new instance and is set false by the first location fix handled by the
     * listener in onCreateView.
     */
    private boolean mIsFirst = true;

    /**
     * Does nothing while ContextHolder has no last location, so calling it before any fix leaves
     * the views unchanged. Latitude and longitude are formatted from the same Location object, and
     * the stored address line is shown as it is.
     */
    public void initView(View fragmentView) {
        if (ContextHolder.getInstance().getLastLocation() != null) {
            Location location = ContextHolder.getInstance().getLastLocation();
            String addresLine = ContextHolder.getInstance().getAddressLine();

            TextView adressText = (TextView) fragmentView
                    .findViewById(R.id.addressLine);
            adressText.setText(addresLine);

            TextView latitudeText = (TextView) fragmentView
                    .findViewById(R.id.latitudeLine);
            latitudeText.setText(String.format(
                    getString(R.string.latitude_text),
                    location.getLatitude()));

            TextView longtitugeText = (TextView) fragmentView
                    .findViewById(R.id.longtitudeLine);
            longtitugeText.setText(String.format(
                    getString(R.string.longtitude_text),
                    location.getLongitude()));

            // Altitude text goes into the view with id distanceLine. A location without altitude
            // passes the text N/A to the same format string in place of a number.
            TextView altitudeText = (TextView) fragmentView
                    .findViewById(R.id.distanceLine);

            if (location.hasAltitude()) {
                altitudeText.setText(String.format(
                        getString(R.string.altitude_text),
                        location.getAltitude()));
            } else {
                altitudeText.setText(String.format(
                        getString(R.string.altitude_text),
                        "N/A"));
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Only the share button is wired to this listener, so any other id falls through to the
        // empty default.
        switch (v.getId()) {
            case R.id.shareLocation:
                showShareDialog(getActivity());
                break;
            default:
                break;
        }
    }

    /**
     * Builds an untitled dialog with cancel, SMS and email buttons, each of which dismisses it
     * first. SMS and email read the last location from ContextHolder when they are clicked, not
     * when the dialog opens.
     */
    public void showShareDialog(Context context) {
        final Dialog dialog = new Dialog(context, R.style.AppDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.share_dialog);

        Button cancelButton = (Button) dialog.findViewById(R.id.dialogCancel);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button smsButton = (Button) dialog.findViewById(R.id.dialogSMS);
        smsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
                Location location = ContextHolder.getInstance()
                        .getLastLocation();
                // With no known location, the SMS choice just closes the dialog.
                if (location == null) {
                    return;
                }
                String addresLine = ContextHolder.getInstance()
                        .getAddressLine();

                // The number comes from the stored preference setupPhoneContactPhone. When it is
                // unset, the empty default gives the URI "sms:" with no recipient.
                String smsPhoneText = ContextHolder.getInstance()
                        .getStringPrefferenceProperty("setupPhoneContactPhone",
                                "");

                // The SMS body argument is the formatted latitude, the formatted longitude and the
                // address line joined by single spaces on one line. The email below puts the same
                // parts in separate paragraphs instead.
                String latitude = String.format(getString(R.string.latitude_text),
                        location.getLatitude()), longitude = String.format(
                        getString(R.string.longtitude_text),
                        location.getLongitude());

                Intent intentsms = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("sms:" + smsPhoneText));
                intentsms.putExtra(
                        "sms_body",
                        String.format(
                                getString(R.string.shareLocationSMSBody),
                                latitude + " " + longitude + " " + addresLine));
                startActivity(intentsms);
            }
        });

        Button emailButton = (Button) dialog.findViewById(R.id.dialogEmail);
        emailButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();

                if (ContextHolder.getInstance().getLastLocation() != null) {
                    Location location = ContextHolder.getInstance()
                            .getLastLocation();

                    Intent emailIntent = new Intent(
                            Intent.ACTION_SEND);
                    emailIntent.setType("text/plain");
                    // The email text is the address line, a blank line, the latitude text, another
                    // blank line and the longitude text. The subject is the fixed word subject.
                    String addresLine = ContextHolder.getInstance()
                            .getAddressLine(), text = addresLine
                            + "\n\n"
                            + String.format(
                            getString(R.string.latitude_text),
                            location.getLatitude()) + " \n\n"
                            + String.format(
                            getString(R.string.longtitude_text),
                            location.getLongitude());
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                            "subject");
                    emailIntent.putExtra(
                            Intent.EXTRA_TEXT,
                            String.format(getString(R.string.shareLocationEmailBody), text));

                    startActivity(Intent.createChooser(emailIntent,
                            getString(R.string.dialog_chooser_text)));

                    // After the chooser starts, the package of each activity matching the intent
                    // is printed to standard output. This has no effect on what is shared.
                    List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(emailIntent, 0);
                    for (int i = 0; i < resInfo.size(); i++) {

                        ResolveInfo ri = resInfo.get(i);
                        String packageName = ri.activityInfo.packageName;
                        System.out.println("===============" + packageName);

                    }

                }

            }
        });

        dialog.show();
    }
}
