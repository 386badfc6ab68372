/*
 * Holds app-wide state in one lazily created instance: the UI configuration parsed from XML when a
 * context is set, the current activity, the last location, login flags and the encryption key.
 * setContext must run before the page, checklist and preference methods, since they read the
 * context, pages and checkList it fills. Page lookups search the parsed pages by id. The
 * preference helpers read and write one private SharedPreferences file named after the package.
 * Replacing a key that is already set first passes the old and new keys to
 * CryptManager.changePassword.
 */
package ch.garvanix.securihelp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.util.DisplayMetrics;

import ch.garvanix.securihelp.cript.CryptManager;
import ch.garvanix.securihelp.uibo.ChecklistUIBO;
import ch.garvanix.securihelp.uibo.GroupItemUIBO;
import ch.garvanix.securihelp.uibo.PageUIBO;
import ch.garvanix.securihelp.xml.SecuriParser;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ContextHolder {
    /**
     * Set by setContext and also used as the SharedPreferences file name, so it stays null until a
     * context has been set.
     */
    public static String PACKAGE_NAME;
    /**
     * Preference key under which the password-input count is stored.
     */
    private static final String PASSWORD_COUNT = "PASSWORD_COUNT";
    private static ContextHolder instance;
    private Context context;
    private Activity activity;
    private List<ChecklistUIBO> checkList;
    private List<PageUIBO> pages;
    private Location lastLocation = null;
    private String criptKey;
    private int calculatedMenuHeight;
    private boolean profileLogged = false;
    private boolean unloggedTransaction = false;

    /**
     * Save if we came from link in content
     */
    private boolean linkFromContent = false;

    /**
     * Package-private and rebuilt from scratch on every setContext call.
     */
    List<PageUIBO> rootPages;

    private ContextHolder() {
    }

    /**
     * Synchronized so two threads cannot both see null and create separate instances.
     */
    public static synchronized ContextHolder getInstance() {
        if (instance == null) {
            instance = new ContextHolder();
        }
        return instance;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Refusing to clone keeps the instance returned by getInstance the only one.
        throw new CloneNotSupportedException("Singleton");
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context pContext) {
        this.context = pContext;

        // Must be assigned before any preference helper runs, because they all open the file with
        // this name.
        PACKAGE_NAME = pContext.getPackageName();

        // calculate the main page height.
        DisplayMetrics displayMetrics = pContext.getResources().getDisplayMetrics();
        // Full display height in pixels, taken at setContext time rather than measured from a menu
        // view.
        calculatedMenuHeight = displayMetrics.heightPixels;

        SecuriParser uiParser = new SecuriParser();
        uiParser.processUIConfiguration(pContext);

        checkList = uiParser.getChecklLists();
        pages = uiParser.getPages();
        rootPages = new ArrayList<>();

        // Root pages are every page whose layout is "root" in any case, followed by the first page
        // with id "erste_hilfe".
        if (pages != null) {
            for (PageUIBO page : pages) {
                if ("root".equalsIgnoreCase(page.getLayout())) {
                    rootPages.add(page);
                }
            }
            for (PageUIBO page : pages) {
                // Case-sensitive match here, unlike the case-insensitive search in getPagesByID.
                if (page.getId().equals("erste_hilfe")) {
                    rootPages.add(page);
                    break;
                }
            }
        }
    }

    public Activity getCurrentActivity() {
        return activity;
    }

    public void setCurrentActivity(Activity activity) {
        this.activity = activity;
    }

    public float getCurrentDensity() {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.density;
    }

    public int getCalculatedMenuHeight() {
        return calculatedMenuHeight;
    }

    /**
     * Strips a suffix only when the id splits into exactly two parts, e.g. "news/3" becomes
     * "news". "a/b/c" has three parts and "news/" splits to one part, so both are looked up whole.
     * When several pages share the id, the first whose layout is not exactly "root" wins, and null
     * comes back if all are root. A single match is returned whatever its layout, and no match
     * gives null.
     */
    public PageUIBO getPageByID(String pageID) {
        PageUIBO page = null;
        String calculatedID = pageID;
        if (calculatedID.contains("/")) {
            String[] sep = calculatedID.split("/");
            if (sep.length == 2) {
                calculatedID = sep[0];
            }
        }

        List<PageUIBO> pagesWithID = getPagesByID(calculatedID);
        if (pagesWithID.size() > 1) {
            for (PageUIBO cPage : pagesWithID) {
                if (!"root".equals(cPage.getLayout())) {
                    page = cPage;
                    break;
                }
            }
        } else if (pagesWithID.size() == 1) {
            page = pagesWithID.get(0);
        }

        return page;
    }

    /**
     * Returns the first group-layout page holding a group item whose id equals itemID ignoring
     * case, or null.
     */
    public PageUIBO getPageByItemID(String itemID) {
        PageUIBO page = null;
        if (pages.size() > 0) {
            for (PageUIBO cPage : pages) {
                if ("group".equals(cPage.getLayout())) {
                    List<GroupItemUIBO> groupedItems = cPage.getGroupItems();
                    if (groupedItems != null && groupedItems.size() > 0) {
                        for (GroupItemUIBO item : groupedItems) {
                            if (itemID.equalsIgnoreCase(item.getId())) {
                                page = cPage;
                                break;
                            }
                        }
                    }
                    // The inner break only leaves the item loop, so this check stops the page loop
                    // once a match is found.
                    if (page != null)
                        break;
                }
            }
        }
        return page;
    }

    /**
     * Collects every page whose id matches ignoring case, in parsed order, giving an empty list
     * when none match. Needs pages to be non-null, so setContext must have run.
     */
    private List<PageUIBO> getPagesByID(String pageID) {
        List<PageUIBO> retValue = new ArrayList<>();
        for (PageUIBO page : pages) {
            if (page.getId().equalsIgnoreCase(pageID)) {
                retValue.add(page);
            }
        }
        return retValue;

    }

    /**
     * Returns the first checklist whose id matches ignoring case, or null, printing each id it
     * scans.
     */
    public ChecklistUIBO getCheckListPageById(String pageID) {
        ChecklistUIBO retValue = null;
        for (ChecklistUIBO page : checkList) {
            System.out.println("ContextHolder.getCheckListPageById()" + page.getId());
            if (page.getId().equalsIgnoreCase(pageID)) {
                retValue = page;
                break;
            }
        }
        return retValue;

    }

    public void setBooleanPrefferenceProperty(boolean value, String key) {
        // apply writes to disk in the background, but reads in this process see the new value at
        // once.
        SharedPreferences settings = context.getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Gives defaultValue when the key has never been written.
     */
    public boolean getBooleanPrefferenceProperty(String key, boolean defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(key, defaultValue);
    }

    public void setStringPrefferenceProperty(String value, String key) {
        SharedPreferences settings = context.getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public String getStringPrefferenceProperty(String key, String defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE);
        return settings.getString(key, defaultValue);
    }

    /**
     * The matching getter returns 0 until a count has been stored.
     */
    public void setPasswordInputCount(int count) {
        SharedPreferences settings = context.getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(PASSWORD_COUNT, count);
        editor.apply();
    }

    public int getPasswordInputCount() {
        SharedPreferences settings = context.getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE);
        return settings.getInt(PASSWORD_COUNT, 0);
    }

    public List<ChecklistUIBO> getCheckList() {
        return checkList;
    }

    public List<PageUIBO> getPages() {
        return pages;
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    public void setLastLocation(Location lastLocation) {
        this.lastLocation = lastLocation;
    }

    /**
     * Null until a location has been recorded with setLastLocation.
     */
    public LatLng getCoordinates() {
        LatLng coor = null;
        if (lastLocation != null) {
            coor = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
        }
        return coor;
    }


    /**
     * Joins up to three address lines with spaces. Returns "N/A" when there is no location, no
     * result (an empty list, or null from a device with no geocoding backend), or the geocoder
     * throws IOException. The lookup is synchronous and may wait on the
     * network.
     */
    public String getAddressLine() {
        String addres = "N/A";
        if (lastLocation != null) {
            // Uses the singleton's stored context, so setContext must have run.
            Geocoder gcd = new Geocoder(getInstance().getContext());
            List<Address> addresses;
            try {
                addresses = gcd.getFromLocation(lastLocation.getLatitude(), lastLocation.getLongitude(), 1);
                if (addresses != null && addresses.size() > 0) {
                    Address adr = addresses.get(0);
                    addres = adr.getAddressLine(0);
                    // missing address lines come back as null
                    try {
                        String line = adr.getAddressLine(1);
                        if (line != null) {
                            addres = String.format("%s %s", addres, line);
                        }

                    } catch (IndexOutOfBoundsException exc) {
                    }
                    // Third line: e.g. lines "A" and "B" followed by a missing third line yield "A
                    // B". Returning early on IndexOutOfBoundsException gives the same value as
                    // falling through.
                    try {
                        String line = adr.getAddressLine(2);
                        if (line != null) {
                            addres = String.format("%s %s", addres, line);
                        }

                    } catch (IndexOutOfBoundsException exc) {
                        return addres;
                    }

                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return addres;
    }

    public List<PageUIBO> getRootPages() {
        return rootPages;
    }

    public boolean isProfileLogged() {
        return profileLogged;
    }

    public void setProfileLogged(boolean profileLogged) {
        this.profileLogged = profileLogged;
    }

    public boolean isLinkFromContent() {
        return linkFromContent;
    }

    public void setLinkFromContent(boolean linkFromContent) {
        this.linkFromContent = linkFromContent;
    }

    public boolean isUnloggedTransaction() {
        return unloggedTransaction;
    }

    public void setUnloggedTransaction(boolean unloggedTransaction) {
        this.unloggedTransaction = unloggedTransaction;
    }

    public String getCriptKey() {
        return criptKey;
    }

    /**
     * The first call only stores the key. Every later call, even with the same or a null value,
     * has CryptManager re-key from the old value to the new one before it is stored.
     */
    public void setCriptKey(String criptKey) {
        if (this.criptKey != null) {
            CryptManager.changePassword(this.criptKey, criptKey);
        }
        this.criptKey = criptKey;
    }
}
