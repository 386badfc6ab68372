/*
 * Provides a generic list adapter that reuses row views. getView keeps a recycled row when one is
 * passed in and otherwise asks the subclass to build one through createView. It then has initView
 * fill the row with the item at that position. Subclasses supply only these two hooks, and the
 * backing list and activity are exposed to them through getters.
 */
package ch.garvanix.securihelp.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import ch.garvanix.securihelp.uibo.IUIObjectBO;

import java.util.List;

public abstract class BaseModelAdapter<T extends IUIObjectBO> extends ArrayAdapter<T> {

    public final static String TAG = BaseModelAdapter.class.getName();

    private Activity activity;
    private List<T> items;

    public BaseModelAdapter(Activity pActivity, int textViewResourceId, List<T> pItems) {
        super(pActivity, textViewResourceId, pItems);
        this.items = pItems;
        this.activity = pActivity;
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View v = convertView;
        T model = getItem(position);
        // createView runs only when no recycled row arrives, so initView must set every field it
        // uses, because a reused row still shows the previous item's content.
        if (v == null) {
            v = createView(model);
        }

        initView(v, model);

        return v;
    }

    protected abstract View createView(final IUIObjectBO model);
    protected abstract void initView(View view, IUIObjectBO model);

    public List<T> getItems() {
        return items;
    }

    public Activity getActivity() {
        return activity;
    }
}
