/*
 * Checks the parsed content model and the routing from ids to fragments without opening any
 * screen. The parser test reads the bundled content file straight from the application resources,
 * while the other two go through ContextHolder, whose singleton is emptied before each test, so
 * holder() hands it the application context first. The index-based assertions pin the file order
 * of pages, items and checklists, so reordering the content file breaks them.
 */
package ch.garvanix.securihelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import ch.garvanix.securihelp.activity.fragment.types.GroupedTypeFragment;
import ch.garvanix.securihelp.activity.fragment.types.IdNotFoundViewFragment;
import ch.garvanix.securihelp.activity.fragment.types.NotSupportYetViewFragment;
import ch.garvanix.securihelp.activity.fragment.types.RootTypeFragment;
import ch.garvanix.securihelp.activity.fragment.types.SubRootTypeFragment;
import ch.garvanix.securihelp.activity.fragment.types.ViewTypeUtils;
import ch.garvanix.securihelp.uibo.ChecklistUIBO;
import ch.garvanix.securihelp.uibo.GraphicUIBO;
import ch.garvanix.securihelp.uibo.ItemUIBO;
import ch.garvanix.securihelp.uibo.PageUIBO;
import ch.garvanix.securihelp.xml.SecuriParser;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules the content jobs rest on: parsing content_ui.xml, looking pages up, choosing their fragment. */
public class ContentRulesTest extends AppTestBase {

	/**
	 * Must run first in each holder test, because resetHolder leaves the singleton without a
	 * context.
	 */
	private static ContextHolder holder() {
		ContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication());
		return ContextHolder.getInstance();
	}

	@Test
	public void parserKeepsEachSectionApart() {
		SecuriParser parser = new SecuriParser();
		parser.processUIConfiguration(RuntimeEnvironment.getApplication());
		List<PageUIBO> pages = parser.getPages();
		// Twelve pages in file order; the checked indexes below rely on that order.
		assertEquals(12, pages.size());

		List<ItemUIBO> items = pages.get(3).getItems();
		assertEquals(7, items.size());
		// Item 2 is the nextscreen marker that ends a screen, so real entries sit on either side
		// of it.
		assertEquals("nextscreen", items.get(2).getType());
		assertEquals("brand_sofort/brand_loeschen", items.get(3).getPageRef());
		assertEquals("pikto_feuerloescher.png", pages.get(4).getPictograms().get(0).getValue());

		PageUIBO sofort = pages.get(5);
		assertEquals("localization_brand_sofort_text", sofort.getPageText());
		assertTrue(sofort.isShowButtons());
		// A page with no item elements keeps items null, whereas a block's graphics list is empty
		// instead.
		assertNull(sofort.getItems());
		assertEquals("ton_hinweis", sofort.getAudios().get(0).getValue());
		assertEquals("erste_hilfe_massnahmen", sofort.getGroupItems().get(2).getId());
		GraphicUIBO graphic = sofort.getBlocks().get(0).getGraphics().get(0);
		assertEquals("ton_anleitung pikto_feuerloescher.png", graphic.getAudio() + " " + graphic.getValue());
		assertEquals("localization_nummer_feuerwehr_sub", pages.get(6).getNumbers().get(0).getSubText());
		assertEquals("boss", pages.get(6).getNumbers().get(1).getType());

		// a block's text stays in the block
		assertNull(pages.get(7).getPageText());
		assertEquals("localization_mehr_lesen", pages.get(7).getBlocks().get(1).getReadMore());
		assertFalse(pages.get(8).isShowButtons());
		assertEquals("localization_evakuierung_text", pages.get(11).getPageText());

		// checklists are counted in file order; their items and texts stay out of the pages
		List<ChecklistUIBO> checklists = parser.getChecklLists();
		assertEquals(2, checklists.size());
		// Checklist ids are their positions as strings, 0 and 1, not ids read from the file.
		assertEquals("0", checklists.get(0).getId());
		assertEquals("cl_plan", checklists.get(0).getItems().get(1).getId());
		assertEquals("1", checklists.get(1).getId());
		assertEquals("localization_checkliste_apotheke", checklists.get(1).getItems().get(0).getNavtitle());
	}

	@Test
	public void holderFindsRootPagesAndPagesById() {
		ContextHolder holder = holder();
		List<PageUIBO> roots = holder.getRootPages();
		// Only three pages count as roots, the first being brand.
		assertEquals(3, roots.size());
		assertEquals("brand", roots.get(0).getId());
		assertEquals("root", roots.get(1).getLayout());
		assertEquals("subroot", roots.get(2).getLayout());

		assertEquals("subroot_split", holder.getPageByID("einbruch").getLayout());
		// The lookup ignores case and uses the part before the slash, so the mixed-case path still
		// finds brand_sofort.
		assertEquals("brand_sofort", holder.getPageByID("Brand_Sofort/brand_loeschen").getId());
		// A second slash gives no page, as does an id that is not in the file.
		assertNull(holder.getPageByID("brand_sofort/brand_loeschen/x"));
		assertNull(holder.getPageByID("lawine"));

		// Finds the page whose group items hold the id, ignoring case: EH_BLUTUNG resolves to
		// erste_hilfe_massnahmen.
		assertEquals("erste_hilfe_massnahmen", holder.getPageByItemID("EH_BLUTUNG").getId());
		assertEquals("brand_sofort", holder.getPageByItemID("erste_hilfe").getId());
		// A page id that is no page's item id gives null.
		assertNull(holder.getPageByItemID("brand_sofort"));
		assertEquals("cl_apotheke", holder.getCheckListPageById("1").getItems().get(0).getId());
	}

	@Test
	public void viewTypeUtilsChoosesTheFragmentByLayout() {
		holder();
		// Each row holds an id, the expected fragment class, and the PAGE_ID_PARAM and
		// ITEM_ID_PARAM it must carry; notrufnummern, an item id, routes to its group page
		// brand_sofort with itself as the item.
		Object[][] cases = {
				{ "brand", RootTypeFragment.class, "brand", null },
				{ "brand_schutz", RootTypeFragment.class, "brand_schutz", null },
				{ "erste_hilfe", SubRootTypeFragment.class, "erste_hilfe", null },
				{ "einbruch", SubRootTypeFragment.class, "einbruch", null },
				{ "brand_sofort", GroupedTypeFragment.class, "brand_sofort", null },
				{ "brand_sofort/brand_loeschen", GroupedTypeFragment.class, "brand_sofort", "brand_loeschen" },
				{ "notrufnummern", GroupedTypeFragment.class, "brand_sofort", "notrufnummern" },
				{ "evakuierung", NotSupportYetViewFragment.class, "evakuierung", null },
				{ "lawine", IdNotFoundViewFragment.class, "lawine", null } };
		for (Object[] c : cases) {
			Fragment fragment = ViewTypeUtils.getNewFragmentById((String) c[0]);
			// The id serves as the message, so a failure names its row.
			assertEquals(c[0].toString(), c[1], fragment.getClass());
			assertEquals(c[2], fragment.getArguments().getString("PAGE_ID_PARAM"));
			assertEquals(c[3], fragment.getArguments().getString("ITEM_ID_PARAM"));
		}
	}
}
