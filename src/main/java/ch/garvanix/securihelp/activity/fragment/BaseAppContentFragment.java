/*
 * Wires the shared navigation and action buttons that content screens may include in their
 * layouts, once the hosting activity exists. Each button is looked up by id and skipped when the
 * layout lacks it. A view tag under R.id.hasClickListener marks buttons that already got a
 * listener, so a repeated onActivityCreated on the same view does not replace it. Back buttons
 * return to the top through the IContainer host, the alarm button opens the alarm screen, and the
 * call and SMS buttons both open the call/SMS screen. Prev and next buttons take their listeners
 * from getPrevClickListener and getNextClickListener, which subclasses override.
 */
package ch.garvanix.securihelp.activity.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import ch.garvanix.securihelp.R;
import ch.garvanix.securihelp.activity.IContainer;
import ch.garvanix.securihelp.activity.fragment.types.GroupedTypeFragment;
import ch.garvanix.securihelp.util.GlobalUtil;

public abstract class BaseAppContentFragment extends BaseAppFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Button backTopButton = (Button) getView().findViewById(R.id.goTopButton);
        if (backTopButton != null) {
            GlobalUtil.setViewBackgroundByName(backTopButton, "btn_go_top");
            Object tag = backTopButton.getTag(R.id.hasClickListener);
            // The "yes" tag is what later passes check; any non-null tag means a listener is
            // already set.
            if(tag == null){
                backTopButton.setTag(R.id.hasClickListener, "yes");
                backTopButton.setOnClickListener(getBackClickListener());
            }
        }
        Button prevTopButton = (Button) getView().findViewById(R.id.goPrevButton);
        if (prevTopButton != null) {
            GlobalUtil.setViewBackgroundByName(prevTopButton, "navigation_prev_item");
            Object tag = prevTopButton.getTag(R.id.hasClickListener);
            // Unlike the back button, no tag is written here, so the prev and next listeners are
            // set again on every pass.
            if(tag == null){
                prevTopButton.setOnClickListener(getPrevClickListener());
            }
        }
        Button nextTopButton = (Button) getView().findViewById(R.id.goNextButton);
        if (nextTopButton != null) {
            GlobalUtil.setViewBackgroundByName(nextTopButton, "navigation_next_item");
            Object tag = nextTopButton.getTag(R.id.hasClickListener);
            if(tag == null) {
                nextTopButton.setOnClickListener(getNextClickListener());
            }
        }
        Button backButton = (Button) getView().findViewById(R.id.goBackButton);
        // Grouped type screens get the plain back image and all other content screens the white
        // variant.
        if (this instanceof GroupedTypeFragment) {
            GlobalUtil.setViewBackgroundByName(backButton, "navigation_back");
        }else {
            GlobalUtil.setViewBackgroundByName(backButton, "navigation_back_white");
        }
        if(backButton != null) {
            Object tag = backButton.getTag(R.id.hasClickListener);
            if (tag == null) {
                backButton.setTag(R.id.hasClickListener, "yes");
                backButton.setOnClickListener(getBackClickListener());
            }
        }
        View alarmButton = (View) getView().findViewById(R.id.alarmSound);
        if(alarmButton != null) {
            Object tag = alarmButton.getTag(R.id.hasClickListener);
            if(tag == null) {
                alarmButton.setTag(R.id.hasClickListener, "yes");
                alarmButton.setOnClickListener(getAlarmClickListener());
            }
        }
        View callButton = (View)getView().findViewById(R.id.callBottom);
        if(callButton != null) {
            Object tag = callButton.getTag(R.id.hasClickListener);
            if(tag == null) {
                callButton.setTag(R.id.hasClickListener, "yes");
                callButton.setOnClickListener(getCallSmsClickListener());
            }
        }
        // The call and SMS buttons share one listener, so both lead to the same call/SMS screen.
        View smsButton = (View)getView().findViewById(R.id.notSmsBottom);
        if(smsButton != null) {
            Object tag = smsButton.getTag(R.id.hasClickListener);
            if(tag == null) {
                smsButton.setTag(R.id.hasClickListener, "yes");
                smsButton.setOnClickListener(getCallSmsClickListener());
            }
        }
    }

    /**
     * Each call builds a new listener; the host activity is fetched at click time and must
     * implement IContainer.
     */
    private View.OnClickListener getAlarmClickListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((IContainer)getActivity()).showAlarmFragment();
            }
        };
    }

    private View.OnClickListener getCallSmsClickListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((IContainer)getActivity()).showCallSmsFragment();
            }
        };
    }

    private View.OnClickListener getBackClickListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((IContainer)getActivity()).backTopPressed();
            }
        };
    }

    /**
     * Returns null by default, which leaves the next button without a listener; subclasses
     * override it to navigate forward.
     */
    protected View.OnClickListener getNextClickListener(){
        return null;
    }

    /**
     * Returns null by default, leaving the prev button without a listener; subclasses override it
     * to navigate back.
     */
    protected View.OnClickListener getPrevClickListener(){
        return null;
    }
}
