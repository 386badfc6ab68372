/*
 * Shows six emergency options, and a tap on any of them immediately places a phone call. Each
 * option id maps to its own string resource, which is parsed as the call URI. The fragment itself
 * is the click listener for all six views, and ids outside the six are ignored.
 */
package ch.garvanix.securihelp.activity.fragment.subfragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.garvanix.securihelp.R;
import ch.garvanix.securihelp.activity.fragment.BaseAppMenuFragment;

public class EmergencyPhonesFragment extends BaseAppMenuFragment implements View.OnClickListener
{
    public static EmergencyPhonesFragment newInstance()
    {
        return new EmergencyPhonesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {

        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        View fragmentView = inflater.inflate(R.layout.emergency_phones_view, container, false);
        initViews(fragmentView);
        return fragmentView;
    }

    private void initViews(View fragmentView)
    {
        View button = fragmentView.findViewById(R.id.option1);
        button.setOnClickListener(this);
        // Each of the six views must exist in emergency_phones_view, because findViewById is not
        // null-checked before a listener is set.
        fragmentView.findViewById(R.id.option2).setOnClickListener(this);
        fragmentView.findViewById(R.id.option3).setOnClickListener(this);
        fragmentView.findViewById(R.id.option4).setOnClickListener(this);
        fragmentView.findViewById(R.id.option5).setOnClickListener(this);
        fragmentView.findViewById(R.id.option6).setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
    	Intent intent;
        switch (v.getId())
        {
            case R.id.option1:
            	// ACTION_CALL places the call at once, without the dialer step that DialogHelper's
            	// ACTION_DIAL adds, and the app needs the CALL_PHONE permission for it.
            	intent = new Intent(Intent.ACTION_CALL);
                // The resource string is parsed as the whole URI with no scheme added here, so it
                // must carry its own scheme.
                intent.setData(Uri.parse(getString(R.string.notruf_phone_number_option1)));
                startActivity(intent);
                break;
            case R.id.option2:
            	intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse(getString(R.string.notruf_phone_number_option2)));
                startActivity(intent);
                break;
            case R.id.option3:
            	intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse(getString(R.string.notruf_phone_number_option3)));
                startActivity(intent);
                break;
            case R.id.option4:
            	intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse(getString(R.string.notruf_phone_number_option4)));
                startActivity(intent);
                break;
            case R.id.option5:
            	intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse(getString(R.string.notruf_phone_number_option5)));
                startActivity(intent);
                break;
            case R.id.option6:
            	intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse(getString(R.string.notruf_phone_number_option6)));
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
