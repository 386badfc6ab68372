/*
 * Shows the user's own web links as a list of rows, plus two fixed links that open inside
 * WebViewActivity. The user's links live as one JSON array under the key "userLinks", encrypted
 * with CryptManager using the key from ContextHolder. Every add, edit and remove decrypts the
 * whole array, changes it, encrypts it again and calls initLinksView to rebuild all rows. An edit
 * toggle in a host-supplied TextView switches rows between opening their URL in a browser and
 * opening DialogHelper's edit dialog with a delete button. Dialog results come back through
 * dataFilled, where the passed view tells an add from an edit.
 */
package ch.garvanix.securihelp.activity.fragment.subfragments;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import ch.garvanix.securihelp.ContextHolder;
import ch.garvanix.securihelp.R;
import ch.garvanix.securihelp.activity.WebViewActivity;
import ch.garvanix.securihelp.activity.fragment.BaseAppMenuFragment;
import ch.garvanix.securihelp.cript.CryptManager;
import ch.garvanix.securihelp.util.GlobalUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileLinksFragment extends BaseAppMenuFragment implements
		OnClickListener, IDialogOwner {

	/**
	 * Toggled by the edit button; it is only read while rows are built, so rows must be rebuilt
	 * after each toggle.
	 */
	protected boolean editMode = false;
	/**
	 * Supplied by the host through setEditModeView; onClick toggles edit mode for it only if its
	 * id is R.id.editButton.
	 */
	protected TextView editModeView;

	public static ProfileLinksFragment newInstance() {
		return new ProfileLinksFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.profile_links_view,
				container, false);
		initViews(fragmentView);
		if (editModeView != null) {
			editModeView.setVisibility(View.VISIBLE);
			editModeView.setOnClickListener(this);
		}
		return fragmentView;
	}

	/**
	 * Wires the add button and the two fixed links to this fragment's onClick, then builds the
	 * user's rows.
	 */
	private void initViews(View fragmentView) {
		fragmentView.findViewById(R.id.addLinkButton).setOnClickListener(this);
		fragmentView.findViewById(R.id.link17Minutes).setOnClickListener(this);
		fragmentView.findViewById(R.id.linkGarvanix)
				.setOnClickListener(this);
		initLinksView(fragmentView);
	}

	/**
	 * Rebuilds the rows from storage; called at creation, after each toggle and after each add,
	 * edit or remove. The null default from getDecriptedString means nothing is stored yet.
	 */
	protected void initLinksView(View fragmentView) {
		CryptManager cryptManager = new CryptManager();
		String keyPassw = ContextHolder.getInstance().getCriptKey();

		// Refreshes the toggle label so it matches editMode before the rows are styled.
		setupEditModeView();

		View addLink = fragmentView.findViewById(R.id.addLinkButton);
		String linksJson = CryptManager.getDecriptedString("userLinks",
				null, cryptManager, keyPassw);
		// The add button is hidden only outside edit mode when something is stored, so a first
		// link can be added without entering edit mode; a stored empty array "[]" is not null and
		// counts as stored.
		if (!editMode && linksJson != null) {
			addLink.setVisibility(View.GONE);
		} else {
			addLink.setVisibility(View.VISIBLE);
		}

		if (linksJson != null) {

			LinearLayout viewLayout = (LinearLayout) fragmentView
					.findViewById(R.id.linksList);

			// Clears the old rows so a rebuild does not append duplicates.
			viewLayout.removeAllViews();
			try {
				JSONArray links = new JSONArray(linksJson);
				for (int i = 0; i < links.length(); i++) {
					JSONObject link = links.getJSONObject(i);

					String name = link.getString("userLinkName");
					String url = link.getString("userLinkUrl");
					LayoutParams params = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					// A bottom margin of 10 dp, converted to pixels for the current screen.
					params.setMargins(
							0,
							0,
							0,
							GlobalUtil.convertDpiToPixels(getActivity(), 10));
					// The loop index becomes the row's position, matching its index in the stored
					// array.
					viewLayout.addView(addLinkView(name, url, i), params);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * position is the row's index in the stored array. removeItem and dataFilled use it as the
	 * position, so rows must be rebuilt after every change to keep tags and indices aligned.
	 */
	protected View addLinkView(final String name, final String url, int position) {
		// Inflated with no parent; the caller's addView supplies the layout params.
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getApplicationContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.link_item, null);

		// dataFilled reads this tag to find which array entry an edit dialog changed.
		view.setTag(R.id.groupTag, position);

		View deleteButton = view.findViewById(R.id.removeButton);

		if (editMode) {
			deleteButton.setVisibility(View.VISIBLE);
			deleteButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					final Dialog dialog = new Dialog(getActivity(),
							R.style.AppDialog);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.call_confirmation_dialog);

					TextView dialogName = (TextView) dialog
							.findViewById(R.id.dialogName);
					dialogName.setText(R.string.deleteAlertTitle);

					TextView dialogMessage = (TextView) dialog
							.findViewById(R.id.dialogMessage);
					dialogMessage.setText(R.string.deleteLinkMessage);

					Button dialogCancel = (Button) dialog
							.findViewById(R.id.dialogCancel);
					dialogCancel.setText(R.string.deleteCancelButton);
					dialogCancel.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});

					Button dialogOk = (Button) dialog
							.findViewById(R.id.dialogOk);
					dialogOk.setText(R.string.deleteOkButton);
					dialogOk.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// Uses the position captured when the row was built; removeItem
							// rebuilds the rows, so later positions shift down by one.
							removeItem(position);
						}
					});

					dialog.show();
				}
			});
			view.setBackgroundResource(R.drawable.input_rounded_gray);
		} else {
			deleteButton.setVisibility(View.GONE);
			view.setBackgroundResource(R.drawable.border_blue_fill);
		}

		TextView nameInfo = (TextView) view.findViewById(R.id.nameInfo);
		nameInfo.setText(name);

		TextView additionalInfo = (TextView) view
				.findViewById(R.id.additionalInfo);
		additionalInfo.setText(url);

		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// In edit mode a tap reopens the dialog with this row as the group view, so its
				// tag routes the result to the edit branch.
				if (editMode) {
					DialogHelper.showLinkDialog(getActivity(),
							ProfileLinksFragment.this,
							getString(R.string.links_edit), view, name, url);
				} else {
					try {
						String webUrl = url;
						if (!webUrl.contains("http://")
								&& !webUrl.contains("https://"))
							webUrl = "http://" + webUrl;

						Intent browserIntent = new Intent(
								Intent.ACTION_VIEW, Uri.parse(webUrl));
						// If no app can open the URL, the exception is swallowed and the tap does
						// nothing.
						startActivity(browserIntent);
					} catch (ActivityNotFoundException e) {
					}
				}
			}
		});

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addLinkButton:
			// Passes the add button itself as the group view; dataFilled recognises an add by this
			// id. Name and URL start empty.
			DialogHelper.showLinkDialog(getActivity(),
					ProfileLinksFragment.this, getString(R.string.links_add), v,
					"", "");
			break;
		case R.id.link17Minutes:
			// WebViewActivity reads the address from the "URL_PARAM" extra.
			Intent intent17 = new Intent(getActivity(), WebViewActivity.class);
			intent17.putExtra("URL_PARAM",
					getString(R.string.links_important_17_link));
			getActivity().startActivity(intent17);
			break;
		case R.id.linkGarvanix:
			Intent intentGarvanix = new Intent(getActivity(),
					WebViewActivity.class);
			intentGarvanix.putExtra("URL_PARAM",
					getString(R.string.links_important_garvanix_link));
			getActivity().startActivity(intentGarvanix);
			break;
		case R.id.editButton:
			editMode = !editMode;
			// Rebuilds the rows so the delete buttons, backgrounds and tap behaviour follow the
			// new mode.
			initLinksView(getView());
			break;
		}
	}

	@Override
	public void dataFilled(View groupView, Object... item) {
		CryptManager cryptManager = new CryptManager();
		String keyPassw = ContextHolder.getInstance().getCriptKey();
		String name = item[0].toString();
		String url = item[1].toString();

		try {
			// Adding appends to the stored array, or starts a new one-element array when nothing
			// is stored.
			if (groupView.getId() == R.id.addLinkButton) {
				String linksJson = CryptManager.getDecriptedString(
						"userLinks", null, cryptManager, keyPassw);
				if (linksJson != null) {
					JSONArray links = new JSONArray(linksJson);
					JSONObject newLink = new JSONObject();
					newLink.put("userLinkName", name);
					newLink.put("userLinkUrl", url);
					links.put(newLink);

					CryptManager.cryptAndPut("userLinks",
							links.toString(), cryptManager, keyPassw);
				} else {
					JSONArray links = new JSONArray();
					JSONObject newLink = new JSONObject();
					newLink.put("userLinkName", name);
					newLink.put("userLinkUrl", url);
					links.put(newLink);

					CryptManager.cryptAndPut("userLinks",
							links.toString(), cryptManager, keyPassw);
				}
			} else {
				// An edit replaces name and URL at the tagged index in the freshly decrypted
				// array; an index out of range throws JSONException, which is caught below.
				if (groupView.getTag(R.id.groupTag) != null) {
					String linksJson = CryptManager.getDecriptedString(
							"userLinks", null, cryptManager, keyPassw);
					if (linksJson != null) {
						JSONArray links = new JSONArray(linksJson);
						Integer position = (Integer) groupView
								.getTag(R.id.groupTag);
						JSONObject editedLink = links.getJSONObject(position);
						editedLink.put("userLinkName", name);
						editedLink.put("userLinkUrl", url);

						CryptManager.cryptAndPut("userLinks",
								links.toString(), cryptManager, keyPassw);
					}

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Rebuilds even after a JSON failure, so the rows always show what is stored.
		initLinksView(getView());
	}

	/**
	 * Deletes the entry at position from the stored array, then rebuilds; for example, removing
	 * index 1 of three entries moves the old index 2 to 1.
	 */
	public void removeItem(int position) {
		CryptManager cryptManager = new CryptManager();
		String keyPassw = ContextHolder.getInstance().getCriptKey();

		String linksJson = CryptManager.getDecriptedString("userLinks",
				null, cryptManager, keyPassw);
		if (linksJson != null) {
			JSONArray links;
			try {
				links = new JSONArray(linksJson);

				// JSONArray.remove is only available from KitKat on
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
					links.remove(position);
				else
					links = GlobalUtil.removeObjectAtIndex(links, position);
				CryptManager.cryptAndPut("userLinks", links.toString(),
						cryptManager, keyPassw);
				initLinksView(getView());
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Must be called before onCreateView, which shows the label and attaches the click listener.
	 */
	public void setEditModeView(TextView editModeView) {
		this.editModeView = editModeView;
	}

	/**
	 * Shows DONE while editing and EDIT otherwise; does nothing without a label.
	 */
	public void setupEditModeView() {
		if (editModeView != null) {
			if (editMode) {
				editModeView.setText(getString(R.string.DONE));
			} else {
				editModeView.setText(getString(R.string.EDIT));
			}
		}
	}
}
