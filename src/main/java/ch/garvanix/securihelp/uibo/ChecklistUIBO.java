package ch.garvanix.securihelp.uibo;

import java.util.ArrayList;
import java.util.List;

/**
 * Model of one checklist. The id is given at creation and its items are built up through addItem.
 */
public class ChecklistUIBO implements IUIObjectBO{

	private String id;
	private String logo;
	private String sort;
	private String subTitle;
	private String title;
	/**
	 * Stays null until the first addItem call.
	 */
	private List<ChecklistItemUIBO> items;

	public ChecklistUIBO(String id) {
		this.id = id;
	}

	public void addItem(ChecklistItemUIBO item) {
		if(this.items == null) {
			this.items = new ArrayList<ChecklistItemUIBO>();
		}
		this.items.add(item);
	}
	public List<ChecklistItemUIBO> getItems() {
		return items;
	}
	public String getId() {
		return id;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
