/*
 * Callback through which the dialog builders return the entered values as varargs.
 */
package ch.garvanix.securihelp.activity.fragment.subfragments;

import android.view.View;

public interface IDialogOwner
{
    void dataFilled(View groupView, Object... data);
}
