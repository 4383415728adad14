/*
 * Shows kiosk publication items in a RecyclerView grid, loaded from KioskRepository or taken from
 * arguments or saved state, with an optional archive mode for browsing older issues by date.
 * onCreate reads the arguments into fields, and onCreateView then builds the views before anything
 * touches mRecyclerView or mLayoutManager. It then starts either the archive setup or a plain
 * scroll listener, and either fetches items or binds what it already has. In archive mode, a
 * background task fetches the earliest date and then sets up endless scrolling and the date-picker
 * button. A picked date comes back through findProvisionalOnTheSelectedDate. mProvisionals is the
 * one list that the adapter setup, the endless scroll listener and the date search all read and
 * change.
 */
package com.velrotor.reader.ui.kioskcontent;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.velrotor.reader.Application;
import com.velrotor.reader.ArchiveSearchActivity;
import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.base.BaseFragment;
import com.velrotor.reader.base.model.Provisional;
import com.velrotor.reader.base.model.ProvisionalKt;
import com.velrotor.reader.base.network.ApiDateDirections;
import com.velrotor.reader.base.network.repository.KioskRepository;
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities;
import com.velrotor.reader.base.utils.AppConfig;
import com.velrotor.reader.base.utils.DateHelper;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.Screen;
import com.velrotor.reader.base.utils.UserConfig;
import com.velrotor.reader.base.utils.VolatileResources;
import com.velrotor.reader.core.di.app.GenericComponentWrapper;
import com.velrotor.reader.fragments.dialogs.DatePickerDialogFragment;
import com.velrotor.reader.fragments.dialogs.YearPickerDialogFragment;
import com.velrotor.reader.ui.KioskActivity;
import com.velrotor.reader.utilities.android.ResourcesUtilities;
import com.velrotor.reader.view.EndlessScrollListener;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.inject.Inject;

import org.json.JSONObject;

public class KioskGridFragment extends BaseFragment implements KioskFragment, NotifyKioskContent {

