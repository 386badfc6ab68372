/*
 * Expanded app menu: six pictogram entries and three share actions, each routed through onClick.
 * Navigation entries either open a screen through the IMenuContainer host or leave the menu and
 * hand over to the IContainer host. Mail sharing opens a chooser for a plain-text send intent.
 * Facebook and Twitter sharing start their own activities for a result, and onActivityResult shows
 * the message they return in a dialog.
 */
package ch.garvanix.securihelp.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.garvanix.securihelp.ContextHolder;
import ch.garvanix.securihelp.R;
import ch.garvanix.securihelp.activity.FacebookActivity;
import ch.garvanix.securihelp.activity.TwitterActivity;
import ch.garvanix.securihelp.activity.fragment.subfragments.DialogHelper;
import ch.garvanix.securihelp.localization.LocalizationUtils;

public class ExpandedMenuFragment extends BaseAppMenuFragment implements View.OnClickListener {

    /**
     * Request codes tell the two share results apart in onActivityResult; they must stay distinct.
     */
    private static final int TWITTER_REQUEST_CODE = 2853;

    private static final int FACEBOOK_REQUEST_CODE = 2854;


    public ExpandedMenuFragment() {
    }

    public static ExpandedMenuFragment newInstance() {
        return new ExpandedMenuFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View fragmentView = inflater.inflate(R.layout.expanded_menu, container, false);
        setupClickListeners(fragmentView);
        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Labels are set here rather than in onCreateView, using the view that getView returns
        // once it exists.
        setupText(getView());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intentData) {
        super.onActivityResult(requestCode, resultCode, intentData);
        // A result with no intent data, or with an unknown request code, shows no dialog.
        if (TWITTER_REQUEST_CODE == requestCode && intentData != null) {
            DialogHelper.showMessageDialog(getActivity(), "Twitter",
                    intentData.getStringExtra("RESULT_MESSAGE_EXTRA"), getString(R.string.ok_text));
        }
        else if (FACEBOOK_REQUEST_CODE == requestCode && intentData != null) {
            DialogHelper.showMessageDialog(getActivity(), "Facebook",
                    intentData.getStringExtra("RESULT_MESSAGE_EXTRA"), getString(R.string.ok_text));
        }
    }

    public void setupText(final View fragmentView) {
        LocalizationUtils.setPictogrammText(fragmentView, R.string.HOME, R.id.home);
        LocalizationUtils.setPictogrammText(fragmentView, R.string.SEARCH, R.id.search);
        LocalizationUtils.setPictogrammText(fragmentView, R.string.GPS, R.id.gps);
        LocalizationUtils.setPictogrammText(fragmentView, R.string.PROFILE, R.id.profile);
        LocalizationUtils.setPictogrammText(fragmentView, R.string.CALL, R.id.call);
        LocalizationUtils.setPictogrammText(fragmentView, R.string.SETUP, R.id.setupOption);
    }

    public void setupClickListeners(final View fragmentView) {
        fragmentView.findViewById(R.id.home).setOnClickListener(this);
        fragmentView.findViewById(R.id.search).setOnClickListener(this);
        fragmentView.findViewById(R.id.gps).setOnClickListener(this);
        fragmentView.findViewById(R.id.profile).setOnClickListener(this);
        fragmentView.findViewById(R.id.call).setOnClickListener(this);
        fragmentView.findViewById(R.id.setupOption).setOnClickListener(this);
        fragmentView.findViewById(R.id.shareMail).setOnClickListener(this);
        fragmentView.findViewById(R.id.shareFacebook).setOnClickListener(this);
        fragmentView.findViewById(R.id.shareTwitter).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home:
                // Home first closes the menu level, then asks the content host to show its start
                // view.
                getMenuContainer().backTopMenuPressed();
                getContainerActivity().startView();
                break;
            case R.id.setupOption:
                getMenuContainer().startMenuFragment(SetupFragment.newInstance());
                break;
            case R.id.profile:
                // A logged-in profile opens directly; otherwise the password screen is shown
                // first.
                if (ContextHolder.getInstance().isProfileLogged()) {
                    getMenuContainer().startMenuFragment(ProfileFragment.newInstance());
                } else {
                    getMenuContainer().startMenuFragment(ProfilePasswordFragment.newInstance());
                }
                break;
            case R.id.search:
                getMenuContainer().startMenuFragment(SearchFragment.newInstance());
                break;
            case R.id.gps:
                // The loading indicator wraps the call that starts the GPS screen and is hidden as
                // soon as that call returns.
                getMenuContainer().showLoading();
                getMenuContainer().startMenuFragment(GPSFragment.newInstance());
                getMenuContainer().hideLoading();
                break;
            case R.id.call:
                // The menu is hidden before the call/SMS screen is shown by the content host.
                getMenuContainer().hideMenuExternal();
                getContainerActivity().showCallSmsFragment();
                break;
            case R.id.shareMail:
                Intent emailIntent =
                        new Intent(Intent.ACTION_SEND);
                emailIntent.setType("text/plain");
                // The address fields hold a single empty string each, so the mail app opens with
                // no recipients filled in.
                emailIntent.putExtra(Intent.EXTRA_EMAIL,
                        new String[] {
                                ""
                        });
                emailIntent.putExtra(Intent.EXTRA_CC,
                        new String[] {
                                ""
                        });
                emailIntent.putExtra(Intent.EXTRA_BCC,
                        new String[] {
                                ""
                        });
                emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                        getString(R.string.share_email_subject));
                emailIntent.putExtra(Intent.EXTRA_TEXT,
                        getString(R.string.share_email_text));
                // The chooser lets the user pick any app that handles a plain-text send, with the
                // subject and text prefilled.
                startActivity(Intent.createChooser(
                        emailIntent, getString(R.string.dialog_chooser_text)));
                break;
            case R.id.shareFacebook: {
                Intent intent = new Intent(getActivity(), FacebookActivity.class);
                // The message and URL go to the share activity under "POST_MESSAGE_EXTRA" and
                // "POST_URL_EXTRA".
                intent.putExtra("POST_MESSAGE_EXTRA", getString(R.string.share_social_text));
                intent.putExtra("POST_URL_EXTRA", getString(R.string.share_social_url));
                // Started for a result so that onActivityResult can show the outcome under
                // FACEBOOK_REQUEST_CODE.
                startActivityForResult(intent, FACEBOOK_REQUEST_CODE);
                break;
            }
            case R.id.shareTwitter: {
                Intent intent = new Intent(getActivity(), TwitterActivity.class);
                intent.putExtra("POST_MESSAGE_EXTRA", getString(R.string.share_social_text));
                intent.putExtra("POST_URL_EXTRA", getString(R.string.share_social_url));
                // Same extras as the Facebook share; the result comes back under
                // TWITTER_REQUEST_CODE.
                startActivityForResult(intent, TWITTER_REQUEST_CODE);
                break;
            }
        }
    }

}
