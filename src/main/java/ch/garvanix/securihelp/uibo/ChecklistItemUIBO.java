package ch.garvanix.securihelp.uibo;

/**
 * Entry of a checklist. parentId is the id of its checklist; content holds its pdf, text or link.
 */
public class ChecklistItemUIBO implements IUIObjectBO{

	private String id;
	private String parentId;
	private String navtitle;
	private String searchtitle;
	private String type;
	private String icon;
	private String content;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public String getNavtitle() {
		return navtitle;
	}
	public void setNavtitle(String navtitle) {
		this.navtitle = navtitle;
	}
	public void setSearchtitle(String searchtitle) {
		this.searchtitle = searchtitle;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
