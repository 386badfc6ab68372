/*
 * Custom LinearLayout that wraps the inflated pictogramm_with_text layout, centred at full width
 * and content height. Its image and label are set from PictogrammView XML attributes or from the
 * public setters. The image can come from a resource reference or from a name resolved through
 * GlobalUtil.setImage, which falls back to not_resource_found. The label setters find the TextView
 * by id on each call.
 */
package ch.garvanix.securihelp.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.garvanix.securihelp.R;
import ch.garvanix.securihelp.util.GlobalUtil;

public class PictogrammView extends LinearLayout {

	Context context;
	LinearLayout layout;

	public PictogrammView(Context context) {
		super(context);

		this.context = context;

		// A null root drops the XML root's layout_* attributes, so the params below supply them,
		// including centre gravity.
		layout = (LinearLayout) View.inflate(context, R.layout.pictogramm_with_text, null);

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		addView(layout, params);
	}

	public PictogrammView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		layout = (LinearLayout) View.inflate(context, R.layout.pictogramm_with_text, null);

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;

		addView(layout, params);

		// The TypedArray is recycled right after setProperties has read it.
		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.PictogrammView);
		setProperties(attributes);
		attributes.recycle();
	}

	private void setProperties(TypedArray attributes) {
		// Only attributes present in XML are visited, so any absent one keeps the inflated
		// default.
		int size = attributes.getIndexCount();

		TextView label = (TextView) layout.findViewById(R.id.pictogrammText);
		ImageView imageView = (ImageView) layout.findViewById(R.id.pictogrammImage);

		for (int i = 0; i < size; i++) {
			int attr = attributes.getIndex(i);
			// Styleable indices: 0 text color, 1 label text, 2 image resource, 3 image name
			switch (attr) {
				case 1:
					String labelext = attributes.getString(attr);
					label.setText(labelext);
					break;
				case 0:
					label.setTextColor(attributes.getColorStateList(attr));
					break;
				case 2:
					// A value of 0 means the attribute is not a resource reference, and the
					// current image is kept.
					int resource = attributes.getResourceId(attr, 0);
					if (resource != 0) {
						imageView.setImageResource(resource);
					}
					break;
				case 3:
					String resourceName = attributes.getString(attr);
					GlobalUtil.setImage(context, resourceName, imageView);
					break;
			}

		}
	}

	public void setText(String text) {
		TextView label = (TextView) layout.findViewById(R.id.pictogrammText);
		label.setText(text);
	}

	/**
	 * The width is in pixels. The label's params are replaced outright, so any weight, margins or
	 * gravity it had are lost.
	 */
	public void setTextWidth(int width) {
		TextView label = (TextView) layout.findViewById(R.id.pictogrammText);
		label.setLayoutParams(new LayoutParams(width, LayoutParams.WRAP_CONTENT));
	}

	public void setTextColor (ColorStateList statelist) {
		TextView label = (TextView) layout.findViewById(R.id.pictogrammText);
		label.setTextColor(statelist);
	}

	/**
	 * Takes a packed ARGB color value, not a color resource id.
	 */
	public void setTextColor (int color) {
		TextView label = (TextView) layout.findViewById(R.id.pictogrammText);
		label.setTextColor(color);
	}

	public void setImageName (String resourceName) {
		// Searching from this view down reaches the image inside the inflated child.
		ImageView imageView = (ImageView) findViewById(R.id.pictogrammImage);
		GlobalUtil.setImage(context, resourceName, imageView);
	}
}
