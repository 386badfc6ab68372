/*
 * Reads the content_ui.xml asset with a pull parser and builds in-memory lists of pages and
 * checklists from it. processUIConfiguration opens the asset, resets both lists and drives
 * parseXML, which walks the events one at a time. A start tag creates the matching current object
 * and copies its attributes, a text event stores the latest text, and an end tag hands the
 * finished object to its parent and clears it. Section flags record which container an item tag
 * sits in, so the same item tag yields different objects. Results are read through the two getters
 * once processing is done.
 */
package ch.garvanix.securihelp.xml;

import android.content.Context;
import android.content.res.AssetManager;

import ch.garvanix.securihelp.uibo.AudioItemUIBO;
import ch.garvanix.securihelp.uibo.BlockUIBO;
import ch.garvanix.securihelp.uibo.ChecklistItemUIBO;
import ch.garvanix.securihelp.uibo.ChecklistUIBO;
import ch.garvanix.securihelp.uibo.GraphicUIBO;
import ch.garvanix.securihelp.uibo.GroupItemUIBO;
import ch.garvanix.securihelp.uibo.ItemUIBO;
import ch.garvanix.securihelp.uibo.NumberUIBO;
import ch.garvanix.securihelp.uibo.PageUIBO;
import ch.garvanix.securihelp.uibo.PictogramUIBO;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Content parser.
 */
public class SecuriParser {

	/**
	 * Opened relative to the assets root through the AssetManager.
	 */
	public static final String CONFIGURATION_FILE_NAME = "content_ui.xml";
	/**
	 * Pages in document order; each one is appended when its closing page tag is reached.
	 */
	private List<PageUIBO> pages;
	/**
	 * Objects under construction: each is created on its start tag, filled from attributes and the
	 * latest text, handed to its parent on its end tag and then set to null.
	 */
	private PageUIBO currentPage;
	private ItemUIBO currentItem;
	private AudioItemUIBO currentAudioItem;
	private GroupItemUIBO currentGroupItem;
	private BlockUIBO currentBlock;
	private GraphicUIBO currentGrahpc;
	private PictogramUIBO currentPictogram;
	private ChecklistItemUIBO currentCheckListItem;
	private ChecklistUIBO currentCheckList;
	/**
	 * Checklists are collected here rather than on a page, in the order their closing tags appear.
	 */
	private List<ChecklistUIBO> checklLists;
	private NumberUIBO currentNumberItem;
	
	
	/**
	 * Set by section start tags and cleared by their end tags; an item tag checks them in the
	 * order items, audios, group, checklist, so if sections nest the first set flag decides what
	 * is built.
	 */
	private boolean itemsSectionProcess = false;
	private boolean groupSectionProcess = false;
	private boolean audiosSectionProcess = false;
	private boolean checklistSectionProcess = false;
	/**
	 * Only routes a closing text tag to the current block; blocks build no items.
	 */
	private boolean blockProcess = false;
	/**
	 * Source of checklist ids; as a field it keeps counting across repeated calls on the same
	 * instance.
	 */
	private int checklistIdCounter = 0;

	/**
	 * private generic variable all characters from a given property :
	 * <text>property-value</text> value put in this variable then used in the end event for each property
	 */
	private String tagText;

