/*
 * Does all its work in onCreate and sets no layout: it clears the holder's unlogged-transaction
 * flag, opens the composer through an ACTION_VIEW intent, and then finishes with RESULT_OK at
 * once, so the caller gets its message whether or not a tweet is posted.
 */
package ch.garvanix.securihelp.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import ch.garvanix.securihelp.ContextHolder;
import ch.garvanix.securihelp.R;
import ch.garvanix.securihelp.util.Constants;

/**
 * Hands the intent's message and link to the web tweet composer, then returns a message for the
 * caller's dialog and finishes.
 */
public class TwitterActivity extends Activity {
    private static final String TWEET_URL = "https://twitter.com/intent/tweet";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContextHolder.getInstance().setUnloggedTransaction(false);

        String text = getIntent().getStringExtra(Constants.POST_MESSAGE_EXTRA);
        String link = getIntent().getStringExtra(Constants.POST_URL_EXTRA);
        // The builder percent-encodes each value, so an ampersand or space in the message stays
        // inside its parameter; for example, text "a&b" becomes text=a%26b.
        Uri tweetUri = Uri.parse(TWEET_URL).buildUpon()
                .appendQueryParameter("text", text)
                .appendQueryParameter("url", link)
                .build();
        startActivity(new Intent(Intent.ACTION_VIEW, tweetUri));

        Intent result = new Intent();
        result.putExtra(Constants.RESULT_MESSAGE_EXTRA, getString(R.string.twitter_result_text));
        // The result must be set before finish() so that the caller's onActivityResult receives
        // it.
        setResult(RESULT_OK, result);
        finish();
    }
}
