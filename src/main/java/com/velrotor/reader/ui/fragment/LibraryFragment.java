/*
 * Shows the library's catalogs in a grid and keeps each item's download display current. The
 * activity-scoped LibraryViewModel is fetched in onCreate. onCreateView then builds the
 * RecyclerView with a span chosen from screen size and registers a local broadcast receiver.
 * onActivityCreated builds the adapter from the view model's catalogs and top stories, so
 * createAdapter depends on both earlier steps. Positions of items in the deleting selection are
 * saved under DELETE_POSITIONS and handed to the new adapter on recreation, while the options menu
 * and the empty-state watermark follow the empty flag set in createAdapter.
 */
package com.velrotor.reader.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.velrotor.reader.Application;
import com.velrotor.reader.R;
import com.velrotor.reader.base.BaseFragment;
import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.model.Catalog;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.Screen;
import com.velrotor.reader.core.di.app.GenericComponentWrapper;
import com.velrotor.reader.ui.LibraryActivity;
import com.velrotor.reader.ui.librarycontent.LibraryItemAdapter;
import com.velrotor.reader.ui.librarycontent.LibraryViewHolder;
import com.velrotor.reader.ui.librarycontent.LibraryViewModel;
import com.velrotor.reader.ui.librarycontent.TopStoryCoverData;
import com.velrotor.reader.utilities.android.ResourcesUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

public class LibraryFragment extends BaseFragment {

    private static final String TAG = LibraryFragment.class.getSimpleName();
    /**
     * Package-private rather than private so LibraryFragment_MembersInjector can assign it
     * directly; it is handed to each adapter built in createAdapter.
     */
    @Inject
    AuthenticateManager authenticateManager;


    /**
     * Bundle key for the adapter's list of positions in the deleting state, written in
     * onSaveInstanceState and read back in onActivityCreated.
     */
    public static final String DELETE_POSITIONS = "delete_positions";

    private LibraryItemAdapter adapter;
    private RecyclerView recyclerView;
    private View waterMarkView;
    /**
     * True when the last createAdapter call got no catalogs; it suppresses the options menu and
     * shows the watermark.
     */
    private boolean empty = false;
    /**
     * Kept so the same instance can be unregistered in onDestroy, or before a replacement is
     * registered when the view is recreated.
     */
    private BroadcastReceiver downloadProgressReceiver;
    private LibraryViewModel viewModel;

    public LibraryFragment() {
        // Required empty public constructor
    }

    /**
     * Replaces any earlier adapter with one built from the given data. Needs recyclerView from
     * onCreateView and a LibraryActivity host, since the activity is cast to become the adapter's
     * callback listener. It only ever shows the watermark; a non-empty list leaves the overlay's
     * visibility as it was.
     */
    public void createAdapter(List<Catalog> catalogs, HashMap<Long, TopStoryCoverData> topStories, ArrayList<Integer> listOfPositionsToRestoreDeletingState) {
        empty = catalogs.size() == 0;

        adapter = new LibraryItemAdapter(catalogs, topStories, listOfPositionsToRestoreDeletingState, authenticateManager);
        adapter.setCallbackListener((LibraryActivity) getActivity());
        recyclerView.setAdapter(adapter);

        // Makes the host rebuild its menu so onCreateOptionsMenu sees the new empty value.
        getActivity().invalidateOptionsMenu();
        String noItemsTextMessage = ResourcesUtilities.getStringWithDefaultPublicationsTerm(R.string.no_library_items_downloaded);
        // Looked up through the activity's view hierarchy, not this fragment's view, so the
        // activity must contain this id by the time this runs.
        TextView noItemsMessage = getActivity().findViewById(R.id.no_library_items_download_text);
        noItemsMessage.setText(noItemsTextMessage);
        if(empty) {
            toggleWaterMarkOverlay(true);
        }
    }

    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Empty for a fresh start; after recreation it is replaced by the list stored in
        // onSaveInstanceState.
        ArrayList<Integer> listOfPositionsToRestoreDeletingState = new ArrayList<>();
        if (savedInstanceState != null) {
            listOfPositionsToRestoreDeletingState = (ArrayList<Integer>) savedInstanceState.getSerializable(DELETE_POSITIONS);
        }

