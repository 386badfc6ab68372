/*
 * Guards the profile area behind a password that is created once and then asked for on each entry.
 * When the view is built, the flipper shows its first child (set a password) if neither the legacy
 * "securityPAss" preference nor the "newSecurityPass" preference is stored, and otherwise the
 * second child (enter the password). checkSave and checkLogin both end the same way on success:
 * the profile is marked logged in, the crypt key becomes the MD5 hash of the password, and
 * ProfileFragment is opened. checkLogin also moves a legacy AES value to the CryptManager format,
 * and it counts failed tries in ContextHolder until the data is wiped.
 */
package ch.garvanix.securihelp.activity.fragment;

import android.graphics.Color;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import ch.garvanix.securihelp.ContextHolder;
import ch.garvanix.securihelp.R;
import ch.garvanix.securihelp.activity.fragment.subfragments.DialogHelper;
import ch.garvanix.securihelp.cript.AES;
import ch.garvanix.securihelp.cript.CryptManager;
import ch.garvanix.securihelp.util.GlobalUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProfilePasswordFragment extends BaseAppMenuFragment implements View.OnClickListener
{
    /**
     * The two lookaheads need at least one digit and one uppercase letter anywhere, and the length
     * must be 8 to 50; "Secret12" matches, while "secret12" fails because it has no uppercase
     * letter.
     */
    private static final String VALIDATOR = "^(?=.*[0-9])(?=.*[A-Z]).{8,50}$";

	public static ProfilePasswordFragment newInstance()
	{
		return new ProfilePasswordFragment();
	}

	@Override
	public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState)
	{

		android.view.View fragmentView = inflater.inflate(R.layout.profile_password_view, container, false);
		initViews(fragmentView);
		return fragmentView;
	}

	private void initViews(android.view.View fragmentView)
	{
		android.widget.Button button = (android.widget.Button) fragmentView.findViewById(R.id.savePassword);
        button.setOnClickListener(this);

        button = (android.widget.Button) fragmentView.findViewById(R.id.continueWithPassword);
        button.setOnClickListener(this);
        
		String oldPassw = ContextHolder.getInstance().getStringPrefferenceProperty("securityPAss", null);
		String passSaved = ContextHolder.getInstance().getStringPrefferenceProperty("newSecurityPass", null);
        
		ViewFlipper flipper = (ViewFlipper) fragmentView.findViewById(R.id.mainPassworkFlipper);
		// Either stored value means a password already exists, so the login page is shown instead
		// of the create page.
		if (passSaved == null && oldPassw == null)
		{
			flipper.setDisplayedChild(0);
		}
		else
		{
			flipper.setDisplayedChild(1);			
		}
	}

	@Override
	public void onClick(android.view.View v)
	{
		switch (v.getId())
		{
		case R.id.continueWithPassword:
			checkLogin();
			break;

		case R.id.savePassword:			
			checkSave();

		default:
			break;
		}
	}

	public void checkSave()
	{
		android.widget.EditText pass1 = (android.widget.EditText) getView().findViewById(R.id.pass1);
		android.widget.EditText pass2 = (android.widget.EditText) getView().findViewById(R.id.pass2);

		String pass1String = pass1.getText().toString();
		String pass2String = pass2.getText().toString();

		android.widget.TextView helpLabel = (android.widget.TextView) getView().findViewById(R.id.helpPasswText);
		
        // Both fields must hold the same text and that text must match VALIDATOR; anything else
        // takes the shake branch and nothing is stored.
        if (pass1String.length() >= 8 && isValidPassword(pass1String) && pass1String.equals(pass2String))
		{
			CryptManager criptor = new CryptManager();
			try
			{
				// The password is its own key here, so only the same password can decrypt the
				// value again, which is the test checkLogin makes against "newSecurityPass".
				ContextHolder.getInstance().setStringPrefferenceProperty(criptor.encrypt(pass1String, pass1String), "newSecurityPass");			
				ContextHolder.getInstance().setProfileLogged(true);
				// The MD5 hash of the password becomes the crypt key, the same value checkLogin
				// sets on a successful login.
				ContextHolder.getInstance().setCriptKey(GlobalUtil.getMd5Hash(pass1String));

				getMenuContainer().startMenuFragmentAfterLogin(ProfileFragment.newInstance());
				
				// getColor(int, Theme) exists only from API 23 (M), so older devices use the
				// one-argument form.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
					helpLabel.setTextColor(getResources().getColor(R.color.profileMenuTextColor, null));
			    } else {
			    	helpLabel.setTextColor(getResources().getColor(R.color.profileMenuTextColor));
		        }
				
				// Clearing the legacy value makes later logins take the "newSecurityPass" branch
				// of checkLogin.
				ContextHolder.getInstance().setStringPrefferenceProperty(null, "securityPAss");				
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			android.view.animation.Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);			
			pass1.startAnimation(shake);
			pass2.startAnimation(shake);
			helpLabel.setTextColor(Color.RED);
		}
	}
	
	public boolean isValidPassword(String pass) {

        Pattern pattern = Pattern.compile(VALIDATOR);  
        Matcher matcher = pattern.matcher(pass);
        return matcher.matches();
    }

	
	/**
	 * Checks the typed password against whichever stored form exists, with the legacy
	 * "securityPAss" value taking precedence, and opens the profile on success or counts the
	 * failure.
	 */
	public void checkLogin()
	{
		boolean result = false;

		android.widget.EditText pass1 = (android.widget.EditText) getView().findViewById(R.id.passwordField);

		String pass1String = pass1.getText().toString();

		String oldPassw = ContextHolder.getInstance().getStringPrefferenceProperty("securityPAss", null);
		if (oldPassw != null)
		{
			if (pass1String.length() > 0)
			{
				// The AES cipher is keyed with the typed password, so a wrong password either
				// decrypts to different text or throws, and both leave result false.
				AES criptor = new AES(pass1String);
				try
				{
					String decodedPass = criptor.decrypt(oldPassw);
					if (pass1String.equals(decodedPass))
					{
						CryptManager newCriptor = new CryptManager();
						try
						{
							// The legacy value is moved to the CryptManager format, the old data
							// is encrypted again with the password, and the legacy entry is
							// removed so the next login uses the other branch.
							ContextHolder.getInstance().setStringPrefferenceProperty(newCriptor.encrypt(pass1String, pass1String), "newSecurityPass");			
							
							CryptManager.cryptAndPutAllOldData(pass1String);
							ContextHolder.getInstance().setStringPrefferenceProperty(null, "securityPAss");
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						result = true;
					}				
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

			}			
		}
		else
		{
			String passSaved = ContextHolder.getInstance().getStringPrefferenceProperty("newSecurityPass", null);		
			if (passSaved != null)
			{
				if (pass1String.length() > 0)
				{
					CryptManager criptor = new CryptManager();
					try
					{
						// A match with the typed text proves the password, because checkSave
						// stored it encrypted with itself as the key.
						String decodedPass = criptor.decrypt(passSaved, pass1String);
						if (pass1String.equals(decodedPass))
						{
							result = true;
						}				
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
	
				}
			}
			
		}
		
		if (result)
		{
			// A success resets the failure counter, so only consecutive wrong entries lead to the
			// wipe.
			ContextHolder.getInstance().setPasswordInputCount(0);
			ContextHolder.getInstance().setProfileLogged(true);
			ContextHolder.getInstance().setCriptKey(GlobalUtil.getMd5Hash(pass1String));
			getView().findViewById(R.id.errorLabel).setVisibility(View.INVISIBLE);
			getMenuContainer().startMenuFragmentAfterLogin(ProfileFragment.newInstance());
		}
		else
		{
			// The counter lives in ContextHolder rather than in this fragment, so failures still
			// add up when the fragment is created again.
			int count = ContextHolder.getInstance().getPasswordInputCount();
			count++;
			ContextHolder.getInstance().setPasswordInputCount(count);
			
			android.view.animation.Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);			
			pass1.startAnimation(shake);
			getView().findViewById(R.id.errorLabel).setVisibility(View.VISIBLE);
			
			// Counts 7 to 9 show the remaining tries as 10 - count, so count 7 reports 3. At count
			// 10 the data is cleared, the counter is reset, and the flipper returns to the
			// create-password page.
			if (count > 6)
			{
				if (count >= 10)
				{
					DialogHelper.showMessageDialog(getActivity(), "", getString(R.string.data_swiped), getString(R.string.ok_text));
					GlobalUtil.clearData(getActivity());
					ContextHolder.getInstance().setPasswordInputCount(0);
					((ViewFlipper) getView().findViewById(R.id.mainPassworkFlipper)).setDisplayedChild(0);
				}
				else
				{
					DialogHelper.showMessageDialog(getActivity(), "", String.format(getString(R.string.password_attempts), 10 - count), getString(R.string.ok_text));					
				}
			}
		}
	}	
}
