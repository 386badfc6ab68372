/*
 * Turns a page id, optionally written as "page/item", into the fragment that displays that page's
 * layout, using the pages held by ContextHolder.
 */
package ch.garvanix.securihelp.activity.fragment.types;

import ch.garvanix.securihelp.ContextHolder;
import ch.garvanix.securihelp.activity.fragment.BaseAppFragment;
import ch.garvanix.securihelp.uibo.PageUIBO;

public class ViewTypeUtils {

	public static BaseAppFragment getNewFragmentById(String pageId) {
		return getNewFragmentById(pageId, null);
	}

	public static BaseAppFragment getNewFragmentById(String calledPageId, String calledItemId) {
		BaseAppFragment retFragment;
		String pageId = calledPageId;
		String itemId = calledItemId;
		PageUIBO page;
		// The id is split only when it has exactly two parts. For example, "help/cpr" becomes page
		// "help" and item "cpr", while "a/b/c" is looked up unchanged.
		if(pageId.contains("/")) {
			String[] sep = pageId.split("/");
			if(sep != null && sep.length == 2) {
				pageId = sep[0];
				itemId = sep[1];
			}
		}

		page = ContextHolder.getInstance().getPageByID(pageId);
		//If the Layout of the specified is text
		//the item can not be called
		//but maybe the page id equals the item id
		//so just search for an item with the id
		if(page != null && page.getLayout().equalsIgnoreCase("text") && itemId == null) {
			itemId = pageId;
			page = ContextHolder.getInstance().getPageByItemID(itemId);
			if(page != null) {
				//SET the correct PageID
				pageId = page.getId();
			} else {
				page = ContextHolder.getInstance().getPageByID(pageId);
			}
		}

		// Layout names are compared case-insensitively. A "text" page that was not redirected
		// reaches NotSupportYetViewFragment, and a page that is not found gets
		// IdNotFoundViewFragment with the resolved id.
		if(page != null) {
			if(page.getLayout().equalsIgnoreCase("root")) {
				retFragment = RootTypeFragment.newInstance(pageId);
			} else if(page.getLayout().equalsIgnoreCase("subroot_horizontal")) {
				retFragment = RootTypeFragment.newInstance(pageId);
			} else if(page.getLayout().equalsIgnoreCase("subroot")) {
				retFragment = SubRootTypeFragment.newInstance(pageId);
			} else if(page.getLayout().equalsIgnoreCase("subroot_split")) {
				retFragment = SubRootTypeFragment.newInstance(pageId);
			} else if(page.getLayout().equalsIgnoreCase("group")) {
				// Only grouped pages receive the item id, which may come from the split or from
				// the text-page redirect.
				retFragment = GroupedTypeFragment.newInstance(pageId, itemId);
			} else {
				retFragment = NotSupportYetViewFragment.newInstance(pageId);
			}
		} else {
			retFragment = IdNotFoundViewFragment.newInstance(pageId);
		}

		return retFragment;
	}
}
