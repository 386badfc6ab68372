/*
 * Renders search results, which may mix pages and checklist items, as search_item rows that show
 * each item's localized navigation title.
 */
package ch.garvanix.securihelp.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import ch.garvanix.securihelp.R;
import ch.garvanix.securihelp.localization.LocalizationUtils;
import ch.garvanix.securihelp.uibo.ChecklistItemUIBO;
import ch.garvanix.securihelp.uibo.IUIObjectBO;
import ch.garvanix.securihelp.uibo.PageUIBO;

import java.util.List;

public class SearchAdapter extends BaseModelAdapter<IUIObjectBO>{

    public SearchAdapter(Activity pActivity, int textViewResourceId, List<IUIObjectBO> pItems) {
        super(pActivity, textViewResourceId, pItems);
    }

    @Override
    protected View createView(IUIObjectBO model) {
        return View.inflate(getContext(), R.layout.search_item, null);
    }

    @Override
    protected void initView(View view, IUIObjectBO model) {
        // For any model that is neither a page nor a checklist item, buttonText stays null and the
        // text view is left untouched, so a recycled row keeps the title it showed before.
        String buttonText = null;
        if (model instanceof PageUIBO){
            PageUIBO item = (PageUIBO) model;
            buttonText = LocalizationUtils.getLocalizadString(getContext(), item.getNavtitle());
            // A null lookup result is replaced by a fixed message, so the row is not left blank.
            if(buttonText == null){
                buttonText = "navtitle id exists, localisation for navtitle absent";
            }
        }
        else if(model instanceof ChecklistItemUIBO){
            ChecklistItemUIBO item = (ChecklistItemUIBO) model;
            buttonText = LocalizationUtils.getLocalizadString(getContext(), item.getNavtitle());
            if(buttonText == null){
                buttonText = "navtitle id exists, localisation for navtitle absent";
            }
        }
        // The title is written into the row's TextView with id text.
        TextView text= (TextView)view.findViewById(R.id.text);
        if (buttonText != null) {
            text.setText(buttonText);
        }
    }
}
