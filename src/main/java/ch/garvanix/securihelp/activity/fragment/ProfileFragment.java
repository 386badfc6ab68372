/*
 * Hosts the profile screen, where five tab buttons swap a child fragment into the profileContent
 * container. The button of the shown tab is disabled and the other four are enabled. Every path
 * first asks ContextHolder whether the profile is logged in, and if not, tells the menu container
 * to start ProfilePasswordFragment instead. onCreateView picks the first tab, onClick switches
 * tabs, and onResume repeats the login check when the fragment returns without its view being
 * recreated.
 */
package ch.garvanix.securihelp.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.garvanix.securihelp.ContextHolder;
import ch.garvanix.securihelp.R;
import ch.garvanix.securihelp.activity.fragment.subfragments.ProfileCardsFragment;
import ch.garvanix.securihelp.activity.fragment.subfragments.ProfileChangePasswordFragment;
import ch.garvanix.securihelp.activity.fragment.subfragments.ProfileFirmaFragment;
import ch.garvanix.securihelp.activity.fragment.subfragments.ProfileLinksFragment;
import ch.garvanix.securihelp.activity.fragment.subfragments.ProfilePersonFragment;

public class ProfileFragment extends BaseAppMenuFragment implements View.OnClickListener {

	public static ProfileFragment newInstance() {
		return new ProfileFragment();
	}

