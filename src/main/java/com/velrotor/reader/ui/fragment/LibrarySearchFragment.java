/*
 * Lists the library search results held in the activity-scoped LibraryViewModel, grouped under
 * sticky headers, and shows an empty-state overlay when there is nothing to list. The layout
 * manager and adapter are built once in onCreate and attached to each new RecyclerView in
 * onCreateView. updateSearchResults pushes the view model's current query into the adapter,
 * refreshes it and picks the overlay text. removeSearchResultsFromView clears the query and
 * returns to the default watermark. Any scroll state change asks a LibraryActivity host to clear
 * its search view's focus.
 */
package com.velrotor.reader.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrotor.reader.Application;
import com.velrotor.reader.R;
import com.velrotor.reader.ui.LibraryActivity;
import com.velrotor.reader.ui.LibraryCardSearchAdapter;
import com.velrotor.reader.ui.librarycontent.LibraryViewModel;
import com.velrotor.reader.ui.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

public class LibrarySearchFragment extends Fragment {

    private LibraryViewModel viewModel;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private LibraryCardSearchAdapter adapter;
    private View emptyStateLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same activity-scoped instance that LibraryFragment uses, so both read one set of library
        // data.
        viewModel = new ViewModelProvider(getActivity()).get(LibraryViewModel.class);
        layoutManager = new LinearLayoutManager(getActivity());
        // Later query changes reach the adapter through updateSearchResults and
        // removeSearchResultsFromView.
        adapter = new LibraryCardSearchAdapter(viewModel.getSearchResults(),getActivity());
        adapter.setSearchQuery(viewModel.getSearchQuery());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_library_search, container, false);

        emptyStateLayout = view.findViewById(R.id.search_empty_state_layout);

        recyclerView = view.findViewById(R.id.library_search_recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Fires on every scroll state change, such as the start of a drag; hosts other
                // than LibraryActivity are ignored.
                super.onScrollStateChanged(recyclerView, newState);
                FragmentActivity activity = getActivity();
                if (activity != null && activity instanceof LibraryActivity) {
                    ((LibraryActivity)activity).clearSearchViewFocus();
                }
            }
        });
        // sticky header
        StickyRecyclerHeadersDecoration headersDecoration = new StickyRecyclerHeadersDecoration(adapter);
        recyclerView.addItemDecoration(headersDecoration);

        // An empty result list at view creation shows the overlay with its default text.
        if (viewModel.getSearchResults().size() == 0) {
            toggleWaterMarkOverlay(true);
        }

        return view;
    }

    /**
     * Clears only the adapter's query, not the view model's results, then shows the overlay with
     * its default text.
     */
    public void removeSearchResultsFromView() {
        if (adapter != null) {
            adapter.setSearchQuery(null);
            adapter.notifyDataSetChanged();
        }
        toggleWaterMarkOverlay(true);
    }

    /**
     * Always resets the text to the default watermark, even when hiding, so a caller wanting
     * another message must set it afterwards.
     */
    public void toggleWaterMarkOverlay(boolean isShow) {
        if (emptyStateLayout!= null) {
            emptyStateLayout.setVisibility( isShow ? View.VISIBLE : View.GONE);
            TextView noResultsText = emptyStateLayout.findViewById(R.id.no_search_items_text);
            noResultsText.setText(Application.getVR().getString(R.string.empty_search_watermark_text));
        }
    }

    public void updateSearchResults() {
        if (adapter!=null) {
            adapter.setSearchQuery(viewModel.getSearchQuery());
            adapter.notifyDataSetChanged();
        }

        if (viewModel.getSearchResults().size()==0) {
            toggleWaterMarkOverlay(true);
            // Written after toggleWaterMarkOverlay because that call overwrites the text; relies
            // on onCreateView having set emptyStateLayout.
            TextView noResultsText = emptyStateLayout.findViewById(R.id.no_search_items_text);
            noResultsText.setText(Application.getVR().getString(R.string.search_no_results));
        } else {
            toggleWaterMarkOverlay(false);
        }
    }

    public static LibrarySearchFragment newInstance() {
        return new LibrarySearchFragment();
    }

}
