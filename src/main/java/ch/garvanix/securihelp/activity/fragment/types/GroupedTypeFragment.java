package ch.garvanix.securihelp.activity.fragment.types;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import ch.garvanix.securihelp.ContextHolder;
import ch.garvanix.securihelp.R;
import ch.garvanix.securihelp.activity.IMenuContainer;
import ch.garvanix.securihelp.activity.WebViewActivity;
import ch.garvanix.securihelp.activity.fragment.subfragments.DialogHelper;
import ch.garvanix.securihelp.localization.LocalizationUtils;
import ch.garvanix.securihelp.uibo.AudioItemUIBO;
import ch.garvanix.securihelp.uibo.BlockUIBO;
import ch.garvanix.securihelp.uibo.GraphicUIBO;
import ch.garvanix.securihelp.uibo.GroupItemUIBO;
import ch.garvanix.securihelp.uibo.NumberUIBO;
import ch.garvanix.securihelp.uibo.PageUIBO;
import ch.garvanix.securihelp.util.GlobalUtil;
import ch.garvanix.securihelp.view.GarvanixMenuItemView;

import java.util.ArrayList;
import java.util.List;

public class GroupedTypeFragment extends BaseTypeViewFragment {
	
	/**
	 * HTML prefix with the head styles and the opening body tag; every generated page starts with
	 * it and the caller appends the closing body tag. It is built in onCreateView, so setupContent
	 * must not run before the view exists.
	 */
	private String BODY_STYLE;
	/**
	 * Entries of the left column in item order, so index i belongs to group item i and to
	 * contentPage i+1; resetLeftMenuBackground and the navigation methods index it that way.
	 */
	private List<View> menuLinks;
	
	/**
	 * Single player shared by the voice button and the web view's audio links; each start creates
	 * a new MediaPlayer that replaces the old reference.
	 */
	MediaPlayer mp;
	/**
	 * Raw resource name of the first audio of the page now shown, or null when it has none; read
	 * when the voice button is tapped.
	 */
	String soundFilename;
	// 0 shows the group page itself, n shows the n-th group item
	public int contentPage = 0;
	/**
	 * Resource id of the sound last started, or -1 after playback was stopped here; it tells a
	 * repeated tap on the same audio link (stop) from a tap on another one (switch).
	 */
	int playedSound = -1;
	boolean showMoreClick = false;
	
	/**
	 * Builds the fragment with the page id and an optional item id; onActivityCreated reads
	 * ITEM_ID_PARAM to open that item at once.
	 */
	public static GroupedTypeFragment newInstance(String pageId, String itemId) {
		GroupedTypeFragment fragment = new GroupedTypeFragment();
		Bundle bdl = new Bundle(1);
		bdl.putString("PAGE_ID_PARAM", pageId);
		bdl.putString("ITEM_ID_PARAM", itemId);
		fragment.setArguments(bdl);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.grouped_type_view, container, false);
		
		// Must exist before addViews, because every entry created there is appended to it.
		menuLinks = new ArrayList<View>();
		// Starting at 0 adds one entry per group item.
		addViews(fragmentView, 0);
		
		initStaticViews(fragmentView);
		// Uses the current contentPage, which is 0 on a new instance, so the previous button
		// starts hidden.
		setupNavigationButtons(fragmentView);
		
		this.BODY_STYLE = "<head><style>@font-face {font-family: 'MyFont'; src: url('file:///android_asset/Helvetica.ttf');} "
				+ "@font-face {font-family: 'MyFont1'; src: url('file:///android_asset/Helvetica-Bold.ttf');}"
				+ "a {font-size: 100%; font-family:'MyFont1';}"
				+ "</style></head><body style=\"font-size:100%; font-family:'MyFont'; color:#76767a\""
				+ "  alink=\"#FF0000\" link=\"#FF0000\" vlink=\"#FF0000\" bgcolor=\"#f5f4f0\">";
		
