/*
 * Manages two emergency contacts and an SMS text in settings, with a read-only mode and an edit
 * mode switched by an external button. initViews reads each contact's name and phone and the SMS
 * text from ContextHolder preferences, restyles the rows, and enables the text box only while
 * editing. In read mode a tap on a row offers to call its stored number; in edit mode it opens a
 * contact chooser, whose result dataFilled shows and stores. Leaving edit mode saves the SMS text
 * before the fields are reloaded.
 */
package ch.garvanix.securihelp.activity.fragment.subfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import ch.garvanix.securihelp.ContextHolder;
import ch.garvanix.securihelp.R;
import ch.garvanix.securihelp.activity.fragment.BaseAppMenuFragment;

public class SetupSMSFragment extends BaseAppMenuFragment implements View.OnClickListener, IDialogOwner {
    /**
     * Button outside this layout that toggles edit mode. It must be handed in through
     * setEditModeView before onCreateView, since only then is it shown and given this click
     * listener.
     */
    protected TextView editModeView;
    /**
     * Starts false, so the screen opens read-only.
     */
    protected boolean editMode = false;

    public static SetupSMSFragment newInstance() {
        return new SetupSMSFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.setup_sms_view, container, false);
        fragmentView.findViewById(R.id.setupSmcContact).setOnClickListener(this);
        fragmentView.findViewById(R.id.setupPhoneContact).setOnClickListener(this);
        // When no edit button is supplied, no view with the editButton id gets this listener, so
        // edit mode can never be entered from this screen.
        if (editModeView != null) {
            editModeView.setVisibility(View.VISIBLE);
            editModeView.setOnClickListener(this);
        }
        initViews(fragmentView);
        return fragmentView;
    }

    //init all fragment fields
    private void initViews(final View fragmentView) {
        // initViews runs on creation and again on every edit toggle, so it re-reads all fields
        // from preferences each time.
        setupEditModeView();
        if (this.editMode)
            fragmentView.findViewById(R.id.setupSmcContact).setBackgroundResource(R.drawable.input_rounded_gray);
        else
            fragmentView.findViewById(R.id.setupSmcContact).setBackgroundResource(R.drawable.border_blue_fill);

        if (this.editMode)
            fragmentView.findViewById(R.id.setupPhoneContact).setBackgroundResource(R.drawable.input_rounded_gray);
        else
            fragmentView.findViewById(R.id.setupPhoneContact).setBackgroundResource(R.drawable.border_blue_fill);

        TextView nameField = (TextView) fragmentView.findViewById(R.id.smsContactName);
        nameField.setText(ContextHolder.getInstance().getStringPrefferenceProperty("setupContactName", getString(R.string.setup_smsRecipientName)));

        TextView phoneField = (TextView) fragmentView.findViewById(R.id.smsContactPhone);
        phoneField.setText(ContextHolder.getInstance().getStringPrefferenceProperty("setupContactPhone", getString(R.string.setup_no_phone)));

        TextView phoneNameField = (TextView) fragmentView.findViewById(R.id.phoneContactName);
        phoneNameField.setText(ContextHolder.getInstance().getStringPrefferenceProperty("setupPhoneContactName", getString(R.string.setup_firstNameLastName)));

        TextView phoneContactPhoneField = (TextView) fragmentView.findViewById(R.id.phoneContactPhone);
        phoneContactPhoneField.setText(ContextHolder.getInstance().getStringPrefferenceProperty("setupPhoneContactPhone", getString(R.string.setup_no_phone)));


        // In read mode the SMS text is disabled so nothing can be typed into it. Its stored value
        // defaults to an empty string.
        TextView inputField = (TextView)fragmentView.findViewById(R.id.setupSmsText);
        if (this.editMode) {
            inputField.setBackgroundResource(R.drawable.input_rounded_gray);
            inputField.setEnabled(true);
        }
        else {
            inputField.setBackgroundResource(R.drawable.border_blue_fill);
            inputField.setEnabled(false);
        }
        inputField.setText(ContextHolder.getInstance().getStringPrefferenceProperty("setupSmsText", ""));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setupSmcContact:
                if (this.editMode) {
                    DialogHelper.showContactChoiseDialog(getActivity(), this, getString(R.string.setup_contact), v,
                            ContextHolder.getInstance().getStringPrefferenceProperty("setupContactName", ""),
                            ContextHolder.getInstance().getStringPrefferenceProperty("setupContactPhone", ""));
                } else  {
                    // A tap in read mode does nothing when no phone number is stored for this
                    // contact.
                    if (!ContextHolder.getInstance().getStringPrefferenceProperty("setupContactPhone", "").equals(""))
                        DialogHelper.showCallConfirmDialog(getActivity(), getString(R.string.ok_call), getString(R.string.phone_call_help_message),
                                ContextHolder.getInstance().getStringPrefferenceProperty("setupContactPhone", ""), true);
                }
                break;
            case R.id.setupPhoneContact:
                if (this.editMode) {
                    DialogHelper.showContactChoiseDialog(getActivity(), this, getString(R.string.setup_sms_text), v,
                            ContextHolder.getInstance().getStringPrefferenceProperty("setupPhoneContactName", ""),
                            ContextHolder.getInstance().getStringPrefferenceProperty("setupPhoneContactPhone", ""));
                } else {
                    if (!ContextHolder.getInstance().getStringPrefferenceProperty("setupPhoneContactPhone","").equals(""))
                        DialogHelper.showCallConfirmDialog(getActivity(), getString(R.string.ok_call), getString(R.string.phone_call_help_message),
                                ContextHolder.getInstance().getStringPrefferenceProperty("setupPhoneContactPhone", ""), true);
                }
                break;
            // Reached only through editModeView, the one other view given this listener, when it
            // carries this id.
            case R.id.editButton:
                this.editMode = !this.editMode;
                // Saving must come before initViews, because initViews reloads the SMS text from
                // preferences; in the other order the edited text would be replaced by the old
                // stored value. Entering edit mode saves nothing.
                if (!this.editMode)
                    saveProperties();
                initViews(this.getView());
                break;
        }
    }

    @Override
    public void dataFilled(View groupView, Object... item) {
        // Expects at least two non-null items, the name first and the phone number second; fewer
        // throw before anything is stored.
        String name = item[0].toString();
        String phoneNumber = item[1].toString();
        // The row that opened the chooser decides which pair of keys is written; any other view id
        // stores nothing.
        switch(groupView.getId()) {
            case R.id.setupSmcContact:
                if (this.getView()!=null) {
                    TextView nameField = (TextView) this.getView().findViewById(R.id.smsContactName);
                    nameField.setText(name);
                    TextView phoneField = (TextView) this.getView().findViewById(R.id.smsContactPhone);
                    phoneField.setText(phoneNumber);
                }
                //save to preferences
                ContextHolder.getInstance().setStringPrefferenceProperty(name, "setupContactName");
                ContextHolder.getInstance().setStringPrefferenceProperty(phoneNumber, "setupContactPhone");
                break;
            case R.id.setupPhoneContact:
                if (this.getView()!=null) {
                    TextView nameField = (TextView) this.getView().findViewById(R.id.phoneContactName);
                    nameField.setText(name);
                    TextView phoneField = (TextView) this.getView().findViewById(R.id.phoneContactPhone);
                    phoneField.setText(phoneNumber);
                }
                //save to preferences
                ContextHolder.getInstance().setStringPrefferenceProperty(name, "setupPhoneContactName");
                ContextHolder.getInstance().setStringPrefferenceProperty(phoneNumber, "setupPhoneContactPhone");
                break;
        }
    }

    public void saveProperties() {
        // Needs the view to exist, and needs setupSmsText to be an EditText. It is called here
        // only from the edit toggle, while the view is shown.
        EditText textField=(EditText)this.getView().findViewById(R.id.setupSmsText);
        ContextHolder.getInstance().setStringPrefferenceProperty(textField.getText().toString(), "setupSmsText");
    }

    public void setEditModeView(TextView editModeView) {
        this.editModeView = editModeView;
    }

    /** Setup proper text of the edit mode button.
     */
    public void setupEditModeView() {
        // Shows DONE while editing and EDIT otherwise; getString needs the fragment to be
        // attached.
        if (editModeView != null) {
            if (this.editMode)
                editModeView.setText(getString(R.string.DONE));
            else
                editModeView.setText(getString(R.string.EDIT));
        }
    }
}
