/*
 * Robolectric test that the menu's Facebook entry starts FacebookActivity for a result, and that
 * this activity, built by hand from the recorded intent, shares the app name, social text and link
 * and then finishes.
 */
package ch.garvanix.securihelp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import ch.garvanix.securihelp.AppTestBase;
import ch.garvanix.securihelp.R;

import com.facebook.share.model.ShareLinkContent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class FacebookShareTest extends AppTestBase {

	@Test
	public void shareFacebookLogsInSharesTitleTextAndLinkAndFinishes() {
		Activity main = launch();
		// Assumes launch shows a dialog, as the fill-contacts dialog on a fresh install; with
		// none, getLatestDialog gives null and this line throws.
		ShadowDialog.getLatestDialog().dismiss();
		click(main.findViewById(R.id.menuButton));
		click(main.findViewById(R.id.shareFacebook));
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		FacebookActivity facebook = Robolectric.buildActivity(FacebookActivity.class, intent).setup().get();
		// The stubbed login and share answers are posted to the main looper, so queued work must
		// run before the shown content and finishing are checked.
		idle();
		// shareDialog is read straight from the activity, which works because the test sits in the
		// same package.
		ShareLinkContent shown = facebook.shareDialog.getShownContent();
		assertEquals(main.getString(R.string.app_name), shown.contentTitle);
		assertEquals(main.getString(R.string.share_social_text), shown.contentDescription);
		assertEquals(main.getString(R.string.share_social_url), shown.contentUrl.toString());
		assertTrue(facebook.isFinishing());
	}
}
