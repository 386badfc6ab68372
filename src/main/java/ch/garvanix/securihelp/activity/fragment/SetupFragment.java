/*
 * Settings screen with four tabs (notify, alarm, impressum and feedback), each of which swaps a
 * child fragment into R.id.setupContent. The current tab is the only disabled one, so disabling a
 * tab marks it as selected, and each click re-enables the other three. The SMS settings fragment
 * is the default: it is loaded in onActivityCreated and again when the notify tab is chosen, and
 * it is the only child that receives the shared edit button. Every other tab hides that button.
 */
package ch.garvanix.securihelp.activity.fragment;

import android.view.View;
import android.widget.TextView;

import ch.garvanix.securihelp.R;
import ch.garvanix.securihelp.activity.fragment.subfragments.SetupAlarmFragment;
import ch.garvanix.securihelp.activity.fragment.subfragments.SetupFeedbackFragment;
import ch.garvanix.securihelp.activity.fragment.subfragments.SetupImpressiumFragment;
import ch.garvanix.securihelp.activity.fragment.subfragments.SetupSMSFragment;

public class SetupFragment extends BaseAppMenuFragment implements View.OnClickListener
{
	public static SetupFragment newInstance()
	{
		return new SetupFragment();
	}

	@Override
	public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState)
	{
		android.view.View fragmentView = inflater.inflate(R.layout.setup_view, container, false);
		// The edit button starts hidden, and the SMS fragment receives a reference to it through
		// setEditModeView.
		fragmentView.findViewById(R.id.editButton).setVisibility(View.INVISIBLE);

		// The notify tab starts disabled because onActivityCreated loads its SMS fragment as the
		// first content.
		fragmentView.findViewById(R.id.setup_notify).setEnabled(false);
    	fragmentView.findViewById(R.id.setup_alarm).setEnabled(true);
    	fragmentView.findViewById(R.id.setup_impressum).setEnabled(true);
    	fragmentView.findViewById(R.id.setup_feedback).setEnabled(true);
    	
		setupClickListeners(fragmentView);
		return fragmentView;
	}	
	
    public void onActivityCreated(android.os.Bundle savedInstanceState)
	{
	   	
		// This runs in onActivityCreated rather than onCreateView because it reads the edit button
		// through getView(), which is not set until onCreateView has returned.
		SetupSMSFragment editedFragment = SetupSMSFragment.newInstance();
		editedFragment.setEditModeView((TextView)getView().findViewById(R.id.editButton));
		
		// Only this first SMS fragment gets the "SMS_TAG" tag; the notify tab later replaces the
		// content without a tag.
		getChildFragmentManager().beginTransaction().replace(R.id.setupContent, editedFragment, "SMS_TAG").commit();
		super.onActivityCreated(savedInstanceState);
	}

	public void setupClickListeners(View fragmentView) {
    	fragmentView.findViewById(R.id.setup_notify).setOnClickListener(this);
    	fragmentView.findViewById(R.id.setup_alarm).setOnClickListener(this);
    	fragmentView.findViewById(R.id.setup_impressum).setOnClickListener(this);
    	fragmentView.findViewById(R.id.setup_feedback).setOnClickListener(this);        
	}
	
    public void onClick(android.view.View v)
    {
        switch (v.getId())
        {
            case R.id.setup_notify:
            	// Every case follows the same pattern: disable the clicked tab, enable the other
            	// three, then replace the content with a new child fragment.
            	getView().findViewById(R.id.setup_notify).setEnabled(false);
            	getView().findViewById(R.id.setup_alarm).setEnabled(true);
            	getView().findViewById(R.id.setup_impressum).setEnabled(true);
            	getView().findViewById(R.id.setup_feedback).setEnabled(true);
            	
            	SetupSMSFragment editedFragment = SetupSMSFragment.newInstance();
        		editedFragment.setEditModeView((TextView)getView().findViewById(R.id.editButton));

                getChildFragmentManager().beginTransaction().replace(R.id.setupContent, editedFragment).commit();
                break;

            case R.id.setup_alarm:
            	getView().findViewById(R.id.setup_notify).setEnabled(true);
            	getView().findViewById(R.id.setup_alarm).setEnabled(false);
            	getView().findViewById(R.id.setup_impressum).setEnabled(true);
            	getView().findViewById(R.id.setup_feedback).setEnabled(true);
            	
            	// The edit button is hidden here because only the SMS fragment is given a
            	// reference to it.
            	getView().findViewById(R.id.editButton).setVisibility(View.INVISIBLE);
                getChildFragmentManager().beginTransaction().replace(R.id.setupContent, SetupAlarmFragment.newInstance()).commit();
                break;

            case R.id.setup_impressum:
            	getView().findViewById(R.id.setup_notify).setEnabled(true);
            	getView().findViewById(R.id.setup_alarm).setEnabled(true);
            	getView().findViewById(R.id.setup_impressum).setEnabled(false);
            	getView().findViewById(R.id.setup_feedback).setEnabled(true);
            	
            	getView().findViewById(R.id.editButton).setVisibility(View.INVISIBLE);
				getChildFragmentManager().beginTransaction().replace(R.id.setupContent, SetupImpressiumFragment.newInstance()).commit();            	
                break;

            case R.id.setup_feedback:
            	getView().findViewById(R.id.setup_notify).setEnabled(true);
            	getView().findViewById(R.id.setup_alarm).setEnabled(true);
            	getView().findViewById(R.id.setup_impressum).setEnabled(true);
            	getView().findViewById(R.id.setup_feedback).setEnabled(false);
            	
            	getView().findViewById(R.id.editButton).setVisibility(View.INVISIBLE);
				getChildFragmentManager().beginTransaction().replace(R.id.setupContent, SetupFeedbackFragment.newInstance()).commit();            	
                break;

        }
    }	
    
	@Override
	public void onDestroy()
	{	
		super.onDestroy();
	}
}
