package ch.garvanix.securihelp.uibo;

/**
 * Menu entry of a page. pageRef names the page it opens; type "nextscreen" marks a screen end.
 */
public class ItemUIBO implements IUIObjectBO{

	private String icon;
	private String pageRef;
	private String type;
	private String value;

	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getPageRef() {
		return pageRef;
	}
	public void setPageRef(String pageRef) {
		this.pageRef = pageRef;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
