/*
 * Shows the alarm settings screen: a field with the chosen alarm sound and a switch that turns the
 * alarm on or off, both backed by ContextHolder preferences under "alarmSound" and "alarmSwitch".
 * The view is inflated in onCreateView and wired in onViewCreated. Tapping the sound field opens a
 * single-choice dialog with this fragment as its owner, and dataFilled shows and stores the picked
 * label. Every switch change is written through saveProperties.
 */
package ch.garvanix.securihelp.activity.fragment.subfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import ch.garvanix.securihelp.ContextHolder;
import ch.garvanix.securihelp.R;
import ch.garvanix.securihelp.activity.fragment.BaseAppMenuFragment;

import java.util.ArrayList;
import java.util.List;

public class SetupAlarmFragment extends BaseAppMenuFragment implements View.OnClickListener, IDialogOwner {

    public static SetupAlarmFragment newInstance() {
        return new SetupAlarmFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.setup_alarm_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    //init all fragment fields
    private void initViews(final View fragmentView) {
        fragmentView.findViewById(R.id.alertSelector).setOnClickListener(this);
        TextView alertField=(TextView)fragmentView.findViewById(R.id.alertSelector);
        // Falls back to the siren_choise string when no sound has been stored yet.
        alertField.setText(ContextHolder.getInstance().getStringPrefferenceProperty("alarmSound", getString(R.string.siren_choise)));
        final Switch alarmSwitch=(Switch)fragmentView.findViewById(R.id.alertSwitch);
        // The listener is attached before the stored state is applied, so if setChecked below
        // changes the switch from its layout state, that change is written straight back through
        // saveProperties.
        alarmSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				saveProperties();
				
			}
		});
        // Defaults to on when "alarmSwitch" has never been saved.
        alarmSwitch.setChecked(ContextHolder.getInstance().getBooleanPrefferenceProperty("alarmSwitch", true));

    }

    //handle on click event
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.alertSelector:
        	// The choices are rebuilt on every tap from three fixed labels.
        	List<String> soundList=new ArrayList<>();
        	soundList.add("Sound 1");
        	soundList.add("Sound 2");
        	soundList.add("Sound 3");
        	DialogHelper.showSingleChoiseDialog(v, getActivity(), this, soundList, getString(R.string.alarm_choose_text), 1);
            break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void dataFilled(View groupView, Object... item) {
    	if (this.getView()!=null) {
	        TextView textField = (TextView)this.getView().findViewById(R.id.alertSelector);
	        textField.setText(item[0].toString());
    	}
        // The setter takes the value first and the key second. The value is saved even when the
        // view is gone, so a choice that arrives after the view is destroyed still persists. The
        // item array must hold at least one non-null element, or this throws.
        ContextHolder.getInstance().setStringPrefferenceProperty(item[0].toString(), "alarmSound");
    }
    
    public void saveProperties() {
    	if (this.getView()!=null) {
    		Switch alarmSwitch = (Switch) this.getView().findViewById(R.id.alertSwitch);
	        // Stores the switch's current state; when there is no view, nothing is saved.
	        ContextHolder.getInstance().setBooleanPrefferenceProperty(alarmSwitch.isChecked(), "alarmSwitch");
    	}
    }
}
