/*
 * Fills text views and pictogram views from string resources and resolves localization keys. A
 * String constant is turned into a resource id by name through GlobalUtil.getStringResourceId,
 * while the int overloads take the resource id directly. Each setter first looks up the target
 * view under the given parent and does nothing if that view is absent.
 */
package ch.garvanix.securihelp.localization;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import ch.garvanix.securihelp.util.GlobalUtil;
import ch.garvanix.securihelp.view.PictogrammView;

public class LocalizationUtils {

    public static void setText(View parentView, String textConstant, int textViewResourceID) {
        TextView textView = (TextView)parentView.findViewById(textViewResourceID);
        if (textView != null) {
            textView.setText(parentView.getResources().getString(
                    GlobalUtil.getStringResourceId(parentView.getContext(),textConstant)));
        }
    }

    public static void setText(View parentView, int textConstant, int textViewResourceID) {
        TextView textView = (TextView)parentView.findViewById(textViewResourceID);
        if (textView != null) {
            textView.setText(parentView.getContext().getResources().getString(textConstant));
        }
    }

    public static void setPictogrammText(View parentView, int textConstant, int textViewResourceID) {
        PictogrammView pictogramm = (PictogrammView)parentView.findViewById(textViewResourceID);
        if (pictogramm!= null) {
            pictogramm.setText(parentView.getContext().getResources().getString(textConstant));
        }
    }

    /**
     * Only text that contains localization_ is treated as a resource name, and any other text is
     * returned unchanged. For example, a plain title passes straight through, while localization_x
     * is looked up by name and replaced by the resource string.
     */
    public static String getLocalizadString(final Context context, final String text) {
        String retValue = text;
        if(text.contains("localization_")){
            // These debug lines print the key and its resolved id to standard output before the
            // lookup.
            System.out.println("==1============================="+text);
            System.out.println("==2============================="+GlobalUtil.getStringResourceId(context, text));
            retValue = context.getResources().getString(
                    GlobalUtil.getStringResourceId(context, text));
        }
        return retValue;
    }
}
