/*
 * Shows six contact groups, each a name and a phone stored as a preference pair such as
 * "myBossName" and "myBossPhone", and switches between two modes. In view mode, tapping a group
 * opens a call confirmation for its stored phone. In edit mode, tapping a group opens a contact
 * choice dialog, and its result comes back through dataFilled, which updates the labels and saves
 * the pair. editMode is the shared state: onClick flips it, and initViews redraws backgrounds,
 * texts and the external edit label from it. The label must be handed in through setEditModeView
 * before the view is created for it to be shown and wired.
 */
package ch.garvanix.securihelp.activity.fragment.subfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.garvanix.securihelp.ContextHolder;
import ch.garvanix.securihelp.R;
import ch.garvanix.securihelp.activity.fragment.BaseAppMenuFragment;

public class ProfileFirmaFragment extends BaseAppMenuFragment implements View.OnClickListener, IDialogOwner {

    /**
     * Supplied from outside through setEditModeView rather than inflated here; when null, the
     * toggle is neither shown nor wired, and setupEditModeView does nothing.
     */
    protected TextView editModeView;

    /**
     * Starts false, so the fragment opens in view mode, where taps offer calls; only the
     * editButton case in onClick flips it.
     */
    protected boolean editMode = false;

    public static ProfileFirmaFragment newInstance() {
        return new ProfileFirmaFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.profile_firma_view, container, false);
        initViews(fragmentView);
        // Listeners are attached here once, after initViews; initViews runs again on every toggle
        // but only restyles and refills, so repeated toggles do not register them again.
        fragmentView.findViewById(R.id.myboss).setOnClickListener(this);
        fragmentView.findViewById(R.id.myHead).setOnClickListener(this);
        fragmentView.findViewById(R.id.myWhoContact).setOnClickListener(this);
        fragmentView.findViewById(R.id.myMedia).setOnClickListener(this);
        fragmentView.findViewById(R.id.mySecurity).setOnClickListener(this);
        fragmentView.findViewById(R.id.myLegal).setOnClickListener(this);

