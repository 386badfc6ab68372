/*
 * Describes a pictogram that PageUIBO collects. Its value, caption, scale, audio, withaudio and
 * pageRef are all stored as unparsed strings, with plain getters and setters and no validation.
 */
package ch.garvanix.securihelp.uibo;

public class PictogramUIBO implements IUIObjectBO{

	private String audio;
	private String withaudio;
	private String scale;
	private String value;
	private String caption;
	/**
	 * pageRef is stored as given, and nothing here checks that it matches an existing page id.
	 */
	private String pageRef;


	public String getAudio() {
		return audio;
	}
	public void setAudio(String audio) {
		this.audio = audio;
	}
	public String getWithaudio() {
		return withaudio;
	}
	public void setWithaudio(String withaudio) {
		this.withaudio = withaudio;
	}
	public String getPageRef() {
		return pageRef;
	}
	public void setPageRef(String pageRef) {
		this.pageRef = pageRef;
	}
	public String getScale() {
		return scale;
	}
	public void setScale(String scale) {
		this.scale = scale;
	}

	public String getCaption() {
		return caption;
	}
	public void setCaption(String caption) {
		this.caption = caption;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	
	
	
}
