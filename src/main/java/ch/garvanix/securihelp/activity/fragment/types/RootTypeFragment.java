/*
 * Builds a menu screen for one page, with a header showing the page's localized nav title and logo
 * and a horizontal scrolling row holding one pictogram per page item. onCreateView inflates the
 * layout and fills the row through addViews. After the first layout pass, onActivityCreated widens
 * the row to the scroll container when it is narrower. Items with a page reference open that page
 * through the container activity when tapped. The page id travels in the fragment arguments under
 * "PAGE_ID_PARAM".
 */
package ch.garvanix.securihelp.activity.fragment.types;

import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.garvanix.securihelp.R;
import ch.garvanix.securihelp.localization.LocalizationUtils;
import ch.garvanix.securihelp.uibo.ItemUIBO;
import ch.garvanix.securihelp.util.GlobalUtil;
import ch.garvanix.securihelp.view.PictogrammView;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class RootTypeFragment extends BaseTypeViewFragment implements View.OnClickListener {

	/**
	 * The id goes into the arguments bundle rather than a field, because Android restores
	 * arguments when it recreates the fragment.
	 */
	public static RootTypeFragment newInstance(String pageId) {
		RootTypeFragment fragment = new RootTypeFragment();
		Bundle bdl = new Bundle(1);
		bdl.putString("PAGE_ID_PARAM", pageId);
		fragment.setArguments(bdl);

		return fragment;
	}

	/**
	 * Android needs a public no-argument constructor to recreate the fragment, so newInstance is
	 * the only way the page id gets set.
	 */
	public RootTypeFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)  {
		View fragmentView = inflater.inflate(R.layout.root_type_view, container, false);

		View securiLogo = fragmentView.findViewById(R.id.securi_logo);
		// ViewTypeUtils sends both "root" and "subroot_horizontal" pages here, and only the second
		// hides the logo; the comparison here is case-sensitive.
		if(getPage().getLayout().equals("subroot_horizontal")) {
			securiLogo.setVisibility(View.GONE);
		}

		addViews(fragmentView);

		TextView headerText = (TextView)fragmentView.findViewById(R.id.headerText);

		headerText.setText(LocalizationUtils.getLocalizadString(fragmentView.getContext(), getPage().getNavtitle()));

		ImageView topImage = (ImageView)fragmentView.findViewById(R.id.headerImage);
		GlobalUtil.setImage(getActivity(), getPage().getLogo(), topImage);

		return fragmentView;
	}

	/**
	 * Label width depends only on the item count: 88dp normally, or 110dp when there are fewer
	 * than six items. For example, five items get 110dp labels and eight items get 88dp labels.
	 */
	public void addViews(View rootView) {
		LinearLayout content = (LinearLayout) rootView.findViewById(R.id.scrollContent);
		List<ItemUIBO> items = getPage().getItems();

		int labelWidth = GlobalUtil.convertDpiToPixels(getActivity(), 88);
		if(items.size() < 6) {
			labelWidth = GlobalUtil.convertDpiToPixels(getActivity(), 110);
		}

		for (ItemUIBO item : items) {
			// Width 0 with weight 1 makes the LinearLayout split its width equally among all
			// pictograms.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.weight = 1f;

			PictogrammView pictogramm = new PictogrammView(rootView.getContext());
			pictogramm.setLayoutParams(params);

			pictogramm.setText(LocalizationUtils.getLocalizadString(rootView.getContext(), item.getValue()));
			System.out.println("RootTypeFragment.addViews()" + labelWidth);
			pictogramm.setTextWidth(labelWidth);

			// The colour state list is parsed again for each item from the same XML resource.
			XmlResourceParser parser = getResources().getXml(R.xml.pictorgam_text_color);

			try {
				ColorStateList colors;
				// From API 23 the three-argument overload takes a theme, passed as null here.
				// Older devices use the two-argument form. If parsing fails, the pictogram keeps
				// its default text colour and the loop goes on.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					colors = ColorStateList.createFromXml(getResources(), parser, null);
				} else {
					colors = ColorStateList.createFromXml(getResources(), parser);
				}
				parser.close();
				pictogramm.setTextColor(colors);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			pictogramm.setImageName(item.getIcon());

			// Items without a page reference get no listener, so tapping them does nothing.
			if (item.getPageRef() != null) {
				pictogramm.setOnClickListener(getPageRefClickListener(item.getPageRef()));
			}

			content.addView(pictogramm);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// getView() is usable here because onCreateView has already returned the fragment's view.
		final LinearLayout content= (LinearLayout) getView().findViewById(R.id.scrollContent);
		final HorizontalScrollView container = (HorizontalScrollView) getView().findViewById(R.id.menuContent);

		// once laid out, stretch the content to the scroll container's width if it is narrower
		ViewTreeObserver viewTreeObserver = content.getViewTreeObserver();
		if(viewTreeObserver.isAlive()) {
			viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// The listener removes itself on its first call, so the width adjustment runs
					// only once. Jelly Bean and below use the older method name.
					if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
						content.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					} else {
						content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
					// For example, with a 1080px container and an 800px row, the row is set to
					// 1080px so the weighted pictograms spread across the whole width. A row that
					// is already wider stays scrollable.
					if(container.getWidth() > content.getWidth()) {
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) content.getLayoutParams();
						params.width = container.getWidth();
						content.setLayoutParams(params);
					}
				}
			});
		}
	}

	public void setupClickListeners(View rootView) {


	}

	/**
	 * The page id is captured in the listener and handed to the container activity only when the
	 * view is tapped.
	 */
	public View.OnClickListener getPageRefClickListener(final String pageId) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getContainerActivity().startFragmentWithID(pageId);
			}
		};
	}

	@Override
	public void onClick(View v) {

	}
}
