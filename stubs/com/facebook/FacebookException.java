/*
 * Stand-in for the Facebook SDK's FacebookException (sign-in and sharing service, not available
 * here): the error a FacebookCallback receives.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
}