		return fragmentView;
	}
	
	/**
	 * Fills the header with the group page's localized nav title and its logo, falling back to an
	 * empty drawable, and wires the voice button.
	 */
	public void initStaticViews(View rootView) {
		TextView headerText = (TextView) rootView.findViewById(R.id.headerText);
		headerText.setText(LocalizationUtils.getLocalizadString(rootView.getContext(), getPage().getNavtitle()));
		
		ImageView headerLogoImage = (ImageView) rootView.findViewById(R.id.headerLogoImage);
		if (getPage().getLogo() != null) {
			GlobalUtil.setImage(rootView.getContext(), getPage().getLogo(), headerLogoImage);
		} else {
			headerLogoImage.setImageResource(R.drawable.empty);
		}
		
		TextView voiceView = (TextView) rootView.findViewById(R.id.voiceTextView);
		if(voiceView != null) {
			voiceView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap toggles: if anything is playing it stops, otherwise the first audio of
					// the current page starts.
					if( soundFilename !=null ){
						// The lower-case name is looked up among raw resources; 0 means no such
						// resource, so the tap is ignored.
						int soundId = GlobalUtil.getRawResourceId(GroupedTypeFragment.this.getActivity(),
								soundFilename.toLowerCase());
						if(soundId != 0){
							if( mp !=null && 
									mp.isPlaying()  ){
								playedSound = -1;
								mp.stop();
							} else {
								playedSound = soundId;
								// A fresh player is created on each start and replaces the field's
								// old reference.
								mp = MediaPlayer.create(getActivity(), soundId);
								mp.start();
							}
						}
					}
				}
			});
		}
	}
	
	/**
	 * Appends one entry per group item, from index firstItem onward, to the leftContent column.
	 */
	public void addViews(View rootView, int firstItem) {
		LinearLayout content = (LinearLayout)rootView.findViewById(R.id.leftContent);
		List<GroupItemUIBO> items = getPage().getGroupItems();
		for(int i = firstItem; i < items.size(); i++) {
			GroupItemUIBO item = items.get(i);
			content.addView(ceateSimpleView(rootView, item));
		}
	}
	
	/**
	 * Builds one left-column entry with a localized label, a text color state list loaded from
	 * XML, the item's icon or a fallback drawable, a bordered background and a click handler keyed
	 * by the item id.
	 */
	private View ceateSimpleView(View rootView, GroupItemUIBO item) {
		GridLayout.LayoutParams params = new GridLayout.LayoutParams();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = GlobalUtil.convertDpiToPixels(rootView.getContext(), 120);
		
		GarvanixMenuItemView viewItem = new GarvanixMenuItemView(rootView.getContext());
		viewItem.setText(LocalizationUtils.getLocalizadString(rootView.getContext(), item.getValue()));
		
		try{
			// Loads the color selector; if this fails the stack trace is printed and the entry
			// keeps its default text color.
			XmlResourceParser parser = getResources().getXml(R.xml.left_menu_grouped_text_color);
			ColorStateList colors;
			// API 23 added the theme-aware overload; a null theme is passed to it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				colors = ColorStateList.createFromXml(getResources(), parser, null);
			} else {
				colors = ColorStateList.createFromXml(getResources(), parser);
			}
			parser.close();
	    	viewItem.setTextColor(colors);
	    }catch(Exception e){
	    	e.printStackTrace();
	    }
		
		Drawable leftImageDrawable = GlobalUtil.getImageDrawableByName(rootView.getContext(), item.getIcon());
		// An item whose icon name resolves to no drawable shows a fallback image instead.
		if(leftImageDrawable == null){
			leftImageDrawable = GlobalUtil.getImageDrawableByName(rootView.getContext(), "not_resource_found");
		}
		viewItem.setImage(leftImageDrawable);
		viewItem.setBackgroundResource(R.drawable.border_blue_bg);
		// The listener captures the item's id, which is looked up as a page when the entry is
		// clicked.
		viewItem.setOnClickListener(getPageRefClickListener(item.getId()));
		menuLinks.add(viewItem);
		return viewItem;
	}
	
	/**
	 * Stops playback when the fragment leaves the foreground, so sound does not continue behind
	 * another screen.
	 */
	@Override
	public void onPause() {
		if( mp !=null && mp.isPlaying()  ){
			mp.stop();
			playedSound = -1;
		}
		super.onPause();
	}
	
	/**
	 * Chooses the first content to show. A positive contentPage re-opens that item; otherwise an
	 * ITEM_ID_PARAM that matches a group item opens it; otherwise setupPage shows the group page
	 * or skips to its first item.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		String itemID = getArguments().getString("ITEM_ID_PARAM");
					
		// contentPage is an instance field, so it keeps its value when the same fragment builds
		// its view again.
		if(contentPage > 0 && 
				getPage().getGroupItems() !=null && 
				getPage().getGroupItems().size() > 0){
			// contentPage n maps to list index n-1; for example, 2 opens the second item and
			// selects menuLinks.get(1).
			GroupItemUIBO pageItem = getPage().getGroupItems().get(contentPage-1);
			PageUIBO nextPage = ContextHolder.getInstance().getPageByID(pageItem.getId());
			
			resetLeftMenuBackground(menuLinks.get(contentPage-1));
			setupContent(getView(), nextPage, savedInstanceState);
		}else if( itemID !=null && 
				itemID.length() > 0 && 
				getPage().getGroupItems() !=null && 
				getPage().getGroupItems().size() > 0){
			
			GroupItemUIBO pageItem = null;
			int size = getPage().getGroupItems().size();
			for( int i = 0; i < size ; i++ ){
				// Exact, case-sensitive id match; the first hit wins.
				if( getPage().getGroupItems().get(i).getId().equals(itemID) ){
					pageItem = getPage().getGroupItems().get(i);
					break;
				}
			}
						
			if( pageItem !=null ){
				PageUIBO nextPage = ContextHolder.getInstance().getPageByID(pageItem.getId());
				
				if( nextPage != null ){
					// getPagePosition gives a zero-based index and adding 1 turns it into a
					// contentPage value, so index 0 gives 1.
					contentPage = getPagePosition(pageItem.getId())+1;
					resetLeftMenuBackground(menuLinks.get(contentPage-1));
					setupContent(getView(), nextPage, savedInstanceState);
					// Runs again because contentPage changed after onCreateView set the buttons.
					setupNavigationButtons(getView());
				}else{
					// The item id matched but its page is missing, so the group page is shown
					// instead.
					setupPage(savedInstanceState);
				}
			}else{
				// No group item has that id.
				setupPage(savedInstanceState);
			}
		}else{
			setupPage(savedInstanceState);
		}
	}
	
	/**
	 * Shows the group page unless it has neither non-blank text nor blocks. In that case
	 * contentPage is reset to 0 and gotoNext moves to the first item, so an empty group page is
	 * never rendered.
	 */
	protected void setupPage(Bundle savedInstanceState){
		if( 	( getPage().getPageText() == null || 
				getPage().getPageText().trim().length() == 0 ) &&
				( getPage().getBlocks() == null || 
				getPage().getBlocks().size() == 0 )){
			contentPage = 0;
			gotoNext();
		}else{
			setupContent(getView(), getPage(), savedInstanceState);
		}
	}

	/**
	 * Renders currentPage into the shared views, both for the group page itself and for item
	 * pages. A non-null savedInstanceState restores the web view instead of rebuilding its HTML.
	 */
	public void setupContent(View fragmentView, PageUIBO currentPage, Bundle savedInstanceState) {
		TextView headerText = (TextView)fragmentView.findViewById(R.id.headerText);
		// A red header marks the group page's own content; an opaque grey header marks an item
		// page.
		if( getPage().getId().equals(currentPage.getId()) ){
			headerText.setTextColor(Color.RED);
		}else{
			headerText.setTextColor(0xffa6a6a6);
		}
		
		View bootomButtons = fragmentView.findViewById(R.id.bottomRedLayout);
		if( bootomButtons != null ){
			if(currentPage.isShowButtons()){
				bootomButtons.setVisibility(View.VISIBLE);
			}else{
				bootomButtons.setVisibility(View.GONE);
			}
		}
		
		// Stops any sound from the previous content before switching, and resets playedSound so
		// the next audio tap starts fresh.
		if(mp !=null && mp.isPlaying()){
			playedSound = -1;
			mp.stop();
		}
		
		// Cleared so the voice button never plays the previous page's audio; it is set again below
		// only if this page has audios.
		soundFilename = null;
		// The group and text layouts render in the web view (flipper child 0), while root and
		// subroot show a message in child 1. Any other layout leaves the content area as it was.
		if ("group".equalsIgnoreCase(currentPage.getLayout())) {
			TextView textView = (TextView)fragmentView.findViewById(R.id.voiceTextView);
			switchContent(fragmentView, 0, "");
			// The group layout never shows emergency numbers.
			fragmentView.findViewById(R.id.emergencyContent).setVisibility(View.GONE);
			if(currentPage.getAudios() !=null && 
					currentPage.getAudios().size() > 0) {
				textView.setVisibility(View.VISIBLE);
				
				// The voice button uses only the first audio.
				AudioItemUIBO item = currentPage.getAudios().get(0);
				if( item !=null ){
					soundFilename = item.getValue();
				}
			} else {
				textView.setVisibility(View.GONE);
			}
			
			// A restored bundle holds the web view state that onSaveInstanceState wrote, so the
			// HTML is not regenerated.
			if( savedInstanceState !=null ){
				WebView mainVebView = (WebView)fragmentView.findViewById(R.id.mainWebView);
				mainVebView.restoreState(savedInstanceState);
			} else {
				// Group pages get the page text and then all blocks.
				reloadManiWebview(fragmentView, BODY_STYLE+generateTextContent(currentPage) + generateBlockContent(currentPage) + "</body>");
			}
		} else if ("text".equalsIgnoreCase(currentPage.getLayout())) {
			TextView textView = (TextView)fragmentView.findViewById(R.id.voiceTextView);
			switchContent(fragmentView, 0, "");
			if(currentPage.getAudios() !=null && 
					currentPage.getAudios().size() > 0) {
				textView.setVisibility(View.VISIBLE);
				
				AudioItemUIBO item = currentPage.getAudios().get(0);
				if( item !=null ){
					soundFilename = item.getValue();
				}
			} else {
				textView.setVisibility(View.GONE);
			}
			
			if( savedInstanceState !=null ){
				WebView mainVebView = (WebView)fragmentView.findViewById(R.id.mainWebView);
				mainVebView.restoreState(savedInstanceState);
			} else {
				StringBuilder builder = new StringBuilder();
				builder.append(BODY_STYLE);
				// The text layout shows the page text if it has any non-blank text, otherwise the
				// blocks, never both.
				if( currentPage.getPageText() !=null && 
						currentPage.getPageText().trim().length() > 0 ){
					builder.append(generateTextContent(currentPage));
				}else{
					builder.append(generateBlockContent(currentPage));
				}
				builder.append("</body>");
				reloadManiWebview(fragmentView, builder.toString());
			}
			
			LinearLayout emergencyContent = (LinearLayout)fragmentView.findViewById(R.id.emergencyContent);
			// Each number becomes one inflated row, with the localized name and optional subtext
			// on the left and a tappable label on the right. The container is cleared first, so
			// repeated calls do not stack duplicate rows.
			if(currentPage.getNumbers() !=null && currentPage.getNumbers().size() > 0){
				emergencyContent.setVisibility(View.VISIBLE);
				emergencyContent.removeAllViews();
				for (NumberUIBO number : currentPage.getNumbers()) {
					View inflanteView = ViewFlipper.inflate(getActivity(), R.layout.emergency_item_view, null);
					final TextView leftText = (TextView) inflanteView.findViewById(R.id.emergencyLeftText);
					leftText.setText(LocalizationUtils.getLocalizadString(fragmentView.getContext(), number.getName()));
					TextView subTextView = (TextView) inflanteView.findViewById(R.id.emergencySubText);
					if (number.getSubText() !=null && number.getSubText().length() > 0){
						subTextView.setVisibility(View.VISIBLE);
						subTextView.setText(LocalizationUtils.getLocalizadString(fragmentView.getContext(), number.getSubText()));
					}else{
						subTextView.setVisibility(View.GONE);
					}
					
					TextView rightText = (TextView) inflanteView.findViewById(R.id.emergencyRightText);
					
					// Contact numbers come from the user's profile preferences
					if("boss".equals(number.getType())){
						// For boss, an empty stored phone makes the tap open a dialog that leads
						// to the profile screen; otherwise a confirm dialog shows the stored name
						// and number.
						String phoneText = ContextHolder.getInstance().getStringPrefferenceProperty("myBossPhone", "");
						rightText.setText(getString(R.string.telText));
						if(phoneText.equals("")){
							callBossClickListener(rightText, phoneText);
						}else{
							String contactName = ContextHolder.getInstance().getStringPrefferenceProperty("myBossName", "");
							// The format string takes the contact name first and the phone second.
							String contactHelp = String.format(getString(R.string.callContactText), contactName, phoneText);
							callPhoneHelpListener(rightText, contactHelp, phoneText);
						}
					}else if("doctor".equals(number.getType())){
						// The phone is read now but the name only when tapped. An empty phone
						// gives a confirm dialog with the doctorCallText message and a fixed
						// fallback number.
						final String phoneText = ContextHolder.getInstance().getStringPrefferenceProperty("myDoctorPhone", "");
						rightText.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(phoneText.equals("")){
									DialogHelper.showCallConfirmDialog(getActivity(), "", getString(R.string.doctorCallText), "144", false);
								}else{
									String contactName = ContextHolder.getInstance().getStringPrefferenceProperty("myDoctorName", "");
									String contactHelp = String.format(getString(R.string.callContactText), contactName, phoneText);
									DialogHelper.showCallConfirmDialog(getActivity(), "", contactHelp, phoneText, false);
								}
							}
						});
						rightText.setText(getString(R.string.telText));
					}else if("who1".equals(number.getType())){
						// This branch and the profile types after it share one pattern. The phone
						// and name are read from preferences with an empty default; an empty phone
						// uses callPhoneClickListener with that value, and any other phone gets a
						// confirm dialog with the name and number.
						String phoneText = ContextHolder.getInstance().getStringPrefferenceProperty("myEmergencyPhone1", "");
						rightText.setText(getString(R.string.telText));
						if(phoneText.equals("")){
							callPhoneClickListener(rightText, phoneText);
						}else{
							String contactName = ContextHolder.getInstance().getStringPrefferenceProperty("myEmergencyName1", "");
							String contactHelp = String.format(getString(R.string.callContactText),
									contactName, phoneText);
							callPhoneHelpListener(rightText, contactHelp, phoneText);
						}
					}else if("who2".equals(number.getType())){
						String phoneText = ContextHolder.getInstance().getStringPrefferenceProperty("myEmergencyPhone2", "");
						rightText.setText(getString(R.string.telText));
						if(phoneText.equals("")){
							callPhoneClickListener(rightText, phoneText);
						}else{
							String contactName = ContextHolder.getInstance().getStringPrefferenceProperty("myEmergencyName2", "");
							String contactHelp = String.format(getString(R.string.callContactText), contactName, phoneText);
							callPhoneHelpListener(rightText, contactHelp, phoneText);
						}
					}else if("crisisteam".equals(number.getType())){
						String phoneText = ContextHolder.getInstance().getStringPrefferenceProperty("myHeadPhone", "");
						rightText.setText(getString(R.string.telText));
						if(phoneText.equals("")){
							callPhoneClickListener(rightText, phoneText);
						}else{
							String contactName = ContextHolder.getInstance().getStringPrefferenceProperty("myHeadName", "");
							String contactHelp = String.format(getString(R.string.callContactText), contactName, phoneText);
							callPhoneHelpListener(rightText, contactHelp, phoneText);
						}
					}else if("secpers".equals(number.getType())){
						String phoneText = ContextHolder.getInstance().getStringPrefferenceProperty("mySecurityPhone", "");
						rightText.setText(getString(R.string.telText));
						if(phoneText.equals("")){
							callPhoneClickListener(rightText, phoneText);
						}else{
							String contactName = ContextHolder.getInstance().getStringPrefferenceProperty("mySecurityName", "");
							String contactHelp = String.format(getString(R.string.callContactText),
									contactName, phoneText);
							callPhoneHelpListener(rightText, contactHelp, phoneText);
						}
					}else if("lawpers".equals(number.getType())){
						String phoneText = ContextHolder.getInstance().getStringPrefferenceProperty("myLegalPhone", "");
						rightText.setText(getString(R.string.telText));
						if(phoneText.equals("")){
							callPhoneClickListener(rightText, phoneText);
						}else{
							String contactName = ContextHolder.getInstance().getStringPrefferenceProperty("myLegalName", "");
							String contactHelp = String.format(getString(R.string.callContactText), contactName, phoneText);
							callPhoneHelpListener(rightText, contactHelp, phoneText);
						}
					}else if("mediapers".equals(number.getType())){
						String phoneText = ContextHolder.getInstance().getStringPrefferenceProperty("myMediaPhone", "");
						rightText.setText(getString(R.string.telText));
						if(phoneText.equals("")){
							callPhoneClickListener(rightText, phoneText);
						}else{
							String contactName = ContextHolder.getInstance().getStringPrefferenceProperty("myMediaName", "");
							String contactHelp = String.format(getString(R.string.callContactText), contactName, phoneText);
							callPhoneHelpListener(rightText, contactHelp, phoneText);
						}
					}else if("emergencypers".equals(number.getType())){
						String phoneText = ContextHolder.getInstance().getStringPrefferenceProperty("myWhoContactPhone", "");
						rightText.setText(getString(R.string.telText));
						if(phoneText.equals("")){
							callPhoneClickListener(rightText, phoneText);
						}else{
							String contactName = ContextHolder.getInstance().getStringPrefferenceProperty("myWhoContactName", "");
							String contactHelp = String.format(getString(R.string.callContactText), contactName, phoneText);
							callPhoneHelpListener(rightText, contactHelp, phoneText);
						}
					}else{
						// For an unknown or missing type, the number's own value is both shown and
						// dialed, with no confirmation.
						String phoneText = number.getValue();
						rightText.setText(phoneText);
						callPhoneClickListener(rightText, phoneText);
					}
					emergencyContent.addView(inflanteView);
				}
			}else{
				emergencyContent.setVisibility(View.GONE);
			}
		} else if ("root".equalsIgnoreCase(currentPage.getLayout())) {
			// Root layouts cannot be shown inside this fragment, so only a message page appears.
			switchContent(getView(), 1, "Page with layout \"root\" not supported here");
		} else if("subroot".equalsIgnoreCase(currentPage.getLayout())) {
			switchContent(getView(), 1, "Page with layout \"subroot\" not supported here");
		}
	}
	
	/**
	 * Opens the dialer with the number filled in; ACTION_DIAL does not place the call itself.
	 */
	protected void callPhoneClickListener(View view, final String phoneText){
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+phoneText));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getActivity().startActivity(intent);
			}
		});
	}
	
	/**
	 * Wires a view to a dialog without a title that shows the boss call text. OK closes the dialog
	 * and opens the profile menu, and Cancel only closes it.
	 */
	protected void callBossClickListener(View view, final String phoneText){
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(getActivity(), R.style.AppDialog);
		        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.call_confirmation_dialog);

				TextView header = (TextView)dialog.findViewById(R.id.dialogName);
				header.setText(getString(R.string.ok_call));

				TextView leftMessage = (TextView)dialog.findViewById(R.id.dialogMessage);
				leftMessage.setText(R.string.bossCallText);

				Button cancel = (Button)dialog.findViewById(R.id.dialogCancel);
				cancel.setText(R.string.cancel_text);
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				Button ok = (Button)dialog.findViewById(R.id.dialogOk);
				ok.setText(getString(R.string.goProfile));
				ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						getMenuContainer().showMenuFragmentExternal(IMenuContainer.MENU_PROFILE);
					}
				});
				dialog.show();
			}
		});
	}
	
	/**
	 * Wires a view to DialogHelper's call confirmation, with contactHelp as the message and
	 * phoneText as the number. Both values are captured when the listener is wired, so later
	 * preference changes show up only after setupContent runs again.
	 */
	protected void callPhoneHelpListener(View view, 
			final String contactHelp,
			final String phoneText){
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogHelper.showCallConfirmDialog(getActivity(), "", 
						contactHelp, phoneText, false);
			}
		});
	}
	
	/**
	 * Saves only the web view's state, which setupContent restores through restoreState when it
	 * gets this bundle.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		WebView mainVebView = (WebView)getView().findViewById(R.id.mainWebView);
		mainVebView.saveState(outState);
	}
	
	/**
	 * Builds the HTML for all blocks: a showMore script first, then for each block either a
	 * read-more header with a hidden section, or its graphics and text directly. With no blocks
	 * only the script is returned.
	 */
	protected String generateBlockContent( PageUIBO currentPage ){
		// Pictogram image height in CSS pixels.
		int pictogrammHeight = 150;
		
		StringBuilder builder = new StringBuilder();
		builder.append("<script language=\"javascript\">");
		builder.append(" function showMore() { var divObj = document.getElementById('show_more'); divObj.style.display = 'initial'; var buttObj = document.getElementById('show_mode_button'); buttObj.style.height='0px'; buttObj.style.display = 'none';  window.open(\"sec://showmore\");}");
		builder.append("</script>");
		if(currentPage.getBlocks() !=null && 
				currentPage.getBlocks().size() > 0){
			for( BlockUIBO block : currentPage.getBlocks() ){
				// A block with read-more text hides its graphics and description behind a
				// clickable header.
				if( block.getReadMore() != null ){
					String desc = "";
					if( block.getText() !=null ){
						desc = LocalizationUtils.getLocalizadString(getActivity(), block.getText());
					}
					// Once expanded, regenerated HTML keeps the header hidden and the section
					// visible.
					if( showMoreClick ){
						builder.append("<div id=\"show_mode_button\" style=\"height:30px;display:none\" onclick=\"javascript:showMore()\"><img src=\"btn_right_g.png\" style=\"vertical-align:middle; width:30px;height:30px\" />&nbsp;&nbsp;&nbsp;");
					}else{
						builder.append("<div id=\"show_mode_button\" style=\"height:30px\" onclick=\"javascript:showMore()\"><img src=\"btn_right_g.png\" style=\"vertical-align:middle; width:30px;height:30px\" />&nbsp;&nbsp;&nbsp;");
					}
					builder.append("<span style=\"display:inline-block;vertical-align:middle\"><font color='#000000'>");
					builder.append(LocalizationUtils.getLocalizadString(getActivity(), block.getReadMore()));
					builder.append("</font></span></div>");
					if(showMoreClick){
						builder.append("<div id=\"show_more\">");
					}else{
						builder.append("<div id=\"show_more\" style=\"display:none\">");
					}
					// getGraphics() must not return null, because size() is called without a
					// check; the graphics float to the right of the description.
					if( block.getGraphics().size() > 0 ){
						builder.append("<div style=\"float:right;\">");
						for( GraphicUIBO graphic : block.getGraphics() ){
							if( graphic.getAudio() !=null && 
									graphic.getAudio().length() != 0 ){
								builder.append("<a href=\"sec://audio=");
								builder.append(graphic.getAudio());
								builder.append("\"><div align=\"center\"><img src=\"lautsprecher.png\" style=\"vertical-align:middle;width:40px;height:40px;\"/>");
								builder.append("<span style=\"display:inline-block; vertical-align:middle\">");
								builder.append(graphic.getCaption() == null ? "" : graphic.getCaption());
								builder.append("</span></div></a><br>");
							}
							
							builder.append("<div>"
									+ "<a href=\"sec://pictogramm=").append(graphic.getValue()).append("\">"
									+ "<img style=\"height:").append(pictogrammHeight).append("px\" "
											+ "src=\"").append(graphic.getValue()).append("\"/>"
									+ "</a>"
									+ "</div><br/>");
						}
						builder.append("</div>");
					}
					builder.append(desc).append("</div>");
				}else{
					String desc = "";
					if( block.getText() !=null ){
						desc = LocalizationUtils.getLocalizadString(getActivity(), block.getText());
					}
					// Same graphics markup as the read-more case, but always visible.
					if( block.getGraphics().size() > 0 ){
						builder.append("<div style=\"float:right;\">");
						for( GraphicUIBO graphic : block.getGraphics() ){
							if( graphic.getAudio() !=null && 
									graphic.getAudio().length() != 0 ){
								builder.append("<a href=\"sec://audio=");
								builder.append(graphic.getAudio());
								builder.append("\"><div align=\"center\"><img src=\"lautsprecher.png\" style=\"vertical-align:middle;width:40px;height:40px\"/>");
								builder.append("<span style=\"display:inline-block; vertical-align:middle\">");
								builder.append(graphic.getCaption() == null ? "" : graphic.getCaption());
								builder.append("</span></div></a><br>");
							}
							
							builder.append("<div>"
									+ "<a href=\"sec://pictogramm=").append(graphic.getValue()).append("\">"
									+ "<img style=\"height:").append(pictogrammHeight).append("px\" "
											+ "src=\"").append(graphic.getValue()).append("\"/>"
									+ "</a>"
									+ "</div><br/>");
						}
						builder.append("</div>");
					}
					builder.append(desc);
				}
			}
		}
		
		return builder.toString();
	}
	
	
	/**
	 * Returns the localized page text, or an empty string when the page has none; unlike the
	 * trimmed checks elsewhere, blank text still passes here.
	 */
	protected String generateTextContent( PageUIBO currentPage ){
		StringBuilder builder = new StringBuilder();
		if( currentPage.getPageText() !=null && 
				currentPage.getPageText().length() > 0 ){
			String desc = LocalizationUtils.getLocalizadString(getActivity(), currentPage.getPageText());
			builder.append(desc);
		}
		
		return builder.toString();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void reloadManiWebview(View fragmentView, String html) {
		ScrollView scroll = (ScrollView) fragmentView.findViewById(R.id.webViewScroll);
		scroll.scrollTo(0, 0);

		final WebView mainWebView = (WebView) fragmentView.findViewById(R.id.mainWebView);
		mainWebView.getSettings().setJavaScriptEnabled(true);
		mainWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Branches are tried in this order with contains(), so the first branch whose
				// marker appears anywhere in the URL handles it. Returning true at the end keeps
				// the web view itself from navigating for any link.
				if (url.contains("tel:")) {
					String number = url.replace("tel://", "");
					if(number.contains("doctor")){
						number = ContextHolder.getInstance().getStringPrefferenceProperty("myDoctorPhone", "");
						if(number.equals("")){
							DialogHelper.showCallConfirmDialog(getActivity(), "", 
									getString(R.string.doctorCallText), "144", false);
						}else{
							String contactName = ContextHolder.getInstance().getStringPrefferenceProperty("myDoctorName", "");
							String contactHelp = String.format(getString(R.string.callContactText),
									contactName, number);
							DialogHelper.showCallConfirmDialog(getActivity(), "", contactHelp, number, false);
						}
					}else{
						// Any other number gets a confirm dialog with the generic call help text.
						DialogHelper.showCallConfirmDialog(getActivity(), getString(R.string.ok_call), 
								getString(R.string.phone_call_help_message), number, true);
					}
				} else if (url.contains("sec://audio=")) {
					// Tapping the sound that is playing stops it, tapping another sound stops the
					// current one and starts the new one, and with nothing playing the tapped
					// sound starts.
					String audioFile = url.replace("sec://audio=", "");
					int soundId = GlobalUtil.getRawResourceId(getActivity(),
							audioFile.toLowerCase());
					if(soundId != 0){
						if( mp !=null && 
								mp.isPlaying()  ){
							mp.stop();
							if( playedSound != soundId ){
								playedSound = soundId;
								mp = MediaPlayer.create(getActivity(), soundId);
								mp.start();
							}else{
								playedSound = -1;
							}
						}else{
							playedSound = soundId;
							mp = MediaPlayer.create(getActivity(), soundId);
							mp.start();
						}
					}
				} else if (url.contains("sec://sound=")) {
					String audioFile = url.replace("sec://sound=", "");
					int soundId = GlobalUtil.getRawResourceId(getActivity(),
							audioFile.toLowerCase());
					if(soundId != 0){
						if( mp !=null && 
								mp.isPlaying()  ){
							mp.stop();
							if( playedSound != soundId ){
								playedSound = soundId;
								mp = MediaPlayer.create(getActivity(), soundId);
								mp.start();
							}else{
								playedSound = -1;
							}
						}else{
							playedSound = soundId;
							mp = MediaPlayer.create(getActivity(), soundId);
							mp.start();
						}
					}
				} else if (url.contains("sec://showmore")) {
					// Only records the state, since the script has already changed the page.
					showMoreClick = true;
				} else if (url.contains("sec://redirect?website")) {
					// The rest of the URL after website= opens inside the app's WebViewActivity.
					String webUrl = url.replace("sec://redirect?website=", "");
					Intent intentGarvanix = new Intent(getActivity(), WebViewActivity.class);
					intentGarvanix.putExtra("URL_PARAM", webUrl);
					startActivity(intentGarvanix);
				} else if (url.contains("sec://pictogramm=")) {
					// The pictogram name from the link is resolved to a drawable id and shown in a
					// closable dialog.
					String fileName = url.replace("sec://pictogramm=", "");
					
					final Dialog dialog = new Dialog(getActivity(), R.style.AppDialog);
			        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.pictorgamm_dialog);
					dialog.findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					
					ImageView image = (ImageView) dialog.findViewById(R.id.pictogrammImage);
					image.setImageResource(GlobalUtil.getDrawableResourceId(getActivity(), fileName));
					dialog.show();
				} else if (url.contains("ItemId")) {
					// Checked before the plain pageId branch because such URLs contain pageId= as
					// well. 7 and 8 are the lengths of pageId= and &ItemId=, so
					// ...pageId=abc&ItemId=def gives page abc and item def. Nothing happens if the
					// page id is unknown.
					String pageId = url.substring(url.lastIndexOf("pageId=")+7, url.indexOf("&ItemId="));
					String itemId = url.substring(url.indexOf("&ItemId=")+8);
					if (ContextHolder.getInstance().getPageByID(pageId) != null) {
						getContainerActivity().startFragmentWithID(pageId, itemId);
					}
				} else if (url.contains("pageId=")) {
					// Everything after the last pageId= is the id; profile_data and gps open menu
					// screens instead of pages.
					String pageId = url.substring(url.lastIndexOf("pageId=")+7);
					if( pageId.equalsIgnoreCase("profile_data") ){
						getMenuContainer().showMenuFragmentExternal(IMenuContainer.MENU_PROFILE_DATA);
					}else if( pageId.equalsIgnoreCase("gps") ){
						getMenuContainer().showMenuFragmentExternal(IMenuContainer.MENU_GPS);
					}else if (ContextHolder.getInstance().getPageByID(pageId) != null) {
						getContainerActivity().startFragmentWithID(pageId);
					}
				} else {
					// Any other link, plain web URLs included, opens in WebViewActivity.
					Intent intentGarvanix = new Intent(getActivity(), WebViewActivity.class);
					intentGarvanix.putExtra("URL_PARAM", url);
					getActivity().startActivity(intentGarvanix);
				}
				return true;
			}
		});
		mainWebView.loadDataWithBaseURL("file:///android_res/drawable/", html, "text/html", "utf-8", null);
	}

	/**
	 * Click handler of a left-column entry. It selects the entry, sets contentPage to the item's
	 * position plus one, then either shows the page here or, for a group or subroot-style page
	 * other than this one, restores the old contentPage and opens that page as its own fragment.
	 */
	public View.OnClickListener getPageRefClickListener(final String pageId) {
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetLeftMenuBackground(v);
				int oldPage = contentPage;
				contentPage = getPagePosition(pageId)+1;
				setupNavigationButtons(getView());
				
				PageUIBO nextPage = ContextHolder.getInstance().getPageByID(pageId);
				System.out.println("===================="+nextPage);
				if (nextPage != null) {
					if ("group".equalsIgnoreCase(nextPage.getLayout()) &&
							!nextPage.getId().equals(getPage().getId())) {
						contentPage = oldPage;
						resetLeftMenuBackground(v);
						getContainerActivity().startFragmentWithID(pageId);
					} else if ("subroot_split".equalsIgnoreCase(nextPage.getLayout()) &&
							!nextPage.getId().equals(getPage().getId())) {
						contentPage = oldPage;
						resetLeftMenuBackground(v);
						getContainerActivity().startFragmentWithID(nextPage.getId());
					} else if("subroot".equalsIgnoreCase(nextPage.getLayout()) &&
							!nextPage.getId().equals(getPage().getId())) {
						contentPage = oldPage;
						resetLeftMenuBackground(v);
						getContainerActivity().startFragmentWithID(nextPage.getId());
					} else if("subroot_horizontal".equalsIgnoreCase(nextPage.getLayout()) &&
							!nextPage.getId().equals(getPage().getId())) {
						contentPage = oldPage;
						resetLeftMenuBackground(v);
						getContainerActivity().startFragmentWithID(nextPage.getId());
					} else {
						setupContent(getView(), nextPage, null);
					}
				} else {
					// An unknown id flips to the message view.
					switchContent(getView(), 1, "Page with id:"+pageId+" not found");
				}
			}
		};
		return listener;
	}

	/**
	 * Disables the given entry and enables all others, so the entry of the shown item cannot be
	 * clicked again; null, or a view not in the list, enables every entry.
	 */
	public void resetLeftMenuBackground(View menuItem) {
		if (menuLinks != null) {
			for (View view : menuLinks) {
				if (view== menuItem) {
					view.setEnabled(false);
				} else {
					view.setEnabled(true);
				}
			}
		}
	}

	/**
	 * The next and previous buttons delegate to gotoNext and gotoPrev.
	 */
	@Override
	public View.OnClickListener getNextClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoNext();
			}
		};
	}

	@Override
	public View.OnClickListener getPrevClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoPrev();
			}
		};
	}

	/**
	 * Advances one item. With 3 items and contentPage 1, contentPage becomes 2 and items.get(1) is
	 * loaded; from 3 the size check fails and nothing loads. Pages that open their own fragment
	 * undo the increment, so this fragment stays on its current item.
	 */
	public void gotoNext() {
		contentPage++;
		
		List<GroupItemUIBO> items = getPage().getGroupItems();
		if (items.size() >= contentPage) {
			PageUIBO nextPage = ContextHolder.getInstance().getPageByID(items.get(contentPage-1).getId());
			if (nextPage != null) {
				if ("group".equalsIgnoreCase(nextPage.getLayout()) && 					
						!nextPage.getId().equals(getPage().getId())) {
					contentPage--;
					getContainerActivity().startFragmentWithID(nextPage.getId());
				} else if ("subroot_split".equalsIgnoreCase(nextPage.getLayout()) &&
						!nextPage.getId().equals(getPage().getId())) {
					contentPage--;
					getContainerActivity().startFragmentWithID(nextPage.getId());
				} else if("subroot".equalsIgnoreCase(nextPage.getLayout()) &&
						!nextPage.getId().equals(getPage().getId())) {
					contentPage--;
					getContainerActivity().startFragmentWithID(nextPage.getId());
				} else if("subroot_horizontal".equalsIgnoreCase(nextPage.getLayout()) &&
						!nextPage.getId().equals(getPage().getId())) {
					contentPage--;
					getContainerActivity().startFragmentWithID(nextPage.getId());
				} else {
					setupContent(getView(), nextPage, null);
				}
			} else {
				switchContent(getView(), 1, "Page with id:"+items.get(contentPage-1).getId()+" not found");
			}
		}
		
		setupNavigationButtons(getView());
		// contentPage is 0 again when the first item opened as its own fragment, and past the
		// list when the group has no items; then no entry is selected.
		resetLeftMenuBackground(contentPage > 0 && contentPage <= menuLinks.size() ? menuLinks.get(contentPage-1) : null);
	}

	/**
	 * Steps back one item, and reaching 0 shows the group page itself with no entry selected.
	 * contentPage must be at least 1 on entry. Layouts that open their own fragment undo the
	 * decrement, so from 3 with item 2 as a subroot page, contentPage stays 3 and menuLinks.get(2)
	 * stays selected.
	 */
	public void gotoPrev() {
		contentPage--;
		if (contentPage == 0) {
			setupContent(getView(), getPage(), null);
			resetLeftMenuBackground(null);
		} else {
			List<GroupItemUIBO> items = getPage().getGroupItems();
			PageUIBO prevPage = ContextHolder.getInstance().getPageByID(items.get(contentPage-1).getId());
			if (prevPage != null) {
				if ("group".equalsIgnoreCase(prevPage.getLayout()) &&
						!prevPage.getId().equals(getPage().getId())) {
					contentPage++;
					getContainerActivity().startFragmentWithID(prevPage.getId());
				} else if ("subroot_split".equalsIgnoreCase(prevPage.getLayout()) &&
						!prevPage.getId().equals(getPage().getId())) {
					contentPage++;
					getContainerActivity().startFragmentWithID(prevPage.getId());
				} else if("subroot".equalsIgnoreCase(prevPage.getLayout()) &&
						!prevPage.getId().equals(getPage().getId())) {
					contentPage++;
					getContainerActivity().startFragmentWithID(prevPage.getId());
				} else if("subroot_horizontal".equalsIgnoreCase(prevPage.getLayout()) &&
						!prevPage.getId().equals(getPage().getId())) {
					contentPage++;
					getContainerActivity().startFragmentWithID(prevPage.getId());
				} else {
					setupContent(getView(), prevPage, null);
				}
			} else {
				switchContent(getView(), 1, "Page with id:"+items.get(contentPage-1).getId()+" not found");
			}
			
			resetLeftMenuBackground(menuLinks.get(contentPage-1));
		}
		
		setupNavigationButtons(getView());
	}

	/**
	 * Previous is hidden at contentPage 0 and whenever the group page's own text is empty after
	 * trimming; next follows hasNext.
	 */
	public void setupNavigationButtons(View rootView) {
		Button prevTopButton = (Button)rootView.findViewById(R.id.goPrevButton);
		boolean noPageText = 	( getPage().getPageText() == null || 
						getPage().getPageText().trim().length() == 0 );
		prevTopButton.setVisibility((contentPage == 0 || noPageText ) ? View.INVISIBLE : View.VISIBLE);
		
		Button nextTopButton = (Button)rootView.findViewById(R.id.goNextButton);
		nextTopButton.setVisibility(!hasNext() ? View.INVISIBLE : View.VISIBLE);
	}

	/**
	 * True while an item remains after the current one: with 3 items, contentPage 0 to 2 give true
	 * and 3 gives false. A null list gives false.
	 */
	private boolean hasNext() {
		List<GroupItemUIBO> items = getPage().getGroupItems();
		return items != null && items.size() > contentPage;
	}

	/**
	 * Zero-based index of the first item whose id equals pageId, ignoring case; callers add 1 to
	 * get a contentPage value.
	 */
	protected int getPagePosition(String pageId) {
		int retValue = 1;
		List<GroupItemUIBO> items = getPage().getGroupItems();
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				if (pageId.equalsIgnoreCase(items.get(i).getId())) {
					retValue = i;
					break;
				}
			}
		}
		return retValue;
	}

	/**
	 * Flipper child 0 is the content and child 1 the message view; the message text is set only
	 * for child 1 and ignored otherwise.
	 */
	protected void switchContent(View parentView, int child, String message) {
		ViewFlipper flipper = (ViewFlipper)parentView.findViewById(R.id.groupedFlipper);
		flipper.setDisplayedChild(child);
		if (child == 1) {
			TextView notFoundMessage = (TextView)parentView.findViewById(R.id.notFoundMessage);
			notFoundMessage.setText(message);
		}
	}
}
