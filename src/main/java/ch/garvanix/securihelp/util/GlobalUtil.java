/*
 * Static helpers for the views: they turn resource names into Android resource ids or drawables,
 * build pressed/default selectors from paired "_r" and "_g" drawables, and cover a few separate
 * chores (dp conversion, checklist item lookup, JSON array removal, MD5 hex digests, wiping stored
 * user entries). Every name lookup goes through Resources.getIdentifier against the app's own
 * package, which returns 0 for an unknown name. Several of these lookups then fall back to a
 * not_resource_found resource. getImageDrawableByName and setImage try the plain name first, then
 * the "_g" variant, and leave selector building to getButtonSelector.
 */
package ch.garvanix.securihelp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import ch.garvanix.securihelp.ContextHolder;
import ch.garvanix.securihelp.R;
import ch.garvanix.securihelp.uibo.ChecklistItemUIBO;
import ch.garvanix.securihelp.uibo.ChecklistUIBO;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONException;

public class GlobalUtil {
	private  static final String DRAWABLE = "drawable";
	private  static final String RAW = "raw";
	private  static final String STRING = "string";
	private static final String MD5_STRING = "MD5";
	private static final String PNG_LOW = ".png";
	private static final String PNG_UP = ".PNG";
	private static final String ZERO_STRING = "0";
	private static final String EMPTY_STRING = "";

	/**
	 * Strips every ".png" or ".PNG" occurrence and then trims, so " alarm.png " resolves as
	 * "alarm". A null or unknown name yields R.drawable.not_resource_found, so callers always get
	 * a usable id.
	 */
	public static int getDrawableResourceId(Context context, String name) {
		int retValue;

		if (name != null) {

			name = name.replace(PNG_LOW, EMPTY_STRING).replace(PNG_UP, EMPTY_STRING).trim();

			Resources resources = context.getResources();
			retValue = resources.getIdentifier(name,
					DRAWABLE,
					context.getPackageName());

			if (retValue == 0) {
				retValue = R.drawable.not_resource_found;
			}
		} else {
			retValue = R.drawable.not_resource_found;
		}

		return retValue;
	}

	/**
	 * Unlike the drawable lookup, the name is used as is, with no trimming or extension stripping.
	 * Null or unknown names yield R.string.not_resource_found.
	 */
	public static int getStringResourceId(Context context, String name) {
		int retValue;

		if (name != null) {

			Resources resources = context.getResources();
			retValue = resources.getIdentifier(name, STRING, context.getPackageName());

			if (retValue == 0) {
				retValue = R.string.not_resource_found;
			}
		} else {
			retValue = R.string.not_resource_found;
		}

		return retValue;
	}

	/**
	 * Only a lowercase ".mp3" is removed, and there is no fallback: a null or unknown name returns
	 * 0, which callers must check before opening the raw resource.
	 */
	public static int getRawResourceId(Context context, String name) {
		int retValue = 0;

		if (name != null) {
			Resources resources = context.getResources();
			retValue = resources.getIdentifier(name.replace(".mp3", ""),
					RAW,
					context.getPackageName());
		}
		return retValue;
	}

