/*
 * Runs an archive search screen: a submitted query builds a search URL from the query, an optional
 * date range and a list of titles, and an ArchiveSearchParser task loads the first page into a
 * RecyclerView adapter. Scrolling asks for later pages through the offsets that each result
 * reports, and a calendar popup lets the user set the from and to dates within a range fetched
 * from the server by GetDatesFromTitles. All dates are worked out in the Europe/Copenhagen time
 * zone. Results, offsets, dates and popup state are saved in the instance state and restored in
 * onCreate. Opening a result checks the network type and may ask before downloading on a mobile
 * connection.
 */
package com.velrotor.reader;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.velrotor.reader.adapters.ArchiveSearchAdapter;
import com.velrotor.reader.base.model.ProvisionalKt;
import com.velrotor.reader.base.network.OkHttpFactory;
import com.velrotor.reader.base.network.URLHelper;
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities;
import com.velrotor.reader.base.tracking.AbstractTracker;
import com.velrotor.reader.base.tracking.TrackingUtilities;
import com.velrotor.reader.base.utils.DateHelper;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.NetworksUtility;
import com.velrotor.reader.base.utils.Replace;
import com.velrotor.reader.base.utils.StringHelper;
import com.velrotor.reader.base.utils.UserConfig;
import com.velrotor.reader.base.utils.Utils;
import com.velrotor.reader.core.di.app.GenericComponentWrapper;
import com.velrotor.reader.model.content.search.ArchiveSearchResultSet;
import com.velrotor.reader.model.content.search.SearchResultSet;
import com.velrotor.reader.ui.ToolTip;
import com.velrotor.reader.ui.ToolTipRelativeLayout;
import com.velrotor.reader.ui.ToolTipView;
import com.velrotor.reader.ui.parser.ArchiveSearchParser;
import com.velrotor.reader.view.EndlessScrollListenerWithItemCount;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extras QUERY and TITLES seed the first search and the title filter. The KEY_ constants name the
 * saved instance state entries written in onSaveInstanceState and read back in onCreate.
 */
public class ArchiveSearchActivity extends BaseActivity implements ToolTipView.ViewGoneCallback {
    public static final String QUERY = "extra_query";
    public static final String TITLES = "extra_titles";
    private static final String TAG = "ArchiveSearchActivity";
    private final String KEY_DATE_FROM = "com.velrotor.areaderarchive_search_date_from";
    private final String KEY_DATE_TO = "com.velrotor.areader.archive_search_date_to";
    private final String KEY_MIN_DATE_FOR_CUSTOMER = "com.velrotor.areader.archive_search_min_date_for_customer";
    private final String KEY_SEARCH_RESULTS = "com.velrotor.areader.archive_search_results";
    private final String KEY_POPUP_VISIBLE = "com.velrotor.areader.archive_popup_visible";
    private final String KEY_AMOUNT_OF_ITEMS_TOTAL = "com.velrotor.areader.archive_amount_of_items_total";
    private final String KEY_SEARCH_QUERY = "com.velrotor.areader.archive_search_query";
    private final String KEY_MIN_CALENDER_DATE = "com.velrotor.areader.min_calender_date";
    private final String KEY_NEXT_OFFSET = "com.velrotor.areader.archive_next_offset";
    private EndlessScrollListenerWithItemCount scrollListener;
    private ArchiveSearchAdapter searchAdapter;
    /**
     * Holds the most recent request, whether a new search or a next page, so that a new search or
     * onDestroy can cancel it.
     */
    private AsyncTask<Void, Void, ArchiveSearchResultSet> searchTask;
    /**
     * True while the calendar popup is meant to be open; onBackPressed reads it to close the popup
     * before leaving, and it is saved so a recreated screen reopens the popup.
     */
    private Boolean isPopupVisible = false;
    private String searchQuery = "";
    /**
     * Result count the server reports for the current query; the scroll listener uses it to know
     * when every item is in the list.
     */
    private int totalAmountOfItems = 0;
    /**
     * Every page loaded for the current query, kept in step with the adapter so the list can be
     * saved and rebuilt after recreation.
     */
    private ArrayList<SearchResultSet> searchResultSets = new ArrayList<>();
    /**
     * dateFrom and dateTo hold the text shown in the popup, in the pattern from getDateFormat(),
     * or "" when unset; buildSearchUrl converts them to yyyy-MM-dd.
     */
    private String dateFrom = "";
    private String dateTo = "";
    /**
     * Earliest archive date for the current titles, in display format; empty until
     * GetDatesFromTitles answers or a saved state supplies it.
     */
    private String minDateForCustomer = "";
    private String[] titles;
    /**
     * While true the layout manager refuses vertical scrolling, so the empty-state layout can't be
     * scrolled away.
     */
    private boolean isWatermarkShown;
    /**
     * currentOffset is the offset last requested and nextOffset the one the server says comes
     * next; a negative nextOffset means there are no more pages.
     */
    private int currentOffset;
    private int nextOffset;

