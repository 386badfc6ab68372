/*
 * Describes one page of content. Its scalar properties, such as layout, logo, background and
 * navigation title, are plain strings set one at a time. Its child elements (numbers, group items,
 * audios, items, pictograms and blocks) are gathered through add methods. SearchAdapter reads the
 * navigation title to label a search row. Each child list is created only on the first add, so its
 * getter returns null until then, and callers must check for null rather than for an empty list.
 */
package ch.garvanix.securihelp.uibo;

import java.util.ArrayList;
import java.util.List;

public class PageUIBO implements IUIObjectBO{

	private String id;
	private String layout;
	private String logo;
	private String background;
	private String navtitle;
	/**
	 * autoplay and repeat are held as raw strings, not parsed into booleans, so any interpretation
	 * happens in the reader.
	 */
	private String autoplay;
	private String repeat;
	private String pageText;
	private String searchResultTitle;
	private String subTitle;
	
	/**
	 * These child lists start as null and stay null for a page that never receives that kind of
	 * element.
	 */
	private List<GroupItemUIBO> groupItems;
	private List<AudioItemUIBO> audios;
	private List<ItemUIBO> items;
	private List<NumberUIBO> numbers;
	private List<PictogramUIBO> pictograms;
	private List<BlockUIBO> blocks;

	/**
	 * A page shows no buttons unless setShowButtons(true) is called.
	 */
	private boolean showButtons = false;
	
	/**
	 * Every add method follows this lazy pattern. The getter hands out the live list itself, so
	 * changes made through it alter the page's own content.
	 */
	public void addNumber(NumberUIBO item) {
		if(this.numbers == null) {
			this.numbers = new ArrayList<NumberUIBO>();
		}
		this.numbers.add(item);
	}
	public List<NumberUIBO> getNumbers() {
		return numbers;
	}
	public void addGroupItem(GroupItemUIBO item) {
		if(this.groupItems == null) {
			this.groupItems = new ArrayList<GroupItemUIBO>();
		}
		this.groupItems.add(item);
	}
	public List<GroupItemUIBO> getGroupItems() {
		return groupItems;
	}
	public void addAudioItem(AudioItemUIBO item) {
		if(this.audios == null) {
			this.audios = new ArrayList<AudioItemUIBO>();
		}
		this.audios.add(item);
	}
	public List<AudioItemUIBO> getAudios() {
		return audios;
	}
	public void addItem(ItemUIBO item) {
		if(this.items == null) {
			this.items = new ArrayList<ItemUIBO>();
		}
		this.items.add(item);
	}
	public List<ItemUIBO> getItems() {
		return items;
	}
	public void addPictogram(PictogramUIBO pictogram) {
		if(this.pictograms == null) {
			this.pictograms = new ArrayList<PictogramUIBO>();
		}
		this.pictograms.add(pictogram);
	}

	public List<PictogramUIBO> getPictograms() {
		return pictograms;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getLayout() {
		return layout;
	}
	public void setLayout(String layout) {
		this.layout = layout;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getBackground() {
		return background;
	}
	public void setBackground(String background) {
		this.background = background;
	}
	public String getNavtitle() {
		return navtitle;
	}
	public void setNavtitle(String navtitle) {
		this.navtitle = navtitle;
	}
	public String getAutoplay() {
		return autoplay;
	}
	public void setAutoplay(String autoplay) {
		this.autoplay = autoplay;
	}
	public String getRepeat() {
		return repeat;
	}
	public void setRepeat(String repeat) {
		this.repeat = repeat;
	}

	public String getSearchResultTitle() {
		return searchResultTitle;
	}

	public void setSearchResultTitle(String searchResultTitle) {
		this.searchResultTitle = searchResultTitle;
	}

	public String getPageText() {
		return pageText;
	}

	public void setPageText(String pageText) {
		this.pageText = pageText;
	}

	public void addBlock(BlockUIBO item) {
		if(this.blocks == null) {
			this.blocks = new ArrayList<BlockUIBO>();
		}
		this.blocks.add(item);
	}

	public List<BlockUIBO> getBlocks() {
		return blocks;
	}

	public boolean isShowButtons() {
		return showButtons;
	}

	public void setShowButtons(boolean showButtons) {
		this.showButtons = showButtons;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}
}