	/**
	 * Must run before the getters return parsed data. Parse and I/O errors are printed, not
	 * thrown, so objects finished before an error stay in the lists.
	 */
	public void processUIConfiguration(Context ctx) {
		AssetManager manager = ctx.getAssets();
		try {
			InputStream configFileStream = manager.open(CONFIGURATION_FILE_NAME);
			// The lists are created only after the asset opens, so a failed open leaves them as
			// they were, which is null before any successful call.
			pages = new ArrayList<PageUIBO>();
			checklLists = new ArrayList<ChecklistUIBO>();
			parseXML(configFileStream);
			configFileStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	private void parseXML(InputStream xmlStream) throws XmlPullParserException, IOException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		// Attributes below are looked up with a null namespace, which matches unprefixed
		// attributes; passing null as encoding lets the parser detect it from the stream.
		factory.setNamespaceAware(true);
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(xmlStream, null);
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			// getName is null for text events, but tagname is only used in the tag cases.
			String tagname = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				// Tag names are matched ignoring case, while attribute names must match exactly; a
				// missing attribute gives null, which reaches the setter unchanged.
				if (tagname.equalsIgnoreCase(XMLConstants.PAGE_TAG)) {
					currentPage = new PageUIBO();
					currentPage.setId(parser.getAttributeValue(null, XMLConstants.ID_PROPERTY));
					currentPage.setBackground(parser.getAttributeValue(null, XMLConstants.BACKGROUND_PROPERTY));
					currentPage.setLayout(parser.getAttributeValue(null, XMLConstants.LAYOUT_PROPERTY));
					currentPage.setLogo(parser.getAttributeValue(null, XMLConstants.LOGO_PROPERTY));
					currentPage.setNavtitle(parser.getAttributeValue(null, XMLConstants.NAVTITLE_PROPERTY));
					currentPage.setAutoplay(parser.getAttributeValue(null, XMLConstants.AUTOPLAY_PROPERTY));
					currentPage.setRepeat(parser.getAttributeValue(null, XMLConstants.REPEAT_PROPERTY));
					currentPage.setSubTitle(parser.getAttributeValue(null, XMLConstants.SUBTITLE_PROPERTY));
					currentPage.setSearchResultTitle(parser.getAttributeValue(null, XMLConstants.SEARCH_RESULT_TITLE_PROPERTY));
					String showButtons = parser.getAttributeValue(null, XMLConstants.SHOW_BUTTONS_PROPERTY);
					// Only a value equal to yes in any case, such as YES, turns the buttons on; an
					// absent or other value leaves the page's default.
					if (showButtons != null && XMLConstants.YES_VALUE.equals(showButtons.toLowerCase())) { 
						currentPage.setShowButtons(true);
					}
				} else if (tagname.equalsIgnoreCase(XMLConstants.BLOCK_PROPERTY)) {
					blockProcess = true;
					currentBlock = new BlockUIBO();
					currentBlock.setReadMore(parser.getAttributeValue(null, XMLConstants.READMORE_PROPERTY));
				} else if (tagname.equalsIgnoreCase(XMLConstants.GRAPHIC_PROPERTY)) {
					currentGrahpc = new GraphicUIBO();
					currentGrahpc.setAudio(parser.getAttributeValue(null, XMLConstants.AUDIO_PROPERTY));
					currentGrahpc.setCaption(parser.getAttributeValue(null, XMLConstants.CAPTION_PROPERTY));
					currentGrahpc.setScale(parser.getAttributeValue(null, XMLConstants.SCALE_PROPERTY));
				} else if (tagname.equalsIgnoreCase(XMLConstants.CHECKLIST_PROPERTY)) {
					// The counter is read before the increment, so the first checklist gets id
					// "0", the next "1".
					currentCheckList = new ChecklistUIBO(String.valueOf(checklistIdCounter));
					checklistIdCounter++;
					currentCheckList.setLogo(parser.getAttributeValue(null, XMLConstants.LOGO_PROPERTY));
					currentCheckList.setSort(parser.getAttributeValue(null, XMLConstants.SORT_PROPERTY));
					currentCheckList.setSubTitle(parser.getAttributeValue(null, XMLConstants.SUBTITLE_PROPERTY));
					currentCheckList.setTitle(parser.getAttributeValue(null, XMLConstants.TITLE_PROPERTY));
					checklistSectionProcess = true;
				} else if (tagname.equalsIgnoreCase(XMLConstants.PICTOGRAM_TAG)) {
					currentPictogram = new PictogramUIBO();
					currentPictogram.setAudio(parser.getAttributeValue(null, XMLConstants.AUDIO_PROPERTY));
					currentPictogram.setCaption(parser.getAttributeValue(null, XMLConstants.CAPTION_PROPERTY));
					currentPictogram.setPageRef(parser.getAttributeValue(null, XMLConstants.PAGEREF_PROPERTY));
					currentPictogram.setScale(parser.getAttributeValue(null, XMLConstants.SCALE_PROPERTY));
					currentPictogram.setWithaudio(parser.getAttributeValue(null, XMLConstants.WITHAUDIO_PROPERTY));
				} else if (tagname.equalsIgnoreCase(XMLConstants.ITEMS_TAG)) {
					itemsSectionProcess = true;
				} else if (tagname.equalsIgnoreCase(XMLConstants.ITEM_TAG)) {
					if (itemsSectionProcess) {
						currentItem = new ItemUIBO();
						currentItem.setIcon(parser.getAttributeValue(null, XMLConstants.ICON_PROPERTY));
						currentItem.setPageRef(parser.getAttributeValue(null, XMLConstants.PAGEREF_PROPERTY));
						currentItem.setType(parser.getAttributeValue(null, XMLConstants.TYPE_PROPERTY));
					} else if (audiosSectionProcess) {
						currentAudioItem = new AudioItemUIBO();
						currentAudioItem.setPause(parser.getAttributeValue(null, XMLConstants.PAUSE_PROPERTY));
					} else if (groupSectionProcess) {
						currentGroupItem = new GroupItemUIBO();
						currentGroupItem.setIcon(parser.getAttributeValue(null, XMLConstants.ICON_PROPERTY));
						currentGroupItem.setId(parser.getAttributeValue(null, XMLConstants.ID_PROPERTY));
						currentGroupItem.setType(parser.getAttributeValue(null, XMLConstants.TYPE_PROPERTY));
					} else if (checklistSectionProcess) {
						currentCheckListItem = new ChecklistItemUIBO();
						currentCheckListItem.setId(parser.getAttributeValue(null, XMLConstants.ID_PROPERTY));
						// Links the item to its checklist through the id given at the checklist
						// start tag.
						currentCheckListItem.setParentId(currentCheckList.getId());
						currentCheckListItem.setNavtitle(parser.getAttributeValue(null, XMLConstants.NAVTITLE_PROPERTY));
						currentCheckListItem.setSearchtitle(parser.getAttributeValue(null, XMLConstants.SEARCH_RESULT_TITLE_PROPERTY));
						currentCheckListItem.setType(parser.getAttributeValue(null, XMLConstants.TYPE_PROPERTY));
						currentCheckListItem.setIcon(parser.getAttributeValue(null, XMLConstants.ICON_PROPERTY));
					}
				} else if (tagname.equalsIgnoreCase(XMLConstants.AUDIOS_TAG)) {
					audiosSectionProcess = true;
				} else if (tagname.equalsIgnoreCase(XMLConstants.GROUP_TAG)) { 
					groupSectionProcess = true;
				} else if (tagname.equalsIgnoreCase(XMLConstants.NUMBER_TAG)) { 
					currentNumberItem = new NumberUIBO();
					currentNumberItem.setName(parser.getAttributeValue(null, XMLConstants.NAME_PROPERTY));
					currentNumberItem.setType(parser.getAttributeValue(null, XMLConstants.TYPE_PROPERTY));
					currentNumberItem.setSubText(parser.getAttributeValue(null, XMLConstants.SUBTEXT_PROPERTY));
				}
				break;

			case XmlPullParser.TEXT:
				// Retrieve here all text values from the file
				tagText = parser.getText();
				break;

			case XmlPullParser.END_TAG:
				if (tagname.equalsIgnoreCase(XMLConstants.PAGE_TAG)) {
					pages.add(currentPage);
					currentPage = null;
				} else if (tagname.equalsIgnoreCase(XMLConstants.BLOCK_PROPERTY)) {
					blockProcess = false;
					// Blocks attach to the page that is open, so a block is expected inside a
					// page.
					currentPage.addBlock(currentBlock);
					currentBlock = null;
				} else if (tagname.equalsIgnoreCase(XMLConstants.GRAPHIC_PROPERTY)) {
					currentGrahpc.setValue(tagText);
					currentBlock.addGraphic(currentGrahpc);
					currentGrahpc = null;
				} else if (tagname.equalsIgnoreCase(XMLConstants.TEXT_PROPERTY) && blockProcess) {
					currentBlock.setText(tagText);
				} else if (tagname.equalsIgnoreCase(XMLConstants.PDF_PROPERTY) && checklistSectionProcess) {
					// pdf, text and link all fill the same content field, so when one checklist
					// item has several, the last closing tag wins.
					currentCheckListItem.setContent(tagText);
				} else if (tagname.equalsIgnoreCase(XMLConstants.TEXT_PROPERTY) && checklistSectionProcess) {
					currentCheckListItem.setContent(tagText);
				} else if (tagname.equalsIgnoreCase(XMLConstants.LINK_PROPERTY) && checklistSectionProcess) {
					currentCheckListItem.setContent(tagText);
				} else if (tagname.equalsIgnoreCase(XMLConstants.CHECKLIST_PROPERTY)) {
					checklLists.add(currentCheckList);
					currentCheckList = null;
					// Clearing the flag ends checklist handling for later item and text tags.
					checklistSectionProcess = false;
				} else if (tagname.equalsIgnoreCase(XMLConstants.PICTOGRAM_TAG)) {
					currentPictogram.setValue(tagText);
					currentPage.addPictogram(currentPictogram);
					currentPictogram = null;
				} else if (tagname.equalsIgnoreCase(XMLConstants.TEXT_TAG)) {
					currentPage.setPageText(tagText);
				} else if (tagname.equalsIgnoreCase(XMLConstants.ITEMS_TAG)) {
					itemsSectionProcess = false;
				} else if (tagname.equalsIgnoreCase(XMLConstants.ITEM_TAG)) {
					// Same precedence as at the start tag, so the object finished here is the one
					// created there.
					if (itemsSectionProcess) {
						currentItem.setValue(tagText);
						currentPage.addItem(currentItem);
						currentItem = null;
					} else if (audiosSectionProcess) {
						currentAudioItem.setValue(tagText);
						currentPage.addAudioItem(currentAudioItem);
						currentAudioItem = null;
					} else if (groupSectionProcess) {
						currentGroupItem.setValue(tagText);
						currentPage.addGroupItem(currentGroupItem);
						currentGroupItem = null;
					} else if (checklistSectionProcess) {
						// Checklist items take no value from tagText; their content came from pdf,
						// text or link end tags.
						currentCheckList.addItem(currentCheckListItem);
						currentCheckListItem = null;
					}
				} else if (tagname.equalsIgnoreCase(XMLConstants.AUDIOS_TAG)) {
					audiosSectionProcess = false;
				} else if (tagname.equalsIgnoreCase(XMLConstants.GROUP_TAG)) { 
					groupSectionProcess = false;
				} else if (tagname.equalsIgnoreCase(XMLConstants.NUMBER_TAG)) { 
					currentNumberItem.setValue(tagText);
					currentPage.addNumber(currentNumberItem);
					currentNumberItem = null;
				}
				break;

			default:
				break;
			}
			// Advances to the next event; the loop ends at END_DOCUMENT.
			eventType = parser.next();
		}
	}
	
	/**
	 * Returns the field itself, so callers share the parser's list.
	 */
	public List<ChecklistUIBO> getChecklLists() {
		return checklLists;
	}
	
	public List<PageUIBO> getPages() {
		return pages;
	}

}
