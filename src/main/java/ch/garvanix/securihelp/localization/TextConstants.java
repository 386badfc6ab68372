package ch.garvanix.securihelp.localization;

/**
 * Defines string keys for topic and interface labels. Each value is identical to its constant's
 * name, so the key reads the same in code and wherever it is resolved by name, as
 * LocalizationUtils.setText does with its String argument.
 */
public class TextConstants {

    public static final String EINBRUCH = "EINBRUCH";
    public static final String BRAND = "BRAND";
    public static final String DIEBSTAHL = "DIEBSTAHL";
    public static final String UBERFALL = "UBERFALL";
    public static final String ACCIDENT = "ACCIDENT";
    public static final String GEWALT = "GEWALT";
    public static final String SETUP = "SETUP";
    public static final String PROFILE = "PROFILE";
    public static final String WRITE_SMS = "WRITE_SMS";
    public static final String CALL = "CALL";
    public static final String GPS = "GPS";
    public static final String SEARCH = "SEARCH";
    public static final String MENU_BUTTON_TEXT = "MENU_BUTTON_TEXT";
    public static final String CLOSE_BUTTON_TEXT = "CLOSE_BUTTON_TEXT";
    public static final String SECURIHELP = "SECURIHELP";
    public static final String HOME = "HOME";
}