    static String getLogTag() {
        return TAG;
    }

    private void setupCalendarButton() {
        // Each click toggles the popup: an existing tooltip is removed, otherwise the placeholder
        // layout is inflated, shown under the calendar button and wired up by setupPopup.
        calendarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPopupVisible = true;
                toolTipLayout.setVisibility(View.VISIBLE);
                if (toolTipView != null) {
                    toolTipView.remove();
                    toolTipView = null;
                } else {
                    View v = LayoutInflater.from(view.getContext())
                            .inflate(R.layout.archive_search_popup_placeholder, null);

                    final ToolTip toolTip = new ToolTip()
                            .withContentView(v)
                            .withShadow()
                            .withColor(getAppResources().getColor(R.color.white))
                            .withAnimationType(ToolTip.AnimationType.FROM_TOP);

                    toolTipView = toolTipLayout.showToolTipForView(toolTip,
                            findViewById(R.id.archive_search_calendar_button), ArchiveSearchActivity.this);
                    // Tapping the tooltip drops the reference, so the next button click builds a
                    // new popup instead of trying to remove this one.
                    toolTipView.setOnToolTipViewClickedListener(new ToolTipView.OnToolTipViewClickedListener() {
                        @Override
                        public void onToolTipViewClicked(ToolTipView clickedView) {
                            toolTipView = null;
                        }
                    });
                    setupPopup(v);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archive_search);

        recyclerView = findViewById(R.id.archive_recycler_view);
        spinner = findViewById(R.id.archive_search_spinner);
        toolTipLayout = findViewById(R.id.archive_search_tooltip_layout);
        calendarButton = findViewById(R.id.archive_search_calendar_button);
        // Sends keyboard focus from the calendar button into the popup's date-from field.
        calendarButton.setNextFocusDownId(R.id.archive_date_from);

        getActionBarToolbar();

        mAnimateStatusBarColorWhenHidingToolBar = false;
        registerHideableHeaderView(findViewById(R.id.headerbar));

        enableToolBarAutoHide(recyclerView);

        toggleWatermark(true);

        setupSearchView();

        setupCalendarButton();

        setupRecyclerView();

        titles = getSearchTitles();

        searchQuery = (getIntent().hasExtra(QUERY)) ? getIntent().getStringExtra(QUERY) : "";

        // Both picker calendars and today's bound use Copenhagen time; maxDateMillis and
        // minCalendarDate start at the current moment until the popup or saved state replaces
        // them.
        dateFromCalendar = Calendar.getInstance();
        dateFromCalendar.setTimeZone(TimeZone.getTimeZone("Europe/Copenhagen"));
        dateToCalendar = Calendar.getInstance();
        dateToCalendar.setTimeZone(TimeZone.getTimeZone("Europe/Copenhagen"));

        Calendar today = Calendar.getInstance();
        today.setTimeZone(TimeZone.getTimeZone("Europe/Copenhagen"));

        maxDateMillis = today.getTime().getTime();
        minCalendarDate = today.getTime();

        // Tapping outside the tooltip but inside its layout closes the popup.
        toolTipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (toolTipView != null) {
                    toolTipView.remove();
                    toolTipView = null;
                }
            }
        });

        if (savedInstanceState != null) {
            dateFrom = savedInstanceState.getString(KEY_DATE_FROM, "");
            dateTo = savedInstanceState.getString(KEY_DATE_TO, "");
            minDateForCustomer = savedInstanceState.getString(KEY_MIN_DATE_FOR_CUSTOMER, "");
            searchQuery = savedInstanceState.getString(KEY_SEARCH_QUERY, "");
            totalAmountOfItems = savedInstanceState.getInt(KEY_AMOUNT_OF_ITEMS_TOTAL);
            // currentOffset stays 0, so the next scroll asks for the saved next page.
            nextOffset = savedInstanceState.getInt(KEY_NEXT_OFFSET);

            // minDateForCustomer is restored above this click, so the reopened popup shows its
            // hint without asking the server again.
            if (savedInstanceState.getBoolean(KEY_POPUP_VISIBLE)) {
                calendarButton.performClick();
            }

            // Restores the server's earliest date so the date-from picker keeps its lower bound
            // and start day without a new request.
            if (savedInstanceState.containsKey(KEY_MIN_CALENDER_DATE)) {
                minCalendarDate = (Date) savedInstanceState.getSerializable(KEY_MIN_CALENDER_DATE);
                dateFromCalendar.setTime(minCalendarDate);
            }

            if (savedInstanceState.containsKey(KEY_SEARCH_RESULTS)) {
                // Saved pages are re-added to a fresh adapter off the main thread; the adapter is
                // attached and the empty state hidden only in onPostExecute, and the spinner
                // covers the wait.
                setSpinnerState(true);

                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        searchResultSets = (ArrayList<SearchResultSet>) savedInstanceState.getSerializable(KEY_SEARCH_RESULTS);
                        searchAdapter = new ArchiveSearchAdapter(ArchiveSearchActivity.this);
                        for (SearchResultSet searchResultSet : searchResultSets) {
                            searchAdapter.addSearchResultSet(searchResultSet);
                        }
                        scrollListener.setTotalAmountOfItems(totalAmountOfItems);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        recyclerView.setAdapter(searchAdapter);
                        toggleWatermark(false);
                        setSpinnerState(false);
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else if (!TextUtils.isEmpty(searchQuery)) {
            // Submitting true routes the extra through onQueryTextSubmit, so the three-character
            // check applies before startSearch runs.
            searchView.setQuery(searchQuery, true);
        }
    }

    /**
     * Date-from picker, bounded below by the server's earliest date and above by the chosen
     * date-to day.
     */
    private DatePickerDialog createDateFromPicker(final SimpleDateFormat formatter) {
        DatePickerDialog datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                // The chosen day is set to midnight, so a bound that carries a time of day can
                // reject its own day: a minimum of 14:00 on a date rejects that date's 00:00. The
                // calendar is changed before the check, so a rejected day still becomes the next
                // start day and the date-to picker's lower bound.
                dateFromCalendar.set(year, monthOfYear, dayOfMonth, 0, 0, 0);

                if (datePicker.getMaxDate() >= dateFromCalendar.getTime().getTime() && datePicker.getMinDate() <= dateFromCalendar.getTime().getTime()) {
                    dateFromTextView.setText(formatter.format(dateFromCalendar.getTime()));
                    clearDateFromButton.setVisibility(View.VISIBLE);
                    // dateFrom is read back from the text view, so it holds exactly the
                    // display-format string that buildSearchUrl later converts.
                    dateFrom = dateFromTextView.getText().toString();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.invalid_date_selected, Toast.LENGTH_LONG).show();
                }
            }
        }, dateFromCalendar.get(Calendar.YEAR), dateFromCalendar.get(Calendar.MONTH), dateFromCalendar.get(Calendar.DAY_OF_MONTH));

        datePicker.getDatePicker().setMinDate(minCalendarDate.getTime());
        datePicker.getDatePicker().setMaxDate(dateToCalendar.getTime().getTime());

        return datePicker;
    }

    /**
     * Date-to picker, bounded below by the date-from calendar and above by the moment the popup
     * was last opened, both shifted by the device-to-Copenhagen offset gap.
     */
    private DatePickerDialog createDateToPicker(final SimpleDateFormat formatter) {
        DatePickerDialog datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                dateToCalendar.set(year, monthOfYear, dayOfMonth, 0, 0, 0);

                if (datePicker.getMinDate() <= dateToCalendar.getTime().getTime() && datePicker.getMaxDate() >= dateToCalendar.getTime().getTime()) {
                    dateToTextView.setText(formatter.format(dateToCalendar.getTime()));
                    clearDateToButton.setVisibility(View.VISIBLE);
                    dateTo = dateToTextView.getText().toString();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.invalid_date_selected, Toast.LENGTH_LONG).show();
                }
            }
        }, dateToCalendar.get(Calendar.YEAR), dateToCalendar.get(Calendar.MONTH), dateToCalendar.get(Calendar.DAY_OF_MONTH));

        // Example: device on UTC in winter (offset 0) against Copenhagen at +1 hour gives
        // -3600000, so both bounds move one hour later.
        long milliSecondsToHour = getTimeZoneOffsetDifference();

        datePicker.getDatePicker().setMinDate(dateFromCalendar.getTime().getTime() - milliSecondsToHour);
        datePicker.getDatePicker().setMaxDate(maxDateMillis - milliSecondsToHour);

        return datePicker;
    }

    /**
     * Returns the device zone's UTC offset minus Copenhagen's, both taken at the current instant
     * so daylight saving is counted; it is zero when the device is on Copenhagen time.
     */
    private long getTimeZoneOffsetDifference() {
        long currentTime = System.currentTimeMillis();
        TimeZone copenhagen = TimeZone.getTimeZone("Europe/Copenhagen");
        int copenhagenOffsetFromUtc = copenhagen.getOffset(currentTime);
        int deviceOffsetFromUtc = TimeZone.getDefault().getOffset(currentTime);
        return deviceOffsetFromUtc - copenhagenOffsetFromUtc;
    }

    @NonNull
    private String buildSearchUrl(int offset) {
        // The query is trimmed and URL-encoded; dates sent to the server are always yyyy-MM-dd.
        String queryEncoded = Uri.encode(searchQuery.trim());
        String language = StringHelper.getSearchLanguage();
        // An unset date-to falls back to today in Copenhagen.
        String dateToParam = (dateTo.length() > 0) ? DateHelper.formatDate(dateTo, getDateFormat(), "yyyy-MM-dd") : getTodayString();

        Integer fromDateLimit = appResources.getInteger(R.integer.archive_search_from_date_limit);
        // A positive archive_search_from_date_limit resource overrides any chosen from date with
        // today minus that many days; with a limit of 0 the chosen from date is used, or the
        // server's earliest date when none is chosen.
        String dateFromParam = (fromDateLimit > 0) ? DateHelper.subtractDays(new Date(), fromDateLimit) : DateHelper.formatDate((dateFrom.length() > 0) ? dateFrom : minDateForCustomer, getDateFormat(), "yyyy-MM-dd");

        // Each placeholder in the url_search template is filled; CUSTOMER and CATALOG are always
        // filled with "", and TITLES is the title list joined by commas and encoded.
        return URLHelper.enrichUrl(Replace.in(appResources.getString(R.string.url_search)))
                .replaceOptional("QUERY", queryEncoded)
                .replaceOptional("DATE_FROM", dateFromParam)
                .replaceOptional("DATE_TO", dateToParam)
                .replaceOptional("CUSTOMER", "")
                .replaceOptional("CATALOG", "")
                .replaceOptional("OFFSET", offset)
                .replaceOptional("TITLES", Uri.encode(StringHelper.join(titles, ",")))
                .replaceOptional("LANGUAGE", language)
                .format().toString();
    }

    @NonNull
    private String[] getSearchTitles() {
        String[] titles;
        if (getIntent().hasExtra(TITLES)) {
            titles = getIntent().getStringArrayExtra(TITLES);
        } else {
            String archiveSearchTitles = Application.getVR().getString(R.string.archive_search_titles);
            titles = archiveSearchTitles.length() > 0 ? archiveSearchTitles.split(",") : UserConfig.getTitlesFromFirstKiosk();
        }
        return titles;
    }

    /**
     * Gets todays date as "yyyy-MM-dd" in Copenhagen time zone
     *
     * @return Date as formatted string
     */
    private String getTodayString() {
        // The Calendar's zone has no effect on the Date it returns; the formatter's zone picks the
        // day, so 23:30 UTC in summer is already the next day in Copenhagen.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("Europe/Copenhagen"));
        Date date = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("Europe/Copenhagen"));
        return sdf.format(date);
    }

    @NonNull
    private String getDateFormat() {
        // Display pattern shared by the pickers, the popup hints and the conversions in
        // buildSearchUrl.
        return appResources.getString(R.string.archive_datepicker_date_format);
    }

    /**
     * Starts a fresh search from offset zero and, on success, replaces the adapter and the saved
     * pages with the first page.
     */
    private void startSearch() {
        setSpinnerState(true);

        // Resetting both offsets to zero keeps onLoadMore from asking for a page until this search
        // reports its next offset.
        currentOffset = 0;
        nextOffset = 0;

        String urlString = buildSearchUrl(0);

        L.d(TAG, "Searching url: " + urlString);

        // An earlier search or next page still loading is cancelled. A cancelled task's
        // onPostExecute does not run, so stale results cannot replace or join newer ones.
        if (searchTask != null) {
            searchTask.cancel(false);
        }
        searchTask = new ArchiveSearchParser(urlString) {
            @Override
            protected void onPostExecute(ArchiveSearchResultSet result) {
                super.onPostExecute(result);

                // A task cancelled after its work finished is still skipped here, so only the
                // latest search updates the screen.
                if (!isCancelled()) {
                    if (result != null) {
                        result.setQuery(searchQuery);

                        nextOffset = result.getNextOffset();
                        totalAmountOfItems = result.getResultCount();
                        // The scroll listener needs the total so it can call allItemIsInTheList
                        // once every result is shown.
                        scrollListener.setTotalAmountOfItems(totalAmountOfItems);

                        final String message = Application.getVR().getString(R.string.search_results, totalAmountOfItems);

                        Snackbar.make(findViewById(R.id.main_content), message, Snackbar.LENGTH_LONG).show();

                        searchResultSets = new ArrayList<SearchResultSet>();
                        searchResultSets.add(result);

                        searchAdapter = new ArchiveSearchAdapter(ArchiveSearchActivity.this);
                        searchAdapter.addSearchResultSet(result);
                        recyclerView.setAdapter(searchAdapter);
                    } else {
                        showNetworkErrorMessage();
                    }
                    setSpinnerState(false);
                    // Tracking, keyboard hiding, popup removal and hiding the empty state run
                    // after both a result and a network error.
                    TrackingUtilities.INSTANCE.trackSearch(null, searchQuery, AbstractTracker.Action.Archive, totalAmountOfItems);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                    if (toolTipView != null) {
                        toolTipView.remove();
                        toolTipView = null;
                    }
                    toggleWatermark(false);
                }
            }
        };
        searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Binds the popup's views into the fields that the pickers and clear buttons share, then fills
     * in saved dates and wires the listeners.
     */
    private void setupPopup(View popupView) {
        dateFromTextView = popupView.findViewById(R.id.archive_date_from);
        dateToTextView = popupView.findViewById(R.id.archive_date_to);
        clearDateFromButton = popupView.findViewById(R.id.archive_clear_date_from);
        clearDateToButton = popupView.findViewById(R.id.archive_clear_date_to);
        final ProgressBar popupSpinner = popupView.findViewById(R.id.archive_search_popup_spinner);
        final GridLayout gridLayout = popupView.findViewById(R.id.archive_search_hidden_layout);

        // The popup spinner stays visible and the date grid hidden until setupDateHints knows the
        // earliest date.
        popupSpinner.setVisibility(View.VISIBLE);

        setupDateHints(popupSpinner, gridLayout);

        if (dateFrom.length() > 0) {
            dateFromTextView.setText(dateFrom);
            clearDateFromButton.setVisibility(View.VISIBLE);
        }

        if (dateTo.length() > 0) {
            dateToTextView.setText(dateTo);
            clearDateToButton.setVisibility(View.VISIBLE);
        }

        Calendar today = Calendar.getInstance();
        today.setTimeZone(TimeZone.getTimeZone("Europe/Copenhagen"));

        // Today's bound is refreshed each time the popup opens, so a screen left open past
        // midnight still allows the new day.
        maxDateMillis = today.getTime().getTime();
        final SimpleDateFormat dateFormat = new SimpleDateFormat(getDateFormat(), Locale.getDefault());

        dateFromTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog datePicker = createDateFromPicker(dateFormat);
                datePicker.show();
            }
        });

        dateToTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog datePicker = createDateToPicker(dateFormat);
                datePicker.show();
            }
        });

        // Clearing sets the string to "", which makes buildSearchUrl fall back to its defaults;
        // the picker calendars keep their last days.
        clearDateFromButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateFromTextView.setText("");
                dateFrom = "";
                clearDateFromButton.setVisibility(View.INVISIBLE);
            }
        });

        clearDateToButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateToTextView.setText("");
                dateTo = "";
                clearDateToButton.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Sets the date hints and reveals the date grid, fetching the earliest archive date first when
     * it isn't known.
     */
    private void setupDateHints(final ProgressBar popupSpinner, final GridLayout gridLayout) {
        if (TextUtils.isEmpty(minDateForCustomer)) { // The minimum date is only fetched from the server when it isn't known yet
            AsyncTask<Void, Void, Pair<String, String>> task = new GetDatesFromTitles(titles) {
                @Override
                protected void onPostExecute(Pair<String, String> timeInterval) {
                    super.onPostExecute(timeInterval);
                    // The server's yyyy-MM-dd date is turned into display format for the hint and
                    // for minDateForCustomer.
                    minDateForCustomer = DateHelper.formatDate(timeInterval.first, "yyyy-MM-dd", getDateFormat());
                    dateFromTextView.setHint(minDateForCustomer);
                    popupSpinner.setVisibility(View.GONE);
                    gridLayout.setVisibility(View.VISIBLE);

                    // The same server date, read in Copenhagen time, becomes the date-from
                    // picker's minimum and start day. A failed fetch yields "", which makes parse
                    // throw ParseException, so the previous minimum stays.
                    try {
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        formatter.setTimeZone(TimeZone.getTimeZone("Europe/Copenhagen"));
                        minCalendarDate = formatter.parse(timeInterval.first);
                        dateFromCalendar.setTime(minCalendarDate);
                    } catch (ParseException e) {
                        L.e(getLogTag(), e.getMessage(), e);
                    }
                }
            };
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            popupSpinner.setVisibility(View.GONE);
            dateFromTextView.setHint(minDateForCustomer);
            gridLayout.setVisibility(View.VISIBLE);
        }
        // The date-to hint is always today in Copenhagen, in display format.
        dateToTextView.setHint(DateHelper.formatDate(getTodayString(), "yyyy-MM-dd", getDateFormat()));
    }

    private void setupRecyclerView() {
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext()) {
            @Override
            public boolean canScrollVertically() {
                // Blocks scrolling while the empty-state watermark is shown.
                return (isWatermarkShown) ? false : super.canScrollVertically();
            }
        };
        recyclerView.setLayoutManager(llm);

        // Loads the next page when the list nears its end, driven by the offsets each response
        // reports.
        scrollListener = new EndlessScrollListenerWithItemCount(llm) {
            @Override
            public void onLoadMore() {
                // Right after a page is requested the two offsets are equal until its response
                // updates nextOffset, so repeated scroll callbacks return here instead of sending
                // the same request again.
                if (nextOffset == currentOffset) {
                    return;
                } else if (nextOffset < 0) {
                    searchAdapter.setEndOfListReached(true);
                } else {
                    searchAdapter.setEndOfListReached(false);

                    // Example: the first page reports nextOffset 20, so this requests offset 20; a
                    // full response reporting 40 then makes the following scroll request 40.
                    currentOffset = nextOffset;

                    String urlString = buildSearchUrl(currentOffset);

                    searchTask = new ArchiveSearchParser(urlString) {
                        @Override
                        protected void onPostExecute(ArchiveSearchResultSet result) {
                            // This request is stored in searchTask. A new search therefore
                            // cancels it, and its page never reaches the new query's adapter.
                            if (result != null) {
                                // Pages are only appended when non-empty; an empty page that
                                // reports the same offset as before changes nothing.
                                int tempNextOffset = result.getNextOffset();
                                if (result.getSearchResults().size() > 0) {
                                    nextOffset = tempNextOffset;
                                    searchResultSets.add(result);
                                    searchAdapter.addSearchResultSet(result);
                                    searchAdapter.notifyDataSetChanged();
                                } else if (tempNextOffset != nextOffset) {
                                    // Empty page: skip ahead to the next offset, or end the list
                                    // when there is none
                                    nextOffset = tempNextOffset;
                                    // Calling onLoadMore again either requests the new offset or,
                                    // if it is negative, marks the end of the list.
                                    onLoadMore();
                                }
                            } else {
                                showNetworkErrorMessage();
                            }
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }

            @Override
            public void allItemIsInTheList() {
                searchAdapter.setEndOfListReached(true);
            }
        };
        // Scroll callbacks go only to this listener, which drives the paging above.
        recyclerView.setOnScrollListener(scrollListener);
    }

    @Override
    protected String getSelfNavDrawerItem() {
        return "nav_drawer_item_archive_search";
    }

    @Override
    protected int getToolBarAutoHideItemThreshold() {
        // The toolbar can auto-hide once the list scrolls past its first item.
        return 1;
    }

    @Override
    public void setSpinnerState(boolean state) {
        // Shared spinner for searching, rebuilding saved results and opening an item; the open
        // paths turn it off when they stop early.
        spinner.setVisibility(state ? View.VISIBLE : View.GONE);
    }

    /**
     * Shown when opening a result on mobile data is not yet allowed: OK downloads once, Always
     * also stores the preference so open() skips this dialog later, and Cancel only hides the
     * spinner.
     */
    private void showMobileNetworkDialog(final ProvisionalKt.ProvisionalItem provisionalItem, final String refId, final int pageToOpenOnStart, final SearchResultSet searchResultSet) {
        // Present dialog which can disable future warnings
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert
                .setIcon(R.drawable.ic_error_24dp)
                .setTitle(R.string.allow_download_question)
                .setMessage(R.string.warning_download_on_mobile_network)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        startOrOpenDownload(provisionalItem, refId, pageToOpenOnStart, searchResultSet);
                    }
                })
                .setNeutralButton(R.string.always, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ReaderPreferenceUtilities.applyPreferenceValue("download_on_mobile_network", true);
                        startOrOpenDownload(provisionalItem, refId, pageToOpenOnStart, searchResultSet);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        setSpinnerState(false);
                    }
                })
                .show();
    }

    private void setupSearchView() {
        searchView = findViewById(R.id.archive_search_view);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Registers this activity's searchable info, so search intents it receives arrive in
        // onNewIntent.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconifiedByDefault(false);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Queries under three characters, such as "ab", show an error dialog and start no
                // search; the length is measured before trimming.
                if (query.length() < 3) {
                    showErrorDialog(appResources.getString(R.string.empty_search_watermark_text));
                } else {
                    searchQuery = query;
                    startSearch();
                    searchView.clearFocus();
                }
                // Returning true tells the SearchView the submit is handled, so it doesn't start a
                // search intent of its own.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        searchView.requestFocus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a login or purchase flow, a successful result reopens the item from the returned
        // extras, opening page 1 when none is given; any other result just hides the spinner.
        if (requestCode == REQUEST_LOGIN_BUY) {
            setSpinnerState(true);
            if (resultCode == RESULT_OK) {
                updateNavDrawerOnUpdatedCredentials();
                open((ProvisionalKt.ProvisionalItem) data.getSerializableExtra("loginbuy.provisional_key"),
                        data.getStringExtra("refid"),
                        data.getIntExtra("com.velrotor.reader.action.PAGE_TO_OPEN_ON_START", 1),
                        (SearchResultSet) data.getSerializableExtra("com.velrotor.reader.search_result_set"));
            } else {
                setSpinnerState(false);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            // Passing false sets the text without submitting, so the search starts once, from the
            // direct startSearch call, which skips the three-character check.
            searchView.setQuery(query, false);
            searchQuery = query;
            startSearch();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open popup and returns focus to the search field; only a second
        // press leaves the screen, without a transition animation.
        if (isPopupVisible) {
            toolTipLayout.setVisibility(View.GONE);
            isPopupVisible = false;
            searchView.requestFocus();
        } else {
            super.onBackPressed();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling keeps the task's onPostExecute from running after the activity is gone; only
        // the most recent request is held, so only it is cancelled.
        if (searchTask != null) {
            searchTask.cancel(false);
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only set values are stored; onCreate reads missing ones back as "", 0 or false.
        if (!TextUtils.isEmpty(dateFrom)) {
            outState.putString(KEY_DATE_FROM, dateFrom);
        }
        if (!TextUtils.isEmpty(dateTo)) {
            outState.putString(KEY_DATE_TO, dateTo);
        }
        if (!TextUtils.isEmpty(minDateForCustomer)) {
            outState.putString(KEY_MIN_DATE_FOR_CUSTOMER, minDateForCustomer);
        }
        if (!searchResultSets.isEmpty()) {
            outState.putSerializable(KEY_SEARCH_RESULTS, searchResultSets);
            // The next offset is saved only with results, since without pages there is nothing to
            // continue.
            outState.putInt(KEY_NEXT_OFFSET, nextOffset);
        }
        if (!TextUtils.isEmpty(searchQuery)) {
            outState.putString(KEY_SEARCH_QUERY, searchQuery);
        }
        if (totalAmountOfItems > 0) {
            outState.putInt(KEY_AMOUNT_OF_ITEMS_TOTAL, totalAmountOfItems);
        }
        if (minCalendarDate != null) {
            outState.putSerializable(KEY_MIN_CALENDER_DATE, minCalendarDate);
        }
        outState.putBoolean(KEY_POPUP_VISIBLE, isPopupVisible);
    }

    @Override
    public void injectDaggerComponent() {
        GenericComponentWrapper.Companion.getGenericComponent(getApplication()).inject(this);
    }

    /**
     * Opens a search result, checking the network first: no network shows a toast, mobile data
     * without permission shows the warning dialog or, if that dialog was turned off, a toast, and
     * every other case downloads or opens at once.
     */
    public void open(ProvisionalKt.ProvisionalItem provisionalItem, String refId, int pageToOpenOnStart, SearchResultSet searchResultSet) {
        L.d(TAG, "Opening provisional " + provisionalItem.getCatalog());
        if (NetworksUtility.isNetworkAvailable()) {
            boolean downloadOnMobileNetwork = ReaderPreferenceUtilities.getPreferenceBoolean("download_on_mobile_network", false);
            if (NetworksUtility.getConnectionType() == ConnectivityManager.TYPE_MOBILE && !downloadOnMobileNetwork) {
                if (ReaderPreferenceUtilities.getPreferenceBoolean("see_mobile_network_dialog", true)) {
                    showMobileNetworkDialog(provisionalItem, refId, pageToOpenOnStart, searchResultSet);
                } else {
                    Toast.makeText(this, R.string.download_not_start_on_mobile_network, Toast.LENGTH_SHORT).show();
                    setSpinnerState(false);
                }
            } else {
                startOrOpenDownload(provisionalItem, refId, pageToOpenOnStart, searchResultSet);
            }
        } else {
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
            setSpinnerState(false);
        }
    }

    private void startOrOpenDownload(ProvisionalKt.ProvisionalItem provisionalItem, String refId, int pageToOpenOnStart, SearchResultSet searchResultSet) {
        // All downloading and opening is handed to OpenOrStartDownloadArchiveSearchTask with this
        // activity as context.
        OpenOrStartDownloadArchiveSearchTask.Companion.openOrStartDownloadArchiveSearch(this, provisionalItem, refId, pageToOpenOnStart, searchResultSet);
    }

    // Trick to show some text/info when search view is empty.
    public void toggleWatermark(boolean isAnEmptyWatermarkShown) {
        findViewById(R.id.search_empty_state_layout).setVisibility(isAnEmptyWatermarkShown ? View.VISIBLE : View.GONE);
        // The flag is read by the layout manager to lock scrolling while the empty state shows.
        isWatermarkShown = isAnEmptyWatermarkShown;
    }

    @Override
    public void viewGone() {
        toolTipLayout.setVisibility(View.GONE);
        isPopupVisible = false;
    }

    /**
     * Fetches the earliest and latest archive dates for the given titles off the main thread; a
     * static class, so it keeps no reference to the activity.
     */
    public static class GetDatesFromTitles extends AsyncTask<Void, Void, Pair<String, String>> {
        private String[] titles;

        public GetDatesFromTitles(String[] titles) {
            this.titles = titles;
        }

        @NonNull
        private Pair<String, String> fetchDateRange(String titles) {
            String minDate = "";
            String maxDate = "";
            String responseStr = "";
            String urlString = URLHelper.enrichUrl(Replace.in(Application.getVR().getString(R.string.url_date_interval)))
                    .replace("TITLES", Uri.encode(titles)).format().toString();
            L.d(getLogTag(), "Get dates: " + urlString);

            OkHttpClient okHttpClient = OkHttpFactory.INSTANCE.getClient();

            // The cache may answer with a response up to an hour old, or stale by up to another
            // hour, so reopening the popup often need not reach the server.
            Request request = new Request.Builder()
                    .cacheControl(new CacheControl.Builder().maxAge(1, TimeUnit.HOURS).maxStale(1, TimeUnit.HOURS).build())
                    .url(urlString)
                    .build();
            Response response = null;
            try {
                response = okHttpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    responseStr = response.body().string();
                    JSONObject jsonObject = new JSONObject(responseStr);
                    JSONObject aggregatesJSONObject = jsonObject.getJSONObject("aggregates");
                    minDate = aggregatesJSONObject.optString("min_date");
                    maxDate = aggregatesJSONObject.optString("max_date");
                    L.d(getLogTag(), "Min date is " + minDate);
                    L.d(getLogTag(), "Max date is " + maxDate);
                } else {
                    // An unsuccessful status is thrown here so it is logged by the same
                    // IOException branch as a failed call.
                    throw new IOException("Unexpected code " + response);
                }
            } catch (IOException e) {
                L.e(getLogTag(), "IOException: " + e.getMessage(), e);
            } catch (JSONException e) {
                L.e(getLogTag(), "JSONException: " + e.getMessage() + "\n" + responseStr, e);
            } finally {
                // The response is closed on every path, including after a parse error.
                Utils.closeResponse(response);
            }
            return new Pair<>(minDate, maxDate);
        }

        @Override
        protected Pair<String, String> doInBackground(Void... params) {
            // Locking on the class lets only one date fetch run at a time across all instances,
            // since they share the thread pool executor.
            synchronized (GetDatesFromTitles.class) {
                return fetchDateRange(StringHelper.join(titles, ","));
            }
        }
    }

    /**
     * Picker state: dateToCalendar and dateFromCalendar hold the last chosen days, and
     * dateFromCalendar's time is also the date-to picker's lower bound; maxDateMillis is the
     * moment the popup was last opened, used as the latest selectable date.
     */
    private Calendar dateToCalendar;
    private Calendar dateFromCalendar;
    private long maxDateMillis;
    private Date minCalendarDate; // Minimum date fetched from the server, used as min date on the calendar. It is also preserved in the saved instance
                                  // state and restored from it.

    private RecyclerView recyclerView;
    private SearchView searchView;
    private ProgressBar spinner;
    /**
     * Popup views, bound in setupPopup each time a popup is built and used by the pickers and
     * clear buttons.
     */
    private TextView dateFromTextView;
    private TextView dateToTextView;
    private ImageButton clearDateFromButton;
    private ImageButton clearDateToButton;
    private ToolTipRelativeLayout toolTipLayout;
    /**
     * Current tooltip, or null when none is shown; clicks on the calendar button and layout use it
     * to decide between opening and closing.
     */
    private ToolTipView toolTipView;
    private ImageButton calendarButton;
}
