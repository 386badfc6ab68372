package ch.garvanix.securihelp.uibo;

import java.util.ArrayList;
import java.util.List;

/**
 * Text block of a page with its graphics. readMore, when set, names the label of the button that
 * unfolds the block.
 */
public class BlockUIBO implements IUIObjectBO{

	private String readMore;
	private String text;
	/**
	 * Never null: a block without graphics returns an empty list.
	 */
	private List<GraphicUIBO> graphics = new ArrayList<GraphicUIBO>();

	public void addGraphic(GraphicUIBO graphic) {
		this.graphics.add(graphic);
	}
	public List<GraphicUIBO> getGraphics() {
		return graphics;
	}
	public String getReadMore() {
		return readMore;
	}
	public void setReadMore(String readMore) {
		this.readMore = readMore;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
}
