/*
 * Host operations for a menu fragment stack. It starts menu fragments, optionally after login,
 * pops them, hides the menu, shows a menu fragment chosen by an int type, handles back presses,
 * and keeps a map view. Five int constants, 0 to 4, name the menu types.
 */
package ch.garvanix.securihelp.activity;

import android.view.View;

import ch.garvanix.securihelp.activity.fragment.BaseAppFragment;
import ch.garvanix.securihelp.activity.fragment.BaseAppMenuFragment;

public interface IMenuContainer extends ILoading {
    int MENU_PROFILE = 0;
    int MENU_SEARCH = 1;
    int MENU_GPS = 2;
    int MENU_PROFILE_DATA = 3;
    int MENU_SETUP = 4;

    void startMenuFragment(BaseAppMenuFragment baseAppMenuFragment);

    void startMenuFragmentAfterLogin(BaseAppMenuFragment fragment);

    BaseAppFragment popFragmentFromMenuStack();

    void hideMenuExternal();

    void showMenuFragmentExternal(int type);

    void backTopMenuPressed();

    View getMapView();

    void setMapView(View view);
}