        // Since the listener is the fragment itself, clicks on the label arrive in onClick.
        if (editModeView != null) {
            editModeView.setVisibility(View.VISIBLE);
            editModeView.setOnClickListener(this);
        }
        return fragmentView;
    }

    /**
     * Called with the freshly inflated view and, on each toggle, with getView(). It reads the
     * current editMode and rewrites the label text, the six backgrounds and all twelve text fields
     * from the preferences.
     */
    private void initViews(View fragmentView) {
        // Runs before the styling so that the label already reflects the current editMode.
        setupEditModeView();

        // Gray rounded backgrounds mark the groups as editable, and blue fill marks them as call
        // buttons.
        if (editMode) {
            fragmentView.findViewById(R.id.myboss).setBackgroundResource(R.drawable.input_rounded_gray);
            fragmentView.findViewById(R.id.myHead).setBackgroundResource(R.drawable.input_rounded_gray);
            fragmentView.findViewById(R.id.myWhoContact).setBackgroundResource(R.drawable.input_rounded_gray);
            fragmentView.findViewById(R.id.myMedia).setBackgroundResource(R.drawable.input_rounded_gray);
            fragmentView.findViewById(R.id.mySecurity).setBackgroundResource(R.drawable.input_rounded_gray);
            fragmentView.findViewById(R.id.myLegal).setBackgroundResource(R.drawable.input_rounded_gray);
        } else {
            fragmentView.findViewById(R.id.myboss).setBackgroundResource(R.drawable.border_blue_fill);
            fragmentView.findViewById(R.id.myHead).setBackgroundResource(R.drawable.border_blue_fill);
            fragmentView.findViewById(R.id.myWhoContact).setBackgroundResource(R.drawable.border_blue_fill);
            fragmentView.findViewById(R.id.myMedia).setBackgroundResource(R.drawable.border_blue_fill);
            fragmentView.findViewById(R.id.mySecurity).setBackgroundResource(R.drawable.border_blue_fill);
            fragmentView.findViewById(R.id.myLegal).setBackgroundResource(R.drawable.border_blue_fill);
        }

        // When a key was never saved, the name shows setup_no_contact and the phone shows
        // setup_no_phone; these placeholders exist only in the views and this class never writes
        // them to preferences.
        TextView nameField = (TextView) fragmentView.findViewById(R.id.myBossName);
        nameField.setText(ContextHolder.getInstance().getStringPrefferenceProperty("myBossName", getString(R.string.setup_no_contact)));
        TextView phoneField = (TextView) fragmentView.findViewById(R.id.myBossPhone);
        phoneField.setText(ContextHolder.getInstance().getStringPrefferenceProperty("myBossPhone", getString(R.string.setup_no_phone)));
        nameField = (TextView) fragmentView.findViewById(R.id.myLegalName);
        nameField.setText(ContextHolder.getInstance().getStringPrefferenceProperty("myLegalName", getString(R.string.setup_no_contact)));
        phoneField = (TextView) fragmentView.findViewById(R.id.myLegalPhone);
        phoneField.setText(ContextHolder.getInstance().getStringPrefferenceProperty("myLegalPhone", getString(R.string.setup_no_phone)));
        nameField = (TextView) fragmentView.findViewById(R.id.mySecurityName);
        nameField.setText(ContextHolder.getInstance().getStringPrefferenceProperty("mySecurityName", getString(R.string.setup_no_contact)));
        phoneField = (TextView) fragmentView.findViewById(R.id.mySecurityPhone);
        phoneField.setText(ContextHolder.getInstance().getStringPrefferenceProperty("mySecurityPhone", getString(R.string.setup_no_phone)));
        nameField = (TextView) fragmentView.findViewById(R.id.myMediaName);
        nameField.setText(ContextHolder.getInstance().getStringPrefferenceProperty("myMediaName", getString(R.string.setup_no_contact)));
        phoneField = (TextView) fragmentView.findViewById(R.id.myMediaPhone);
        phoneField.setText(ContextHolder.getInstance().getStringPrefferenceProperty("myMediaPhone", getString(R.string.setup_no_phone)));
        nameField = (TextView) fragmentView.findViewById(R.id.myWhoContactName);
        nameField.setText(ContextHolder.getInstance().getStringPrefferenceProperty("myWhoContactName", getString(R.string.setup_no_contact)));
        phoneField = (TextView) fragmentView.findViewById(R.id.myWhoContactPhone);
        phoneField.setText(ContextHolder.getInstance().getStringPrefferenceProperty("myWhoContactPhone", getString(R.string.setup_no_phone)));
        nameField = (TextView) fragmentView.findViewById(R.id.myHeadName);
        nameField.setText(ContextHolder.getInstance().getStringPrefferenceProperty("myHeadName", getString(R.string.setup_no_contact)));
        phoneField = (TextView) fragmentView.findViewById(R.id.myHeadPhone);
        phoneField.setText(ContextHolder.getInstance().getStringPrefferenceProperty("myHeadPhone", getString(R.string.setup_no_phone)));

    }

    /**
     * All six groups follow the same rule. In edit mode, a tap opens the contact choice dialog
     * prefilled with the stored name and phone, or empty strings if unset. In view mode, a tap
     * offers a call only when a phone is stored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myboss:
                if (editMode) {
                    // The fragment is passed as the dialog owner, and v is the group view whose id
                    // later selects the matching case in dataFilled.
                    DialogHelper.showContactChoiseDialog(getActivity(), this, getString(R.string.firma_my_boss), v,
                            ContextHolder.getInstance().getStringPrefferenceProperty("myBossName", ""),
                            ContextHolder.getInstance().getStringPrefferenceProperty("myBossPhone", ""));
                } else {
                    // The lookup default here is "" rather than the display placeholder, so an
                    // unset phone is skipped silently and no call dialog appears.
                    if (!(ContextHolder.getInstance().getStringPrefferenceProperty("myBossPhone", "").equals(""))) {
                        DialogHelper.showCallConfirmDialog(getActivity(), getString(R.string.ok_call),
                                getString(R.string.phone_call_help_message), ContextHolder.getInstance().getStringPrefferenceProperty("myBossPhone", ""), true);
                    }
                }
                break;
            case R.id.myHead:
                if (editMode) {
                    DialogHelper.showContactChoiseDialog(getActivity(), this, getString(R.string.firma_head_of_crisis_team), v,
                            ContextHolder.getInstance().getStringPrefferenceProperty("myHeadName", ""),
                            ContextHolder.getInstance().getStringPrefferenceProperty("myHeadPhone", ""));
                } else {
                    if (!(ContextHolder.getInstance().getStringPrefferenceProperty("myHeadPhone", "").equals(""))) {
                        DialogHelper.showCallConfirmDialog(getActivity(), getString(R.string.ok_call),
                                getString(R.string.phone_call_help_message), ContextHolder.getInstance().getStringPrefferenceProperty("myHeadPhone", ""), true);
                    }
                }
                break;
            case R.id.mySecurity:
                if (editMode) {
                    DialogHelper.showContactChoiseDialog(getActivity(), this, getString(R.string.firma_security_responsible), v,
                            ContextHolder.getInstance().getStringPrefferenceProperty("mySecurityName", ""),
                            ContextHolder.getInstance().getStringPrefferenceProperty("mySecurityPhone", ""));
                } else {
                    if (!(ContextHolder.getInstance().getStringPrefferenceProperty("mySecurityPhone", "").equals(""))) {
                        DialogHelper.showCallConfirmDialog(getActivity(), getString(R.string.ok_call),
                                getString(R.string.phone_call_help_message), ContextHolder.getInstance().getStringPrefferenceProperty("mySecurityPhone", ""), true);
                    }
                }
                break;
            case R.id.myLegal:
                if (editMode) {
                    DialogHelper.showContactChoiseDialog(getActivity(), this, getString(R.string.firma_legal_department), v,
                            ContextHolder.getInstance().getStringPrefferenceProperty("myLegalName", ""),
                            ContextHolder.getInstance().getStringPrefferenceProperty("myLegalPhone", ""));
                } else {
                    if (!(ContextHolder.getInstance().getStringPrefferenceProperty("myLegalPhone", "").equals(""))) {
                        DialogHelper.showCallConfirmDialog(getActivity(), getString(R.string.ok_call),
                                getString(R.string.phone_call_help_message), ContextHolder.getInstance().getStringPrefferenceProperty("myLegalPhone", ""), true);
                    }
                }
                break;
            case R.id.myMedia:
                if (editMode) {
                    DialogHelper.showContactChoiseDialog(getActivity(), this, getString(R.string.firma_media_relations), v,
                            ContextHolder.getInstance().getStringPrefferenceProperty("myMediaName", ""),
                            ContextHolder.getInstance().getStringPrefferenceProperty("myMediaPhone", ""));
                } else {
                    if (!(ContextHolder.getInstance().getStringPrefferenceProperty("myMediaPhone", "").equals(""))) {
                        DialogHelper.showCallConfirmDialog(getActivity(), getString(R.string.ok_call),
                                getString(R.string.phone_call_help_message), ContextHolder.getInstance().getStringPrefferenceProperty("myMediaPhone", ""), true);
                    }
                }
                break;
            case R.id.myWhoContact:
                if (editMode) {
                    DialogHelper.showContactChoiseDialog(getActivity(), this, getString(R.string.firma_who_to_contact_in_case_of_accident),
                            v,
                            ContextHolder.getInstance().getStringPrefferenceProperty("myWhoContactName", ""),
                            ContextHolder.getInstance().getStringPrefferenceProperty("myWhoContactPhone", ""));
                } else {
                    if (!(ContextHolder.getInstance().getStringPrefferenceProperty("myWhoContactPhone", "").equals(""))) {
                        DialogHelper.showCallConfirmDialog(getActivity(), getString(R.string.ok_call),
                                getString(R.string.phone_call_help_message), ContextHolder.getInstance().getStringPrefferenceProperty("myWhoContactPhone", ""), true);
                    }
                }
                break;
            // Flipping the mode and then rerunning initViews on the current view restyles the
            // groups and updates the label text at once; the listeners set in onCreateView stay in
            // place.
            case R.id.editButton:
                editMode = !editMode;
                initViews(getView());
                break;
            // Clicks from any other view are ignored.
            default:

                break;
        }

    }

    /**
     * Callback from the contact choice dialog. item[0] is read as the name and item[1] as the
     * phone, each through toString, so both entries must be present and non-null. groupView's id
     * picks which preference pair is written; an id outside the six groups writes nothing.
     */
    @Override
    public void dataFilled(View groupView, Object... item) {
        String name = item[0].toString();
        String phoneNumber = item[1].toString();
        switch (groupView.getId()) {
            case R.id.myboss:
                // The labels are updated only while the view exists, but the preferences are
                // written either way, so a choice that arrives after the view is gone still
                // appears on the next initViews.
                if (getView() != null) {
                    TextView nameField = (TextView) getView().findViewById(R.id.myBossName);
                    nameField.setText(name);
                    TextView phoneField = (TextView) getView().findViewById(R.id.myBossPhone);
                    phoneField.setText(phoneNumber);
                }
                // These keys are the same ones initViews and onClick read, so the saved pair is
                // what the next redraw and the next call use.
                ContextHolder.getInstance().setStringPrefferenceProperty(name, "myBossName");
                ContextHolder.getInstance().setStringPrefferenceProperty(phoneNumber, "myBossPhone");
                break;
            case R.id.myHead:
                if (getView() != null) {
                    TextView nameField = (TextView) getView().findViewById(R.id.myHeadName);
                    nameField.setText(name);
                    TextView phoneField = (TextView) getView().findViewById(R.id.myHeadPhone);
                    phoneField.setText(phoneNumber);
                }
                ContextHolder.getInstance().setStringPrefferenceProperty(name, "myHeadName");
                ContextHolder.getInstance().setStringPrefferenceProperty(phoneNumber, "myHeadPhone");
                break;
            case R.id.mySecurity:
                if (getView() != null) {
                    TextView nameField = (TextView) getView().findViewById(R.id.mySecurityName);
                    nameField.setText(name);
                    TextView phoneField = (TextView) getView().findViewById(R.id.mySecurityPhone);
                    phoneField.setText(phoneNumber);
                }
                ContextHolder.getInstance().setStringPrefferenceProperty(name, "mySecurityName");
                ContextHolder.getInstance().setStringPrefferenceProperty(phoneNumber, "mySecurityPhone");
                break;
            case R.id.myLegal:
                if (getView() != null) {
                    TextView nameField = (TextView) getView().findViewById(R.id.myLegalName);
                    nameField.setText(name);
                    TextView phoneField = (TextView) getView().findViewById(R.id.myLegalPhone);
                    phoneField.setText(phoneNumber);
                }
                ContextHolder.getInstance().setStringPrefferenceProperty(name, "myLegalName");
                ContextHolder.getInstance().setStringPrefferenceProperty(phoneNumber, "myLegalPhone");
                break;
            case R.id.myMedia:
                if (getView() != null) {
                    TextView nameField = (TextView) getView().findViewById(R.id.myMediaName);
                    nameField.setText(name);
                    TextView phoneField = (TextView) getView().findViewById(R.id.myMediaPhone);
                    phoneField.setText(phoneNumber);
                }
                ContextHolder.getInstance().setStringPrefferenceProperty(name, "myMediaName");
                ContextHolder.getInstance().setStringPrefferenceProperty(phoneNumber, "myMediaPhone");
                break;
            case R.id.myWhoContact:
                if (getView() != null) {
                    TextView nameField = (TextView) getView().findViewById(R.id.myWhoContactName);
                    nameField.setText(name);
                    TextView phoneField = (TextView) getView().findViewById(R.id.myWhoContactPhone);
                    phoneField.setText(phoneNumber);
                }
                ContextHolder.getInstance().setStringPrefferenceProperty(name, "myWhoContactName");
                ContextHolder.getInstance().setStringPrefferenceProperty(phoneNumber, "myWhoContactPhone");
                break;
        }
    }

    /**
     * Must be called before onCreateView, because only that method makes the label visible and
     * sets its click listener; a later call only has its text updated by setupEditModeView.
     */
    public void setEditModeView(TextView editModeView) {
        this.editModeView = editModeView;
    }

    /**
     * Called from initViews on every redraw; with a label present, it shows DONE while editing and
     * EDIT otherwise.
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
