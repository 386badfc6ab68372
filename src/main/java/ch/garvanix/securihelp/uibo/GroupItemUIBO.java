package ch.garvanix.securihelp.uibo;

/**
 * Entry of a group page. id names the page it shows.
 */
public class GroupItemUIBO implements IUIObjectBO{

	private String icon;
	private String id;
	private String type;
	private String value;

	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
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
