/*
 * Button that loads the Helvetica.ttf asset as its typeface in both constructors, building a new
 * Typeface for each instance; createFromAsset throws if the asset is absent.
 */
package ch.garvanix.securihelp.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class HelveticaButton extends Button {

	public HelveticaButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "Helvetica.ttf");
		this.setTypeface(myTypeface);
	}

	public HelveticaButton(Context context) {
        super(context);
		
		Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "Helvetica.ttf");
		this.setTypeface(myTypeface);
    }
}
