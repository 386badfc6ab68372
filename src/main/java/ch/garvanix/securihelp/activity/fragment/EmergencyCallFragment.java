/*
 * Menu screen for emergency calls: clicking the phones entry swaps an EmergencyPhonesFragment into
 * this fragment's own emergencyContent container. Back navigation comes from BaseAppMenuFragment.
 */
package ch.garvanix.securihelp.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.garvanix.securihelp.R;
import ch.garvanix.securihelp.activity.fragment.subfragments.EmergencyPhonesFragment;

public class EmergencyCallFragment extends BaseAppMenuFragment implements View.OnClickListener {

    public static EmergencyCallFragment newInstance() {
        return new EmergencyCallFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.emergency_view, container, false);
        setupClickListeners(fragmentView);
        return fragmentView;
    }

    public void setupClickListeners(final View fragmentView) {
        fragmentView.findViewById(R.id.notruf_phones).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.notruf_phones: {
                // Uses the child fragment manager, so the list lives inside this fragment's
                // layout; with no addToBackStack call, Back does not undo the swap.
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.emergencyContent, EmergencyPhonesFragment.newInstance())
                        .commit();
                break;
            }
        }
    }

}