        // Runs here because viewModel is set in onCreate and recyclerView in onCreateView, and
        // both run before onActivityCreated.
        createAdapter(viewModel.getCatalogs(),
                viewModel.getTopStories(),
                listOfPositionsToRestoreDeletingState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       // Scoped to the host activity, so this fragment and LibrarySearchFragment in the same
       // activity get one shared LibraryViewModel instance.
       viewModel = new ViewModelProvider(getActivity()).get(LibraryViewModel.class);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        LibraryActivity activity = (LibraryActivity) getActivity();
        // Inflated only with a live host, a non-empty library and a library state other than
        // SEARCHING.
        if (activity != null && !empty && activity.getStateOfLibrary() != LibraryActivity.StateOfLibrary.SEARCHING) {
            inflater.inflate(R.menu.library_menu, menu);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.library_fragment, container, false);
        recyclerView = view.findViewById((R.id.library_recycler_view));

        // Column count starts at 2. A big two-panel screen gets 4 in landscape and 3 in portrait.
        // Any other screen gets 3 in landscape and stays at 2 in portrait.
        int span = 2;
        if (Screen.isBigScreen()) {
            if( Screen.hasTwoPanels())  {
                if (Screen.isInLandscape())
                    span = 4;
                else
                    span = 3;
            } else {
                if (Screen.isInLandscape())
                    span = 3;
            }
        } else {
            if (Screen.isInLandscape())
                span = 3;
        }
        RecyclerView.LayoutManager layoutManager;
        // appResources comes from BaseFragment through injection. Tablets get an evenly aligned
        // GridLayoutManager, other devices a vertical StaggeredGridLayoutManager with the same
        // span.
        if (appResources.isTablet()) {
            layoutManager = new GridLayoutManager(Application.getAppContext(), span);
        } else {
            layoutManager = new StaggeredGridLayoutManager(span, StaggeredGridLayoutManager.VERTICAL);
        }
        layoutManager.generateDefaultLayoutParams();
        recyclerView.setLayoutManager(layoutManager);
        waterMarkView = view.findViewById(R.id.library_empty_state_layout);

        // Without this, onCreateOptionsMenu and onOptionsItemSelected would not be called for this
        // fragment.
        setHasOptionsMenu(true);

        // Registered here and unregistered in onDestroy, so broadcasts can arrive while no view is
        // attached; the receiver checks recyclerView for null. The receiver of an earlier view of
        // this fragment is unregistered first, so only one stays registered.
        if (downloadProgressReceiver != null) {
            LocalBroadcastManager.getInstance(Application.getAppContext()).unregisterReceiver(downloadProgressReceiver);
        }
        downloadProgressReceiver = getDownloadProgressReceiver();
        // One receiver handles both actions, and onReceive branches on the action string.
        IntentFilter intentFilter = new IntentFilter("com.velrotor.reader.action.PAGE_DOWNLOADED");
        intentFilter.addAction("com.velrotor.reader.action.DOWNLOAD_STATUS");

        LocalBroadcastManager.getInstance(Application.getAppContext()).registerReceiver(downloadProgressReceiver,
                intentFilter);
        return view;
    }

