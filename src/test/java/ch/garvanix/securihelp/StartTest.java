/*
 * Robolectric tests of the app's start. On a fresh install the main container lists one pictogram
 * per root page and shows the fill-contacts dialog, whose OK button opens Setup in the slide menu,
 * and that dialog does not come back on the next launch. A password stored in the old format sends
 * the launch to OldPasswordScreen instead. A PictogrammView built from attributes shows the
 * drawable named by itemImage.
 */
package ch.garvanix.securihelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ch.garvanix.securihelp.activity.MainContainer;
import ch.garvanix.securihelp.activity.OldPasswordScreen;
import ch.garvanix.securihelp.activity.fragment.SetupFragment;
import ch.garvanix.securihelp.view.PictogrammView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTestBase {

	@Test
	public void freshInstallOpensMainContainerWithRootPagesAndFillContactsOnce() {
		Activity activity = launch();
		assertTrue(activity instanceof MainContainer);

		LinearLayout topMenu = (LinearLayout) activity.findViewById(R.id.scrollContent);
		// The top menu must hold exactly one child per root page held by ContextHolder.
		assertEquals(ContextHolder.getInstance().getRootPages().size(), topMenu.getChildCount());
		assertTrue(topMenu.getChildAt(0) instanceof PictogrammView);

		Dialog fill = ShadowDialog.getLatestDialog();
		assertTrue(fill.isShowing());
		click(fill.findViewById(R.id.dialogOk));
		assertFalse(fill.isShowing());
		// Confirming the dialog must place SetupFragment in the slide menu container.
		assertTrue(((MainContainer) activity).getSupportFragmentManager().findFragmentById(R.id.slideMenu) instanceof SetupFragment);

		// Dialogs from the first launch are cleared and the holder is reset, so a dialog found
		// after relaunch could only come from the second launch.
		ShadowDialog.reset();
		// resetHolder throws a checked exception; wrapping it spares the test a throws clause.
		try { resetHolder(); } catch (Exception e) { throw new AssertionError(e); }
		launch();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void oldFormatPasswordOpensOldPasswordScreen() {
		prefs().edit()
				.putString("securityPAss", "c29tZXRoaW5n").commit();
		assertTrue(launch() instanceof OldPasswordScreen);
	}

	@Test
	public void pictogramDeclaredInLayoutShowsItsImage() {
		// The attribute set is built directly instead of inflating a layout, passing itemImage as
		// a drawable reference.
		PictogrammView view = new PictogrammView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
				.addAttribute(R.attr.itemImage, "@drawable/pikto_feuerloescher").build());
		// The shadow records the resource id the drawable was created from, so no pixels need
		// comparing.
		assertEquals(R.drawable.pikto_feuerloescher, shadowOf(((ImageView) view.findViewById(R.id.pictogrammImage))
				.getDrawable()).getCreatedFromResId());
	}
}
