package ch.garvanix.securihelp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import ch.garvanix.securihelp.ContextHolder;
import ch.garvanix.securihelp.R;
import ch.garvanix.securihelp.util.Constants;

/**
 * Launcher. Sets the holder's context, then opens OldPasswordScreen when a password of the older
 * format is stored, else MainContainer.
 */
public class SplashScreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash_screen);

		ContextHolder.getInstance().setContext(getApplicationContext());
		boolean hasOldPassword = ContextHolder.getInstance().getStringPrefferenceProperty(Constants.FIELD_OLD_PASSWORD, null) != null;
		startActivity(new Intent(this, hasOldPassword ? OldPasswordScreen.class : MainContainer.class));
		finish();
	}
}