    /**
     * Keys of the arguments Bundle; onCreate reads each one with its default, so a caller passes
     * only the ones it needs.
     */
    public static final String PROVISIONAL_LIST_KEY = "com.velrotor.reader.archive_kiosk_fragment_provisional_list";
    public static final String TITLES = "com.velrotor.areader.titles_in_grid_kiosk_fragment";
    public static final String INITIAL_PROVISIONAL_COUNT = "com.velrotor.areader.initial_provisional_count";
    public static final String ENABLE_ARCHIVE = "com.velrotor.areader.enable_archive";
    public static final String SHOW_RELATED_PUBLICATIONS = "com.velrotor.areader.show_related";
    public static final String KIOSK_DEMO_PROVISONAL = "com.velrotor.areader.kiosk_demo_provisional";
    public static final String SECTIONS_UNDER_COVER_CARD = "com.velrotor.areader.sections_under_cover_card";
    public static final String POSITION = "extra_position";
    public static final String PROVISIONALS_TO_EXCLUDE = "com.velrotor.reader.archive_kiosk_fragment_exclude_provisionals";
    public static final String LOAD_COVER_IMAGE_ON_TAB_SELECTION = "extra_load_cover_image_on_tab_selection";
    public static final String TOOLBAR_TOP_PADDING = "com.velrotor.areader.toolbar_top_padding";
    public static final String RELATED_TAGS = "related_tags";
    public static final String RELATED_MATCH_TAGS = "related_match_tags";
    public static final String RELATED_TAGS_MODE = "related_tags_mode";
    public static final String RELATED_LIMIT = "related_limit";
    private static final String TAG = KioskGridFragment.class.getSimpleName();
    /**
     * Key under which onSaveInstanceState stores mProvisionals and onCreate reads it back, so a
     * recreated fragment skips the first fetch.
     */
    private final String mProvisionalsStateKey = "com.velrotor.reader.list_of_provisionals_in_archive_kiosk_fragment";
    private EndlessScrollListener endlessScrollListener;
    private FloatingActionButton fab;
    private VolatileResources mResources;
    /**
     * Held so that executeFetchingArchiveDateInterval starts a new task only when none exists or
     * the last one has finished.
     */
    private ArchiveSearchActivity.GetDatesFromTitles mDatesTask;
    public boolean mArchiveEnable;
    /**
     * Replaced in onCreate by a calendar in the Europe/Copenhagen zone; its date is the one named
     * in the date-not-found message.
     */
    public Calendar mCalender = Calendar.getInstance();
    @Inject public KioskRepository kioskRepository;
    protected int mPosition;
    protected boolean mVisible;
    protected boolean mIsSectionsUnderCoverCard;
    protected BaseActivity mActivity;
    protected RecyclerView mRecyclerView;
    protected GridLayoutManager mLayoutManager;
    protected KioskGridAdapter mAdapter;
    /**
     * Shared list: the adapter is built on it, the endless scroll listener is handed it, and
     * insertProvisionals adds to it in place.
     */
    protected ArrayList<ProvisionalKt.ProvisionalItem> mProvisionals = new ArrayList<>();
    /**
     * Becomes null in onCreate when the exclude argument is absent, which is why every removeAll
     * on it is guarded.
     */
    protected ArrayList<ProvisionalKt.ProvisionalItem> mExcludes = new ArrayList<>();
    /**
     * One column on a small screen in portrait, two otherwise; the span lookup in setupAdapter
     * also uses it as the full-row width.
     */
    protected int mAmountOfGridSpans = !Screen.isBigScreen() && !Screen.isInLandscape() ? 1 : 2;
    protected KioskFragment.OnScrolledListener mOnScrolledListener;
    protected String[] mTitles;
    protected ProgressBar mProgressBar;
    protected JSONObject mConfig;
    /**
     * Set only while the preference that the demo catalog was downloaded is false; it is passed to
     * every new adapter.
     */
    protected ProvisionalKt.ProvisionalItem mDemoProvisional;
    private int mInitialProvisionalCount;
    private boolean mToolbarTopPadding;
    private String mTitle = Application.getVR().getString(R.string.archive_title);
    private boolean mLoadCoverImageOnTabSelection;
    private boolean mShowRelated;
    private String mRelatedTags;
    private String mRelatedMatchTags;
    private String mRelatedTagsMode;
    private int mRelatedLimit;
    private View mEmptyStateLayout;
    /**
     * Earliest and latest archive dates; both are handed to the pickers and formatted by
     * setupEndlessScroll.
     */
    private Date mStartDate;
    private Date mEndDate;
    /**
     * Raised by findProvisionalIndexForDate when it had to step past the asked day; lowered again
     * once the message has been handled.
     */
    private boolean showDateNotFound;
    /**
     * Number of days stepped forward in the current date search; it caps the recursion at 366
     * extra days.
     */
    private int mDaysSearched = 0;



