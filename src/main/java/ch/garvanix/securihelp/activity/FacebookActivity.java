/*
 * Posts a message and link to Facebook. onCreate reads POST_MESSAGE_EXTRA and POST_URL_EXTRA from
 * the intent, starts a login asking for publish permission, and on login success opens a share
 * dialog titled with the app name. Login and share results both return through onActivityResult
 * into one CallbackManager, which routes them to the registered callbacks. Every cancel, error and
 * success path finishes the activity, while the splash layout stays on screen in the meantime.
 */
package ch.garvanix.securihelp.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import ch.garvanix.securihelp.ContextHolder;
import ch.garvanix.securihelp.R;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;
import java.util.List;

public class FacebookActivity extends Activity {
    private CallbackManager callbackManager;
    private LoginManager manager;
    private String text;
    private String link;
    ShareDialog shareDialog;

    /**
     * Each outcome ends the activity, so it does not remain open after the share dialog closes.
     */
    private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onCancel() {
                System.out.println("--------------------FacebookActivity.enclosing_method()");
                finish();
        }

        @Override
        public void onError(FacebookException error) {
            System.out.println("-----------------ex");
            error.printStackTrace();
            finish();
        }

        @Override
        public void onSuccess(Sharer.Result result) {
            System.out.println("------success");
            finish();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the shared unlogged-transaction flag as soon as this screen starts.
        ContextHolder.getInstance().setUnloggedTransaction(false);

        setContentView(R.layout.splash_screen);
        text = getIntent().getStringExtra("POST_MESSAGE_EXTRA");
        link = getIntent().getStringExtra("POST_URL_EXTRA");

        // The SDK is initialised before CallbackManager and LoginManager are created.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        List<String> permissionNeeds = Arrays.asList("publish_actions");

//       LoginManager by Facebook

        manager = LoginManager.getInstance();
        // The login screen is launched before its callback is registered. Its result only arrives
        // through onActivityResult, after onCreate has finished registering.
        manager.logInWithPublishPermissions(this, permissionNeeds);
        manager.registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        publishText();
                    }

                    @Override
                    public void onCancel() {
                        finish();
                        System.out.println("======================================onCancel");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        System.out.println("===========================onError");
                        exception.printStackTrace();
                        finish();
                    }
                });

        // Registered on the same CallbackManager so the share result also flows through
        // onActivityResult.
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, shareCallback);

    }

    /**
     * Builds link content from the app name, the message extra as description and the parsed URL
     * extra, then shows the dialog.
     */
    private void publishText() {


        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                .setContentTitle(getString(R.string.app_name))
                .setContentDescription(text)
                .setContentUrl(Uri.parse(link))
                .build();

        shareDialog.show(linkContent);


    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);
        // Forwarding every result is what fires the login and share callbacks. Without it none
        // would run and the activity would never finish.
        callbackManager.onActivityResult(requestCode, responseCode, data);
    }
}
