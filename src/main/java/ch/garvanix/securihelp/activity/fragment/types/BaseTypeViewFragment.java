package ch.garvanix.securihelp.activity.fragment.types;

import android.os.Bundle;

import ch.garvanix.securihelp.ContextHolder;
import ch.garvanix.securihelp.activity.fragment.BaseAppContentFragment;
import ch.garvanix.securihelp.uibo.PageUIBO;

/**
 * Base type of page fragment
 */
public abstract class BaseTypeViewFragment extends BaseAppContentFragment {
    private PageUIBO page;
    private String pageId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set with "PAGE_ID_PARAM", which the newInstance factories do. The id
        // is kept on its own so subclasses can show it even when no page matches.
        this.pageId = getArguments().getString("PAGE_ID_PARAM");
        setPageByID(this.pageId);
    }

    /**
     * Set page by ID
     * @param pageId page ID
     */
    public void setPageByID(final String pageId) {
        // Only page changes here. getPageId still returns the id from the arguments.
        this.page = ContextHolder.getInstance().getPageByID(pageId);
    }

    /**
     * @return Current page
     * {@link ch.garvanix.securihelp.uibo.PageUIBO}
     */
    public PageUIBO getPage() {
        return this.page;
    }

    /**
     * @return Current page ID
     */
    public String getPageId() { return pageId; }
}
