/*
 * Hosts the app's main screen: a content area and a slide-up menu panel, each filled by fragments
 * whose history is kept on its own stack. Showing a fragment pushes it and swaps it into its
 * container, and back navigation pops the current entry and then the previous one, which the show
 * call pushes again. The menu panel sits below the screen through a negative bottom margin and is
 * animated in and out. The menuShown and hideMenu flags decide what the menu button and the back
 * key do. Lifecycle events and activity results are routed to shared ContextHolder state and to
 * message dialogs.
 */
package ch.garvanix.securihelp.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import ch.garvanix.securihelp.ContextHolder;
import ch.garvanix.securihelp.R;
import ch.garvanix.securihelp.activity.fragment.AlertFragment;
import ch.garvanix.securihelp.activity.fragment.BaseAppFragment;
import ch.garvanix.securihelp.activity.fragment.BaseAppMenuFragment;
import ch.garvanix.securihelp.activity.fragment.CallNotifyFragment;
import ch.garvanix.securihelp.activity.fragment.ExpandedMenuFragment;
import ch.garvanix.securihelp.activity.fragment.GPSFragment;
import ch.garvanix.securihelp.activity.fragment.ProfileFragment;
import ch.garvanix.securihelp.activity.fragment.ProfilePasswordFragment;
import ch.garvanix.securihelp.activity.fragment.SearchFragment;
import ch.garvanix.securihelp.activity.fragment.SetupFragment;
import ch.garvanix.securihelp.activity.fragment.TopMenuFragment;
import ch.garvanix.securihelp.activity.fragment.subfragments.DialogHelper;
import ch.garvanix.securihelp.activity.fragment.types.BaseTypeViewFragment;
import ch.garvanix.securihelp.activity.fragment.types.ViewTypeUtils;

import java.util.Stack;

public class MainContainer extends FragmentActivity implements OnClickListener, IMenuContainer, IContainer {

	/**
	 * Preference key recording that the fill-contacts prompt has already been shown once.
	 */
	protected static final String FILL_CONTACT_SHOWN = "FILL_CONTACT_SHOWN";
	/**
	 * Content fragment history; the top entry is the fragment currently displayed in
	 * activityContent.
	 */
	protected Stack<BaseAppFragment> activityFragmentsStack = new Stack<BaseAppFragment>();
	/**
	 * Menu fragment history; the top entry is the fragment currently displayed in slideMenu.
	 */
	protected Stack<BaseAppFragment> menuFragmentsStack = new Stack<BaseAppFragment>();

	/**
	 * Twitter activity request code
	 */
	private static final int TWITTER_REQUEST_CODE = 2853;

	/**
	 * Facebook activity request code
	 */
	private static final int FACEBOOK_REQUEST_CODE = 2854;

	protected BaseAppFragment currentFragment;
	protected BaseAppFragment currentMenuFragment;

	protected View mapView;

	/**
	 * True while the menu panel is open or opening; toggled by the menu button and by the external
	 * show and hide calls.
	 */
	protected boolean menuShown = false;

	/**
	 * Set when the profile data screen is opened via MENU_PROFILE_DATA, so the next back closes
	 * the whole menu instead of stepping back through the menu stack.
	 */
	private boolean hideMenu;

	/**
	 * Records the fragment as current, pushes it onto the content stack and swaps it into
	 * activityContent with slide animations; the menu button is hidden only for alert and
	 * call/notify fragments.
	 */
	public void showFragment(BaseAppFragment fragment) {
		currentFragment = fragment;
		putFragmentToStack(fragment);
		if (fragment instanceof AlertFragment || fragment instanceof CallNotifyFragment) {
			findViewById(R.id.menuButton).setVisibility(View.GONE);
		} else {
			findViewById(R.id.menuButton).setVisibility(View.VISIBLE);
		}
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.setCustomAnimations(R.anim.slide_left, R.anim.slide_right);
		ft.replace(R.id.activityContent, fragment).commit();
	}

	/**
	 * Same steps as showFragment for a fresh AlertFragment, with the menu button always hidden.
	 */
	public void showAlarmFragment() {
		AlertFragment fragment = AlertFragment.newInstance();
		currentFragment = fragment;
		findViewById(R.id.menuButton).setVisibility(View.GONE);
		putFragmentToStack(fragment);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.setCustomAnimations(R.anim.slide_left, R.anim.slide_right);
		ft.replace(R.id.activityContent, fragment).commit();
	}

