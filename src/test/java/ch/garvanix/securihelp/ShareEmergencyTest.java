/*
 * Robolectric tests for the share and emergency-call entries of the menu, each starting from a
 * launched app with the menu open and checking the intents the activity starts. Mail sharing must
 * wrap an ACTION_SEND intent in a chooser. Twitter sharing goes through TwitterActivity, which the
 * test builds by hand from the recorded for-result intent; its result is then fed back to the main
 * activity to check the dialog that follows. The emergency fragment must start an ACTION_CALL for
 * each of six numbers.
 */
package ch.garvanix.securihelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import ch.garvanix.securihelp.activity.MainContainer;
import ch.garvanix.securihelp.activity.TwitterActivity;
import ch.garvanix.securihelp.activity.fragment.EmergencyCallFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class ShareEmergencyTest extends AppTestBase {

	private Activity openMenu() {
		Activity activity = launch();
		click(activity.findViewById(R.id.menuButton));
		return activity;
	}

	@Test
	public void shareByMailOpensChooserWithSubjectAndText() {
		Activity activity = openMenu();
		click(activity.findViewById(R.id.shareMail));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(activity.getString(R.string.dialog_chooser_text), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
		// The chooser carries the actual send intent in EXTRA_INTENT; action, subject and text are
		// joined so one assertion reports all three.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND + " " + activity.getString(R.string.share_email_subject) + " " + activity.getString(R.string.share_email_text),
				mail.getAction() + " " + mail.getStringExtra(Intent.EXTRA_SUBJECT) + " " + mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void shareOnTwitterHandsTextAndLinkToComposerAndShowsItsMessage() {
		Activity activity = openMenu();
		click(activity.findViewById(R.id.shareTwitter));
		// Robolectric only records an activity started for a result, so TwitterActivity is built
		// from the recorded intent to run its own start-up.
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		Activity twitter = Robolectric.buildActivity(TwitterActivity.class, request.intent).setup().get();
		Intent tweet = shadowOf(twitter).getNextStartedActivity();
		Uri uri = tweet.getData();
		// Clearing the query leaves the bare composer address; the text and url parameters are
		// compared separately below.
		assertEquals(Intent.ACTION_VIEW + " https://twitter.com/intent/tweet", tweet.getAction() + " " + uri.buildUpon().clearQuery().build());
		assertEquals(activity.getString(R.string.share_social_text), uri.getQueryParameter("text"));
		assertEquals(activity.getString(R.string.share_social_url), uri.getQueryParameter("url"));
		// TwitterActivity finishes with RESULT_OK right after handing the tweet intent on.
		assertTrue(twitter.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(twitter).getResultCode());

		// Passing the recorded request intent lets Robolectric match the result to the request
		// code the main activity used.
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(twitter).getResultIntent());
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Twitter", ((TextView) dialog.findViewById(R.id.dialogName)).getText().toString());
		assertEquals(activity.getString(R.string.twitter_result_text), ((TextView) dialog.findViewById(R.id.dialogMessage)).getText().toString());
	}

	@Test
	public void emergencyNumbersOpenPhoneListAndEachOptionCallsItsNumber() {
		Activity activity = openMenu();
		((MainContainer) activity).startMenuFragment(EmergencyCallFragment.newInstance());
		idle();
		click(activity.findViewById(R.id.notruf_phones));
		int[] options = {R.id.option1, R.id.option2, R.id.option3, R.id.option4, R.id.option5, R.id.option6};
		// Parallel to options: option i must call numbers[i], so both arrays must keep the same
		// length and order.
		String[] numbers = {"117", "118", "144", "1414", "145", "112"};
		for (int i = 0; i < options.length; i++) {
			click(activity.findViewById(options[i]));
			// getNextStartedActivity removes the intent it returns, so each pass sees only the
			// call started by its own click.
			Intent call = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_CALL + " tel:" + numbers[i], call.getAction() + " " + call.getDataString());
		}
	}
}
