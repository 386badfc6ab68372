package ch.garvanix.securihelp.uibo;

/**
 * Graphic of a block. value is the image file name, audio the raw sound name, both unparsed.
 */
public class GraphicUIBO implements IUIObjectBO{

	private String audio;
	private String caption;
	private String scale;
	private String value;

	public String getAudio() {
		return audio;
	}
	public void setAudio(String audio) {
		this.audio = audio;
	}
	public String getCaption() {
		return caption;
	}
	public void setCaption(String caption) {
		this.caption = caption;
	}
	public void setScale(String scale) {
		this.scale = scale;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