	public void showCallSmsFragment() {
		CallNotifyFragment fragment = CallNotifyFragment.newInstance();
		currentFragment = fragment;
		findViewById(R.id.menuButton).setVisibility(View.GONE);
		putFragmentToStack(fragment);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.setCustomAnimations(R.anim.slide_left, R.anim.slide_right);
		ft.replace(R.id.activityContent, fragment).commit();
	}

	/**
	 * Menu counterpart of showFragment: pushes onto the menu stack and replaces the slideMenu
	 * container, leaving the menu button as it is.
	 */
	public void showMenuFragment(BaseAppFragment fragment) {
		currentMenuFragment = fragment;
		putFragmentToMenuStack(fragment);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.setCustomAnimations(R.anim.slide_left, R.anim.slide_right);
		ft.replace(R.id.slideMenu, fragment).commit();
	}

	/**
	 * Replaces the top of the menu stack instead of adding to it, so [Expanded, X] becomes
	 * [Expanded, fragment] and back from the new fragment skips X.
	 */
	public void startMenuFragmentAfterLogin(BaseAppMenuFragment fragment) {
		popFragmentFromMenuStack(); // drop the current top of the menu stack
		currentMenuFragment = fragment;
		putFragmentToMenuStack(fragment);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.setCustomAnimations(R.anim.slide_left, R.anim.slide_right);
		ft.replace(R.id.slideMenu, fragment).commit();
	}

	/**
	 * Returns null instead of throwing when the stack is empty; onBackPressed uses that null to
	 * fall through to the default back handling.
	 */
	public BaseAppFragment popFragmentFromStack() {
		BaseAppFragment retFragment = null;
		if (!activityFragmentsStack.isEmpty()) {
			retFragment = activityFragmentsStack.pop();
		}
		if (retFragment instanceof BaseTypeViewFragment) {
			System.out.println("==!!==MainContainer.popFragmentFromStack()" + ((BaseTypeViewFragment) retFragment).getPageId());
		}
		return retFragment;
	}

	public BaseAppFragment popFragmentFromMenuStack() {
		BaseAppFragment retFragment = null;
		if (!menuFragmentsStack.isEmpty()) {
			retFragment = menuFragmentsStack.pop();
		}
		return retFragment;
	}

	public void putFragmentToStack(BaseAppFragment fragment) {
		activityFragmentsStack.push(fragment);
	}

	public void putFragmentToMenuStack(BaseAppFragment fragment) {
		menuFragmentsStack.push(fragment);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		System.out.println("MainContainer.onCreate()===1=======---" + activityFragmentsStack);
		System.out.println("MainContainer.onCreate()===2=======---" + menuFragmentsStack);

		super.onCreate(savedInstanceState);
		// The no-title window feature must be requested before startView calls setContentView, or
		// Android throws.
		setFullScreen();

		startView();
		if (!ContextHolder.getInstance().getBooleanPrefferenceProperty(FILL_CONTACT_SHOWN, false)) {
			showFillContactAlert();
		}
	}

