/*
 * Plain holder without checks: each field starts null and each setter stores its argument
 * unchanged.
 */
package ch.garvanix.securihelp.activity.fragment.subfragments;

/**
 * Name and phone of a device contact.
 */
public class ContactNameBO {

	private String name;
	private String phone;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}

}
