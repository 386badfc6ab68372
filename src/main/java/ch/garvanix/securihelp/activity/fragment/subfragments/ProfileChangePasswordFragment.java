/*
 * Lets the user replace the app's security password. A click on the change button calls
 * changePassword, which first proves the old password by decrypting the stored "newSecurityPass"
 * preference with the typed text and comparing the result to that text. Only then is the new
 * password checked against VALIDATOR. A valid one is encrypted with itself and stored, its MD5
 * hash becomes the crypt key in ContextHolder, and a success dialog is shown. Failures shake the
 * offending field and reveal an error text or turn the hint red.
 */
package ch.garvanix.securihelp.activity.fragment.subfragments;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import ch.garvanix.securihelp.ContextHolder;
import ch.garvanix.securihelp.R;
import ch.garvanix.securihelp.activity.fragment.BaseAppMenuFragment;
import ch.garvanix.securihelp.cript.CryptManager;
import ch.garvanix.securihelp.util.GlobalUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProfileChangePasswordFragment extends BaseAppMenuFragment implements View.OnClickListener {
    /**
     * Requires at least one uppercase letter, one lowercase letter and one digit anywhere, with 8
     * to 50 characters in total; for example "Abcdefg1" matches, while "abcdefg1" fails because it
     * has no uppercase letter.
     */
    private static final String VALIDATOR = "^((?=.*[A-Z])(?=.*[a-z])(?=.*[0-9])).{8,50}$";

    public static ProfileChangePasswordFragment newInstance() {
        return new ProfileChangePasswordFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.profile_change_password_view, container, false);
        initViews(fragmentView);
        return fragmentView;
    }

    private void initViews(View fragmentView) {
        fragmentView.findViewById(R.id.changePassword).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.changePassword:
                changePassword();
                break;
        }
    }

    public boolean isValidPassword(String pass) {
        // The pattern is compiled on each call, and matches() tests the whole string rather than a
        // substring.
        Pattern pattern = Pattern.compile(VALIDATOR);
        Matcher matcher = pattern.matcher(pass);
        return matcher.matches();
    }

    public void changePassword() {
        // Stays false unless the old password is proven, so a missing stored value, an empty entry
        // or a decrypt exception all lead to the error branch.
        boolean result = false;
        EditText pass1;
        pass1 = (EditText) getView().findViewById(R.id.passOld);
        String pass1String = pass1.getText().toString();
        String passSaved = ContextHolder.getInstance().getStringPrefferenceProperty("newSecurityPass", null);
        if (passSaved != null) {
            if (pass1String != null && pass1String.length() > 0) {
                CryptManager criptor = new CryptManager();
                String decodedPass = null;
                try {
                    // the stored password is encrypted with itself, so only the right one decrypts to itself
                    decodedPass = criptor.decrypt(passSaved, pass1String);
                    if (pass1String.equals(decodedPass)) {
                        result = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (result) {
            getView().findViewById(R.id.errorText).setVisibility(View.INVISIBLE);
            EditText pass2;
            CryptManager criptor;
            pass2 = (EditText) getView().findViewById(R.id.passNew);
            String pass2String = pass2.getText().toString();
            TextView helpLabel = (TextView) getView().findViewById(R.id.helpPasswText);
            // Both the length test and the pattern must pass; a rejected password leaves the
            // stored value untouched and turns the help text red.
            if (pass2String.length() < 8 || !isValidPassword(pass2String)) {
                Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
                pass2.startAnimation(shake);
                helpLabel.setTextColor(Color.RED);
            } else {
                criptor = new CryptManager();
                try {
                    // The new password is both the data and the key, which keeps the self-decrypt
                    // check above working for the next change.
                    ContextHolder.getInstance().setStringPrefferenceProperty(criptor.encrypt(pass2String, pass2String), "newSecurityPass");
                    // Reached only after the encrypted password has been written; if encrypt
                    // throws, neither the stored password nor the crypt key changes.
                    ContextHolder.getInstance().setCriptKey(GlobalUtil.getMd5Hash(pass2String));
                    // getColor(int, Theme) exists from API 23 on, and older devices use the
                    // one-argument form; either way the hint loses the red left by an earlier
                    // rejected attempt.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        helpLabel.setTextColor(getResources().getColor(R.color.profileMenuTextColor, null));
                    } else {
                        helpLabel.setTextColor(getResources().getColor(R.color.profileMenuTextColor));
                    }
                    DialogHelper.showMessageDialog(getActivity(), getString(R.string.password_change), getString(R.string.password_change_success), null);
                    // After a successful change, the preference under "securityPAss" is set to
                    // null.
                    ContextHolder.getInstance().setStringPrefferenceProperty(null, "securityPAss");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Shakes the old-password field and shows the error text, which the next verified
            // attempt hides again.
            Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            pass1.startAnimation(shake);
            getView().findViewById(R.id.errorText).setVisibility(View.VISIBLE);
        }
    }

}
