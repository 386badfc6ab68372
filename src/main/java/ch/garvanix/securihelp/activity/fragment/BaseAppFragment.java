/*
 * Gives subclasses typed access to the hosting activity by casting it; the host must implement
 * IContainer or IMenuContainer, or the call throws ClassCastException.
 */
package ch.garvanix.securihelp.activity.fragment;

import android.support.v4.app.Fragment;

import ch.garvanix.securihelp.activity.IContainer;
import ch.garvanix.securihelp.activity.IMenuContainer;

public class BaseAppFragment extends Fragment {

    protected IContainer getContainerActivity(){
        return (IContainer) getActivity();
    }

    protected IMenuContainer getMenuContainer(){
        return (IMenuContainer) getActivity();
    }
}
