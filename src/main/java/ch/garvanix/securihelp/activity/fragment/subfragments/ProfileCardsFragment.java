/*
 * Shows three user-editable lists (cards, serials and hotlines), each kept as a JSON array string
 * that is encrypted and stored under its own key ("userCards", "userSerials", "userHotlines")
 * through CryptManager, using the key from ContextHolder. Each init method reads and parses its
 * list, clears its LinearLayout and rebuilds one row per array entry, tagging each row with its
 * array index. Adds and edits come back through dataFilled and deletes through the remove methods;
 * each writes the whole array back and then re-runs an init method so that row indexes match
 * storage again. The shared editMode flag, flipped by the edit button, decides whether rows show
 * delete buttons and open edit dialogs or stay read-only.
 */
package ch.garvanix.securihelp.activity.fragment.subfragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.garvanix.securihelp.ContextHolder;
import ch.garvanix.securihelp.R;
import ch.garvanix.securihelp.activity.fragment.BaseAppMenuFragment;
import ch.garvanix.securihelp.cript.CryptManager;
import ch.garvanix.securihelp.util.GlobalUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for display cards, identity and insurances links.
 */
public class ProfileCardsFragment extends BaseAppMenuFragment implements View.OnClickListener, IDialogOwner{

    /**
     * Edit/done toggle supplied from outside through setEditModeView; it is shown and given this
     * fragment as click listener only if it was set before onCreateView runs, and every use skips
     * it while it is null.
     */
    protected TextView editModeView;
    /**
     * Each row builder reads this flag when it creates a row, so a change takes effect only after
     * the lists are rebuilt, as onClick does for the edit button. It starts false, so a new
     * fragment opens read-only.
     */
    protected boolean editMode = false;

    public static ProfileCardsFragment newInstance() {
        return new ProfileCardsFragment();
    }

    /**
     * Inflates the layout, wires the add buttons and the optional toggle, then builds the three
     * lists; initCardsView runs first and is also the method that refreshes the toggle's DONE/EDIT
     * text.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View fragmentView = inflater.inflate(R.layout.profile_cards_view, container, false);
        initViews(fragmentView);

        if (editModeView != null) {
            editModeView.setVisibility(View.VISIBLE);
            editModeView.setOnClickListener(this);
        }

        initCardsView(fragmentView);
        initSerialsView(fragmentView);
        initHotlinesView(fragmentView);

        return fragmentView;
    }

    /**
     * The three add buttons share this fragment as their listener, and onClick tells them apart by
     * id. Their visibility is set later by the init methods according to editMode.
     */
    private void initViews(View fragmentView) {
        fragmentView.findViewById(R.id.addCardButton).setOnClickListener(this);
        fragmentView.findViewById(R.id.addInsurancesButton).setOnClickListener(this);
        fragmentView.findViewById(R.id.addIndentityButton).setOnClickListener(this);
    }

