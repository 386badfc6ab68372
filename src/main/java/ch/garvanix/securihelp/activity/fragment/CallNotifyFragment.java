/*
 * Shows the emergency call number and the SMS contact number from preferences and turns button
 * clicks into platform intents. The call button opens the dialer with the saved number, or with
 * the phone144 string resource when none is saved. The SMS button refreshes the last known
 * location, builds a message from the saved SMS text plus coordinates and an address line, and
 * opens an SMS composer addressed to the saved contact. Both cancel buttons return to the top
 * screen through the IContainer host.
 */
package ch.garvanix.securihelp.activity.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.garvanix.securihelp.ContextHolder;
import ch.garvanix.securihelp.R;
import ch.garvanix.securihelp.activity.IContainer;

public class CallNotifyFragment extends BaseAppFragment implements View.OnClickListener {


    public CallNotifyFragment() {
    }

    public static CallNotifyFragment newInstance() {
        return new CallNotifyFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View fragmentView = inflater.inflate(R.layout.call_notify_view, container, false);
        setupClickListeners(fragmentView);
        setupViews(fragmentView);
        return fragmentView;
    }

    public void setupClickListeners(final View fragmentView){
        fragmentView.findViewById(R.id.canceLCall).setOnClickListener(this);
        fragmentView.findViewById(R.id.cancelSms).setOnClickListener(this);
    }

    public void setupViews(final View fragmentView){
        TextView phoneLabel = (TextView) fragmentView.findViewById(R.id.phoneText);
        // Two preferences drive the screen: "setupPhoneContactPhone" for calls and
        // "setupContactPhone" for SMS; null means the user never saved one.
        String phoneText = ContextHolder.getInstance().getStringPrefferenceProperty(
                "setupPhoneContactPhone", null);
        TextView smsPhoneLabel = (TextView) fragmentView.findViewById(R.id.smsPhoneText);
        String smsPhoneText = ContextHolder.getInstance().getStringPrefferenceProperty(
                "setupContactPhone", null);

        if (phoneText != null) {
            phoneLabel.setText(phoneText);
        }else {
            // With no saved number the label shows the phone144 resource, the same number the call
            // button falls back to.
            phoneLabel.setText(getString(R.string.phone144));
        }

        fragmentView.findViewById(R.id.callButton).setOnClickListener(this);

        if (smsPhoneText != null) {
            smsPhoneLabel.setText(smsPhoneText);
        }else {
            // Clears any layout text so an unset SMS contact shows as blank.
            smsPhoneLabel.setText("");
        }

        fragmentView.findViewById(R.id.smsButton).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both cancel buttons do the same thing: go back to the top screen.
            case R.id.canceLCall:
                ((IContainer)getActivity()).backTopPressed();
                break;
            case R.id.cancelSms:
                ((IContainer)getActivity()).backTopPressed();
                break;
            case R.id.callButton: {

                // The preference is read again at click time, so the number dialled matches the
                // current setting rather than the label.
                String phoneText = ContextHolder.getInstance().getStringPrefferenceProperty(
                        "setupPhoneContactPhone", null);
                if (phoneText != null) {
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // has to place the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + phoneText));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(intent);
                }else {
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + getString(R.string.phone144)));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(intent);
                }

                break;
            }
            case R.id.smsButton: {

                LocationManager locationManager = (LocationManager) getActivity().getSystemService(
                        Context.LOCATION_SERVICE);

                // Without either location permission the click ends here and no SMS composer opens
                // at all.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    break;
                }
                // Last known positions are read without waiting for a fix: GPS first, then the
                // network provider when GPS has none.
                Location newLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if(newLocation == null){
                    newLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
                // A null result leaves the stored location unchanged, so an older location held by
                // ContextHolder can still go into the message.
                if (newLocation != null) {
                    ContextHolder.getInstance().setLastLocation(newLocation);
                }

                String addressLine = ContextHolder.getInstance().getAddressLine();

                String smsPhoneText = ContextHolder.getInstance().getStringPrefferenceProperty(
                        "setupContactPhone", "");

                // The message starts with the saved "setupSmsText", or empty when none is saved.
                StringBuilder sms =
                        new StringBuilder(ContextHolder.getInstance().getStringPrefferenceProperty(
                                "setupSmsText", ""));

                if (ContextHolder.getInstance().getLastLocation() != null) {
                    // A space separates the user text from the location part only when there is
                    // user text, so an empty text gives a message that starts with the location.
                    if (!sms.toString().isEmpty()) {
                        sms.append(" ");
                    }
                    // The shareLocationSMSBody format is filled with an empty string as its
                    // argument.
                    sms.append(String.format(getString(R.string.shareLocationSMSBody), ""));
                    Location location = ContextHolder.getInstance().getLastLocation();

                    // The location part is laid out as: body text, latitude text, space, longitude
                    // text, space, address line; for a saved text "Help" the message reads "Help "
                    // followed by those parts.
                    sms.append(String.format(getString(R.string.latitude_text), location.getLatitude()));
                    sms.append(" ");
                    sms.append(String.format(getString(R.string.longtitude_text), location.getLongitude()));
                    sms.append(" ");
                    sms.append(addressLine);
                }

                // With no saved contact the number is empty, so the composer opens with only the
                // body filled in.
                Intent intentsms = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + smsPhoneText));
                intentsms.putExtra("sms_body", sms.toString());
                startActivity(intentsms);
            }
            break;
        }
    }

}
