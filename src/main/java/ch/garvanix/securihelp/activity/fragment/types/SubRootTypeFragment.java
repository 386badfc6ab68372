/*
 * Shows a page's items as a grid of fixed-size menu entries, split into screens by items of type
 * "nextscreen". Each separator ends a screen with a "next" entry. contentPage picks the screen.
 * getFirstItem finds where that screen starts, and addViews renders from there up to the next
 * separator. setupNavigationButtons uses contentPage and hasNext to show or hide the top
 * previous/next buttons. gotoNext and gotoPrev change contentPage and then rebuild the grid and
 * the buttons, which both read it. The header shows the localized title, an optional subtitle and
 * the logo.
 */
package ch.garvanix.securihelp.activity.fragment.types;

import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ch.garvanix.securihelp.R;
import ch.garvanix.securihelp.localization.LocalizationUtils;
import ch.garvanix.securihelp.uibo.ItemUIBO;
import ch.garvanix.securihelp.util.GlobalUtil;
import ch.garvanix.securihelp.view.GarvanixMenuItemView;

import java.util.List;

public class SubRootTypeFragment extends BaseTypeViewFragment {

	/**
	 * Item types are matched against this value case-insensitively.
	 */
	private static final String NEXTSCREEN = "nextscreen";

	/**
	 * The screen number starts at 1. Nothing here bounds it: the previous button is hidden on
	 * screen 1, and the next button shows only while hasNext finds a separator ahead.
	 */
	public int contentPage = 1;

	public static SubRootTypeFragment newInstance(String pageId) {
		SubRootTypeFragment fragment = new SubRootTypeFragment();
		Bundle bdl = new Bundle(1);
		bdl.putString("PAGE_ID_PARAM", pageId);
		fragment.setArguments(bdl);

		return fragment;
	}

