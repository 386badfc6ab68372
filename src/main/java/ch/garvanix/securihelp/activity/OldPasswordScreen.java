/*
 * Asks for the app password before opening MainContainer, checking it against either a legacy
 * AES-encrypted value or a newer CryptManager value. A correct legacy password triggers a one-time
 * migration: the password is stored again with CryptManager, old data is encrypted again, and the
 * legacy entry is removed. Success stores the login state and an MD5-derived key in ContextHolder.
 * Failures are counted in ContextHolder, and the tenth one calls GlobalUtil.clearData.
 */
package ch.garvanix.securihelp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import ch.garvanix.securihelp.ContextHolder;
import ch.garvanix.securihelp.R;
import ch.garvanix.securihelp.activity.fragment.subfragments.DialogHelper;
import ch.garvanix.securihelp.cript.AES;
import ch.garvanix.securihelp.cript.CryptManager;
import ch.garvanix.securihelp.util.GlobalUtil;

public class OldPasswordScreen extends Activity implements OnClickListener{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.old_password_view);
		TextView topText = (TextView) findViewById(R.id.topText);
		topText.setText(Html.fromHtml(getString(R.string.verifyPasswordMigrationHeading1)));
		Button continueButton = (Button) findViewById(R.id.continueWithPassword);
		continueButton.setOnClickListener(this);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	private void setFullScreen() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * Back is swallowed, so this screen cannot be left without going through the check.
	 */
	@Override
	public void onBackPressed() {
		return;
	}
	
	/**
	 * Finishes this screen before starting MainContainer, so it does not stay on the back stack.
	 */
	private void nextActivity() {
		finish();
		Intent intent = new Intent(OldPasswordScreen.this, MainContainer.class);
		startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.continueWithPassword:
			checkLogin();
			break;
		default:
			break;
		}
	}
	
	public void checkLogin() {
		boolean result = false;

		EditText pass1 = (EditText) findViewById(R.id.passwordField);
		String pass1String = pass1.getText().toString();
		// A non-null legacy value selects the migration path; otherwise the entry is compared with
		// the newer stored value.
		String oldPassw = ContextHolder.getInstance().getStringPrefferenceProperty("securityPAss", null);
		if (null != oldPassw) {
			if (pass1String != null && pass1String.length() > 0) {
				// The entered password is the decryption key and must decrypt the stored value to
				// itself; a wrong key gives a mismatch or an exception, and both count as a
				// failure.
				AES criptor = new AES(pass1String);
				try {
					String decodedPass = criptor.decrypt(oldPassw);
					if (pass1String.equals(decodedPass)) {
						result = true;
						CryptManager newCriptor = new CryptManager();
						try {
							// Stores the password encrypted under itself in the new format, then
							// encrypts the existing data again, and only then drops the legacy
							// entry so later runs take the other path.
							ContextHolder.getInstance().setStringPrefferenceProperty(newCriptor.encrypt(pass1String, pass1String), "newSecurityPass");
							CryptManager.cryptAndPutAllOldData(pass1String);
							ContextHolder.getInstance().setStringPrefferenceProperty(null, "securityPAss");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			String passSaved = ContextHolder.getInstance().getStringPrefferenceProperty("newSecurityPass", null);
			// An empty field or no stored value leaves result false, so it still counts as a
			// failed attempt.
			if (passSaved != null && pass1String != null && pass1String.length() > 0) {
				CryptManager criptor = new CryptManager();
				try {
					String decodedPass = criptor.decrypt(passSaved, pass1String);
					if (pass1String.equals(decodedPass)) {
						result = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		if (result) {
			ContextHolder.getInstance().setPasswordInputCount(0);
			ContextHolder.getInstance().setProfileLogged(true);
			// The MD5 hash of the password, not the password itself, becomes the key kept in
			// ContextHolder.
			ContextHolder.getInstance().setCriptKey(GlobalUtil.getMd5Hash(pass1String));
			findViewById(R.id.errorLabel).setVisibility(View.INVISIBLE);
			nextActivity();
		} else {
			int count = ContextHolder.getInstance().getPasswordInputCount();
			count += 1;
			ContextHolder.getInstance().setPasswordInputCount(count);
			Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
			pass1.startAnimation(shake);
			findViewById(R.id.errorLabel).setVisibility(View.VISIBLE);
			// Attempts 1 to 6 only shake the field and show the error; attempts 7 to 9 also show
			// how many remain (count 7 shows 10 - 7 = 3); the tenth clears data, resets the
			// counter and shows a dialog that cannot be cancelled.
			if (count > 6) {
				if (count >= 10) {
					GlobalUtil.clearData(this);
					ContextHolder.getInstance().setPasswordInputCount(0);
					final Dialog dialog = new Dialog(this,
							R.style.AppDialog);
					dialog.setCancelable(false);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.message_dialog);

					TextView header = (TextView) dialog
							.findViewById(R.id.dialogName);
					header.setVisibility(View.GONE);
					TextView message = (TextView) dialog
							.findViewById(R.id.dialogMessage);

					message.setText(getString(R.string.data_swiped));
					Button okButton = (Button) dialog
							.findViewById(R.id.dialogOk);
					okButton.setText(getString(R.string.ok_text));

					// OK is the only way out of the dialog; it closes it and moves on to
					// MainContainer.
					okButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							nextActivity();
						}
					});

					dialog.show();
				} else {
					DialogHelper
							.showMessageDialog(
									this,
									"",
									String.format(
											getString(R.string.password_attempts),
											10 - count),
									getString(R.string.ok_text));
				}
			}
		}
	}
	
}