	/**
	 * Adding 0.5 before the int cast rounds to nearest for non-negative input. At density 1.5, 3
	 * dp gives 4.5 + 0.5 = 5 px, while 10 dp gives 15.5, truncated to 15.
	 */
	public static int convertDpiToPixels (Context context, int dpi) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpi * scale + 0.5f);
	}

	/**
	 * The "_r" drawable is used for the pressed and disabled states and the "_g" drawable for
	 * every other state. A missing variant resolves to not_resource_found through
	 * getDrawableResourceId.
	 */
	public static StateListDrawable getButtonSelector(Context context, String buttonDrawableName) {
		StateListDrawable states;
		states = new StateListDrawable();

		int pressedDrawableId = getDrawableResourceId(context, buttonDrawableName + "_r");
		int regularDrawableId = getDrawableResourceId(context, buttonDrawableName + "_g");

		// getDrawable(int, Theme) exists from API 21; older releases use the one-argument form.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			states.addState(new int[] {android.R.attr.state_pressed},
					context.getResources().getDrawable(pressedDrawableId, null));
			states.addState(new int[] {-android.R.attr.state_enabled},
					context.getResources().getDrawable(pressedDrawableId, null));
			// StateListDrawable uses the first entry whose states match, and the empty set matches
			// everything, so this default must stay after the pressed and disabled entries.
			states.addState(new int[] {},
					context.getResources().getDrawable(regularDrawableId, null));
		} else {
			states.addState(new int[] {android.R.attr.state_pressed},
					context.getResources().getDrawable(pressedDrawableId));
			states.addState(new int[] {-android.R.attr.state_enabled},
					context.getResources().getDrawable(pressedDrawableId));
			states.addState(new int[] {},
					context.getResources().getDrawable(regularDrawableId));
		}
		return states;
	}

	/**
	 * Installs a freshly built selector on each call and ignores a null view. setBackground exists
	 * from API 16; older releases use setBackgroundDrawable.
	 */
	public static void setViewBackgroundByName (View view, String resourceName) {

		if (view != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				view.setBackground(GlobalUtil.getButtonSelector(view.getContext(), resourceName));
			} else {
				view.setBackgroundDrawable(GlobalUtil.getButtonSelector(view.getContext(), resourceName));
			}
		}
	}

	/**
	 * Behaves exactly like setViewBackgroundByName, installing the full pressed/default selector.
	 */
	public static void setSingleViewBackgroundByName (View view, String resourceName) {
		if (view != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				view.setBackground(GlobalUtil.getButtonSelector(view.getContext(), resourceName));
			} else {
				view.setBackgroundDrawable(GlobalUtil.getButtonSelector(view.getContext(), resourceName));
			}
		}
	}

	/**
	 * Returns the drawable for the cleaned name if it exists. Otherwise, if name+"_g" exists, it
	 * returns a selector for the pair, so "siren.png" with only siren_g and siren_r gives a
	 * selector. A null name, or neither name found, returns null rather than the fallback image.
	 */
	public static Drawable getImageDrawableByName(Context context, String name) {
		Drawable retValue = null;

		if (name != null) {
			name = name.replace(PNG_LOW, EMPTY_STRING).replace(PNG_UP, EMPTY_STRING).trim();

			Resources resources = context.getResources();
			int resourceID = resources.getIdentifier(name,
					DRAWABLE,
					context.getPackageName());

			if (resourceID == 0) {
				resourceID = resources.getIdentifier(name + "_g",
						DRAWABLE,
						context.getPackageName());

				if (resourceID != 0) {
					retValue = GlobalUtil.getButtonSelector(context, name);
				}
			} else {
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					retValue = context.getResources().getDrawable(resourceID, null);
				} else {
					retValue = context.getResources().getDrawable(resourceID);
				}
			}
		}

		return retValue;
	}

	/**
	 * Uses the same lookup order as getImageDrawableByName but applies the result to the
	 * ImageView, showing not_resource_found when nothing matches. A null view or name leaves the
	 * view untouched.
	 */
	public static void setImage(Context context, String resourceName, ImageView imageView) {

		if (imageView != null && resourceName != null) {

			String trimmedName = resourceName.replace(PNG_LOW, EMPTY_STRING).replace(PNG_UP, EMPTY_STRING).trim();
			Resources resources = context.getResources();

			int resourceID = resources.getIdentifier(trimmedName,
					DRAWABLE,
					context.getPackageName());

			if(resourceID == 0) {
				resourceID = resources.getIdentifier(trimmedName + "_g",
						DRAWABLE,
						context.getPackageName());
				if(resourceID == 0) {
					resourceID = R.drawable.not_resource_found;
					imageView.setImageResource(resourceID);
				} else {
					imageView.setImageDrawable(GlobalUtil.getButtonSelector(context, trimmedName));
				}
			} else {
				imageView.setImageResource(resourceID);
			}
		}
	}

	/**
	 * Scans linearly and returns the first item whose id equals the given one. Returns null when
	 * the page, its item list or a match is missing. Each item's getId() must be non-null, and a
	 * null id never matches.
	 */
	public static ChecklistItemUIBO getItemById (ChecklistUIBO page, String id) {
		ChecklistItemUIBO retValue = null;
		if (page != null && page.getItems() != null) {
			for (ChecklistItemUIBO item : page.getItems()) {
				if (item.getId().equals(id)) {
					retValue = item;
					break;
				}
			}
		}

		return retValue;
	}

	/**
	 * Returns a new array without the element at idx and leaves src unchanged: [a, b, c] with idx
	 * 1 gives [a, c]. An idx outside 0..length-1 throws, so an empty src always throws.
	 */
	public static JSONArray removeObjectAtIndex(JSONArray src, int idx) throws JSONException {
		JSONArray dst;

		if((idx < 0) || (idx > src.length() - 1)){
			throw new IndexOutOfBoundsException();
		}

		dst = new JSONArray();

		int srcLen = src.length();
		for(int i = 0; i < srcLen; i++){
			if(i != idx) {
				dst.put(src.get(i));
			}
		}
		return dst;
	}

	/**
	 * The message must be non-null; its bytes use the platform default charset. Returns null if
	 * the runtime offers no MD5 digest.
	 */
	public static String getMd5Hash (String message) {
		String md5 = null;
		try {
			MessageDigest digest = MessageDigest.getInstance(MD5_STRING);
			digest.update(message.getBytes());
			byte[] messageDigest = digest.digest();

			// Signum 1 reads the 16 digest bytes as a positive number. toString(16) drops leading
			// zeros, so the loop pads back to 32 hex digits; a digest starting 0x0a prints 31
			// digits and gets one "0".
			BigInteger number = new BigInteger(1,messageDigest);
			md5 = number.toString(16);

			while (md5.length() < 32)
				md5 = ZERO_STRING + md5;

		} catch (NoSuchAlgorithmException e) {
		}
		return md5;
	}

	/**
	 * Removes the listed pass, contact, medical, card, link and hotline keys from the preferences
	 * file named by ContextHolder.PACKAGE_NAME; any other key stays.
	 */
	public static void clearData(Context context) {
		// Putting a null string removes that key.
		SharedPreferences settings = context.getSharedPreferences(ContextHolder.PACKAGE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("newSecurityPass", null);
		editor.putString("securityPAss", null);
		editor.putString("myBossName", null);
		editor.putString("myBossPhone", null);
		editor.putString("myLegalName", null);
		editor.putString("myLegalPhone", null);
		editor.putString("mySecurityName", null);
		editor.putString("mySecurityPhone", null);
		editor.putString("myMediaName", null);
		editor.putString("myMediaPhone", null);
		editor.putString("myWhoContactName", null);
		editor.putString("myWhoContactPhone", null);
		editor.putString("myHeadName", null);
		editor.putString("myHeadPhone", null);
		editor.putString("myDoctorName", null);
		editor.putString("myDoctorPhone", null);
		editor.putString("myEmergencyName1", null);
		editor.putString("myEmergencyPhone1", null);
		editor.putString("myEmergencyName2", null);
		editor.putString("myEmergencyPhone2", null);
		editor.putString("bloodGroupField", null);
		editor.putString("dobField", null);
		editor.putString("userLinks", null);
		editor.putString("userCards", null);
		editor.putString("userHotlines", null);
		editor.putString("userSerials", null);
		editor.putString("userLinkName", null);
		editor.putString("userLinkUrl", null);
		editor.putString("userCardName", null);
		editor.putString("userCardNumber", null);
		editor.putString("userHotlineName", null);
		editor.putString("userHotlineCH", null);
		editor.putString("userHotlineAB", null);
		editor.putString("nameInput", null);
		editor.putString("addressInput", null);
		editor.putString("medicamentsInput", null);
		editor.putString("allergiesInput", null);
		editor.putString("religionInput", null);
		editor.putString("donorSwitch", null);
		// apply() updates the in-memory preferences at once and writes to disk asynchronously,
		// without reporting failure.
		editor.apply();
	}
}
