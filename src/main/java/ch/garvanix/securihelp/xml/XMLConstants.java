/*
 * Holds the tag, attribute and value strings the content parser compares against. Tag names are
 * matched ignoring case, but attribute names go to the pull parser as written, so the camel-cased
 * pageRef must appear with that exact casing in the XML.
 */
package ch.garvanix.securihelp.xml;

public class XMLConstants {
	public static final String CONTENT_TAG = "content";
	public static final String STRING_TAG = "string";
	public static final String RESOURCES_TAG = "resources";
	public static final String STRING_NAME_PROPERTY = "name";
	/**
	 * Holds the same string as ID_PROPERTY, as STRING_NAME_PROPERTY does with NAME_PROPERTY, so
	 * either constant matches the same attribute.
	 */
	public static final String STRING_ID_PROPERTY = "id";
	public static final String PAGE_TAG = "page";
	public static final String ITEM_TAG = "item";
	public static final String CHECKLISTS_PROPERTY = "checklists";
	public static final String ID_PROPERTY = "id";
	public static final String BACKGROUND_PROPERTY = "background";
	public static final String LAYOUT_PROPERTY = "layout";
	public static final String LOGO_PROPERTY = "logo";
	public static final String NAVTITLE_PROPERTY = "navtitle";
	public static final String AUTOPLAY_PROPERTY = "autoplay";
	public static final String REPEAT_PROPERTY = "repeat";
	public static final String TYPE_PROPERTY = "type";
	public static final String LINK_PROPERTY = "link";
	public static final String ICON_PROPERTY = "icon";
	public static final String ICON_NAME_PROPERTY = "icon_name";
	public static final String PDF_PROPERTY = "pdf";
	public static final String PICTOGRAM_TAG = "pictogram";
	public static final String CAPTION_PROPERTY = "caption";
	public static final String AUDIO_PROPERTY = "audio";
	public static final String PAGEREF_PROPERTY = "pageRef";
	public static final String SCALE_PROPERTY = "scale";
	public static final String TEXT_TAG = "text";
	public static final String WITHAUDIO_PROPERTY = "withaudio";
	/**
	 * Despite the PROPERTY suffix, block, graphic, checklist, text, pdf and link are compared
	 * against tag names by the parser.
	 */
	public static final String BLOCK_PROPERTY = "block";
	public static final String GRAPHIC_PROPERTY = "graphic";
	public static final String READMORE_PROPERTY = "readmore";
	public static final String CHECKLIST_PROPERTY = "checklist";
	public static final String SORT_PROPERTY = "sort";
	public static final String TITLE_PROPERTY = "title";
	public static final String ITEMS_TAG = "items";
	public static final String GROUP_TAG = "group";
	public static final String AUDIOS_TAG = "audios";
	public static final String PAUSE_PROPERTY = "pause";
	/**
	 * Equal to TEXT_TAG; the parser tells the two apart only by which section is open when the tag
	 * closes.
	 */
	public static final String TEXT_PROPERTY = "text";
	public static final String SUBTITLE_PROPERTY = "subtitle";
	public static final String SEARCH_RESULT_TITLE_PROPERTY = "searchtitle";
	public static final String NUMBERS_TAG = "numbers";
	public static final String NUMBER_TAG = "number";
	public static final String NAME_PROPERTY = "name";
	public static final String SUBTEXT_PROPERTY = "subtext";
	public static final String SHOW_BUTTONS_PROPERTY = "showbuttons";

	/**
	 * The parser stores the layout attribute as read and does not compare it with these values.
	 */
	public static final String LAYOUT_ROOT_VALUE = "root";
	public static final String LAYOUT_SUBROOT_VALUE = "subroot";
	public static final String LAYOUT_SUBROOT_HORIZONTAL_VALUE = "subroot_horizontal";
	public static final String LAYOUT_TEXT_VALUE = "text";
	public static final String LAYOUT_EMERGENCY_VALUE = "emergency";
	public static final String LAYOUT_GROUP_VALUE = "group";
	public static final String LAYOUT_SUBROOT_SPLIT_VALUE = "subroot_split";
	/**
	 * Compared with the lowercased showbuttons attribute, so it must stay lower case to match.
	 */
	public static final String YES_VALUE = "yes";
	public static final String NO_VALUE = "no";

	/**
	 * The class holds only static constants, so an instance carries no state.
	 */
	public XMLConstants() {
	}
}
