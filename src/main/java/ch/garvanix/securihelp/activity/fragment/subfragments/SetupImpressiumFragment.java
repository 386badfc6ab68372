/*
 * Supplies the imprint screen for the menu: newInstance builds the fragment without arguments, and
 * onCreateView inflates the same static layout each time the view is made.
 */
package ch.garvanix.securihelp.activity.fragment.subfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.garvanix.securihelp.R;
import ch.garvanix.securihelp.activity.fragment.BaseAppMenuFragment;

/**
 * Imprint view.
 */
public class SetupImpressiumFragment extends BaseAppMenuFragment {
    /**
     * New instance.
     * @return {@link ch.garvanix.securihelp.activity.fragment.subfragments.SetupImpressiumFragment}
     */
    public static SetupImpressiumFragment newInstance() { return new SetupImpressiumFragment(); }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With false, container only lends its layout parameters; the fragment manager adds the
        // returned view itself.
        return inflater.inflate(R.layout.setup_impressum_view, container, false);
    }
}
