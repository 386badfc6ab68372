/*
 * Custom LinearLayout that inflates the garvanix_menu_item row and fills its image and label,
 * either from GarvanixMenuItemView XML attributes or from the public setters. Both constructors
 * inflate and attach the row the same way, but only the attribute-aware one reads styled
 * attributes. The setters look the child views up by id on every call, so they work right after
 * construction.
 */
package ch.garvanix.securihelp.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.garvanix.securihelp.R;
import ch.garvanix.securihelp.util.GlobalUtil;

/**
 * Menu row with a left image and a label, inflated from garvanix_menu_item as this layout's
 * single child.
 */
public class GarvanixMenuItemView extends LinearLayout {

	Context context;
	LinearLayout layout;

	public GarvanixMenuItemView(Context context) {
		super(context);

		this.context = context;

		// Inflating with a null root drops the XML root's layout_* attributes, so the params below
		// size the row: full width, with height wrapping its content.
		layout = (LinearLayout) View.inflate(context, R.layout.garvanix_menu_item, null);

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		addView(layout, params);
	}

	public GarvanixMenuItemView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		layout = (LinearLayout) View.inflate(context, R.layout.garvanix_menu_item, null);

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		addView(layout, params);

		// The TypedArray is read by setProperties before it is recycled, and it must not be used
		// after that.
		TypedArray attributes = context.obtainStyledAttributes(attrs,
				R.styleable.GarvanixMenuItemView);
		setProperties(attributes);
		attributes.recycle();
	}

	private void setProperties(TypedArray attributes) {
		// getIndexCount covers only the attributes set in XML, so any unset attribute keeps the
		// inflated default.
		int size = attributes.getIndexCount();

		ImageView imageView = (ImageView) layout.findViewById(R.id.menuLeftImage);
		TextView label = (TextView) layout.findViewById(R.id.menuItemText);

		for (int i = 0; i < size; i++) {
			int attr = attributes.getIndex(i);
			// Styleable indices: 0 text color, 1 label text, 2 image name
			switch (attr) {
				case 1:
					String labelext = attributes.getString(attr);
					label.setText(labelext);
					break;
				case 0:
					label.setTextColor(attributes.getColorStateList(attr));
					break;
				// Going through GlobalUtil.setImage handles ".png" suffixes and "_g"/"_r" selector
				// pairs, and shows not_resource_found for an unknown name.
				case 2:
					String resourceName = attributes.getString(attr);
					GlobalUtil.setImage(context, resourceName, imageView);
					break;
			}

		}
	}

	public void setText(String labelext) {
		TextView label = (TextView) layout.findViewById(R.id.menuItemText);
		label.setText(labelext);
	}

	public void setTextColor(ColorStateList colorState) {
		TextView label = (TextView) layout.findViewById(R.id.menuItemText);
		label.setTextColor(colorState);
	}

	/**
	 * The size is in raw pixels, so the user's font scale does not apply.
	 */
	public void setTextSize(float textSize) {
		TextView label = (TextView) layout.findViewById(R.id.menuItemText);
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}

	public void setImage(Drawable drawable) {
		ImageView imageViewControl = (ImageView) layout.findViewById(R.id.menuLeftImage);
		imageViewControl.setImageDrawable(drawable);
	}
}
