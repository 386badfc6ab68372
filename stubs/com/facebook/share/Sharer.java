/*
 * Stand-in for the Facebook SDK's Sharer (sign-in and sharing service, not available here): the
 * result of a finished share.
 */
package com.facebook.share;

public interface Sharer {
    class Result {
    }
}
