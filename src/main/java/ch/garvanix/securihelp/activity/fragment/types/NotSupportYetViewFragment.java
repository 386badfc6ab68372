/*
 * Shows a placeholder for a page whose type has no view yet, reusing the not-found layout. Like
 * the other page fragments, it receives its id through the "PAGE_ID_PARAM" argument read by
 * BaseTypeViewFragment.onCreate. It shows only that id and never the looked-up page.
 */
package ch.garvanix.securihelp.activity.fragment.types;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.garvanix.securihelp.R;

public class NotSupportYetViewFragment extends BaseTypeViewFragment {
    public static NotSupportYetViewFragment newInstance(String pageId) {
        NotSupportYetViewFragment fragment = new NotSupportYetViewFragment();
        Bundle bdl = new Bundle(1);
        bdl.putString("PAGE_ID_PARAM", pageId);
        fragment.setArguments(bdl);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.not_found_type_view, container, false);
        TextView header = (TextView) fragmentView.findViewById(R.id.headerText);
        // The header names the page id, for example "Page with id:abc not supported yet", while
        // the message below stays fixed.
        header.setText("Page with id:" + getPageId() + " not supported yet");
        TextView messageText = (TextView) fragmentView.findViewById(R.id.notFoundMessage);
        messageText.setText("Under construction");
        return fragmentView;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

}
