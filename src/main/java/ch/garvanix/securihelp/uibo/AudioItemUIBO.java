package ch.garvanix.securihelp.uibo;

/**
 * Describes one audio entry that PageUIBO collects in its audio list, with value and pause kept as
 * raw strings.
 */
public class AudioItemUIBO implements IUIObjectBO{

	private String pause;
	private String value;
	
	public String getPause() {
		return pause;
	}
	public void setPause(String pause) {
		this.pause = pause;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	
	
}
