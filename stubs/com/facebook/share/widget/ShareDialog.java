/*
 * Stand-in for the Facebook SDK's ShareDialog (sign-in and sharing service, not available here):
 * keeps the content it was shown and, with no service behind it, reports the share as done. The
 * answer arrives later on the main looper, like an activity result, through the callback manager
 * that the share callback is registered with.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    private static final int REQUEST_CODE = 7102;

    private final Handler handler;
    private CallbackManager callbackManager;
    private ShareLinkContent shownContent;

    public ShareDialog(Activity activity) {
        handler = new Handler(activity.getMainLooper());
    }

    public void registerCallback(CallbackManager callbackManager,
                                 final FacebookCallback<Sharer.Result> callback) {
        this.callbackManager = callbackManager;
        callbackManager.register(REQUEST_CODE, new CallbackManager.Answer() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(new Sharer.Result());
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    public void show(ShareLinkContent content) {
        shownContent = content;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callbackManager != null) {
                    callbackManager.onActivityResult(REQUEST_CODE, Activity.RESULT_OK, null);
                }
            }
        });
    }

    public ShareLinkContent getShownContent() {
        return shownContent;
    }
}
