/*
 * Stand-in for the Facebook SDK's LoginManager (sign-in and sharing service, not available here):
 * with no service behind it, a login grants the asked permissions. As in the real flow the answer
 * arrives later on the main looper, like an activity result, through the callback manager that
 * the login callback is registered with.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    private static final int REQUEST_CODE = 7101;
    private static final String PERMISSIONS_EXTRA = "permissions";
    private static LoginManager instance;

    private CallbackManager callbackManager;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        final Intent data = new Intent();
        data.putStringArrayListExtra(PERMISSIONS_EXTRA, new ArrayList<String>(permissions));
        new Handler(activity.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callbackManager != null) {
                    callbackManager.onActivityResult(REQUEST_CODE, Activity.RESULT_OK, data);
                }
            }
        });
    }

    public void registerCallback(CallbackManager callbackManager,
                                 final FacebookCallback<LoginResult> callback) {
        this.callbackManager = callbackManager;
        callbackManager.register(REQUEST_CODE, new CallbackManager.Answer() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(new LoginResult(data.getStringArrayListExtra(PERMISSIONS_EXTRA)));
                } else {
                    callback.onCancel();
                }
            }
        });
    }
}
