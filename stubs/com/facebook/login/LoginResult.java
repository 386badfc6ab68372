/*
 * Stand-in for the Facebook SDK's LoginResult (sign-in and sharing service, not available here):
 * the permissions a login granted.
 */
package com.facebook.login;

import java.util.Collection;

public class LoginResult {
    private final Collection<String> grantedPermissions;

    public LoginResult(Collection<String> grantedPermissions) {
        this.grantedPermissions = grantedPermissions;
    }
}
