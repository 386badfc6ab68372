package ch.garvanix.securihelp.activity.fragment.types;

import android.os.Bundle;

import ch.garvanix.securihelp.ContextHolder;
import ch.garvanix.securihelp.activity.fragment.BaseAppContentFragment;
import ch.garvanix.securihelp.uibo.ChecklistUIBO;

/**
 * Base class for Checklists
 */
public abstract class BaseChecklistTypeViewFragment extends BaseAppContentFragment {
    private ChecklistUIBO page;

    /**
     * Arguments must be set, or getArguments() returns null and this throws. Without
     * "PAGE_ID_PARAM" the id is null and no page is found.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageByID(this.getArguments().getString("PAGE_ID_PARAM"));
    }
    /**
     * Set current page by checklist ID
     * @param pageId page ID
     */
    private void setPageByID(final String pageId) {
        // The checklist is looked up once, in onCreate. Later changes to the data are not picked
        // up.
        this.page = ContextHolder.getInstance().getCheckListPageById(pageId);
    }
    /**
     * @return Current checklist{@link ch.garvanix.securihelp.uibo.ChecklistUIBO}
     */
    public ChecklistUIBO getPage() {
        return page;
    }
}