    /**
     * Builds the serials list, which lives in the layout with id InsurancesLayout and is extended
     * through addInsurancesButton. Unlike cards and hotlines, it seeds no default entries when
     * nothing is stored.
     */
    protected void initSerialsView(View fragmentView) {
        CryptManager cryptManager = new CryptManager();
        String keyPassw = ContextHolder.getInstance().getCriptKey();

        if (editMode) {
            fragmentView.findViewById(R.id.addInsurancesButton).setVisibility(View.VISIBLE);
        } else {
            fragmentView.findViewById(R.id.addInsurancesButton).setVisibility(View.GONE);
        }

        String linksJson = CryptManager.getDecriptedString("userSerials", null, cryptManager, keyPassw);
        // When the read returns null, the layout is not cleared and no rows are added, so whatever
        // it already held stays in place.
        if (linksJson != null) {

            LinearLayout viewLayout = (LinearLayout) fragmentView.findViewById(R.id.InsurancesLayout);
            viewLayout.removeAllViews();

            try {
                JSONArray objects = new JSONArray(linksJson);
                for (int i = 0; i < objects.length(); i++) {
                    JSONObject link = objects.getJSONObject(i);

                    // A missing "userCardName" throws JSONException, which ends the loop: rows
                    // already added stay and the later entries are skipped.
                    String name = link.getString("userCardName");
                    String value = null;
                    // Same rule as the cards list: only an absent key gives null and the
                    // please-fill text, while a stored empty string is shown as blank.
                    if (link.has("userCardNumber")) {
                        value = link.getString("userCardNumber");
                    }

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Each row fills the width and gets a 10 dp bottom margin, converted to pixels
                    // for the current screen density.
                    params.setMargins(0, 0, 0, GlobalUtil.convertDpiToPixels(getActivity(), 10));
                    // i is the entry's index in the stored array; the row keeps it as a tag so
                    // that delete and edit act on the same entry later.
                    viewLayout.addView(addSerialView(name, value, i), params);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the hotlines list in the layout with id IndentityLayout, which is extended through
     * addIndentityButton. The first time nothing is stored, it writes seven named defaults with no
     * numbers, so later loads read the saved array instead.
     */
    protected void initHotlinesView(View fragmentView) {
        CryptManager cryptManager = new CryptManager();
        String keyPassw = ContextHolder.getInstance().getCriptKey();

        if (editMode) {
            fragmentView.findViewById(R.id.addIndentityButton).setVisibility(View.VISIBLE);
        } else {
            fragmentView.findViewById(R.id.addIndentityButton).setVisibility(View.GONE);
        }

        String linksJson = CryptManager.getDecriptedString("userHotlines", null, cryptManager, keyPassw);
        try {
            // Cleared before the null check, so this list is always rebuilt from scratch, unlike
            // the serials list.
            LinearLayout viewLayout = (LinearLayout) fragmentView.findViewById(R.id.IndentityLayout);
            viewLayout.removeAllViews();

            JSONArray objects;
            // Seeding happens only on a null read. If the user later deletes every hotline, the
            // stored empty array parses to zero rows and the defaults do not come back.
            if (linksJson == null) {
                objects = new JSONArray();

                // insert predefined hotlines
                JSONObject hotlineObject = new JSONObject();
                hotlineObject.put("userHotlineName", getString(R.string.hotline_name1));
                // JSONObject.put with a null value removes the key, so this first default hotline
                // is stored without "userHotlineCH" and "userHotlineAB".
                hotlineObject.put("userHotlineCH", null);
                hotlineObject.put("userHotlineAB", null);
                objects.put(hotlineObject);

                JSONObject hotlineObject1 = new JSONObject();
                hotlineObject1.put("userHotlineName", getString(R.string.hotline_name2));
                // The other defaults store empty strings instead of omitting the key. Below, a
                // missing key and "" are read alike: the phones stay null, the row shows the
                // "please fill" text and its call buttons do nothing.
                hotlineObject1.put("userHotlineCH", "");
                hotlineObject1.put("userHotlineAB", "");
                objects.put(hotlineObject1);

                JSONObject hotlineObject2 = new JSONObject();
                hotlineObject2.put("userHotlineName", getString(R.string.hotline_name3));
                hotlineObject2.put("userHotlineCH", "");
                hotlineObject2.put("userHotlineAB", "");
                objects.put(hotlineObject2);

                JSONObject hotlineObject3 = new JSONObject();
                hotlineObject3.put("userHotlineName", getString(R.string.hotline_name4));
                hotlineObject3.put("userHotlineCH", "");
                hotlineObject3.put("userHotlineAB", "");
                objects.put(hotlineObject3);

                JSONObject hotlineObject4 = new JSONObject();
                hotlineObject4.put("userHotlineName", getString(R.string.hotline_name5));
                hotlineObject4.put("userHotlineCH", "");
                hotlineObject4.put("userHotlineAB", "");
                objects.put(hotlineObject4);

                JSONObject hotlineObject5 = new JSONObject();
                hotlineObject5.put("userHotlineName", getString(R.string.hotline_name6));
                hotlineObject5.put("userHotlineCH", "");
                hotlineObject5.put("userHotlineAB", "");
                objects.put(hotlineObject5);

                JSONObject hotlineObject6 = new JSONObject();
                hotlineObject6.put("userHotlineName", getString(R.string.hotline_name7));
                hotlineObject6.put("userHotlineCH", "");
                hotlineObject6.put("userHotlineAB", "");
                objects.put(hotlineObject6);

                // The defaults are saved before any row is built, so the indexes tagged on these
                // rows refer to entries that actually exist in storage, and delete or edit can
                // find them.
                CryptManager.cryptAndPut("userHotlines", objects.toString(), cryptManager, keyPassw);
            } else {
                objects = new JSONArray(linksJson);
            }
            // Example: a default entry whose "userHotlineCH" is "" gives valuech null, so its CH
            // line shows the please-fill text; an entry saved with "123" shows and calls "123".
            for (int i = 0; i < objects.length(); i++) {
                JSONObject link = objects.getJSONObject(i);

                String name = link.getString("userHotlineName");
                String valuech = null;
                if (link.optString("userHotlineCH").length() > 0) {
                    valuech = link.getString("userHotlineCH");
                }
                String valueab = null;
                if (link.optString("userHotlineAB").length() > 0) {
                    valueab = link.getString("userHotlineAB");
                }

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, GlobalUtil.convertDpiToPixels(getActivity(), 10));
                viewLayout.addView(addHotlineView(name, valuech, valueab, i), params);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the cards list in cardLayout and, on a null read, seeds six named default cards the
     * same way initHotlinesView seeds hotlines.
     */
    protected void initCardsView(View fragmentView) {
        CryptManager cryptManager = new CryptManager();
        String keyPassw = ContextHolder.getInstance().getCriptKey();

        // The toggle text is refreshed here and nowhere else, so every path that redraws the
        // cards, including the edit toggle in onClick, also updates DONE/EDIT.
        setupEditModeView();

        if (editMode) {
            fragmentView.findViewById(R.id.addCardButton).setVisibility(View.VISIBLE);
        } else {
            fragmentView.findViewById(R.id.addCardButton).setVisibility(View.GONE);
        }
        String linksJson = CryptManager.getDecriptedString("userCards", null, cryptManager, keyPassw);
        try {
            LinearLayout viewLayout = (LinearLayout) fragmentView.findViewById(R.id.cardLayout);
            // Clearing first means a second call does not duplicate rows; every add, edit and
            // delete of a card relies on this rebuild.
            viewLayout.removeAllViews();

            JSONArray objects;
            if (linksJson == null) {
                objects = new JSONArray();

                // insert predefined cards
                JSONObject cardObject1 = new JSONObject();
                cardObject1.put("userCardName", getString(R.string.cards_predefined_1));
                // Putting null removes the key, so each default card is saved without
                // "userCardNumber" and shows the please-fill text until it is edited.
                cardObject1.put("userCardNumber", null);
                objects.put(cardObject1);

                JSONObject cardObject2 = new JSONObject();
                cardObject2.put("userCardName", getString(R.string.cards_predefined_2));
                cardObject2.put("userCardNumber", null);
                objects.put(cardObject2);

                JSONObject cardObject3 = new JSONObject();
                cardObject3.put("userCardName", getString(R.string.cards_predefined_3));
                cardObject3.put("userCardNumber", null);
                objects.put(cardObject3);

                JSONObject cardObject4 = new JSONObject();
                cardObject4.put("userCardName", getString(R.string.cards_predefined_4));
                cardObject4.put("userCardNumber", null);
                objects.put(cardObject4);

                JSONObject cardObject5 = new JSONObject();
                cardObject5.put("userCardName", getString(R.string.cards_predefined_5));
                cardObject5.put("userCardNumber", null);
                objects.put(cardObject5);

                JSONObject cardObject6 = new JSONObject();
                cardObject6.put("userCardName", getString(R.string.cards_predefined_6));
                cardObject6.put("userCardNumber", null);
                objects.put(cardObject6);

                // Written back at once, so the next load reads these six entries from storage
                // rather than from the string resources.
                CryptManager.cryptAndPut("userCards", objects.toString(), cryptManager, keyPassw);
            } else {
                objects = new JSONArray(linksJson);
            }

            for (int i = 0; i < objects.length(); i++) {
                JSONObject link = objects.getJSONObject(i);

                String name = link.getString("userCardName");
                String value = null;
                // This checks whether the key is present, not whether it is empty: a number saved
                // as "" through the dialog shows as blank, while a default card with no key shows
                // the please-fill text.
                if (link.has("userCardNumber")) {
                    value = link.getString("userCardNumber");
                }

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, GlobalUtil.convertDpiToPixels(getActivity(), 10));
                // Rows are appended in array order, so row k on screen always carries tag k.
                viewLayout.addView(addCardView(name, value, i), params);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Add card item
     */
    protected View addCardView(final String name, final String value, final int position) {
        // Builds one card row with the name and the number or please-fill text. In edit mode the
        // row gets a delete button and a gray background; otherwise the delete button is gone and
        // the background is blue. The row is inflated without a parent, so its layout params come
        // from the addView call in initCardsView.
        LayoutInflater layoutInflater =
                (LayoutInflater) getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = layoutInflater.inflate(R.layout.link_item, null);
        // dataFilled recognises a card edit by this tag and reads the Integer from it to pick
        // which array entry to overwrite.
        view.setTag(R.id.cardLayoutTag, position);
        ((TextView) view.findViewById(R.id.nameInfo)).setText(name);
        ((TextView) view.findViewById(R.id.additionalInfo)).setText((value != null) ? value : getString(R.string.cards_please_fill));

        View deleteButton = view.findViewById(R.id.removeButton);
        if (editMode) {
            deleteButton.setVisibility(View.VISIBLE);

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The confirmation reuses the call confirmation layout with delete texts;
                    // Cancel only closes it, and only OK removes the card.
                    final Dialog dialog = new Dialog(getActivity(), R.style.AppDialog);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(ch.garvanix.securihelp.R.layout.call_confirmation_dialog);

                    TextView dialogTitleView = (TextView) dialog.findViewById(ch.garvanix.securihelp.R.id.dialogName);
                    dialogTitleView.setText(R.string.deleteAlertTitle);

                    TextView dialogMessageView = (TextView) dialog.findViewById(ch.garvanix.securihelp.R.id.dialogMessage);
                    dialogMessageView.setText(R.string.deleteCardMessage);

                    Button cancelButton = (Button) dialog.findViewById(ch.garvanix.securihelp.R.id.dialogCancel);
                    cancelButton.setText(R.string.deleteCancelButton);
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    Button okButton = (Button) dialog.findViewById(ch.garvanix.securihelp.R.id.dialogOk);
                    okButton.setText(R.string.deleteOkButton);
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is dismissed first; the removal then rebuilds the whole
                            // list from storage, using the index captured when this row was built.
                            dialog.dismiss();

                            // remove card item from list
                            removeCardItem(position);
                        }
                    });

                    dialog.show();
                }
            });
            // The background is set on the row itself here, while hotline rows set it on an inner
            // group view.
            view.setBackgroundResource(R.drawable.input_rounded_gray);
        } else {
            deleteButton.setVisibility(View.GONE);
            view.setBackgroundResource(R.drawable.border_blue_fill);
        }

        // The listener is always installed but acts only in edit mode. The row itself is passed to
        // the dialog, and its cardLayoutTag is what makes dataFilled treat the result as an edit;
        // a null number is passed as an empty string.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    DialogHelper.showAddCardDialog(getActivity(),
                            ProfileCardsFragment.this,
                            getString(R.string.cards_edit_card_header),
                            view,
                            name,
                            (value == null) ? "" : value);
                }
            }
        });

        return view;
    }

    /**
     * Remove card item
     */
    public void removeCardItem(int position) {
        // Deletes by index from the stored array, writes it back and redraws the cards. Example:
        // with stored cards A, B, C, position 1 leaves A, C, and after the redraw C's row carries
        // tag 1. When nothing is stored, nothing happens.
        CryptManager cryptManager = new CryptManager();
        String keyPassw = ContextHolder.getInstance().getCriptKey();

        // remove item on user cards
        String linksJson = CryptManager.getDecriptedString("userCards", null, cryptManager, keyPassw);
        try {
            if (linksJson != null) {
                JSONArray links = new JSONArray(linksJson);
                // JSONArray.remove exists only from API 19 (KITKAT); older devices use
                // GlobalUtil.removeObjectAtIndex and take the array it returns, which is why links
                // is reassigned.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    links.remove(position);
                } else {
                    links = GlobalUtil.removeObjectAtIndex(links, position);
                }

                CryptManager.cryptAndPut("userCards", links.toString(), cryptManager, keyPassw);

                // reload view
                initCardsView(getView());

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Add serial item
     */
    protected View addSerialView(final String name, final String value, final int position) {
        // Builds one serial row the same way as addCardView, but tags it with
        // serialNumbersLayoutTag, and its delete and edit actions act on the serials list. Unlike
        // the card row, the edit dialog receives the number as stored, which may be null.
        LayoutInflater layoutInflater =
                (LayoutInflater) getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = layoutInflater.inflate(R.layout.link_item, null);
        view.setTag(R.id.serialNumbersLayoutTag, position);
        ((TextView) view.findViewById(R.id.nameInfo)).setText(name);
        ((TextView) view.findViewById(R.id.additionalInfo)).setText((value != null) ? value : getString(R.string.cards_please_fill));

        View deleteButton = view.findViewById(R.id.removeButton);
        if (editMode) {
            deleteButton.setVisibility(View.VISIBLE);

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog dialog = new Dialog(getActivity(), R.style.AppDialog);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(ch.garvanix.securihelp.R.layout.call_confirmation_dialog);

                    TextView dialogTitleView = (TextView) dialog.findViewById(ch.garvanix.securihelp.R.id.dialogName);
                    dialogTitleView.setText(R.string.deleteAlertTitle);

                    TextView dialogMessageView = (TextView) dialog.findViewById(ch.garvanix.securihelp.R.id.dialogMessage);
                    // The delete message uses the same text as the card confirmation.
                    dialogMessageView.setText(R.string.deleteCardMessage);

                    Button cancelButton = (Button) dialog.findViewById(ch.garvanix.securihelp.R.id.dialogCancel);
                    cancelButton.setText(R.string.deleteCancelButton);
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    Button okButton = (Button) dialog.findViewById(ch.garvanix.securihelp.R.id.dialogOk);
                    okButton.setText(R.string.deleteOkButton);
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dismiss before removing; removeSerialItem redraws only the serials
                            // list.
                            dialog.dismiss();

                            // remove serial item from list
                            removeSerialItem(position);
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

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    DialogHelper.showAddSerialsDialog(getActivity(),
                            ProfileCardsFragment.this,
                            getString(R.string.cards_please_fill_in),
                            view,
                            name,
                            value);
                }
            }
        });

        return view;
    }

    /**
     * Remove serial item
     */
    public void removeSerialItem(int position) {
        // Same steps as removeCardItem, but on "userSerials"; only the serials list is redrawn.
        CryptManager cryptManager = new CryptManager();
        String keyPassw = ContextHolder.getInstance().getCriptKey();

        // remove item on user serials
        String linksJson = CryptManager.getDecriptedString("userSerials", null, cryptManager, keyPassw);
        try {
            if (linksJson != null) {
                JSONArray links = new JSONArray(linksJson);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    links.remove(position);
                } else {
                    links = GlobalUtil.removeObjectAtIndex(links, position);
                }

                CryptManager.cryptAndPut("userSerials", links.toString(), cryptManager, keyPassw);

                // reload view
                initSerialsView(getView());

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Add hotline view.
     * @param hotlineName   hotline name
     * @param phoneCH       ch phone number (can be null)
     * @param phoneAB       ab phone number (can be null)
     * @param position      index in the stored list
     */
    protected View addHotlineView(final String hotlineName, final String phoneCH, final String phoneAB, final int position) {
        // Builds one hotline row with a CH and an AB number, each showing the please-fill text
        // when null. Delete works as it does for cards, against the hotline list and with its own
        // message.
        LayoutInflater layoutInflater =
                (LayoutInflater) getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = layoutInflater.inflate(R.layout.hotline_item, null);
        // dataFilled recognises a hotline edit by this tag and overwrites the entry at the stored
        // index.
        view.setTag(R.id.hotlinesLayoutTag, position);
        ((TextView) view.findViewById(R.id.hotlineName)).setText(hotlineName);
        ((TextView) view.findViewById(R.id.phoneCH)).setText((phoneCH != null) ? phoneCH : getString(R.string.cards_please_fill));
        ((TextView) view.findViewById(R.id.phoneAB)).setText((phoneAB != null) ? phoneAB : getString(R.string.cards_please_fill));

        View deleteButton = view.findViewById(R.id.removeButton);
        if (editMode) {
            deleteButton.setVisibility(View.VISIBLE);

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog dialog = new Dialog(getActivity(), R.style.AppDialog);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(ch.garvanix.securihelp.R.layout.call_confirmation_dialog);

                    TextView dialogTitleView = (TextView) dialog.findViewById(ch.garvanix.securihelp.R.id.dialogName);
                    dialogTitleView.setText(R.string.deleteAlertTitle);

                    TextView dialogMessageView = (TextView) dialog.findViewById(ch.garvanix.securihelp.R.id.dialogMessage);
                    dialogMessageView.setText(R.string.deleteHotlineMessage);

                    Button cancelButton = (Button) dialog.findViewById(ch.garvanix.securihelp.R.id.dialogCancel);
                    cancelButton.setText(R.string.deleteCancelButton);
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    Button okButton = (Button) dialog.findViewById(ch.garvanix.securihelp.R.id.dialogOk);
                    okButton.setText(R.string.deleteOkButton);
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                            // remove hotline item from list
                            removeHotlineItem(position);
                        }
                    });

                    dialog.show();
                }
            });
            // Hotline rows set the background on the hotlineGroup child, not on the row view
            // itself.
            view.findViewById(R.id.hotlineGroup).setBackgroundResource(R.drawable.input_rounded_gray);
        } else {
            deleteButton.setVisibility(View.GONE);
            view.findViewById(R.id.hotlineGroup).setBackgroundResource(R.drawable.border_blue_fill);
        }

        // In edit mode the row opens the edit dialog and the CH and AB buttons get no listeners;
        // outside edit mode the row has no click, only the two call buttons. Rows are rebuilt
        // whenever editMode flips, so the inner check matches the mode the row was built in.
        if (editMode) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editMode) {
                        DialogHelper.showAddHotlineDialog(getActivity(),
                                ProfileCardsFragment.this,
                                getString(R.string.cards_please_fill_in),
                                view,
                                hotlineName,
                                phoneCH,
                                phoneAB);
                    }
                }
            });
        } else {
            // Each call button uses the number captured when the row was built, so a changed
            // number reaches it only after the list is redrawn.
            view.findViewById(R.id.chButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null number, which happens when the key is absent from storage or holds an
                    // empty number, suppresses the call dialog entirely.
                    if (phoneCH != null) {
                        DialogHelper.showCallConfirmDialog(getActivity(), getString(R.string.ok_call), getString(R.string.phone_call_help_message), phoneCH, true);
                    }
                }
            });
            view.findViewById(R.id.abButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (phoneAB != null) {
                        DialogHelper.showCallConfirmDialog(getActivity(), getString(R.string.ok_call), getString(R.string.phone_call_help_message), phoneAB, true);
                    }
                }
            });
        }

        return view;
    }

    /**
     * Remove hotline item from list.
     */
    public void removeHotlineItem(int position) {
        // Same steps as removeCardItem, but on "userHotlines". Deleting a default hotline is
        // permanent, because defaults are seeded only when nothing is stored.
        CryptManager cryptManager = new CryptManager();
        String keyPassw = ContextHolder.getInstance().getCriptKey();

        // remove item on user hotlines
        String linksJson = CryptManager.getDecriptedString("userHotlines", null, cryptManager, keyPassw);
        try {
            if (linksJson != null) {
                JSONArray links = new JSONArray(linksJson);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    links.remove(position);
                } else {
                    links = GlobalUtil.removeObjectAtIndex(links, position);
                }

                CryptManager.cryptAndPut("userHotlines", links.toString(), cryptManager, keyPassw);

                // reload view
                initHotlinesView(getView());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the three add buttons and the edit toggle. Each add dialog gets the pressed button
     * as its view and empty starting values; dataFilled later tells adds from edits by that
     * button's id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addCardButton:
                DialogHelper.showAddCardDialog(getActivity(), this, getString(R.string.cards_add_card_header), v, "", "");
                break;
            case R.id.addIndentityButton:
                DialogHelper.showAddHotlineDialog(getActivity(), this, getString(R.string.cards_please_fill_in), v, "", "", "");
                break;
            case R.id.addInsurancesButton:
                DialogHelper.showAddSerialsDialog(getActivity(), this, getString(R.string.cards_please_fill_in), v, "", "");
                break;
            case R.id.editButton:
                // Flipping the mode redraws all three lists so every row is rebuilt with the
                // matching buttons, backgrounds and listeners; initCardsView also updates the
                // toggle text.
                editMode = !editMode;
                initCardsView(getView());
                initSerialsView(getView());
                initHotlinesView(getView());
                break;
        }
    }

    /**
     * Receives the dialog values as item entries and reads each with toString: a name and a number
     * for cards and serials, plus a second number for hotlines. groupView is matched first by id
     * against the three add buttons, which append a new entry, then by the row tag it carries,
     * which overwrites the entry at the tagged index. Any other view leaves storage unchanged.
     */
    @Override
    public void dataFilled(View groupView, Object... item) {
        CryptManager cryptManager = new CryptManager();
        String keyPassw = ContextHolder.getInstance().getCriptKey();
        try {
            if (groupView.getId() == R.id.addCardButton) {
                String linksJson = CryptManager.getDecriptedString("userCards", null, cryptManager, keyPassw);
                // Example: a card added to the stored list [A, B] lands at index 2. With nothing
                // stored, the entry starts a new array, and because storage is no longer null
                // afterwards, the six default cards are never seeded for this key.
                if (linksJson != null) {
                    JSONArray links = new JSONArray(linksJson);

                    JSONObject newLink = new JSONObject();
                    newLink.put("userCardName", item[0].toString());
                    newLink.put("userCardNumber", item[1].toString());
                    links.put(newLink);
                    CryptManager.cryptAndPut("userCards", links.toString(), cryptManager, keyPassw);
                } else {
                    JSONArray links = new JSONArray();

                    JSONObject newLink = new JSONObject();
                    newLink.put("userCardName", item[0].toString());
                    newLink.put("userCardNumber", item[1].toString());
                    links.put(newLink);

                    CryptManager.cryptAndPut("userCards", links.toString(), cryptManager, keyPassw);
                }

                // reload view
                initCardsView(getView());
            } else if (groupView.getId() == R.id.addInsurancesButton) {
                String linksJson = CryptManager.getDecriptedString("userSerials", null, cryptManager, keyPassw);
                if (linksJson != null) {
                    JSONArray links = new JSONArray(linksJson);

                    JSONObject newLink = new JSONObject();
                    newLink.put("userCardName", item[0].toString());
                    newLink.put("userCardNumber", item[1].toString());
                    links.put(newLink);
                    CryptManager.cryptAndPut("userSerials", links.toString(), cryptManager, keyPassw);
                } else {
                    JSONArray links = new JSONArray();

                    JSONObject newLink = new JSONObject();
                    newLink.put("userCardName", item[0].toString());
                    newLink.put("userCardNumber", item[1].toString());
                    links.put(newLink);

                    CryptManager.cryptAndPut("userSerials", links.toString(), cryptManager, keyPassw);
                }
                // reload view
                initSerialsView(getView());
            } else if (groupView.getId() == R.id.addIndentityButton) {
                // This branch redraws the serials list; the hotlines themselves are redrawn by the
                // call after the try.
                String linksJson = CryptManager.getDecriptedString("userHotlines", null, cryptManager, keyPassw);
                if (linksJson != null) {
                    JSONArray links = new JSONArray(linksJson);

                    JSONObject newLink = new JSONObject();
                    newLink.put("userHotlineName", item[0].toString());
                    newLink.put("userHotlineCH", item[1].toString());
                    newLink.put("userHotlineAB", item[2].toString());
                    links.put(newLink);
                    CryptManager.cryptAndPut("userHotlines", links.toString(), cryptManager, keyPassw);
                } else {
                    JSONArray links = new JSONArray();

                    JSONObject newLink = new JSONObject();
                    newLink.put("userHotlineName", item[0].toString());
                    newLink.put("userHotlineCH", item[1].toString());
                    newLink.put("userHotlineAB", item[2].toString());
                    links.put(newLink);

                    CryptManager.cryptAndPut("userHotlines", links.toString(), cryptManager, keyPassw);
                }
                // reload view
                initSerialsView(getView());
            } else if (groupView.getTag(R.id.cardLayoutTag) != null) {
                // edit mode for an cards item
                String linksJson = CryptManager.getDecriptedString("userCards", null, cryptManager, keyPassw);
                if (linksJson != null) {
                    JSONArray links = new JSONArray(linksJson);
                    // getJSONObject throws JSONException if the list has since become shorter than
                    // the tagged index; it is caught below before anything is saved, so storage
                    // stays unchanged.
                    int position = ((Integer) groupView.getTag(R.id.cardLayoutTag)).intValue();
                    JSONObject editedLink = links.getJSONObject(position);
                    // put replaces both fields on the object held inside links, so saving links
                    // stores the edit in place.
                    editedLink.put("userCardName", item[0].toString());
                    editedLink.put("userCardNumber", item[1].toString());
                    CryptManager.cryptAndPut("userCards", links.toString(), cryptManager, keyPassw);

                    // reload view
                    initCardsView(getView());
                }
            } else if (groupView.getTag(R.id.serialNumbersLayoutTag) != null) {
                // edit mode for an serial number item
                String linksJson = CryptManager.getDecriptedString("userSerials", null, cryptManager, keyPassw);
                if (linksJson != null) {
                    JSONArray links = new JSONArray(linksJson);
                    int position = ((Integer) groupView.getTag(R.id.serialNumbersLayoutTag)).intValue();
                    JSONObject editedLink = links.getJSONObject(position);
                    editedLink.put("userCardName", item[0].toString());
                    editedLink.put("userCardNumber", item[1].toString());
                    CryptManager.cryptAndPut("userSerials", links.toString(), cryptManager, keyPassw);

                    // reload view
                    initSerialsView(getView());
                }
            } else if (groupView.getTag(R.id.hotlinesLayoutTag) != null) {
                // edit mode for an hotline item
                String linksJson = CryptManager.getDecriptedString("userHotlines", null, cryptManager, keyPassw);
                if (linksJson != null) {
                    JSONArray links = new JSONArray(linksJson);
                    int position = ((Integer) groupView.getTag(R.id.hotlinesLayoutTag)).intValue();
                    // Entries seeded without number keys gain both keys here, filled with whatever
                    // strings the dialog returned.
                    JSONObject editedLink = links.getJSONObject(position);
                    editedLink.put("userHotlineName", item[0].toString());
                    editedLink.put("userHotlineCH", item[1].toString());
                    editedLink.put("userHotlineAB", item[2].toString());
                    CryptManager.cryptAndPut("userHotlines", links.toString(), cryptManager, keyPassw);

                    // reload view
                    initSerialsView(getView());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs after every call, whichever branch was taken or failed, so the hotline list is
        // redrawn whenever the fragment still has a view.
        if (getView() != null) {
            initHotlinesView(getView());
        }
    }

    /**
     * Must be called before onCreateView for the toggle to be shown and wired there; a later call
     * only affects the text set by setupEditModeView.
     */
    public void setEditModeView(TextView editModeView) {
        this.editModeView = editModeView;
    }

    /**
     * Shows DONE while in edit mode and EDIT otherwise, and does nothing when no toggle was set.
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
