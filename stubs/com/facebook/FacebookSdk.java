/*
 * Stand-in for the Facebook SDK's FacebookSdk (sign-in and sharing service, not available here):
 * there is no service to set up, so initializing does nothing.
 */
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    public static void sdkInitialize(Context context) {
    }
}
