/*
 * Shows and edits a person's emergency profile: a doctor, two emergency contacts, blood group,
 * donor flag, religion, medicaments and allergies. Contact names, phones and the donor flag are
 * plain ContextHolder preferences; blood group and the three text fields are encrypted with
 * CryptManager using ContextHolder's key. onCreateView loads stored values with initEditValues,
 * then styles the fields for the current mode with initViews. The edit toggle flips editMode, and
 * leaving edit mode saves the text fields and switch through saveProperties. Blood group and
 * contacts are picked in DialogHelper dialogs whose results dataFilled saves at once; outside edit
 * mode, tapping a contact with a stored phone asks to call it.
 */
package ch.garvanix.securihelp.activity.fragment.subfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import ch.garvanix.securihelp.ContextHolder;
import ch.garvanix.securihelp.R;
import ch.garvanix.securihelp.activity.fragment.BaseAppMenuFragment;
import ch.garvanix.securihelp.cript.CryptManager;

import java.util.ArrayList;
import java.util.List;

public class ProfilePersonFragment extends BaseAppMenuFragment implements
		OnClickListener, IDialogOwner {

	/**
	 * Read-only replacement for the donor switch outside edit mode.
	 */
	private TextView donorTextView;

	/**
	 * Flipped by the edit toggle; initViews restyles the fields from it without reloading stored
	 * values.
	 */
	protected boolean editMode = false;
	/**
	 * Supplied by the host through setEditModeView; onClick handles it only if its id is
	 * R.id.editButton.
	 */
	protected TextView editModeView;

	public static ProfilePersonFragment newInstance() {
		return new ProfilePersonFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View fragmentView = inflater.inflate(R.layout.profile_person_view,
				container, false);

		fragmentView.findViewById(R.id.bloodGroupField)
				.setOnClickListener(this);
		fragmentView.findViewById(R.id.myDoctor).setOnClickListener(this);
		fragmentView.findViewById(R.id.myEmeegency1).setOnClickListener(this);
		fragmentView.findViewById(R.id.myEmeegency2).setOnClickListener(this);
		donorTextView = (TextView) fragmentView
				.findViewById(R.id.profile_person_view_text_view_donor);

		// The label is shown and wired only if setEditModeView was called before this method.
		if (editModeView != null) {
			editModeView.setVisibility(View.VISIBLE);
			editModeView.setOnClickListener(this);
		}

		// Values load before styling because initViews reads the switch's checked state to set the
		// donor text.
		initEditValues(fragmentView);
		initViews(fragmentView);

		return fragmentView;
	}

	private void initEditValues(View fragmentView) {
		CryptManager cryptManager = new CryptManager();
		String keyPassw = ContextHolder.getInstance().getCriptKey();

		TextView nameField = (TextView) fragmentView.findViewById(R.id.myDoctorName);
		// When nothing is stored, a placeholder string is shown in place of the name.
		nameField.setText(ContextHolder.getInstance().getStringPrefferenceProperty("myDoctorName", getString(R.string.setup_no_contact)));

		TextView phoneField = (TextView) fragmentView.findViewById(R.id.myDoctorPhone);
		phoneField.setText(ContextHolder.getInstance().getStringPrefferenceProperty("myDoctorPhone", getString(R.string.setup_no_phone)));

		nameField = (TextView) fragmentView.findViewById(R.id.myEmergencyName1);
		nameField.setText(ContextHolder.getInstance().getStringPrefferenceProperty("myEmergencyName1", getString(R.string.setup_no_contact)));

		phoneField = (TextView) fragmentView.findViewById(R.id.myEmergencyPhone1);
		phoneField.setText(ContextHolder.getInstance().getStringPrefferenceProperty("myEmergencyPhone1", getString(R.string.setup_no_phone)));

		nameField = (TextView) fragmentView.findViewById(R.id.myEmergencyName2);
		nameField.setText(ContextHolder.getInstance().getStringPrefferenceProperty("myEmergencyName2", getString(R.string.setup_no_contact)));

		phoneField = (TextView) fragmentView.findViewById(R.id.myEmergencyPhone2);
		phoneField.setText(ContextHolder.getInstance().getStringPrefferenceProperty("myEmergencyPhone2", getString(R.string.setup_no_phone)));

		TextView bloodField = (TextView) fragmentView.findViewById(R.id.bloodGroupField);
		// Stored encrypted; an empty string is shown when nothing is stored.
		bloodField.setText(CryptManager.getDecriptedString("bloodGroupField", "", cryptManager, keyPassw));

        Switch donorSwitch = (Switch) fragmentView.findViewById(R.id.donorSwitch);
        // The donor flag is a plain boolean preference that defaults to false.
        donorSwitch.setChecked(ContextHolder.getInstance().getBooleanPrefferenceProperty("donorSwitch", false));

		TextView inputField = (TextView) fragmentView.findViewById(R.id.religionInput);
		inputField.setText(CryptManager.getDecriptedString("religionInput", "", cryptManager, keyPassw));

		inputField = (TextView) fragmentView.findViewById(R.id.medicamentsInput);
		inputField.setText(CryptManager.getDecriptedString("medicamentsInput", "", cryptManager, keyPassw));

		inputField = (TextView) fragmentView.findViewById(R.id.allergiesInput);
		inputField.setText(CryptManager.getDecriptedString("allergiesInput", "", cryptManager, keyPassw));
	}

	/**
	 * Applies the current mode's styling and enabled state; runs at creation and after each
	 * toggle.
	 */
	private void initViews(View fragmentView) {
		setupEditModeView();

		Switch donorSwitch = (Switch) fragmentView.findViewById(R.id.donorSwitch);

		if (editMode) {
			fragmentView.findViewById(R.id.bloodGroupField).setBackgroundResource(R.drawable.input_rounded_gray);
			fragmentView.findViewById(R.id.myDoctor).setBackgroundResource(R.drawable.input_rounded_gray);
			fragmentView.findViewById(R.id.myEmeegency1).setBackgroundResource(R.drawable.input_rounded_gray);
			fragmentView.findViewById(R.id.myEmeegency2).setBackgroundResource(R.drawable.input_rounded_gray);
			donorTextView.setVisibility(View.GONE);
			donorSwitch.setVisibility(View.VISIBLE);

		} else {
			fragmentView.findViewById(R.id.bloodGroupField).setBackgroundResource(R.drawable.border_blue_fill);
			fragmentView.findViewById(R.id.myDoctor).setBackgroundResource(R.drawable.border_blue_fill);
			fragmentView.findViewById(R.id.myEmeegency1).setBackgroundResource(R.drawable.border_blue_fill);
			fragmentView.findViewById(R.id.myEmeegency2).setBackgroundResource(R.drawable.border_blue_fill);
			donorTextView.setVisibility(View.VISIBLE);
			// The text follows the switch's current state, so after leaving edit mode it shows the
			// value just chosen.
			donorTextView.setText(donorSwitch.isChecked() ? "Ja" : "Nein");
			// INVISIBLE keeps the switch's layout space, while the text view is removed with GONE
			// in edit mode.
			donorSwitch.setVisibility(View.INVISIBLE);
		}

		if (editMode) {
			donorSwitch.setEnabled(true);
		} else {
			donorSwitch.setEnabled(false);
		}

		TextView inputField = (TextView) fragmentView.findViewById(R.id.religionInput);
		if (editMode) {
			inputField.setBackgroundResource(R.drawable.input_rounded_gray);
		} else {
			inputField.setBackgroundResource(R.drawable.border_blue_fill);
		}
		// Disabled outside edit mode; typed text is stored only when saveProperties runs as edit
		// mode ends.
		inputField.setEnabled(editMode);

		inputField = (TextView) fragmentView.findViewById(R.id.medicamentsInput);
		if (editMode) {
			inputField.setBackgroundResource(R.drawable.input_rounded_gray);
		} else {
			inputField.setBackgroundResource(R.drawable.border_blue_fill);
		}
		inputField.setEnabled(editMode);

		inputField = (TextView) fragmentView.findViewById(R.id.allergiesInput);
		if (editMode) {
			inputField.setBackgroundResource(R.drawable.input_rounded_gray);
		} else {
			inputField.setBackgroundResource(R.drawable.border_blue_fill);
		}
		inputField.setEnabled(editMode);
	}

	@Override
	public void onClick(View v) {
		CryptManager cryptManager = new CryptManager();
		String keyPassw = ContextHolder.getInstance().getCriptKey();
		
		switch (v.getId()) {
		case R.id.bloodGroupField:
			// Opens the picker in edit mode, and also outside it when the plain preference
			// "bloodGroupField" is empty.
			if (editMode || ContextHolder.getInstance().getStringPrefferenceProperty("bloodGroupField", "").equals("")) {
				// The eight choices offered in the single-choice dialog.
				List<String> bloodList = new ArrayList<String>();
				bloodList.add("A+");
				bloodList.add("A-");
				bloodList.add("B+");
				bloodList.add("B-");
				bloodList.add("AB+");
				bloodList.add("AB-");
				bloodList.add("0+");
				bloodList.add("0-");
				DialogHelper.showSingleChoiseDialog(v, getActivity(), this,
						bloodList, getString(R.string.person_blood_group),
						1);
			}
			break;
		case R.id.myDoctor:
			if (editMode) {
				// The dialog starts from the stored name and phone, or empty strings when none are
				// stored.
				DialogHelper.showContactChoiseDialog(getActivity(), this,
						getString(R.string.person_my_doctor), v, ContextHolder
								.getInstance().getStringPrefferenceProperty(
										"myDoctorName", ""),
						ContextHolder.getInstance().getStringPrefferenceProperty(
										"myDoctorPhone", ""));
			} else {
				// With no stored phone, a tap outside edit mode does nothing; otherwise the stored
				// number is offered for a call.
				if (!ContextHolder.getInstance().getStringPrefferenceProperty(
						"myDoctorPhone", "").equals("")) {
					DialogHelper
							.showCallConfirmDialog(
									getActivity(),
									getString(R.string.ok_call),
									getString(R.string.phone_call_help_message),
									ContextHolder.getInstance()
											.getStringPrefferenceProperty(
													"myDoctorPhone",
													""), true);
				}
			}
			break;
		case R.id.myEmeegency1:
			// Same edit or call behaviour as the doctor, with the first emergency contact's keys.
			if (editMode) {
				DialogHelper.showContactChoiseDialog(getActivity(), this,
						getString(R.string.person_my_emergency1), v,
						ContextHolder.getInstance().getStringPrefferenceProperty(
										"myEmergencyName1", ""),
						ContextHolder.getInstance().getStringPrefferenceProperty(
										"myEmergencyPhone1", ""));
			} else {
				if (!ContextHolder.getInstance().getStringPrefferenceProperty(
						"myEmergencyPhone1", "").equals("")) {
					DialogHelper
							.showCallConfirmDialog(
									getActivity(),
									getString(R.string.ok_call),
									getString(R.string.phone_call_help_message),
									ContextHolder.getInstance()
											.getStringPrefferenceProperty(
													"myEmergencyPhone1",
													""), true);
				}
			}
			break;
		case R.id.myEmeegency2:
			// Same edit or call behaviour as the doctor, with the second emergency contact's keys.
			if (editMode) {
				DialogHelper.showContactChoiseDialog(getActivity(), this,
						getString(R.string.person_my_emergency2), v,
						ContextHolder.getInstance().getStringPrefferenceProperty(
										"myEmergencyName2", ""),
						ContextHolder.getInstance().getStringPrefferenceProperty(
										"myEmergencyPhone2", ""));
			} else {
				if (!ContextHolder.getInstance().getStringPrefferenceProperty(
						"myEmergencyPhone2", "").equals("")) {
					DialogHelper
							.showCallConfirmDialog(
									getActivity(),
									getString(R.string.ok_call),
									getString(R.string.phone_call_help_message),
									ContextHolder.getInstance()
											.getStringPrefferenceProperty(
													"myEmergencyPhone2",
													""), true);
				}
			}
			break;
		case R.id.editButton:
			// Saving happens only on the way out of edit mode, before initViews disables the
			// fields.
			editMode = !editMode;
			if (!editMode) {
				saveProperties();
			}
			initViews(getView());
			break;
		}
		
	}

	@Override
	public void dataFilled(View groupView, Object... item) {
		CryptManager cryptManager = new CryptManager();
		String keyPassw = ContextHolder.getInstance().getCriptKey();
		
		switch (groupView.getId()) {
		case R.id.bloodGroupField:
			if (getView()!=null) {
				TextView textField = (TextView) getView().findViewById(
						R.id.bloodGroupField);
				textField.setText(item[0].toString());
			}
			// The chosen blood group is stored encrypted.
			CryptManager.cryptAndPut("bloodGroupField", item[0].toString(), cryptManager, keyPassw);
			break;
		case R.id.myDoctor:
			if (getView()!=null) {
				TextView nameField = (TextView) getView().findViewById(R.id.myDoctorName);
				nameField.setText(item[0].toString());
				
				TextView phoneField = (TextView) getView().findViewById(R.id.myDoctorPhone);
				phoneField.setText(item[1].toString());
			}
			
			// These calls pass the value first and the key second, the same order as
			// setBooleanPrefferenceProperty below.
			ContextHolder.getInstance().setStringPrefferenceProperty(item[0].toString(), "myDoctorName");
			ContextHolder.getInstance().setStringPrefferenceProperty(item[1].toString(), "myDoctorPhone");
			
			break;
		case R.id.myEmeegency1:
			if (getView()!=null) {
				TextView nameField = (TextView) getView().findViewById(R.id.myEmergencyName1);
				nameField.setText(item[0].toString());
				
				TextView phoneField = (TextView) getView().findViewById(R.id.myEmergencyPhone1);
				phoneField.setText(item[1].toString());
			}
			
			ContextHolder.getInstance().setStringPrefferenceProperty(item[0].toString(), "myEmergencyName1");
			ContextHolder.getInstance().setStringPrefferenceProperty(item[1].toString(), "myEmergencyPhone1");
			
			break;
		case R.id.myEmeegency2:
			if (getView()!=null) {
				TextView nameField = (TextView) getView().findViewById(R.id.myEmergencyName2);
				nameField.setText(item[0].toString());
				
				TextView phoneField = (TextView) getView().findViewById(R.id.myEmergencyPhone2);
				phoneField.setText(item[1].toString());
			}
			
			ContextHolder.getInstance().setStringPrefferenceProperty(item[0].toString(), "myEmergencyName2");
			ContextHolder.getInstance().setStringPrefferenceProperty(item[1].toString(), "myEmergencyPhone2");
			
			break;
		// Results from any other view are ignored.
		default:
			break;
		}
	}

	/**
	 * Needs a live view, since it reads the fields from getView; the three fields are cast to
	 * EditText. The text fields are stored encrypted and the switch as a plain boolean preference.
	 */
	public void saveProperties() {
		CryptManager cryptManager = new CryptManager();
		String keyPassw = ContextHolder.getInstance().getCriptKey();
		
		CryptManager.cryptAndPut("medicamentsInput", ((EditText) getView().findViewById(R.id.medicamentsInput)).getText().toString(),cryptManager,keyPassw);
		CryptManager.cryptAndPut("allergiesInput", ((EditText) getView().findViewById(R.id.allergiesInput)).getText().toString(),cryptManager,keyPassw);
		CryptManager.cryptAndPut("religionInput", ((EditText) getView().findViewById(R.id.religionInput)).getText().toString(),cryptManager,keyPassw);

        Switch donorSwitch = (Switch) getView().findViewById(R.id.donorSwitch);
        ContextHolder.getInstance().setBooleanPrefferenceProperty(donorSwitch.isChecked(), "donorSwitch");
	}

	/**
	 * Must be called before onCreateView, which shows the label and attaches the click listener.
	 */
	public void setEditModeView(TextView editModeView) {
		this.editModeView = editModeView;
	}

	/**
	 * Shows DONE while editing and EDIT otherwise; does nothing without a label.
	 */
	public void setupEditModeView() {
		if (editModeView != null) {
			if (editMode) {
				editModeView.setText(getString(R.string.DONE));
			} else {
				editModeView.setText(getString(R.string.EDIT));
			}
		}
	}
}