	public SubRootTypeFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)  {
		View fragmentView = inflater.inflate(R.layout.subroot_type_view,
				container, false);

		// A fresh fragment has contentPage 1, so getFirstItem gives 0 and the grid starts with the
		// first item.
		addViews(fragmentView, getFirstItem());

		initStaticViews(fragmentView);

		setupNavigationButtons(fragmentView);

		return fragmentView;
	}

	/**
	 * A null subtitle is set to GONE so it takes no header space. A null logo falls back to the
	 * empty drawable.
	 */
	public void initStaticViews(View rootView) {
		TextView headerText = (TextView)rootView.findViewById(R.id.headerText);
		headerText.setText(LocalizationUtils.getLocalizadString(rootView.getContext(), getPage().getNavtitle()));

		TextView subHeaderText = (TextView) rootView.findViewById(R.id.subHeaderText);
		if(getPage().getSubTitle() != null) {
			subHeaderText.setVisibility(View.VISIBLE);
			subHeaderText.setText(LocalizationUtils.getLocalizadString(rootView.getContext(), getPage().getSubTitle()));
		} else {
			subHeaderText.setVisibility(View.GONE);
		}

		ImageView headerLogoImage = (ImageView) rootView.findViewById(R.id.headerLogoImage);
		if(getPage().getLogo() != null) {
			GlobalUtil.setImage(rootView.getContext(), getPage().getLogo(), headerLogoImage);
		} else {
			headerLogoImage.setImageResource(R.drawable.empty);
		}
	}

	/**
	 * INVISIBLE keeps the hidden button's space, so the header layout does not shift between
	 * screens.
	 */
	public void setupNavigationButtons(View rootView) {
		Button prevTopButton = (Button) rootView.findViewById(R.id.goPrevButton);
		prevTopButton.setVisibility(contentPage == 1 ? View.INVISIBLE : View.VISIBLE);
		Button nextTopButton = (Button) rootView.findViewById(R.id.goNextButton);
		nextTopButton.setVisibility(!hasNext() ? View.INVISIBLE : View.VISIBLE);
	}

	/**
	 * Looks for any separator from the current screen's first item onward. With items [A, B, next,
	 * C], screen 1 starts at 0 and finds the separator, so the result is true. Screen 2 starts at
	 * 3 and finds none, so the result is false. Null items also give false.
	 */
	public boolean hasNext() {
		List<ItemUIBO> items = getPage().getItems();
		if(items != null) {
			int firstIndex = getFirstItem();
			for(int i=firstIndex; i<items.size(); i++) {
				if(NEXTSCREEN.equalsIgnoreCase(items.get(i).getType())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Adds entries from firstItem until the first separator, which becomes the "next" entry and
	 * ends the screen. With [A, B, next, C], screen 1 shows A, B and next, and screen 2 shows C.
	 */
	public void addViews(View rootView, int firstItem) {
		GridLayout content = (GridLayout) rootView.findViewById(R.id.mainGrid);
		List<ItemUIBO> items = getPage().getItems();
		if(items != null) {
			for (int i = firstItem; i < items.size(); i++) {
				ItemUIBO item = items.get(i);
				if (NEXTSCREEN.equalsIgnoreCase(item.getType())) {
					content.addView(ceateNextView(rootView));
					return;
				}
				content.addView(ceateSimpleView(rootView, item));
			}
		}
	}

	/**
	 * The "next" entry shares the 250x49dp cell and blue border of the item entries. Its label
	 * comes from a fixed localization key and its icon is "btn_right". Tapping it moves to the
	 * next screen.
	 */
	private View ceateNextView(View rootView) {
		GridLayout.LayoutParams params = new GridLayout.LayoutParams();
		params.width = GlobalUtil.convertDpiToPixels(rootView.getContext(), 250);
		params.height = GlobalUtil.convertDpiToPixels(rootView.getContext(), 49);
		GarvanixMenuItemView viewItem = new GarvanixMenuItemView(rootView.getContext());

		try {
			XmlResourceParser parser = getResources().getXml(R.xml.subroot_item_text_color);
			ColorStateList colors ;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				colors = ColorStateList.createFromXml(getResources(), parser, null);
			} else {
				colors = ColorStateList.createFromXml(getResources(), parser);
			}
			parser.close();
			viewItem.setTextColor(colors);

			viewItem.setTextSize(getResources().getDimension(R.dimen.subrootMenuItemTextsize));
		} catch(Exception e) {
			e.printStackTrace();
		}

		viewItem.setText(LocalizationUtils.getLocalizadString(rootView.getContext(), "localization_erste_hilfe_nextscreen"));

		Drawable leftImageDrawable = GlobalUtil.getImageDrawableByName(rootView.getContext(), "btn_right");
		viewItem.setImage(leftImageDrawable);

		viewItem.setLayoutParams(params);
		viewItem.setBackgroundResource(R.drawable.border_blue_bg);

		viewItem.setOnClickListener(getNextClickListener());

		return viewItem;
	}

	/**
	 * Each item becomes a fixed-size entry with localized text. Its click listener opens the
	 * item's page reference.
	 */
	private View ceateSimpleView(View rootView, ItemUIBO item) {
		GridLayout.LayoutParams params = new GridLayout.LayoutParams();
		params.width = GlobalUtil.convertDpiToPixels(rootView.getContext(), 250);
		params.height = GlobalUtil.convertDpiToPixels(rootView.getContext(), 49);
		GarvanixMenuItemView viewItem = new GarvanixMenuItemView(rootView.getContext());
		viewItem.setText(LocalizationUtils.getLocalizadString(rootView.getContext(), item.getValue()));

		try {
			XmlResourceParser parser = getResources().getXml(R.xml.subroot_item_text_color);
			ColorStateList colors ;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				colors = ColorStateList.createFromXml(getResources(), parser, null);
			} else {
				colors = ColorStateList.createFromXml(getResources(), parser);
			}
			parser.close();
			viewItem.setTextColor(colors);
			viewItem.setTextSize(getResources().getDimension(R.dimen.subrootMenuItemTextsize));
		} catch(Exception e) {
			e.printStackTrace();
		}

		Drawable leftImageDrawable = GlobalUtil.getImageDrawableByName(rootView.getContext(), item.getIcon());
		// When the item's icon name gives no drawable, a "not_resource_found" image is used
		// instead.
		if(leftImageDrawable == null) {
			leftImageDrawable = GlobalUtil.getImageDrawableByName(rootView.getContext(), "not_resource_found");
		}
		viewItem.setImage(leftImageDrawable);

		viewItem.setLayoutParams(params);
		viewItem.setBackgroundResource(R.drawable.border_blue_bg);

		viewItem.setOnClickListener(getPageRefClickListener(item.getPageRef()));

		return viewItem;
	}

	/**
	 * Existing entries are removed first; otherwise the new screen's entries would be appended
	 * after the old ones in the grid.
	 */
	public void resetViews() {
		GridLayout content = (GridLayout) getView().findViewById(R.id.mainGrid);
		content.removeAllViews();
		int firstIndex = getFirstItem();
		addViews(getView(), firstIndex);
	}

	/**
	 * Returns the index just after separator number contentPage - 1. For [A, next, B, C, next, D],
	 * screen 2 gives 2 and screen 3 gives 5. When there are fewer separators than that, the result
	 * stays 0, which is screen 1's content.
	 */
	private int getFirstItem() {
		int counter = 0;
		int retValue = 0;

		// Screen 1 or lower returns 0 without reading the item list.
		if(contentPage <= 1) return retValue;
		List<ItemUIBO> items = getPage().getItems();
		for(int i=0; i<items.size(); i++) {
			if(NEXTSCREEN.equalsIgnoreCase(items.get(i).getType())) {
				counter++;
			} else {
				continue;
			}
			if(contentPage - 1 != counter) continue;
			retValue = i+1;
			break;
		}
		return retValue;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Once the activity exists, the header title is set again through
		// LocalizationUtils.setText using the headerText id.
		super.onActivityCreated(savedInstanceState);

		setupText(getView());
	}


	public void setupText(View fragmentView) {

		LocalizationUtils.setText(fragmentView, getPage().getNavtitle(), R.id.headerText);
	}

	public View.OnClickListener getPageRefClickListener(final String pageId) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getContainerActivity().startFragmentWithID(pageId);
			}
		};
	}

	@Override
	public View.OnClickListener getNextClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoNext();
			}
		};
	}

	@Override
	public View.OnClickListener getPrevClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoPrev();
			}
		};
	}

	/**
	 * contentPage must change before resetViews, because getFirstItem reads it. The view must
	 * still exist, since both calls use getView().
	 */
	public void gotoNext() {
		contentPage++;
		resetViews();
		setupNavigationButtons(getView());
	}

	public void gotoPrev() {
		contentPage--;
		resetViews();
		setupNavigationButtons(getView());
	}


}
