/*
 * Gathers shared constants: an Android API level, small string helpers and a format, intent extra
 * and parameter keys, navigation background names, and the field keys for setup, profile, contacts
 * and user lists.
 */
package ch.garvanix.securihelp.util;

public class Constants {
	/**
	 * 23 is the Android API level of Android 6.0, which the M suffix refers to.
	 */
	public final static int BUILD_VERSION_CODE_M = 23;
	public static final String ONE_STRING = "1";
    /**
     * The old-password key is spelled securityPAss with a capital A, so lookups must use this
     * constant rather than retyping the key.
     */
    public static final String FIELD_OLD_PASSWORD = "securityPAss";
    public static final String FIELD_PASSWORD = "newSecurityPass";

	/**
	 * The extra and parameter keys each carry a value equal to the constant's own name.
	 */
	public static final String POST_URL_EXTRA = "POST_URL_EXTRA";
	public static final String POST_MESSAGE_EXTRA = "POST_MESSAGE_EXTRA";
	public static final String RESULT_MESSAGE_EXTRA = "RESULT_MESSAGE_EXTRA";
	public static final String EMPTY_STRING = "";

	/**
	 * As a date pattern this gives a two-digit day, a two-digit month and a four-digit year,
	 * separated by dots.
	 */
	public static final String DOB_DATE_STRING_FORMATTER = "dd.MM.yyyy";
	public static final String MAIL_CONTENT_TYPE_PLAIN_TEXT = "text/plain";
	public static final String CHECK_LIST_ID_PREFICS = "_checklist_";
	public static final String PAGE_ID_PARAM = "PAGE_ID_PARAM";
	public static final String ITEM_ID_PARAM = "ITEM_ID_PARAM";
	public static final String URL_PARAM = "URL_PARAM";
	public static final String SPACE_STRING = " ";
    /**
     * With String.format this joins two values with a single space, so "a" and "b" give "a b".
     */
    public static final String SPACE_SEPARATE_FORMATTER = "%s %s";

	public static final String YES = "yes";

	/**
	 * Background names are kept as strings rather than resource ids and must match the resource
	 * names exactly.
	 */
	public static final String GO_BACK_BUTTON_BACKGROUND = "navigation_back";
	public static final String GO_PREV_BUTTON_BACKGROUND = "navigation_prev_item";
	public static final String GO_NEXT_BUTTON_BACKGROUND = "navigation_next_item";
	public static final String GO_TOP_BUTTON_BACKGROUND  = "btn_go_top";
	public static final String GO_BACK_WHITE_BUTTON_BACKGROUND = "navigation_back_white";

	/**
	 * Setup and profile field keys are camelCase identifiers, unlike the upper-case extra keys
	 * above.
	 */
	public static final String FIELD_SETUP_CONTACT_NAME = "setupContactName";
	public static final String FIELD_SETUP_CONTACT_PHONE = "setupContactPhone";
	public static final String FIELD_SETUP_SMS_TEXT = "setupSmsText";
	public static final String FIELD_ALARMSWITCH = "alarmSwitch";
	public static final String FIELD_ALARMSOUND = "alarmSound";
	public static final String FIELD_NAMEINPUT = "nameInput";
	public static final String FIELD_ADDRESSINPUT = "addressInput";
	public static final String FIELD_DOBFIELD = "dobField";
	public static final String FIELD_RELIGIONINPUT = "religionInput";
	public static final String FIELD_BLOODGROUPFIELD = "bloodGroupField";


	/**
	 * Contact keys come in name and phone pairs that share a prefix, for example myDoctorName with
	 * myDoctorPhone.
	 */
	public static final String FIELD_DONORSWITCH = "donorSwitch";
	public static final String FIELD_ALLERGIESINPUT = "allergiesInput";
	public static final String FIELD_MEDICAMENTSINPUT = "medicamentsInput";
	public static final String FIELD_MYWHOCONTACTNAME = "myWhoContactName";
	public static final String FIELD_MYWHOCONTACTPHONE = "myWhoContactPhone";
	public static final String FIELD_MYBOSSNAME = "myBossName";
	public static final String FIELD_MYBOSSPHONE = "myBossPhone";

	public static final String FIELD_MYDOCTORNAME = "myDoctorName";
	public static final String FIELD_MYDOCTORPHONE = "myDoctorPhone";
	public static final String FIELD_MYLEGALNAME = "myLegalName";
	public static final String FIELD_MYLEGALPHONE = "myLegalPhone";
	public static final String FIELD_MYHEADNAME = "myHeadName";
	public static final String FIELD_MYHEADPHONE = "myHeadPhone";
	public static final String FIELD_MYMEDIANAME = "myMediaName";
	public static final String FIELD_MYMEDIAPHONE = "myMediaPhone";
	public static final String FIELD_MYSECURITYNAME = "mySecurityName";
	public static final String FIELD_MYSECURITYPHONE = "mySecurityPhone";
	public static final String FIELD_MYEMERGENCYNAME1 = "myEmergencyName1";
	public static final String FIELD_MYEMERGENCYPHONE1 = "myEmergencyPhone1";
	public static final String FIELD_MYEMERGENCYNAME2 = "myEmergencyName2";
	public static final String FIELD_MYEMERGENCYPHONE2 = "myEmergencyPhone2";

	/**
	 * Plural keys name a user-managed list, and singular keys name the fields of its entries.
	 * Hotline entries carry two numbers, CH and AB, and serials have no entry keys here.
	 */
	public static final String FIELD_USER_CARDS = "userCards";
	public static final String FIELD_USER_CARD_NAME = "userCardName";
	public static final String FIELD_USER_CARD_NUMBER = "userCardNumber";
	public static final String FIELD_USER_LINKS = "userLinks";
	public static final String FIELD_USER_LINK_NAME = "userLinkName";
	public static final String FIELD_USER_LINK_URL = "userLinkUrl";
	public static final String FIELD_USER_SERIALS = "userSerials";
	public static final String FIELD_USER_HOTLINES = "userHotlines";
	public static final String FIELD_USER_HOTLINE_NAME = "userHotlineName";
	public static final String FIELD_USER_HOTLINE_CH = "userHotlineCH";
	public static final String FIELD_USER_HOTLINE_AB = "userHotlineAB";

	/**
	 * This is a second setup name and phone pair, kept separate from setupContactName and
	 * setupContactPhone.
	 */
	public static final String FIELD_SETUP_PHONE_CONTACT_NAME = "setupPhoneContactName";
	public static final String FIELD_SETUP_PHONE_CONTACT_PHONE = "setupPhoneContactPhone";


}