    public static KioskGridFragment newInstance(Bundle args) {
        KioskGridFragment fragment = new KioskGridFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    /**
     * Success path of the first fetch: it swaps in the new list, builds a fresh adapter, stops the
     * spinner and refreshes the button.
     */
    private void onProvisionalsLoaded(ProvisionalKt provisionals) throws Exception {
        List<ProvisionalKt.ProvisionalItem> provisionalItems = provisionals.getProvisionalItems();
        if(mExcludes != null) {
            // Removes excluded items from the response's own list by equality, before they are
            // copied into mProvisionals.
            provisionalItems.removeAll(mExcludes);
        }
        mProvisionals.clear();
        mProvisionals.addAll(provisionalItems);
        setupAdapter();
        mProgressBar.setVisibility(View.GONE);
        updateFabVisibility();
        // The cover photo is loaded only for the tab the user can see; a hidden tab loads it later
        // in setUserVisibleHint or onResume.
        if (mVisible) {
            loadTopPhoto();
        }
    }

    /**
     * Returns the index of the first item whose publication date string equals the calendar's day,
     * stepping one day forward at a time when none matches; returns -1 when nothing matches.
     */
    private int findProvisionalIndexForDate(Calendar calendar) {
        int provisionalIndex = -1;

        for(int i = 0; i < mProvisionals.size(); ++i) {
            if (mProvisionals.get(i).getPublicationDate().equals(formatPublicationDate(calendar))) {
                provisionalIndex = i;
                break;
            }
        }

        // Example: if the chosen day has no item and the next day does, the first call fails,
        // mDaysSearched becomes 1, and the recursive call returns that day's index. An empty list
        // stops at once with -1.
        if(provisionalIndex == -1 && mDaysSearched <= 365 && mProvisionals.size() > 0) {
            mDaysSearched++;
            showDateNotFound = true;
            // This changes the caller's calendar, which is why findProvisionalOnTheSelectedDate
            // passes a copy.
            calendar.add(Calendar.DATE, 1);
            provisionalIndex = findProvisionalIndexForDate(calendar);
        }

        return provisionalIndex;
    }

    @NonNull
    private String formatPublicationDate(Calendar calendar) {
        // Formats in the fixed Europe/Copenhagen zone, so the yyyy-MM-dd string does not depend on
        // the device's zone.
        SimpleDateFormat currentDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        currentDateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Copenhagen"));
        return currentDateFormat.format(calendar.getTime());
    }

    private void onProvisionalsError(Throwable throwable) throws Exception {
        // An empty grid with its empty state instead of a spinner that never stops.
        setupAdapter();
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Handles the result of a date search: it fills the list, scrolls to the chosen or next
     * available day and, if needed, shows a snackbar about it.
     */
    private void onProvisionalsFoundForDate(Calendar calendar, boolean isInteractionTriggered, ProvisionalKt provisionals) throws Exception {
        List<ProvisionalKt.ProvisionalItem> provisionalItems = provisionals.getProvisionalItems();

        // An empty response keeps the items already shown instead of blanking the grid.
        if(!provisionalItems.isEmpty()) {
            mProvisionals.clear();
        }

        // PAST appends at the bottom, so after the clear the response items become the whole list
        // in response order.
        insertProvisionals(provisionalItems, ApiDateDirections.PAST.INSTANCE);
        endlessScrollListener.updateProvisionalList(mProvisionals);
        mAdapter.notifyDataSetChanged();

        // Resets the counter so that each search may again step up to 366 days forward.
        mDaysSearched = 0;

        int provisionalIndex = findProvisionalIndexForDate(calendar);

        // -1 means no date matched even after stepping forward, so the grid stays where it is.
        if (provisionalIndex > -1) {
            mRecyclerView.smoothScrollToPosition(provisionalIndex);
        }

        // Hide the spinner again
        mActivity.setSpinnerState(false);

        if (showDateNotFound) {
            String message = null;
            // The date in the message is the one held by mCalender, formatted with the
            // archive_kiosk_date pattern.
            String currentSelectedDate = formatPublicationDate(mCalender);
            String selectedDate = DateHelper.convertYYYYMMDD2Format(currentSelectedDate, mResources.getString(R.string.archive_kiosk_date));

            // An index in range means a later day was found; that message is shown only when the
            // user asked for the search.
            if (provisionalIndex >= 0 && provisionalIndex < mProvisionals.size()) {
                if (isInteractionTriggered) {
                    String nextPublicationDate = DateHelper.convertYYYYMMDD2Format(mProvisionals.get(provisionalIndex).getPublicationDate(), mResources.getString(R.string.archive_kiosk_date));
                    message = mResources.getString(R.string.selected_provisional_not_found, selectedDate, nextPublicationDate);
                }
            } else {
                // No index at all: the message says the publication was not found for that date.
                message = mResources.getString(R.string.publication_not_found, selectedDate);
            }

            View v = getView();

            if (message != null && v != null) {
                Snackbar.make(v, message, Snackbar.LENGTH_LONG).show();
            }
            // Cleared so that the next search starts without a stale notice.
            showDateNotFound = false;
        }
    }

    /**
     * Does nothing when archive mode is off or the button is missing; otherwise shows it only on a
     * visible tab with at least one item.
     */
    private void updateFabVisibility() {
        if (fab != null && mArchiveEnable) {
            // Reset the button's translation
            fab.setTranslationY(0);
            if (mVisible && mProvisionals.size() > 0) {
                fab.show();
            } else {
                fab.hide();
            }
        }
    }

    /**
     * Must run after mStartDate and mEndDate are set; the dates task calls it from onPostExecute
     * once mStartDate is parsed.
     */
    private void setupEndlessScroll() {
        SimpleDateFormat currentDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        currentDateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Copenhagen"));
        String startDate = currentDateFormat.format(mStartDate);
        String endDate = currentDateFormat.format(mEndDate);
        // The listener gets the live mProvisionals list and the archive bounds as Copenhagen
        // yyyy-MM-dd strings, and it replaces the listener set by setupOnScrollListener.
        endlessScrollListener = new EndlessScrollListener(mLayoutManager, mProvisionals, startDate, endDate, mPosition) {
            public AsyncTask<Void, Void, List<Provisional>> loadTask;

            @Override
            public void onLoadMore(String date, ApiDateDirections direction, final int total) {
                // The guard uses isLoading, which depends only on loadTask below.
                if (!isLoading()) {
                    L.d(TAG, "onLoadMore " + date);

                    // The adapter's loading flag and the progress bar are switched off again in
                    // both onLoadSuccess and onLoadError.
                    KioskGridFragment.this.mAdapter.setLoading(true);
                    KioskGridFragment.this.mProgressBar.setVisibility(View.VISIBLE);

                    // The direction picks where the page goes: FUTURE items go on top and PAST
                    // items go at the bottom, via insertProvisionals.
                    kioskRepository
                            .getProvisionals(KioskGridFragment.this.mTitles, date, 14, direction.getDirection(), total)
                            .compose(KioskGridFragment.this.bindToLifecycle())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(
                                    provisionalKt -> onLoadSuccess(direction, provisionalKt),
                                    throwable -> onLoadError(throwable)
                            );
                }
            }

            private void onLoadSuccess(ApiDateDirections direction, ProvisionalKt response) throws Exception {
                KioskGridFragment.this.mAdapter.setLoading(false);
                KioskGridFragment.this.mProgressBar.setVisibility(View.GONE);
                KioskGridFragment.this.insertProvisionals(response.getProvisionalItems(), direction);
                // Hands the grown list back to the listener so that its next load uses the new
                // ends of the list.
                KioskGridFragment.this.endlessScrollListener.updateProvisionalList(KioskGridFragment.this.mProvisionals);
            }

            private void onLoadError(Throwable throwable) throws Exception {
                KioskGridFragment.this.mAdapter.setLoading(false);
                KioskGridFragment.this.mProgressBar.setVisibility(View.GONE);
            }


            @Override
            public boolean isLoading() {
                return loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED && !loadTask.isCancelled();
            }

            @Override
            public void allItemIsInTheList() {

            }
        };
        mRecyclerView.setOnScrollListener(endlessScrollListener);
        endlessScrollListener.setOnScrolledListener(mOnScrolledListener);

    }

    private void setupDatePickerFab() {
        if (fab != null) {
            // A resource flag chooses between the year picker and the full date picker; both get
            // the same archive bounds.
            if (mResources.getBoolean(R.bool.archive_year_picker)) {
                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        KioskGridFragment.this.showYearPicker();
                    }
                });
            } else {
                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        KioskGridFragment.this.showDatePicker();
                    }
                });
            }

            // The button is shown only when the archive start is known and the grid is not empty.
            if (mVisible && mStartDate != null && mProvisionals.size() > 0) {
                fab.show();
            } else {
                fab.hide();
            }
        }
    }

    protected void executeFetchingArchiveDateInterval() {
        if (mDatesTask == null || mDatesTask.getStatus() == AsyncTask.Status.FINISHED) {
            // On completion mStartDate is parsed from the first date of the pair, then endless
            // scroll and the button are set up in that order.
            mDatesTask = new ArchiveSearchActivity.GetDatesFromTitles(mTitles) {
                @Override
                protected void onPostExecute(Pair<String, String> dates) {
                    super.onPostExecute(dates);
                    SimpleDateFormat currentDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    try {
                        KioskGridFragment.this.mStartDate = currentDateFormat.parse(dates.first);

                    } catch (Exception e) {
                        L.w(KioskGridFragment.TAG, e.getMessage(), e);
                        // If the date cannot be parsed, the archive start falls back to the
                        // current time in mCalender.
                        KioskGridFragment.this.mStartDate = KioskGridFragment.this.mCalender.getTime();
                    }
                    KioskGridFragment.this.setupEndlessScroll();
                    KioskGridFragment.this.setupDatePickerFab();
                }
            };
            mDatesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Builds one request: related publications when mShowRelated is set, otherwise the newest
     * items counted by mInitialProvisionalCount. Success or error both end with a bound adapter.
     */
    protected void executeFetchingProvisionals() {
        Single<ProvisionalKt> kioskRequest;
        if (mShowRelated) {
            String[] selectedKiosk = UserConfig.getTitlesFromSelectedRegion(UserConfig.getSelectedKiosk());

            // Uses the selected kiosk's region titles only when the regional flag is on and a
            // region is found; otherwise it uses this tab's titles.
            if (!mResources.getBoolean(R.bool.regionalized_related_tabs) || selectedKiosk == null) {
                kioskRequest =
                        kioskRepository.getRelated(mTitles, new String[] {},
                                mRelatedTags, mRelatedMatchTags, mRelatedTagsMode, mRelatedLimit);
            } else {
                kioskRequest =
                        kioskRepository.getRelated(selectedKiosk, new String[] {},
                                mRelatedTags, mRelatedMatchTags, mRelatedTagsMode, mRelatedLimit);
            }
        } else {
            kioskRequest =
                    kioskRepository
                            .getProvisionals(mTitles, "tomorrow", mInitialProvisionalCount);
        }

        // bindToLifecycle ties the request to the fragment's lifecycle; callbacks run on the main
        // thread because they touch views.
        kioskRequest
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::onProvisionalsLoaded,
                        this::onProvisionalsError
                );
    }

    /**
     * Searches the archive for the calendar's day; isInteractionTriggered decides whether a "shown
     * next available date" snackbar may appear.
     */
    public void findProvisionalOnTheSelectedDate(Calendar calendar, boolean isInteractionTriggered) {
        // A copy in the Copenhagen zone, so the forward stepping in findProvisionalIndexForDate
        // never changes the caller's calendar.
        Calendar modifiedCalendar = Calendar.getInstance();
        modifiedCalendar.setTimeZone(TimeZone.getTimeZone("Europe/Copenhagen"));
        modifiedCalendar.setTimeInMillis(calendar.getTimeInMillis());
        // The spinner is turned off on success and on error.
        mActivity.setSpinnerState(true);
        kioskRepository
                .getProvisionals(mTitles, formatPublicationDate(modifiedCalendar), 6)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        provisionalKt -> this.onProvisionalsFoundForDate(modifiedCalendar, isInteractionTriggered, provisionalKt),
                        this::onDateSearchError
                );
    }

    /**
     * Stops the spinner that findProvisionalOnTheSelectedDate started and reports a network error
     * when the view still exists.
     */
    private void onDateSearchError(Throwable throwable) throws Exception {
        mActivity.setSpinnerState(false);
        View v = getView();
        if (v != null) {
            Snackbar.make(v, mResources.getString(R.string.network_error), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Must run before setupAdapter, setupEndlessScroll and setupOnScrollListener, which all use
     * mRecyclerView or mLayoutManager.
     */
    protected void initiateVariables(View v) {
        mLayoutManager = new GridLayoutManager(Application.getAppContext(), mAmountOfGridSpans);
        mRecyclerView = v.findViewById(R.id.archive_recycler_view);
        fab = v.findViewById(R.id.archive_fab);
        // At this point mStartDate is usually still null, because it is set later by the dates
        // task, so the button normally starts invisible until setupDatePickerFab decides.
        if (mArchiveEnable && mStartDate != null) {
            fab.setVisibility(View.VISIBLE);
        } else {
            fab.setVisibility(View.INVISIBLE);
        }
        setupEmptyStateWaterMark(v);
        mProgressBar = v.findViewById(R.id.progress);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Pushes the grid below an overlaid toolbar by the action bar height, keeping the other
        // paddings.
        if (mToolbarTopPadding) {
            mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(), ResourcesUtilities.getActionBarHeight(), mRecyclerView.getPaddingRight(), mRecyclerView.getPaddingBottom());
        }
    }

    /**
     * Adds a page of items at the top or the bottom of mProvisionals and tells the adapter which
     * range changed. Any other direction type is ignored.
     */
    public void insertProvisionals(final List<ProvisionalKt.ProvisionalItem> newProvisionals, ApiDateDirections direction) {
        if(mExcludes != null) {
            // This removes items from the caller's list too, not only from what gets inserted.
            newProvisionals.removeAll(mExcludes);
        }
        if (newProvisionals.size() > 0) {
            // Taken before adding: with 10 items and 3 PAST ones, the adapter is told that
            // positions 10 to 12 were inserted.
            int insertPosition = mProvisionals.size();

            if(direction instanceof ApiDateDirections.FUTURE) {
                //Add to the top
                mProvisionals.addAll(0, newProvisionals);
                if (mAdapter != null) {
                    // The adapter gets a new copy of the list, so its list and mProvisionals stay
                    // equal but separate.
                    mAdapter.mListOfProvisionals = new ArrayList<>(mProvisionals);
                    mAdapter.notifyItemRangeInserted(0, newProvisionals.size());
                }
                L.d(TAG, "Provisional count inserted at the top: " + newProvisionals.size());
            } else if(direction instanceof ApiDateDirections.PAST) {
                //Add to the bottom
                mProvisionals.addAll(newProvisionals);
                if (mAdapter != null) {
                    mAdapter.mListOfProvisionals = new ArrayList<>(mProvisionals);
                    mAdapter.notifyItemRangeInserted(insertPosition, newProvisionals.size());
                }
                L.d(TAG, "Provisional count inserted at the bottom: " + newProvisionals.size());
            }
        }
    }

    /**
     * A non-empty static image resource takes precedence; otherwise the first item's cover is
     * used. Only a KioskActivity host gets the photo.
     */
    protected void loadTopPhoto() {
        if (mLoadCoverImageOnTabSelection && mProvisionals != null && !mProvisionals.isEmpty()) {
            String imageUrl = mResources.getString(R.string.top_photo_static_image);

            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = mProvisionals.get(0).getCoverImageUrl();
            }

            if (mActivity instanceof KioskActivity) {
                KioskActivity activity = (KioskActivity) mActivity;
                activity.loadTopPhoto(imageUrl);
            }
        }
    }

    @Override
    public void notifyKioskFragmentReset() {
        scrollToTop();
    }

    @Override
    public void notifyKioskFragmentSelected() {
        // The archive path sets the endless-scroll listener once the dates arrive; the other path
        // sets the plain scroll listener right away.
        if(mArchiveEnable) {
            executeFetchingArchiveDateInterval();
        } else {
            setupOnScrollListener();
        }
        scrollToTop();
        loadTopPhoto();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement OnScrolledListener; any other host fails here with a
            // ClassCastException that names it.
            mOnScrolledListener = (KioskFragment.OnScrolledListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnScrolledListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity is cast to BaseActivity, so hosting this fragment elsewhere fails at this
        // point.
        mActivity = (BaseActivity) getActivity();
        mResources = Application.getVR();
        mConfig = AppConfig.getConfig().getNavigation().getSelectedKiosk();
        mCalender = Calendar.getInstance();
        mCalender.setTimeZone(TimeZone.getTimeZone("Europe/Copenhagen"));

        // -1 when no position is given; the value is passed unchanged to the scroll callbacks.
        mPosition = getArguments().getInt(POSITION, -1);

        if (getArguments().containsKey(TITLES)) {
            mTitles = getArguments().getStringArray(TITLES);
        }

        // The argument overrides the app-wide archive resource flag.
        mArchiveEnable = getArguments().getBoolean(ENABLE_ARCHIVE, mResources.getBoolean(R.bool.archive));
        mLoadCoverImageOnTabSelection = getArguments().getBoolean(LOAD_COVER_IMAGE_ON_TAB_SELECTION, false);

        mIsSectionsUnderCoverCard = getArguments().getBoolean(SECTIONS_UNDER_COVER_CARD, false);
        mShowRelated = getArguments().getBoolean(SHOW_RELATED_PUBLICATIONS, false);
        mRelatedTags = getArguments().getString(RELATED_TAGS, "");
        mRelatedMatchTags = getArguments().getString(RELATED_MATCH_TAGS, "");
        mRelatedTagsMode = getArguments().getString(RELATED_TAGS_MODE, "");
        mRelatedLimit = getArguments().getInt(RELATED_LIMIT, 30);
        // Two items on a small portrait screen and four otherwise, unless the argument says
        // otherwise.
        mInitialProvisionalCount = getArguments().getInt(INITIAL_PROVISIONAL_COUNT, (!Screen.isBigScreen() && !Screen.isInLandscape() ? 2 : 4));

        mExcludes = (ArrayList<ProvisionalKt.ProvisionalItem>) getArguments().getSerializable(PROVISIONALS_TO_EXCLUDE);
        mToolbarTopPadding = getArguments().getBoolean(TOOLBAR_TOP_PADDING, false);

        if (!ReaderPreferenceUtilities.getPreferenceBoolean("has_demo_catalog_been_downloaded")) {
            mDemoProvisional = (ProvisionalKt.ProvisionalItem) getArguments().getSerializable(KIOSK_DEMO_PROVISONAL);
        }

        // Saved state takes precedence over the item list in the arguments, and excludes are
        // applied only to the list from the arguments.
        if (savedInstanceState != null) {
            mProvisionals = (ArrayList<ProvisionalKt.ProvisionalItem>) savedInstanceState.getSerializable(mProvisionalsStateKey);
        } else if (getArguments().containsKey(PROVISIONAL_LIST_KEY)) {
            ArrayList<ProvisionalKt.ProvisionalItem> listOfProvisionals = (ArrayList<ProvisionalKt.ProvisionalItem>) getArguments().getSerializable(PROVISIONAL_LIST_KEY);

            if(listOfProvisionals != null)  {
                if(mExcludes != null) {
                    listOfProvisionals.removeAll(mExcludes);
                }
                mProvisionals.addAll(listOfProvisionals);
            }
        }

        // The archive end defaults to now; for a fresh start with preloaded items, it becomes the
        // first item's date at hour 23.
        if (mArchiveEnable) {
            mEndDate = mCalender.getTime();
            if(mProvisionals.size() > 0 && savedInstanceState == null) {
                SimpleDateFormat publicationDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                publicationDateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Copenhagen"));
                try {
                    mEndDate = publicationDateFormat.parse(mProvisionals.get(0).getPublicationDate());
                    // The parse gives midnight Copenhagen time, and setting hour 23 moves the end
                    // to late on that same day.
                    mEndDate.setHours(23);
                } catch (ParseException e) {
                    L.e(TAG, e.getMessage(), e);
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.kiosk_grid_fragment, container, false);
        initiateVariables(view);
        if (mArchiveEnable) {
            executeFetchingArchiveDateInterval();
        } else {
            setupOnScrollListener();
        }
        // A fetch starts only when nothing was restored or passed in and titles exist; otherwise
        // the existing list is bound at once.
        if (mProvisionals.size() == 0 && mTitles != null) {
            executeFetchingProvisionals();
        } else {
            setupAdapter();
        }

        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mOnScrolledListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once the fragment has been seen as visible, the visible-to-user hint can no longer lower
        // mVisible here; only setUserVisibleHint can.
        if (!mVisible) {
            mVisible = getUserVisibleHint();
        }
        if (mVisible) {
            updateFabVisibility();
            loadTopPhoto();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the whole item list so that onCreate can restore it without a network call.
        outState.putSerializable(mProvisionalsStateKey, mProvisionals);
    }

    public void scrollToTop() {
        if (mRecyclerView != null) {
            if (isAdded()) {
                L.v(TAG, "Fragment " + mTitle + " scrolling to top");
                mRecyclerView.scrollToPosition(0);
                // A second scroll to the top 100 ms later, while mRecyclerView is still set,
                // repeats the jump after any layout that happens in between.
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerView.scrollToPosition(0);
                    }
                }, 100);
            } else {
                L.e(TAG, "Fragment " + mTitle + " is not added");
            }
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Keeps the fab and cover photo in step with tab selection; updateFabVisibility works even
        // before the view exists because it checks for a null button.
        mVisible = isVisibleToUser;
        updateFabVisibility();
        if (mVisible) {
            loadTopPhoto();
        }
    }

    /**
     * Creates a new adapter on the shared list each time and shows the empty-state layout only
     * when the list is empty.
     */
    protected void setupAdapter() {
        mAdapter = new KioskGridAdapter(mActivity, mProvisionals, mDemoProvisional, mIsSectionsUnderCoverCard, mArchiveEnable);
        mRecyclerView.setAdapter(mAdapter);
        // Example with two spans: a full-width item returns 2 and takes the whole row, and every
        // other item returns 1; with one span, all items return 1.
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The full-width view type spans the whole row
                return (KioskGridFragment.this.mAdapter.getItemViewType(position) == KioskGridAdapter.TYPE_FULL_WIDTH ? mAmountOfGridSpans : 1);
            }
        });
        if (mEmptyStateLayout != null) {
            mEmptyStateLayout.setVisibility((mProvisionals.size() == 0) ? View.VISIBLE : View.GONE);
        }
    }

    protected void setupEmptyStateWaterMark(View v) {
        mEmptyStateLayout = v.findViewById(R.id.kiosk_empty_state_layout);
        Point screenSize = new Point();
        Activity activity = getActivity();

        if (activity != null) {
            activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
            int topPhotoHeightDivider = mResources.getInteger(R.integer.top_photo_height_divider);
            // Example: a screen 1920 px tall with a divider of 4 gives a top padding of 480 px.
            mEmptyStateLayout.setPadding(0, screenSize.y / topPhotoHeightDivider, 0, 0);
        }

        TextView noPublicationText = v.findViewById(R.id.no_kiosk_items_text);
        noPublicationText.setText(ResourcesUtilities.getStringWithDefaultPublicationsTerm(R.string.no_publications));
    }

    /**
     * Defines an onScrollListener and notifies the {@link KioskFragment.OnScrolledListener} when the recyclerView has been scrolled.
     */
    protected void setupOnScrollListener() {
        RecyclerView.OnScrollListener onScrolledListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int toolbarScrollDistance = 0;
                View firstChild = mRecyclerView.getChildAt(0);
                // The offset is reported only while a child is laid out, so an empty grid sends no
                // scroll updates.
                if (firstChild != null) {
                    toolbarScrollDistance = mRecyclerView.computeVerticalScrollOffset();
                    mOnScrolledListener.scrollContent(mPosition, toolbarScrollDistance, dy);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        };
        // Replaces any listener set before, including the endless scroll listener.
        if (mRecyclerView != null) {
            mRecyclerView.setOnScrollListener(onScrolledListener);
        }
    }

    /**
     * The picker is targeted at this fragment so that its result can come back here, limited to
     * the archive bounds.
     */
    protected void showDatePicker() {
        DatePickerDialogFragment dialog = new DatePickerDialogFragment();
        dialog.setDates(mStartDate, mEndDate);
        dialog.setTargetFragment(KioskGridFragment.this, 0);
        dialog.show(getFragmentManager(), "datePicker");
    }

    protected void showYearPicker() {
        YearPickerDialogFragment dialog = new YearPickerDialogFragment();
        dialog.setDates(mStartDate, mEndDate);
        dialog.setTargetFragment(KioskGridFragment.this, 0);
        dialog.show(getFragmentManager(), "yearPicker");
    }

    @Override
    public void injectDaggerComponent() {
        GenericComponentWrapper.Companion
                .getGenericComponent(getActivity().getApplication())
                .inject(this);
    }
}
