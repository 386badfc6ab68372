/*
 * Shows a group page as a header with logo and title over a grid of tappable entries, one per item
 * of the page. The page is looked up from the "PAGE_ID_PARAM" argument in
 * BaseTypeViewFragment.onCreate, so getPage must return a page by the time onCreateView builds the
 * header and the grid. Each entry shows a localized label with an icon. When tapped, it asks the
 * container activity to open the page its item refers to.
 */
package ch.garvanix.securihelp.activity.fragment.types;

import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ch.garvanix.securihelp.R;
import ch.garvanix.securihelp.localization.LocalizationUtils;
import ch.garvanix.securihelp.uibo.ItemUIBO;
import ch.garvanix.securihelp.util.GlobalUtil;
import ch.garvanix.securihelp.view.HelveticaText;

import java.util.List;

/**
 * Group with items
 */
public class RootGroupTypeFragment extends BaseTypeViewFragment implements View.OnClickListener {
    public static RootGroupTypeFragment newInstance(String pageId) {
        RootGroupTypeFragment fragment = new RootGroupTypeFragment();
        Bundle bdl = new Bundle(1);
        bdl.putString("PAGE_ID_PARAM", pageId);
        fragment.setArguments(bdl);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.subroot_type_view, container, false);
        setupHeader(fragmentView);
        setupListeners(fragmentView);
        addViews(fragmentView);
        return fragmentView;
    }
    /**
     * Set header for fragment
     * @param rootView view contained header
     */
    public void setupHeader(final View rootView) {
        ImageView logoImage = (ImageView)rootView.findViewById(R.id.headerLogoImage);
        // Both header calls dereference getPage(), so an id with no matching page throws here.
        GlobalUtil.setImage(getActivity(), getPage().getLogo(), logoImage);
        TextView headerText=(TextView)rootView.findViewById(R.id.headerText);
        headerText.setText(LocalizationUtils.getLocalizadString(rootView.getContext(), getPage().getNavtitle()));
    }
    /**
     * Setup view for fragment
     * @param rootView view containing the item grid
     */
    public void addViews(final View rootView) {
        GridLayout content = (GridLayout)rootView.findViewById(R.id.mainGrid);
        List<ItemUIBO> items = getPage().getItems();
        // Incremented before use, so the first item counts as 1 and is odd.
        int index = 0;
        for (ItemUIBO item: items) {
            ++index;
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = GlobalUtil.convertDpiToPixels(rootView.getContext(), 450);
            params.height = GlobalUtil.convertDpiToPixels(rootView.getContext(), 120);
            int left = 0;
            // Odd items get no left margin and even ones a 2 dp negative left margin, and every
            // item gets a 2 dp negative top margin. Items 1 to 4 get left margins of 0, -2, 0 and
            // -2 dp.
            if (index%2==1)
                left = 0;
            else
                left = -2;
            params.setMargins(GlobalUtil.convertDpiToPixels(rootView.getContext(), left), GlobalUtil.convertDpiToPixels(rootView.getContext(), -2), 0, 0);
            TextView textView = new HelveticaText(rootView.getContext());
            textView.setText(LocalizationUtils.getLocalizadString(rootView.getContext(), item.getValue()));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            ColorStateList colors = null;

            // The colour list is parsed from an XML resource for each item; from API 23 the
            // overload taking a theme is used, here with no theme. Any failure is printed, and the
            // entry keeps its default text colour.
            try {
                XmlResourceParser parser = getResources().getXml(R.xml.pictorgam_text_color);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    colors = ColorStateList.createFromXml(getResources(), parser, null);
                } else {
                    colors = ColorStateList.createFromXml(getResources(), parser);
                }
                parser.close();
                textView.setTextColor(colors);
            } catch (Exception e) {
                e.printStackTrace();
            }
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            Drawable leftImageDrawable = GlobalUtil.getImageDrawableByName(rootView.getContext(), item.getIcon());
            // Items whose icon name resolves to no drawable fall back to the "not_resource_found"
            // image, placed left of the text with 10 dp spacing.
            if (leftImageDrawable==null)
                leftImageDrawable = GlobalUtil.getImageDrawableByName(rootView.getContext(), "not_resource_found");
            textView.setCompoundDrawablesWithIntrinsicBounds(leftImageDrawable, null, null, null);
            textView.setCompoundDrawablePadding(GlobalUtil.convertDpiToPixels(rootView.getContext(), 10));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setLayoutParams(params);
            // Each entry gets its own listener bound to its item's page reference rather than
            // going through this fragment's onClick.
            textView.setOnClickListener(getPageRefClickListener(item.getPageRef()));
            int padding = GlobalUtil.convertDpiToPixels(rootView.getContext(), 10);
            textView.setPadding(padding, padding, padding, padding);
            content.addView(textView);
        }
    }
    public void setupListeners(View rootView) {

    }
    /**
     * Create {@link android.view.View.OnClickListener} that opens the page with the given ID
     * @param pageId ID of the page to open
     * @return click listener
     */
    public View.OnClickListener getPageRefClickListener(final String pageId) {
        // The page id is captured when the listener is built, so each listener always opens the
        // same page; the container activity does the switching.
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
