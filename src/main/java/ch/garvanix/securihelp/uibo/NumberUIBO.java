package ch.garvanix.securihelp.uibo;

/**
 * Phone number entry of a page. type chooses the profile contact it dials; value is the number
 * itself for other types.
 */
public class NumberUIBO implements IUIObjectBO{

	private String name;
	private String type;
	private String subText;
	private String value;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getSubText() {
		return subText;
	}
	public void setSubText(String subText) {
		this.subText = subText;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
