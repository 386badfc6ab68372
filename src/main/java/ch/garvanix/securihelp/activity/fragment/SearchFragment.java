/*
 * Searches the localized text of all pages for a typed query off the main thread. processSearch
 * ignores empty input, hides the keyboard, shows the flipper's second child and starts a
 * SearchTask. The task holds the fragment only weakly, waits two seconds, and collects each page
 * whose search title or any block text contains the query, ignoring case. onPostExecute passes the
 * list to refreshList, which shows the first child again and binds the list to a SearchAdapter.
 * searchedList keeps that same list so onItemClick can map a row position back to its page.
 */
package ch.garvanix.securihelp.activity.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ViewFlipper;

import ch.garvanix.securihelp.ContextHolder;
import ch.garvanix.securihelp.R;
import ch.garvanix.securihelp.adapter.SearchAdapter;
import ch.garvanix.securihelp.localization.LocalizationUtils;
import ch.garvanix.securihelp.uibo.BlockUIBO;
import ch.garvanix.securihelp.uibo.IUIObjectBO;
import ch.garvanix.securihelp.uibo.PageUIBO;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseAppMenuFragment implements View.OnClickListener, AdapterView.OnItemClickListener
{
    /**
     * This is the list most recently bound to the adapter, so row positions index it directly; it
     * is null until a search completes.
     */
    private List<IUIObjectBO> searchedList;

    public static SearchFragment newInstance()
	{
		return new SearchFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View fragmentView = inflater.inflate(R.layout.search_view, container, false);		
		setupClickListeners(fragmentView);
        return fragmentView;
    }
 
    public void setupClickListeners(View fragmentView) {
		fragmentView.findViewById(R.id.submitButton).setOnClickListener(this);        
    }

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.submitButton:
			processSearch();
			break;
		default:
			break;
		}
	}
	
	public void processSearch()
	{
		EditText edit = (EditText)getView().findViewById(R.id.searchInput);
		// Empty input starts no task and leaves the current results on screen.
		if (edit.getText().toString().length() > 0)
		{
			
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);

			((ViewFlipper)getView().findViewById(R.id.contentFlipper)).setDisplayedChild(1);			
			SearchTask task = new SearchTask(this, getActivity(), edit.getText().toString());			
			task.execute();			
		}
	}

	public void refreshList(List<IUIObjectBO> result)
	{
		this.searchedList = result;

        ((ViewFlipper)getView().findViewById(R.id.contentFlipper)).setDisplayedChild(0);

		ListView mainList = (ListView) getView().findViewById(R.id.searchResults);
		SearchAdapter adapter = new SearchAdapter(getActivity(), R.layout.search_item, searchedList);
		mainList.setAdapter(adapter);
		mainList.setOnItemClickListener(this);
	}
	
	/**
	 * The class is static and reaches the fragment through a WeakReference, so a pending search
	 * does not keep a closed screen alive.
	 */
	private static class SearchTask extends AsyncTask<String, Integer, List<IUIObjectBO>>
	{
		private final WeakReference<SearchFragment> fragment;
		String searchString;
		Context context;

		public SearchTask(SearchFragment fragment, Context context, String searchString)
		{
			this.fragment = new WeakReference<SearchFragment>(fragment);
			this.searchString = searchString;
			this.context = context;
		}

		@Override
		protected List<IUIObjectBO> doInBackground(String... param)
		{
			List<IUIObjectBO> list = null;
			
			try
			{
				try
				{
					// A fixed two-second delay runs before each search, and an interrupt only cuts
					// that delay short.
					Thread.sleep(2000);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				list = new ArrayList<IUIObjectBO>();
				List<PageUIBO> pages = ContextHolder.getInstance().getPages();
				
				// The query and every compared text are lowercased, so "Fire" matches "fire
				// alarm".
				String search = searchString.toLowerCase();
				for (PageUIBO page : pages)
				{
					if ((page.getSearchResultTitle() != null) && (LocalizationUtils.getLocalizadString(context, page.getSearchResultTitle()).toLowerCase().contains(search)) && !isPageAlreadyExists(list, page))
					{
						list.add(page);
					}
	
					// The loop stops at the first matching block, because the page is then already
					// in the list.
					if (page.getBlocks() != null && page.getBlocks().size() > 0)
					{
						for (BlockUIBO block : page.getBlocks())
						{
							if ((block.getText() != null) && (LocalizationUtils.getLocalizadString(context, block.getText()).toLowerCase().contains(search)))
							{
								if (!isPageAlreadyExists(list, page))
								{
									list.add(page);
								}
								break;
							}
						}
					}								
				}				
			} catch(java.lang.Error e){
				// A java.lang.Error thrown during the scan turns the result into null, and that
				// null is what onPostExecute hands to refreshList.
				list = null;
			}
			
			return list;
		}
		
		
		/**
		 * Pages are compared by id, and every element is cast to PageUIBO, which holds because
		 * doInBackground only adds pages.
		 */
		boolean isPageAlreadyExists(List<IUIObjectBO> list, PageUIBO page)
		{
			boolean retValue = false;
			
			if (list != null && list.size() > 0)
			{
				for (IUIObjectBO boPage : list)
				{
					if (page.getId().equals(((PageUIBO)boPage).getId()))
					{
						retValue = true;
						break;								
					}
				}
				
			}
			
			return retValue;
		}

		// onPostExecute displays the results of the AsyncTask.
		@Override
		protected void onPostExecute(List<IUIObjectBO> result)
		{
			// A cancelled task still reaches the fragment, but with null instead of the results.
			if (isCancelled())
			{
				result = null;
			}
			
			if (fragment != null)
			{
				SearchFragment parentFragment = fragment.get();
				// a search screen left before the results came has no view to show them in
				if (parentFragment != null && parentFragment.getView() != null)
				{
					parentFragment.refreshList(result);
				}
			}
		}
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The position indexes searchedList, which is the same list the adapter was given in
		// refreshList.
		IUIObjectBO selectedItem = searchedList.get(position);
		getMenuContainer().hideMenuExternal();
		if (selectedItem instanceof PageUIBO)
		{
			getContainerActivity().startFragmentWithID(((PageUIBO)selectedItem).getId());
		}		
	}

}
