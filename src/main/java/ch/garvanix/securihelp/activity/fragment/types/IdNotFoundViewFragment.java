/*
 * Shows a placeholder screen telling the user that a page id could not be resolved. newInstance
 * stores the id under "PAGE_ID_PARAM", which BaseTypeViewFragment.onCreate reads back for
 * getPageId. The view uses only that id and never getPage, so it does not depend on the lookup
 * finding a page.
 */
package ch.garvanix.securihelp.activity.fragment.types;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.garvanix.securihelp.R;

/**
 * View displayed when page id was not found in current data
 */
public class IdNotFoundViewFragment extends BaseTypeViewFragment {
    /**
     * Create new instance
     * @param pageId ID of the page that was not found
     * @return new {@link ch.garvanix.securihelp.activity.fragment.types.IdNotFoundViewFragment}
     */
    public static IdNotFoundViewFragment newInstance(String pageId) {
        IdNotFoundViewFragment fragment = new IdNotFoundViewFragment();
        Bundle bdl = new Bundle(1);
        bdl.putString("PAGE_ID_PARAM", pageId);
        fragment.setArguments(bdl);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.not_found_type_view, container, false);
        TextView header = (TextView)fragmentView.findViewById(R.id.headerText);
        // For an id of "abc", both the header and the message read "Page with id:abc not found"; a
        // null id shows as "null".
        header.setText("Page with id:" + getPageId() + " not found");
        TextView messageText = (TextView) fragmentView.findViewById(R.id.notFoundMessage);
        messageText.setText("Page with id:"+getPageId()+" not found");
        return fragmentView;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

}
