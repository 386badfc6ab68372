/*
 * Shows and hides a loading indicator, and both container interfaces extend it.
 */
package ch.garvanix.securihelp.activity;

public interface ILoading {
    void showLoading();

    void hideLoading();
}