	/**
	 * False right after onCreateView and true after any onResume. onResume therefore redirects
	 * only on later resumes of an already created view. The first resume after creation is skipped
	 * because onCreateView has already checked the login.
	 */
	boolean resum = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View fragmentView = inflater.inflate(R.layout.profile_view,
				container, false);
		setupClickListeners(fragmentView);
		if (ContextHolder.getInstance().isProfileLogged()) {
			// A one-shot flag that opens the cards tab. It is cleared below with
			// setLinkFromContent(false), so the next creation opens the person tab.
			if (ContextHolder.getInstance().isLinkFromContent()) {
				// Each child except the password-change one receives this layout's edit button
				// through setEditModeView before its transaction commits.
				ProfileCardsFragment cardsFragment = ProfileCardsFragment
						.newInstance();
				cardsFragment
						.setEditModeView((TextView) fragmentView.findViewById(R.id.editButton));
				getChildFragmentManager().beginTransaction()
						.replace(R.id.profileContent, cardsFragment)
						.commit();

				ContextHolder.getInstance().setLinkFromContent(false);
				// The documents button is disabled because its tab is now shown, and the other
				// four are enabled so they can switch tabs.
				fragmentView
						.findViewById(R.id.profile_documents).setEnabled(false);
				fragmentView.findViewById(R.id.profile_krisenstab)
						.setEnabled(true);
				fragmentView.findViewById(R.id.profile_links).setEnabled(true);
				fragmentView.findViewById(R.id.profile_person).setEnabled(true);
				fragmentView.findViewById(R.id.profile_password)
						.setEnabled(true);
			} else {
				// Without the one-shot flag, the person tab opens, and the person button is
				// disabled to mark it as selected.
				ProfilePersonFragment personFragment = ProfilePersonFragment
						.newInstance();
				personFragment
						.setEditModeView((TextView) fragmentView.findViewById(R.id.editButton));
				getChildFragmentManager().beginTransaction()
						.replace(R.id.profileContent, personFragment)
						.commit();
				fragmentView.findViewById(R.id.profile_documents)
						.setEnabled(true);
				fragmentView.findViewById(R.id.profile_krisenstab)
						.setEnabled(true);
				fragmentView.findViewById(R.id.profile_links).setEnabled(true);
				fragmentView.findViewById(R.id.profile_person).setEnabled(
						false);
				fragmentView.findViewById(R.id.profile_password)
						.setEnabled(true);
			}
		} else {
			// When not logged in, the menu stack is popped before the password screen starts.
			// onClick and onResume start it without popping.
			getMenuContainer().popFragmentFromMenuStack();
			getMenuContainer().startMenuFragment(
					ProfilePasswordFragment.newInstance());
		}
		// Resetting here makes the first onResume after this creation skip its login check.
		resum = false;
		return fragmentView;
	}

	public void setupClickListeners(View fragmentView) {
		fragmentView.findViewById(R.id.profile_documents)
				.setOnClickListener(this);
		fragmentView.findViewById(R.id.profile_krisenstab)
				.setOnClickListener(this);
		fragmentView.findViewById(R.id.profile_links).setOnClickListener(this);
		fragmentView.findViewById(R.id.profile_person).setOnClickListener(this);
		fragmentView.findViewById(R.id.profile_password).setOnClickListener(
				this);
	}

	@Override
	public void onResume() {
		// If the profile is no longer logged in when an already created screen resumes, the user
		// is sent to the password screen.
		if (!ContextHolder.getInstance().isProfileLogged() && resum)
			getMenuContainer().startMenuFragment(
					ProfilePasswordFragment.newInstance());
		resum = true;
		super.onResume();
	}

	/**
	 * Every case follows one pattern. With a logged-in profile, a new child fragment replaces the
	 * content and the enabled states are reset so only the clicked button is disabled. Without a
	 * login, the password fragment is started and the tab buttons keep their current states.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.profile_person:
				if (ContextHolder.getInstance().isProfileLogged()) {
					ProfilePersonFragment personFragment = ProfilePersonFragment
							.newInstance();
					personFragment
							.setEditModeView((TextView) getView().findViewById(R.id.editButton));
					getChildFragmentManager().beginTransaction()
							.replace(R.id.profileContent, personFragment)
							.commit();
					getView()
							.findViewById(R.id.profile_documents).setEnabled(true);
					getView().findViewById(R.id.profile_krisenstab)
							.setEnabled(true);
					getView().findViewById(R.id.profile_links)
							.setEnabled(true);
					getView().findViewById(R.id.profile_person)
							.setEnabled(false);
					getView().findViewById(R.id.profile_password)
							.setEnabled(true);
				} else
					getMenuContainer().startMenuFragment(
							ProfilePasswordFragment.newInstance());
				break;
			case R.id.profile_krisenstab:
				if (ContextHolder.getInstance().isProfileLogged()) {
					ProfileFirmaFragment firmaFragment = ProfileFirmaFragment
							.newInstance();
					firmaFragment
							.setEditModeView((TextView) getView().findViewById(R.id.editButton));
					getChildFragmentManager().beginTransaction()
							.replace(R.id.profileContent, firmaFragment)
							.commit();
					getView()
							.findViewById(R.id.profile_documents).setEnabled(true);
					getView().findViewById(R.id.profile_krisenstab)
							.setEnabled(false);
					getView().findViewById(R.id.profile_links)
							.setEnabled(true);
					getView().findViewById(R.id.profile_person)
							.setEnabled(true);
					getView().findViewById(R.id.profile_password)
							.setEnabled(true);
				} else
					getMenuContainer().startMenuFragment(
							ProfilePasswordFragment.newInstance());
				break;
			case R.id.profile_documents:
				if (ContextHolder.getInstance().isProfileLogged()) {
					ProfileCardsFragment cardsFragment = ProfileCardsFragment
							.newInstance();
					cardsFragment
							.setEditModeView((TextView) getView().findViewById(R.id.editButton));
					getChildFragmentManager().beginTransaction()
							.replace(R.id.profileContent, cardsFragment)
							.commit();
					getView().findViewById(R.id.profile_documents)
							.setEnabled(false);
					getView().findViewById(R.id.profile_krisenstab)
							.setEnabled(true);
					getView().findViewById(R.id.profile_links)
							.setEnabled(true);
					getView().findViewById(R.id.profile_person)
							.setEnabled(true);
					getView().findViewById(R.id.profile_password)
							.setEnabled(true);
				} else
					getMenuContainer().startMenuFragment(
							ProfilePasswordFragment.newInstance());
				break;
			case R.id.profile_links:
				if (ContextHolder.getInstance().isProfileLogged()) {
					ProfileLinksFragment linkFragment = ProfileLinksFragment
							.newInstance();
					linkFragment
							.setEditModeView((TextView) getView().findViewById(R.id.editButton));
					getChildFragmentManager().beginTransaction()
							.replace(R.id.profileContent, linkFragment)
							.commit();

					getView()
							.findViewById(R.id.profile_documents).setEnabled(true);
					getView().findViewById(R.id.profile_krisenstab)
							.setEnabled(true);
					getView().findViewById(R.id.profile_links)
							.setEnabled(false);
					getView().findViewById(R.id.profile_person)
							.setEnabled(true);
					getView().findViewById(R.id.profile_password)
							.setEnabled(true);

				} else
					getMenuContainer().startMenuFragment(
							ProfilePasswordFragment.newInstance());
				break;
			case R.id.profile_password:
				if (ContextHolder.getInstance().isProfileLogged()) {
					// The password-change child gets no edit button. Instead the button is hidden
					// with INVISIBLE, which keeps its space in the layout, and the other cases
					// here do not change its visibility.
					getChildFragmentManager().beginTransaction()
							.replace(R.id.profileContent, ProfileChangePasswordFragment.newInstance())
							.commit();

					getView()
							.findViewById(R.id.profile_documents).setEnabled(true);
					getView().findViewById(R.id.profile_krisenstab)
							.setEnabled(true);
					getView().findViewById(R.id.profile_links)
							.setEnabled(true);
					getView().findViewById(R.id.profile_person)
							.setEnabled(true);
					getView().findViewById(R.id.profile_password)
							.setEnabled(false);
					getView().findViewById(R.id.editButton).setVisibility(View.INVISIBLE);

				} else
					getMenuContainer().startMenuFragment(
							ProfilePasswordFragment.newInstance());
				break;

			default:
				break;
		}
	}
}
