/*
 * Shows the downloaded library and lets the user search it and delete from it. loadData reads
 * full-content catalogs from the database in the background, copies them into the shared
 * LibraryViewModel and places a LibraryFragment in the placeholder. Opening the search view pushes
 * a LibrarySearchFragment onto the back stack, and each query of three or more characters runs a
 * local search on a background task. The library state lives in the view model and is changed only
 * through setStateOfLibrary, which also switches the fragment's deleting mode and the animated
 * delete toolbar. onCreate must create the view model before restoreState and the search
 * listeners, because both read it.
 */
package com.velrotor.reader.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.velrotor.reader.Application;
import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.SpreadActivity;
import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.model.AbstractCatalogData;
import com.velrotor.reader.base.model.Article;
import com.velrotor.reader.base.model.Catalog;
import com.velrotor.reader.base.network.DownloadManager;
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities;
import com.velrotor.reader.base.tracking.AbstractTracker;
import com.velrotor.reader.base.tracking.TrackingUtilities;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.notification.NotificationHelper;
import com.velrotor.reader.core.di.app.GenericComponentWrapper;
import com.velrotor.reader.ui.fragment.LibraryFragment;
import com.velrotor.reader.ui.fragment.LibrarySearchFragment;
import com.velrotor.reader.ui.librarycontent.LibraryItemAdapter;
import com.velrotor.reader.ui.librarycontent.LibraryViewModel;
import com.velrotor.reader.ui.librarycontent.TopStoryCoverData;
import com.velrotor.reader.utilities.ActivityUtility;
import com.velrotor.reader.utilities.android.ResourcesUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LibraryActivity extends BaseActivity implements LibraryItemAdapter.LibraryCallBackInterface, FragmentManager.OnBackStackChangedListener {

    /**
     * Intent extra key. onCreate shows its text once in a dialog and then removes the extra, so a
     * later onCreate with the same intent does not show it again.
     */
    public static final String INFO_MESSAGE_TO_DISPLAY_IN_LIBRARY = "com.velrotor.areader.info.message.to.display.in.kiosk";
    private static final String logTag = LibraryActivity.class.getSimpleName();
    /**
     * Row filter passed to getCatalogs in loadData. It is built from the enum constant's name, so
     * it reads partialcontent = 'Full' and keeps only catalogs with full content.
     */
    private static final String fullContentFilter = "partialcontent = '" + AbstractCatalogData.PartialContent.Full.name() + "'";
    /**
     * Used both as the fragment tag and as the back stack entry name, so restoreState can find the
     * search fragment again after the activity is recreated.
     */
    private final String searchFragmentTag = "com.velrotor.areader.SEARCH_FRAGMENT_TAG";
    /**
     * restoreState looks for this tag to tell a recreated activity, whose fragment already exists,
     * apart from a first start that must load data.
     */
    private final String libraryFragmentTag = "com.velrotor.areader.LIBRARY_FRAGMENT_TAG";
    private Toolbar actionBarToolbar;
    private SearchView searchView;
    private LibraryFragment libraryFragment;
    /**
     * Set when a search's results arrive. The focus listener reads it and clears it, so each
     * finished search is tracked once.
     */
    private String lastSearchQuery;
    private ProgressBar progressBar;
    private LibraryViewModel viewModel;
    /**
     * DELETING and LOCKED_DELETING both show the delete toolbar and put the fragment in deleting
     * mode. Only DELETING is left automatically when the selection becomes empty.
     */
    public enum StateOfLibrary {NORMAL, SEARCHING, DELETING, LOCKED_DELETING}
    private Toolbar deleteToolbar;
    private DrawerLayout drawerLayout;
    /**
     * Kept so that a newer load or onDestroy can cancel a load that has not finished.
     */
    private AsyncTask<Void, Void, Void> loadDataTask;
    private LibrarySearchFragment searchFragment;
    /**
     * The latest search task. A newer query or a query shorter than three characters cancels it.
     */
    private AsyncTask searchTask;
    /**
     * Snapshot of the auto_delete preference taken when the activity is constructed. onResume
     * compares it with the current value to decide whether the list must be redrawn.
     */
    private String autoDeleteValue = ReaderPreferenceUtilities.getPreferencesString("auto_delete", Application.getVR().getString(R.string.auto_delete_default_value));

    /**
     * Leaves search mode and returns to the plain library view. popBackStack removes the search
     * fragment that was pushed with addToBackStack.
     */
    private void exitSearchMode(boolean collapseSearchView) {
        if (collapseSearchView) {
            searchView.onActionViewCollapsed();
        }
        setToolbarTitle(ResourcesUtilities.getStringWithDefaultPublicationsTerm(R.string.library));
        setStateOfLibrary(StateOfLibrary.NORMAL);
        // State is NORMAL by now, so the change listener this fires skips clearing the results
        // view. Because searchFragment is still set, the listener stores "" as the query, and the
        // next line then overwrites it with null.
        searchView.setQuery("", false);
        // Null, not "", marks that no search is open. restoreState relies on this to reopen search
        // only when it was really active.
        viewModel.setSearchQuery(null);
        searchFragment = null;
        getSupportFragmentManager().popBackStack();
    }

    /**
     * An empty title hides the title view and stretches the search view over the whole toolbar.
     * Otherwise the search view only wraps its content next to the title.
     */
    private void setToolbarTitle(String title) {
        TextView libraryTextView = actionBarToolbar.findViewById(R.id.library_toolbar_title);
        libraryTextView.setText(title);
        if (TextUtils.isEmpty(title)) {
            libraryTextView.setVisibility(View.GONE);
            searchView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        else {
            libraryTextView.setVisibility(View.VISIBLE);
            searchView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    private void setupSearchListeners() {
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty title gives the expanded search field the full toolbar width.
                setToolbarTitle("");
                searchView.setQueryHint(ResourcesUtilities.getStringWithDefaultPublicationsTerm(R.string.search_in_library));

                // "" rather than null records that search mode is open even before any text is
                // typed, so restoreState reopens it after recreation.
                viewModel.setSearchQuery("");

                // Reuses the fragment that restoreState found, if any, instead of creating a
                // second one.
                if (searchFragment == null) {
                    searchFragment = LibrarySearchFragment.newInstance();
                }
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                // Adding to the back stack makes onBackStackChanged switch the navigation icon to
                // the up arrow, and lets exitSearchMode remove the fragment with popBackStack.
                fragmentTransaction.replace(R.id.library_fragment_placeholder, searchFragment, searchFragmentTag).addToBackStack(searchFragmentTag)
                    .commit();

                setStateOfLibrary(StateOfLibrary.SEARCHING);
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Returning true tells SearchView the close was handled, so it does not clear the
                // field and collapse itself. Only the stored query is reset.
                viewModel.setSearchQuery("");
                return true;
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The search already runs as the text changes, so submitting only clears focus to
                // hide the keyboard. Returning true keeps SearchView from running its default
                // search action.
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // The query is stored only while a search fragment exists. Text set on the view at
                // other times does not count as an open search.
                if (searchFragment != null) {
                    viewModel.setSearchQuery(query);
                }

                // search only once the query has at least 3 characters
                if (query.length() >= 3) {
                    // For example, "ab" starts nothing, while "abc" shows the spinner and starts a
                    // search.
                    setSpinnerState(true);
                    // A still pending or running earlier search is cancelled so that its results
                    // cannot overwrite those of the newer query. The search helper is given the
                    // task itself so it can check for its own cancellation.
                    if (searchTask != null) {
                        if (searchTask.getStatus() == AsyncTask.Status.RUNNING || searchTask.getStatus() == AsyncTask.Status.PENDING) {
                            searchTask.cancel(true);
                        }
                    }

                    // The task captures this call's query, so its results and lastSearchQuery
                    // always belong to the text that started it. It searches the catalogs held in
                    // the view model and returns an empty list until a library fragment exists.
                    searchTask = new AsyncTask<Void, Void, ArrayList<Article>>() {
                        @Override
                        protected ArrayList<Article> doInBackground(Void... params) {
                            if (libraryFragment != null) {
                                return SearchHelper.searchLocal(viewModel.getCatalogs(), query, this);
                            }
                            return new ArrayList<Article>();
                        }

                        @Override
                        protected void onPostExecute(ArrayList<Article> articles) {
                            // The shared result list is refilled in place on the main thread, and
                            // then the search fragment redraws from it.
                            viewModel.getSearchResults().clear();
                            viewModel.getSearchResults().addAll(articles);
                            searchFragment.updateSearchResults();

                            lastSearchQuery = query;
                            setSpinnerState(false);
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    return true;
                }
                else {
                    // A search still running for a longer query is cancelled, so its results do not
                    // fill in later. This also holds when exitSearchMode clears the query, so no
                    // result arrives after the search fragment is gone. Its spinner goes off too.
                    if (searchTask != null) {
                        searchTask.cancel(true);
                        setSpinnerState(false);
                    }
                    // Results are cleared only while searching. After exitSearchMode has set
                    // NORMAL, the search fragment that is being removed is not touched.
                    if (viewModel.getStateOfLibrary() == StateOfLibrary.SEARCHING) {
                        viewModel.getSearchResults().clear();
                        searchFragment.removeSearchResultsFromView();
                    }
                    // Returning false leaves any further handling of the short query to
                    // SearchView.
                    return false;
                }
            }
        });

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Sends one tracking event when the field loses focus after a search has finished.
                // For example, typing "abc" and then tapping outside reports "abc" with the
                // current number of results. The query is then reset, so later focus changes send
                // nothing more.
                if (!hasFocus && lastSearchQuery != null) {
                    TrackingUtilities.INSTANCE.trackSearch(null, lastSearchQuery, AbstractTracker.Action.Local, viewModel.getSearchResults().size());
                    lastSearchQuery = null;
                }
            }
        });
    }

    /**
     * After recreation, the fragment manager has already re-added the library fragment and the
     * view model still holds the data, so nothing is reloaded. A non-null stored query, even "",
     * means search was open, so the view is expanded and its text restored. The listeners are not
     * installed yet at this point, so setting the query starts no new search.
     */
    private void restoreState() {
        libraryFragment = (LibraryFragment)getSupportFragmentManager().findFragmentByTag(libraryFragmentTag);
        if (libraryFragment != null) {
            if (viewModel.getSearchQuery() != null) {
                searchFragment = (LibrarySearchFragment)getSupportFragmentManager().findFragmentByTag(searchFragmentTag);
                searchView.onActionViewExpanded();
                searchView.setQuery(viewModel.getSearchQuery(), false);
                setStateOfLibrary(StateOfLibrary.SEARCHING);
                setToolbarTitle("");
            }

            // Applies the saved state to the fragment and toolbar. A restored search therefore
            // stays SEARCHING, and a restored deleting state shows the delete toolbar again.
            setStateOfLibrary(viewModel.getStateOfLibrary());
            searchView.setVisibility(viewModel.getHasArticles() ? View.VISIBLE : View.GONE);
            setSpinnerState(false);
        }
        else {
            // No library fragment exists, so this is a first start and the data is loaded from the
            // database.
            loadData();
        }
    }

    /**
     * Resets the flag and sets it at the first catalog that has articles. An empty list leaves it
     * false. It is called from background tasks in loadData and in the delete task.
     */
    private void updateHasArticles(List<Catalog> catalogs) {
        viewModel.setHasArticles(false);

        for (Catalog catalog : catalogs) {
            if (DatabaseHelper.getDatabaseHelper().hasArticles(catalog, null)) {
                viewModel.setHasArticles(true);
                break;
            }
        }
    }

    /**
     * Loads the library fresh from the database, fills the view model and replaces the library
     * fragment.
     */
    private void loadData() {
        if (loadDataTask != null) {
            // cancel(false) does not interrupt a running query. The check in onPostExecute makes
            // sure a cancelled load never applies its result.
            loadDataTask.cancel(false);
        }

        // Filled in the background and handed to the shared list and map on the main thread, where
        // the library and search read them.
        final List<Catalog> catalogs = new ArrayList<>();
        final HashMap<Long, TopStoryCoverData> topStories = new HashMap<>();
        loadDataTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                DatabaseHelper databaseHelper = DatabaseHelper.getDatabaseHelper();
                // Newest catalogs come first, and only full-content catalogs are loaded.
                catalogs.addAll(databaseHelper.getCatalogs(null, "published DESC", fullContentFilter));
                // A reload finds out afresh whether any catalog still has articles.
                viewModel.setHasArticles(false);
                // In the mobile edition, each catalog whose top-priority article has an image and
                // a non-empty title gets cover data keyed by its database id. Finding such an
                // article also proves that articles exist.
                if (Application.isMobileEdition()) {
                    for (Catalog catalog : catalogs) {
                        Article article = DatabaseHelper.getDatabaseHelper().getTopPriorityArticleWithImage(catalog);
                        if (article != null && article.getImages().size() > 0 && !TextUtils.isEmpty(article.getTitle()))
                        {
                            topStories.put(catalog.getDatabaseID(), new TopStoryCoverData(article.getCustomer(), article.getCatalogNumber(),
                                                                                                    article.getRefID(), article.getTitle(), article.getImages().get(0)));
                            viewModel.setHasArticles(true);
                        }
                    }
                }
                // If no cover article showed that articles exist, each catalog is checked in turn.
                if (viewModel.getHasArticles() == false) {
                    updateHasArticles(catalogs);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // A stale load, or a load finishing on an activity that is going away, must not
                // change the view model or commit a fragment transaction.
                if (isCancelled() || isFinishing() || isDestroyed()) {
                    return;
                }
                // The view model's collections are cleared and refilled in place, so other code
                // holding references to them sees the new data.
                viewModel.getCatalogs().clear();
                viewModel.getCatalogs().addAll(catalogs);
                viewModel.getTopStories().clear();
                viewModel.getTopStories().putAll(topStories);
                // A new fragment is created for each load and replaces the old one under the same
                // tag. It is not put on the back stack, so back never returns to an old copy.
                libraryFragment = LibraryFragment.newInstance();

                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.library_fragment_placeholder, libraryFragment, libraryFragmentTag);
                fragmentTransaction.commit();

                searchView.setVisibility(viewModel.getHasArticles() ? View.VISIBLE : View.GONE);
                setSpinnerState(false);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Opens the library from the given activity with a new explicit intent.
     */
    public static void start(Activity context, Intent intent) {
        Intent startIntent = new Intent(context, LibraryActivity.class);
        context.startActivity(startIntent);
    }

    /**
     * Does nothing while the search view is not yet set. Losing focus also fires the tracking
     * listener for a finished search.
     */
    public void clearSearchViewFocus() {
        if(searchView != null) {
            searchView.clearFocus();
        }
    }

    @Override
    public void deleteListOfSelectedCatalogs(ArrayList<Catalog> catalogsToDelete) {
        new AsyncTask<List<Catalog>, Void, Void>() {
            @Override
            protected Void doInBackground(List<Catalog>... params) {
                DownloadManager downloadManager = new DownloadManager();
                for (Catalog catalog : params[0]) {
                    // A failed delete is logged and the loop continues with the other catalogs, so
                    // one failure does not stop the rest. Only successful deletes are tracked.
                    if (downloadManager.deleteDownload(catalog)) {
                        TrackingUtilities.INSTANCE.trackDeletePublication(catalog, false);
                    }
                    else {
                        L.d(logTag, getApplicationContext().getString(R.string.error_deleting_catalog, catalog.getTitle()));
                    }
                }
                // Notifications are removed for the whole list, including catalogs whose delete
                // failed.
                NotificationHelper.removeNotification(params[0]);
                if (libraryFragment != null) {
                    // Recomputes whether any catalog in the view model still has articles. This
                    // decides whether the search view is shown.
                    updateHasArticles(viewModel.getCatalogs());
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // The activity may have been destroyed while the deletes were running. If so, no
                // views are touched.
                if (ActivityUtility.isDestroyed((LibraryActivity.this))) {
                    return;
                }

                setSpinnerState(false);
                if (libraryFragment != null) {
                    // When no catalogs are left, the fragment shows its watermark overlay and the
                    // options menu is rebuilt.
                    if (viewModel.getCatalogs().size() == 0) {
                        libraryFragment.toggleWaterMarkOverlay(true);
                        invalidateOptionsMenu();
                    }
                }
                searchView.setVisibility(viewModel.getHasArticles() ? View.VISIBLE : View.GONE);
                setStateOfLibrary(StateOfLibrary.NORMAL);
                // Undoes the orientation lock that the delete button set, now that the deletion
                // has finished.
                allowOrientationChanges();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, catalogsToDelete);
    }

    @Override
    public void onBackPressed() {
        if (viewModel.getStateOfLibrary() == StateOfLibrary.SEARCHING) {
            exitSearchMode(true);
        }
        else if (viewModel.getStateOfLibrary() == StateOfLibrary.DELETING || viewModel.getStateOfLibrary() == StateOfLibrary.LOCKED_DELETING) {
            setStateOfLibrary(StateOfLibrary.NORMAL);
        }
        else {
            super.onBackPressed();
        }
        overridePendingTransition(0, 0); //disable animation
    }

    @Override
    public void onBackStackChanged() {
        setupUpNavigation(getSupportFragmentManager().getBackStackEntryCount() > 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library);
        //disable animation
        overridePendingTransition(0, 0);
        //spinner
        progressBar = findViewById(R.id.library_progress_bar);

        SearchManager searchManager = (SearchManager)getSystemService(Context.SEARCH_SERVICE);
        searchView = findViewById(R.id.search_button_library);
        // Connects the search view to this activity's searchable configuration.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        actionBarToolbar = getActionBarToolbar();
        deleteToolbar = findViewById(R.id.toolbar_library_delete);
        ImageButton doneWithEdit = findViewById(R.id.library_done_with_edit);
        ImageButton deleteButton = findViewById(R.id.library_delete_icon);
        drawerLayout = findViewById(R.id.drawer_layout);

        setToolbarTitle(ResourcesUtilities.getStringWithDefaultPublicationsTerm(R.string.library));

        doneWithEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setStateOfLibrary(StateOfLibrary.NORMAL);
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the spinner and locks the orientation before the fragment starts deleting.
                // Both are undone in deleteListOfSelectedCatalogs once the deletion has finished.
                setSpinnerState(true);
                disableOrientationChanges();
                libraryFragment.deleteSelectedCatalogs();
            }
        });

        // The view model outlives recreation, and restoreState and the search listeners read it,
        // so it must be created before them.
        viewModel = new ViewModelProvider(LibraryActivity.this).get(LibraryViewModel.class);
        // Runs before the listeners are installed, so restoring the query text does not start a
        // new search.
        restoreState();
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        setupSearchListeners();

        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey(INFO_MESSAGE_TO_DISPLAY_IN_LIBRARY)) {
                    showInfoMessage(getIntent().getStringExtra(INFO_MESSAGE_TO_DISPLAY_IN_LIBRARY));
                    getIntent().removeExtra(INFO_MESSAGE_TO_DISPLAY_IN_LIBRARY);
                }
            }
        }
        // The download service is started on every creation of the activity.
        DownloadManager downloadManager = new DownloadManager();
        downloadManager.startService();
    }

    @Override
    protected void onDestroy() {
        // cancel(false) lets a running load finish its database work but keeps its result from
        // being applied.
        if (loadDataTask != null) {
            loadDataTask.cancel(false);
        }
        super.onDestroy();
    }

    @Override
    public void onNoItemsSelectedToDelete() {
        if (viewModel.getStateOfLibrary() == StateOfLibrary.DELETING) {
            setStateOfLibrary(StateOfLibrary.NORMAL);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing focus on pause also sends the tracking event for a search that has finished.
        clearSearchViewFocus();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The back stack listener only fires when the stack changes. Calling it here sets the
        // right navigation icon for a back stack that was restored after recreation.
        onBackStackChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackingUtilities.INSTANCE.trackScreenOpening("Library");

        // If auto-delete changed while the activity was in the background, the list is redrawn and
        // the new value is stored. Without a fragment the old snapshot is kept, so the next
        // onResume checks again.
        String currentAutoDeleteValue = ReaderPreferenceUtilities.getPreferencesString("auto_delete",
                                                                     appResources.getString(R.string.auto_delete_default_value));
        if (!autoDeleteValue.equals(currentAutoDeleteValue)) {
            if (libraryFragment != null) {
                libraryFragment.notifyDataSetChanged();
                autoDeleteValue = currentAutoDeleteValue;
            }
        }
    }

    @Override
    public void openArticle(Catalog selectedCatalog, String articleIdOrRefId) {
        new AsyncTask<Void, Void, Catalog>() {
            @Override
            protected Catalog doInBackground(Void... params) {
                return DatabaseHelper.getDatabaseHelper().getCatalog(selectedCatalog.getCustomer(), selectedCatalog.getCatalog());
            }

            @Override
            protected void onPostExecute(Catalog catalog) {
                if (ActivityUtility.isDestroyed((LibraryActivity.this))) {
                    return;
                }

                if (catalog != null) {
                    Intent intent = LibraryCoverImageCardHelper.getDynamicArticleIntent(LibraryActivity.this, catalog.getCustomer(),
                                                                                        catalog.getCatalog(), articleIdOrRefId);
                    startActivity(intent);
                }
                else {
                    Toast.makeText(LibraryActivity.this, ResourcesUtilities.getStringWithDefaultPublicationTerm(R.string.unable_to_open), Toast.LENGTH_SHORT).show();
                    loadData();
                }
            }
        }.execute();
    }

    @SuppressLint("NewApi")
    @Override
    public void openSpreadWithTransition (Catalog selectedCatalog, ImageView sharedImageView) {
        new AsyncTask<Void, Void, Catalog>() {
            @Override
            protected Catalog doInBackground(Void... params) {
                return DatabaseHelper.getDatabaseHelper().getCatalog(selectedCatalog.getCustomer(), selectedCatalog.getCatalog());
            }

            @Override
            protected void onPostExecute(Catalog catalog) {
                if (ActivityUtility.isDestroyed((LibraryActivity.this))) {
                    return;
                }

                if (catalog != null) {
                    Intent intent = new Intent(LibraryActivity.this, SpreadActivity.class);
                    intent.putExtra("com.velrotor.reader.catalog", catalog);
                    intent.putExtra("com.velrotor.reader.class_name", LibraryActivity.class.toString());
                    startActivityForResult(intent, 0);
                }
                else {
                    Toast.makeText(LibraryActivity.this, ResourcesUtilities.getStringWithDefaultPublicationTerm(R.string.unable_to_open), Toast.LENGTH_SHORT).show();
                    loadData();
                }
            }
        }.execute();
    }

    @Override
    public void setSpinnerState(boolean activated) {
        progressBar.setVisibility(activated ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setStateOfLibrary(StateOfLibrary stateOfLibrary) {
        if (libraryFragment != null) {
            libraryFragment.setDeletingMode(stateOfLibrary == StateOfLibrary.DELETING || stateOfLibrary == StateOfLibrary.LOCKED_DELETING);
        }
        showDeletingModeToolbar(stateOfLibrary == StateOfLibrary.DELETING || stateOfLibrary == StateOfLibrary.LOCKED_DELETING);
        viewModel.setStateOfLibrary(stateOfLibrary);
    }

    /**
     * Chooses between the up arrow, which closes search, and the drawer icon, which opens the side
     * drawer.
     */
    protected void setupUpNavigation(boolean canGoUp) {
        if (canGoUp) {
            actionBarToolbar.setNavigationIcon(R.drawable.ic_menu_up);
            actionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitSearchMode(true);
                }
            });
        }
        else {
            actionBarToolbar.setNavigationIcon(R.drawable.ic_drawer);
            actionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawerLayout.openDrawer(GravityCompat.START);
                }
            });
        }
    }

    /**
     * Slides the delete toolbar in from above or back out over 250 ms by animating translationY
     * between minus its height and 0. For example, a toolbar 56 px tall moves from -56 to 0.
     * Showing only acts when the toolbar is INVISIBLE, and hiding only when it is VISIBLE, so
     * repeated calls do nothing.
     */
    public void showDeletingModeToolbar(boolean showToolbar) {
        if (showToolbar) {
            //toolbar_library_delete
            if (deleteToolbar.getVisibility() == View.INVISIBLE) {
                ValueAnimator animator = ValueAnimator.ofFloat(-deleteToolbar.getHeight(), 0f);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        deleteToolbar.setTranslationY((float) animation.getAnimatedValue());
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // The toolbar becomes visible as the slide starts, so it appears while
                        // entering.
                        deleteToolbar.setVisibility(View.VISIBLE);
                    }
                });
                animator.setDuration(250).start();
            }
        }
        else {
            if (deleteToolbar.getVisibility() == View.VISIBLE) {
                ValueAnimator animator = ValueAnimator.ofFloat(0f, -deleteToolbar.getHeight());
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        deleteToolbar.setTranslationY((float) animation.getAnimatedValue());
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The toolbar is hidden only after it has slid fully out of view.
                        deleteToolbar.setVisibility(View.INVISIBLE);
                    }
                });
                animator.setDuration(250).start();
            }
        }
    }

    /**
     * Shows the message in a dialog that can be dismissed with OK or, because it is cancelable,
     * with back.
     */
    public void showInfoMessage(String infoMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(LibraryActivity.this);
        builder.setTitle(appResources.getString(R.string.info)).setMessage(infoMessage).setCancelable(true)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            }).show();
    }

    @Override
    protected String getSelfNavDrawerItem() {
        return "nav_drawer_item_library";
    }

    /**
     * Read from the view model, so the state survives recreation of the activity.
     */
    public StateOfLibrary getStateOfLibrary() {
        return viewModel.getStateOfLibrary();
    }

    @Override
    public void injectDaggerComponent() {
        // Injects this activity's dependencies through the application's generic Dagger component.
        GenericComponentWrapper.Companion.getGenericComponent(getApplication()).inject(this);
    }
}
