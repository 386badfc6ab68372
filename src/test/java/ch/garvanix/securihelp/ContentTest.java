package ch.garvanix.securihelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ch.garvanix.securihelp.activity.MainContainer;
import ch.garvanix.securihelp.activity.WebViewActivity;
import ch.garvanix.securihelp.activity.fragment.types.RootGroupTypeFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The content jobs: browsing pages and searching them, through MainContainer. */
public class ContentTest extends AppTestBase {

	private Activity activity;

	private View page() {
		return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.activityContent).getView();
	}

	private ViewGroup group(int id) {
		return (ViewGroup) page().findViewById(id);
	}

	private String html() {
		return shadowOf((WebView) page().findViewById(R.id.mainWebView)).getLastLoadDataWithBaseURL().data;
	}

	/** Hands a link of the shown page's text over as the WebView would. */
	private void follow(String url) {
		WebView web = (WebView) page().findViewById(R.id.mainWebView);
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
		idle();
	}

	@Test
	public void browse() {
		activity = launch();
		click(((ViewGroup) activity.findViewById(R.id.scrollContent)).getChildAt(0));
		assertEquals("Brand", text(page(), R.id.headerText));
		assertEquals(4, group(R.id.scrollContent).getChildCount());

		// erste_hilfe: three screens, paged with next and prev
		click(group(R.id.scrollContent).getChildAt(3));
		assertEquals("Erste Hilfe", text(page(), R.id.headerText));
		assertEquals("Was tun bis der Rettungsdienst kommt", text(page(), R.id.subHeaderText));
		assertEquals(3, group(R.id.mainGrid).getChildCount());
		assertEquals(View.INVISIBLE, page().findViewById(R.id.goPrevButton).getVisibility());
		// a group page opened on its last item offers no next
		click(group(R.id.mainGrid).getChildAt(1));
		assertEquals("Lebensrettende Massnahmen", text(page(), R.id.headerText));
		assertEquals(View.INVISIBLE, page().findViewById(R.id.goNextButton).getVisibility());
		click(page().findViewById(R.id.goBackButton));
		click(group(R.id.mainGrid).getChildAt(2));
		assertEquals("Brand löschen", text(group(R.id.mainGrid).getChildAt(0), R.id.menuItemText));
		click(page().findViewById(R.id.goNextButton));
		assertEquals(1, group(R.id.mainGrid).getChildCount());
		assertEquals("Evakuierung", text(group(R.id.mainGrid), R.id.menuItemText));
		assertEquals(View.INVISIBLE, page().findViewById(R.id.goNextButton).getVisibility());
		click(page().findViewById(R.id.goPrevButton));

		// a group page with its own text, opened on an item, offers prev; prev hides the item's numbers
		click(group(R.id.mainGrid).getChildAt(1));
		assertEquals(10, group(R.id.emergencyContent).getChildCount());
		assertEquals(View.VISIBLE, page().findViewById(R.id.goPrevButton).getVisibility());
		click(page().findViewById(R.id.goPrevButton));
		assertTrue(html().contains("Bei Feuer sofort"));
		assertEquals(View.GONE, page().findViewById(R.id.emergencyContent).getVisibility());
		// back returns to the screen that was shown
		click(page().findViewById(R.id.goBackButton));
		assertEquals("Brand löschen", text(group(R.id.mainGrid).getChildAt(0), R.id.menuItemText));

		// "brand_sofort/brand_loeschen" opens the group page with that item selected
		click(group(R.id.mainGrid).getChildAt(0));
		assertEquals("Sofortmassnahmen", text(page(), R.id.headerText));
		assertFalse(group(R.id.leftContent).getChildAt(1).isEnabled());
		assertTrue(html().contains("Feuerlöscher aufrecht halten"));
		assertTrue(html().contains("Mehr lesen"));

		// a text item opens in place, with its numbers
		click(group(R.id.leftContent).getChildAt(0));
		assertTrue(html().contains("tel://144"));
		assertEquals(10, group(R.id.emergencyContent).getChildCount());
		assertEquals("118", text(group(R.id.emergencyContent).getChildAt(0), R.id.emergencyRightText));
		assertFalse(group(R.id.leftContent).getChildAt(0).isEnabled());

		// a group item opens as its own page, on its first item; back returns to the item shown
		click(group(R.id.leftContent).getChildAt(2));
		assertEquals("Lebensrettende Massnahmen", text(page(), R.id.headerText));
		assertTrue(html().contains("Seitenlage"));
		click(page().findViewById(R.id.goBackButton));
		assertEquals("Sofortmassnahmen", text(page(), R.id.headerText));
		assertEquals(10, group(R.id.emergencyContent).getChildCount());

		// prev shows the group page's own text; its links lead to other pages
		click(page().findViewById(R.id.goPrevButton));
		assertTrue(html().contains("Bei Feuer sofort"));
		follow("file:///android_res/drawable/pageId=erste_hilfe_massnahmen&ItemId=eh_blutung");
		assertEquals("Lebensrettende Massnahmen", text(page(), R.id.headerText));
		assertTrue(html().contains("Druckverband"));
		follow("file:///android_res/drawable/pageId=eh_bewusstlos");
		assertTrue(html().contains("Seitenlage"));
		assertFalse(group(R.id.leftContent).getChildAt(0).isEnabled());
		click(page().findViewById(R.id.goBackButton));
		assertTrue(html().contains("Druckverband"));
		click(page().findViewById(R.id.goBackButton));
		assertEquals("Sofortmassnahmen", text(page(), R.id.headerText));

		// evakuierung's layout has no view; an unknown id has no page
		click(group(R.id.leftContent).getChildAt(3));
		click(group(R.id.mainGrid).getChildAt(2));
		click(page().findViewById(R.id.goNextButton));
		click(group(R.id.mainGrid).getChildAt(0));
		assertEquals("Page with id:evakuierung not supported yet", text(page(), R.id.headerText));
		((MainContainer) activity).startFragmentWithID("lawine");
		idle();
		assertEquals("Page with id:lawine not found", text(page(), R.id.notFoundMessage));
	}

	@Test
	public void groupPageWithoutTextWhoseFirstItemIsItsOwnPageOpensThatPage() {
		activity = launch();
		ContextHolder.getInstance().getPageByID("erste_hilfe_massnahmen").getGroupItems().get(0).setId("erste_hilfe");
		((MainContainer) activity).startFragmentWithID("erste_hilfe_massnahmen");
		idle();
		assertEquals("Erste Hilfe", text(page(), R.id.headerText));
	}

	@Test
	public void linksInPageText() {
		activity = launch();
		((MainContainer) activity).startFragmentWithID("brand_sofort");
		idle();
		follow("tel://doctor");
		assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialogMessage).contains("144"));
		follow("sec://pictogramm=pikto_feuerloescher.png");
		Dialog pictogramm = ShadowDialog.getLatestDialog();
		assertEquals(R.drawable.pikto_feuerloescher, shadowOf(((ImageView) pictogramm.findViewById(R.id.pictogrammImage)).getDrawable()).getCreatedFromResId());
		follow("sec://redirect?website=https://www.example.org/brandschutz");
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("https://www.example.org/brandschutz", web.getStringExtra("URL_PARAM"));
	}

	@Test
	public void rootGroupPageShowsItemsAsTilesThatOpenTheirPages() {
		// Nothing in the app opens this view; it works when started through MainContainer.
		activity = launch();
		((MainContainer) activity).showFragment(RootGroupTypeFragment.newInstance("brand"));
		idle();
		assertEquals("Brand", text(page(), R.id.headerText));
		assertEquals(4, group(R.id.mainGrid).getChildCount());
		click(group(R.id.mainGrid).getChildAt(0));
		assertEquals("Sofortmassnahmen", text(page(), R.id.headerText));
	}

	@Test
	public void search() throws Exception {
		activity = launch();
		click(activity.findViewById(R.id.menuButton));
		click(activity.findViewById(R.id.search));
		// a search left before its results come drops them
		click(submit("Fenster").findViewById(R.id.goTopButton));
		Thread.sleep(2500);
		idle();
		click(activity.findViewById(R.id.search));
		assertEquals(1, results("Fenster").getCount());
		assertEquals(0, results("Lawine").getCount());
		ListView list = results("Feuerlöscher");
		assertEquals(1, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Brand löschen", ((TextView) row).getText().toString());
		list.performItemClick(row, 0, 0);
		idle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.activityContent).getVisibility());
		assertEquals("Sofortmassnahmen", text(page(), R.id.headerText));
		assertTrue(html().contains("Löschdecke"));
	}

	/** Types the word and submits it; returns the menu that shows the search. */
	private View submit(String word) {
		View menu = activity.findViewById(R.id.slideMenu);
		((EditText) menu.findViewById(R.id.searchInput)).setText(word);
		click(menu.findViewById(R.id.submitButton));
		return menu;
	}

	/** Submits the word and waits for the search task. */
	private ListView results(String word) throws InterruptedException {
		ListView list = (ListView) activity.findViewById(R.id.slideMenu).findViewById(R.id.searchResults);
		list.setAdapter(null);
		submit(word);
		for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
			Thread.sleep(50);
			idle();
		}
		return list;
	}
}
