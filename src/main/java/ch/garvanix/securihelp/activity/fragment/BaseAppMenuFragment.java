/*
 * Base for menu screens: once the activity is created it gives the top back button the white back
 * image and a listener that leaves the menu through the IMenuContainer host. The tag under
 * R.id.hasClickListener keeps a second pass on the same view from setting the listener again.
 */
package ch.garvanix.securihelp.activity.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import ch.garvanix.securihelp.R;
import ch.garvanix.securihelp.util.GlobalUtil;

public class BaseAppMenuFragment extends BaseAppFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Button backTopButton = (Button) getView().findViewById(R.id.goTopButton);
        // The background is set even when the layout lacks the button, so backTopButton may be
        // null here.
        GlobalUtil.setViewBackgroundByName(backTopButton, "navigation_back_white");
        if (backTopButton != null) {
            Object tag = backTopButton.getTag(R.id.hasClickListener);
            if(tag == null){
                backTopButton.setTag(R.id.hasClickListener, "yes");
                backTopButton.setOnClickListener(getBackClickListener());
            }
        }
    }

    private View.OnClickListener getBackClickListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the menu level rather than the content level, unlike the back listener in
                // BaseAppContentFragment.
                getMenuContainer().backTopMenuPressed();
            }
        };
    }
}
