package ch.garvanix.securihelp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ch.garvanix.securihelp.R;
import ch.garvanix.securihelp.util.Constants;

/**
 * Shows the page of the intent's URL_PARAM. Links on it open in the same view.
 */
public class WebViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.web_view_activity);
		WebView web = (WebView) findViewById(R.id.mainWebView);
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(getIntent().getStringExtra(Constants.URL_PARAM));
	}
}
