/*
 * EditText that loads the Helvetica.ttf asset as its typeface in both constructors, building a new
 * Typeface for each instance; createFromAsset throws if the asset is absent.
 */
package ch.garvanix.securihelp.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class HelveticaEditText extends EditText {

	public HelveticaEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "Helvetica.ttf");
		this.setTypeface(myTypeface);
	}

	public HelveticaEditText(Context context) {
        super(context);
		
		Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "Helvetica.ttf");
		this.setTypeface(myTypeface);
    }
}
