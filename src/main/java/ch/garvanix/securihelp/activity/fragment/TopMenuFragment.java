/*
 * Builds the top navigation bar: one PictogrammView per root page from ContextHolder, placed in a
 * LinearLayout inside a HorizontalScrollView. Each pictogram gets an equal layout weight, a
 * localized title, a colour state list read from XML and the page's logo, and a tap opens that
 * page by id. After the first layout pass, content narrower than the scroll container is widened
 * to the container's width so the weights spread the items across the full bar. The header search
 * button opens the search menu.
 */
package ch.garvanix.securihelp.activity.fragment;

import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import ch.garvanix.securihelp.ContextHolder;
import ch.garvanix.securihelp.R;
import ch.garvanix.securihelp.activity.IMenuContainer;
import ch.garvanix.securihelp.localization.LocalizationUtils;
import ch.garvanix.securihelp.uibo.PageUIBO;
import ch.garvanix.securihelp.view.PictogrammView;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class TopMenuFragment extends BaseAppContentFragment implements View.OnClickListener
{
	public static TopMenuFragment newInstance()
	{
		return new TopMenuFragment();
	}

	@Override
	public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState)
	{
		android.view.View fragmentView = inflater.inflate(R.layout.top_menu, container, false);
		setupClickListeners(fragmentView);
		addViews(fragmentView);
		return fragmentView;
	}
	
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	    final LinearLayout content = (LinearLayout) getView().findViewById(R.id.scrollContent);
	    final HorizontalScrollView container = (HorizontalScrollView) getView().findViewById(R.id.menuContent);
	    ViewTreeObserver viewTreeObserver = content.getViewTreeObserver();
	    if (viewTreeObserver.isAlive()) {
	        // The listener waits for the first layout, because widths are zero before the views
	        // have been measured.
	        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	            @SuppressWarnings("deprecation")
				@Override
	            public void onGlobalLayout() {
	                // Ensure you call it only once :
	                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
		                // Below API 16 the method has its old name removeGlobalOnLayoutListener.
		                // Removing the listener first keeps the extra layout pass caused by
		                // setLayoutParams from calling it again.
		                content.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	                } else {
		                content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	                }

	                // Stretch the content to the container width when it is narrower
	                if (container.getWidth() > content.getWidth()) {
		                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) content.getLayoutParams();
		                params.width = container.getWidth();
		                content.setLayoutParams(params);
	                }
	            }
	        });
	    }
	}

	public void addViews(View rootView)
	{
		LinearLayout content = (LinearLayout) rootView.findViewById(R.id.scrollContent);
		List<PageUIBO> items = ContextHolder.getInstance().getRootPages();
		for (PageUIBO item : items)
		{
			// Width 0 with weight 1 gives every pictogram an equal share of the row's width.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.weight = 1;

			PictogrammView pictogramm = new PictogrammView(rootView.getContext());
			pictogramm.setLayoutParams(params);
            pictogramm.setText(LocalizationUtils.getLocalizadString(rootView.getContext(), item.getNavtitle()));
			
            // A new parser is opened for each item and closed once it has been read, because each
            // ColorStateList is built from a fresh pass over the XML.
            XmlResourceParser parser = getResources().getXml(R.xml.pictorgam_text_color);
            try {
            	ColorStateList colors;
				// The overload that takes a Theme exists only from API 23 (M).
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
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
            
            pictogramm.setImageName(item.getLogo());

			// Pages without an id get no click listener, so tapping them does nothing.
			if (item.getId() != null)
			{

				pictogramm.setOnClickListener(getPageRefClickListener(item.getId()));
			}
			content.addView(pictogramm);
		}
	}

	/**
	 * pageId is captured as a final value, so each pictogram opens its own page.
	 */
	public View.OnClickListener getPageRefClickListener(final String pageId)
	{
		return new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getContainerActivity().startFragmentWithID(pageId);
			}
		};
	}

	public void setupClickListeners(View rootView)
	{
		rootView.findViewById(R.id.headerSearch).setOnClickListener(this);
	}

	@Override
	public void onClick(android.view.View v)
	{
		switch (v.getId())
		{
		case R.id.headerSearch:
			// The search button does not start a search itself; it asks the menu container to show
			// its search entry.
			getMenuContainer().showMenuFragmentExternal(IMenuContainer.MENU_SEARCH);
			break;

		}
	}
}
