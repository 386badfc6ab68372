/*
 * Host operations for opening fragments by id or layout type, going back, and showing alarm and
 * call/SMS screens.
 */
package ch.garvanix.securihelp.activity;

public interface IContainer extends ILoading {
    void startFragmentWithID(String id, String layoutType);

    void startFragmentWithID(String id);

    void startView();

    void backTopPressed();

    void showAlarmFragment();

    void showCallSmsFragment();

}