	protected void showFillContactAlert() {
		// The flag is stored before the dialog appears, so the prompt shows at most once whether
		// the user accepts or cancels it.
		ContextHolder.getInstance().setBooleanPrefferenceProperty(true, FILL_CONTACT_SHOWN);
		final Dialog dialog = new Dialog(this, R.style.AppDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.fill_contacts_dialog);

		Button cancelButton = (Button) dialog.findViewById(R.id.dialogCancel);
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Button okButton = (Button) dialog.findViewById(R.id.dialogOk);
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// OK opens the menu panel directly on the setup screen.
				showMenuFragmentExternal(MENU_SETUP);
			}
		});

		dialog.show();
	}

	public void startView() {
		setContentView(R.layout.main_container);
		// set top menu click listener
		findViewById(R.id.menuButton).setOnClickListener(this);

		// set main menu position
		View menuView = findViewById(R.id.slideMenu);
		// The panel's height comes from ContextHolder and its bottom margin is minus that height,
		// so with ALIGN_PARENT_BOTTOM it starts fully below the visible area; a height of 600
		// gives a margin of -600, which showMenu animates up to 0.
		RelativeLayout.LayoutParams menuParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ContextHolder.getInstance()
				.getCalculatedMenuHeight());
		menuParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		menuParams.setMargins(0, 0, 0, -ContextHolder.getInstance().getCalculatedMenuHeight());
		menuView.setLayoutParams(menuParams);
		updateTexts();

		// Seeds both stacks, so content history starts as [TopMenu] and menu history as
		// [ExpandedMenu].
		showFragment(TopMenuFragment.newInstance());
		showMenuFragment(ExpandedMenuFragment.newInstance());
	}

	public void updateTexts() {
		Button menu = (Button) findViewById(R.id.menuButton);
		menu.setText(getString(R.string.MENU_BUTTON_TEXT));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	private void setFullScreen() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menuButton:
			// Closing clears hideMenu and makes the content visible at once, before the slide-out
			// ends; opening leaves it visible until switchContent runs at the end of the slide-in.
			if (menuShown) {
				menuShown = false;
				hideMenu = false;
				hideMenu();
				findViewById(R.id.activityContent).setVisibility(View.VISIBLE);
			} else {
				menuShown = true;
				showMenu();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Opens the panel and pushes the chosen screen onto the menu stack; an unknown id only opens
	 * the panel on the menu fragment already there. The two profile cases differ in the
	 * link-from-content flag and in arming hideMenu.
	 */
	public void showMenuFragmentExternal(int id) {
		menuShown = true;
		showMenu();
		switch (id) {
		case MENU_PROFILE:
			ContextHolder.getInstance().setLinkFromContent(false);
			startMenuFragment(ProfileFragment.newInstance());
			break;
		case MENU_SEARCH:
			startMenuFragment(SearchFragment.newInstance());
			break;
		case MENU_GPS:
			startMenuFragment(GPSFragment.newInstance());
			break;
		case MENU_PROFILE_DATA:
			ContextHolder.getInstance().setLinkFromContent(true);
			hideMenu = true;
			startMenuFragment(ProfileFragment.newInstance());
			break;
		case MENU_SETUP:
			startMenuFragment(SetupFragment.newInstance());
			break;
		default:
			break;
		}
	}
	
	public void hideMenuExternal() {
		menuShown = false;
		hideMenu();
		findViewById(R.id.activityContent).setVisibility(View.VISIBLE);
	}

	/**
	 * Runs at the end of every slide animation, but only after opening is menuShown true, so
	 * content is hidden then and left alone after closing.
	 */
	public void switchContent() {
		if (menuShown) {
			findViewById(R.id.activityContent).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Animates the bottom margin of item, whose layout params must be RelativeLayout.LayoutParams,
	 * from startY to endY over duration milliseconds.
	 */
	public void initAnimationForItem(Context context, final View item, int startY, int endY, int duration) {

		// animates the bottom margin of the item from startY to endY
		ValueAnimator animator = ValueAnimator.ofInt(startY, endY);
		animator.setDuration(duration);

		animator.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(android.animation.ValueAnimator animation) {
				RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) item.getLayoutParams();
				// Reassigning the params each frame makes the view lay itself out again at the new
				// margin.
				lp.setMargins(0, 0, 0, (Integer) animation.getAnimatedValue());
				item.setLayoutParams(lp);
			}
		});

		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				switchContent();
			}
		});
		animator.start();

	}

	public void showMenu() {
		View menuContentView = findViewById(R.id.slideMenu);
		Button menu = (Button) findViewById(R.id.menuButton);
		menu.setText(getString(R.string.CLOSE_BUTTON_TEXT));
		// Slides the panel from fully hidden (minus the menu height) to a zero bottom margin over
		// 400 ms; hideMenu runs the same animation in reverse.
		initAnimationForItem(this, menuContentView, -ContextHolder.getInstance().getCalculatedMenuHeight(), 0, 400);
	}

	public void hideMenu() {
		View menuContentView = findViewById(R.id.slideMenu);
		Button menu = (Button) findViewById(R.id.menuButton);
		menu.setText(getString(R.string.MENU_BUTTON_TEXT));
		initAnimationForItem(this, menuContentView, 0, -ContextHolder.getInstance().getCalculatedMenuHeight(), 400);
	}

	@Override
	public void onBackPressed() {
		// Priority order: a one-shot close armed by hideMenu, then stepping back inside the open
		// menu, then content history.
		if (hideMenu) {
			hideMenuExternal();
			hideMenu = false;
		} else if (menuShown) {
			backOperationForMenu();
		} else {
			// The first pop discards the fragment on screen and the second yields the one to
			// return to, which showFragment pushes again; [TopMenu, A, B] leaves [TopMenu, A]
			// showing A, while [TopMenu] empties the stack and passes back to the activity.
			popFragmentFromStack();
			BaseAppFragment fragmentFromStack = popFragmentFromStack();
			if (fragmentFromStack instanceof BaseTypeViewFragment) {
				System.out.println("==!!==onBackPressed" + ((BaseTypeViewFragment) fragmentFromStack).getPageId());
			}
			if (fragmentFromStack != null) {
				showFragment(fragmentFromStack);
			} else {
				super.onBackPressed();
			}
		}
	}

	@Override
	public void startFragmentWithID(String id) {
		// ViewTypeUtils builds the fragment from the page id, and going through showFragment adds
		// it to the back history.
		showFragment(ViewTypeUtils.getNewFragmentById(id));
	}

	@Override
	public void startFragmentWithID(String id, String itemId) {
		showFragment(ViewTypeUtils.getNewFragmentById(id, itemId));
	}

	@Override
	public void backTopPressed() {
		onBackPressed();
	}

	@Override
	public void startMenuFragment(BaseAppMenuFragment fragment) {
		showMenuFragment(fragment);
	}

	@Override
	public void backTopMenuPressed() {
		if (hideMenu) {
			hideMenuExternal();
			hideMenu = false;
		} else {
			backOperationForMenu();
		}
	}

	public void backOperationForMenu() {
		// Pops the screen on show and the one beneath; a password screen directly above a profile
		// screen is skipped together with it, so [Expanded, Profile, ProfilePassword] returns to
		// Expanded and leaves [Expanded].
		BaseAppFragment oldFragment = popFragmentFromMenuStack();
		BaseAppFragment fragmentFromStack = popFragmentFromMenuStack();
		if ((oldFragment instanceof ProfilePasswordFragment) &&  (fragmentFromStack instanceof ProfileFragment)) {
			oldFragment = fragmentFromStack;
			fragmentFromStack = popFragmentFromMenuStack();
		}
		if (fragmentFromStack != null) {
			showMenuFragment(fragmentFromStack);
		} else {
			// With nothing left below, the expanded menu is pushed back to stay the stack's base
			// for the next opening, and the panel closes.
			if (oldFragment instanceof ExpandedMenuFragment) {
				putFragmentToMenuStack(oldFragment);
			}
			menuShown = false;
			hideMenu();
			findViewById(R.id.activityContent).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public View getMapView() {
		return mapView;
	}

	@Override
	public void setMapView(View mapView) {
		this.mapView = mapView;
	}

	@Override
	public void showLoading() {
		((ViewFlipper) findViewById(R.id.progressFlipper)).setDisplayedChild(1);
	}

	@Override
	public void hideLoading() {
		((ViewFlipper) findViewById(R.id.progressFlipper)).setDisplayedChild(0);
	}

	@Override
	protected void onPause() {
		// Every pause sets this mark; onResume reads it and marks the profile as not logged in
		// when it is set.
		ContextHolder.getInstance().setUnloggedTransaction(true);
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (ContextHolder.getInstance().isUnloggedTransaction()) {
			ContextHolder.getInstance().setProfileLogged(false);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results for the Twitter or Facebook request codes show their RESULT_MESSAGE_EXTRA text
		// in a dialog; null data or any other code shows nothing.
		if (TWITTER_REQUEST_CODE == requestCode && data != null) {
			DialogHelper.showMessageDialog(this, "Twitter",
					data.getStringExtra("RESULT_MESSAGE_EXTRA"), getString(R.string.ok_text));
		} else if (FACEBOOK_REQUEST_CODE == requestCode && data != null) {
			DialogHelper.showMessageDialog(this, "Facebook",
					data.getStringExtra("RESULT_MESSAGE_EXTRA"), getString(R.string.ok_text));
		}
	}
}