    @Override
    public void onDestroy() {

        // Detaches the adapter before the fragment goes away; this assumes onCreateView ran and
        // set recyclerView.
        recyclerView.setAdapter(null);

        LocalBroadcastManager.getInstance(Application.getAppContext())
                .unregisterReceiver(downloadProgressReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both items switch the adapter into deleting mode, and select-all also marks every item;
        // the adapter must already exist.
        int itemId = item.getItemId();
        if (itemId == R.id.library_selected_items) {
            adapter.toggleDeletingModeActive(true);
        } else if (itemId == R.id.library_select_all) {
            adapter.toggleDeletingModeActive(true);
            selectAllItems();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current deleting positions so onActivityCreated can pass them to the rebuilt
        // adapter; adapter must be non-null here.
        outState.putSerializable(DELETE_POSITIONS, adapter.getListOfPositionsToRestoreDeletingState());
    }

    /**
     * Turning deleting mode off also returns every item view to its normal look. The call is
     * ignored before an adapter exists.
     */
    public void setDeletingMode(boolean isDeletingMode) {
        if (adapter != null) {
            adapter.setDeletingMode(isDeletingMode);
            if (!isDeletingMode) {
                adapter.resetAllViewItemsToNormalState();
            }
        }
    }

    /**
     * Ignored until onCreateView has found the empty-state layout.
     */
    public void toggleWaterMarkOverlay(boolean isShow) {
        if (waterMarkView != null) {
            waterMarkView.setVisibility( isShow ? View.VISIBLE : View.GONE);
        }
    }

    public static LibraryFragment newInstance() {
        return new LibraryFragment();
    }

    public void selectAllItems() {
        adapter.selectAllItems();
    }

    /**
     * Like selectAllItems, this delegates to the adapter and requires createAdapter to have run.
     */
    public void deleteSelectedCatalogs() {
        adapter.deleteSelectedCatalogs();
    }

    /**
     * Receives download progress and status broadcasts and updates the matching library item.
     */
    protected BroadcastReceiver getDownloadProgressReceiver() {
        // Returns a new receiver on each call; onCreateView keeps it in downloadProgressReceiver
        // for later unregistering.
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String customerId = intent.getStringExtra("customer");
                // Missing extras fall back to -1 for the catalog code and null for the customer
                // id.
                int catalogCode = intent.getIntExtra("catalog", -1);
                // Item id built from the broadcast extras as the adapter's getItemId builds it. A
                // holder is found only when the adapter reports the same stable id for that catalog.
                long downloadEntityId = LibraryItemAdapter.itemId(catalogCode, customerId);
                if (intent.getAction().equals("com.velrotor.reader.action.PAGE_DOWNLOADED")) {
                    // Absent extras give -1 pages downloaded and 0 total. Page events with success
                    // false change nothing.
                    int pagesDownloaded = intent.getIntExtra("pages_downloaded", -1);
                    int pagesTotal = intent.getIntExtra("pages_total", 0);
                    boolean success = intent.getBooleanExtra("success", false);
                    if (success) {
                        if (recyclerView != null) {
                            // Only holders currently laid out are found, so progress for items off
                            // screen is not applied.
                            LibraryViewHolder holder = (LibraryViewHolder) recyclerView
                                    .findViewHolderForItemId(downloadEntityId);
                            if (holder != null) {
                                holder.setDownloadProgress(pagesDownloaded, pagesTotal);
                                // The whole item is rebound only when pagesDownloaded is 1, for
                                // example 1 of 40. For 2 of 40 onward, only the holder's progress
                                // is updated directly.
                                if (pagesDownloaded == 1) {
                                    recyclerView.getAdapter().notifyItemChanged(holder.getAdapterPosition());
                                }
                            }
                        }
                    }
                }
                // Unlike page events, status events carry no success flag and are applied whenever
                // a matching holder is found.
                if (intent.getAction().equals("com.velrotor.reader.action.DOWNLOAD_STATUS")) {
                    boolean isRunning = intent.getBooleanExtra("download_running", false);
                    boolean downloadComplete = intent.getBooleanExtra("download_complete", false);
                    if (recyclerView != null) {
                        LibraryViewHolder holder = (LibraryViewHolder) recyclerView
                                .findViewHolderForItemId(downloadEntityId);
                        if (holder != null) {
                            L.d(TAG, "Download is running=" + isRunning + " and complete=" + downloadComplete);
                            // The running flag is set before the download button is set up. The
                            // download control stays visible until download_complete is true.
                            holder.setIsDownloading(isRunning);
                            holder.setupDownloadButton();
                            holder.setupDownloadVisible(!downloadComplete);
                        }
                    }
                }
            }
        };
    }

    /**
     * Fills this fragment's injected fields from the component obtained through the application.
     */
    @Override
    public void injectDaggerComponent() {
        GenericComponentWrapper.Companion.getGenericComponent(getActivity().getApplication())
                .inject(LibraryFragment.this);
    }
}
