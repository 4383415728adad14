/*
 * Shows archive search hits in a RecyclerView as cards and opens the page a user taps. Hits from
 * successive result sets are kept in one insertion-ordered map, each keyed hit pointing to the set
 * it came from. While more pages are expected, an extra loading row is appended. Tapping a card
 * narrows its set to hits with the same customer and catalog number. The catalog then opens at the
 * hit's page if it is stored locally with all its files; otherwise its provisional data is fetched
 * and handed on to authentication.
 */
package com.velrotor.reader.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velrotor.reader.Application;
import com.velrotor.reader.ArchiveSearchActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.SpreadActivity;
import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.model.Catalog;
import com.velrotor.reader.base.model.ProvisionalKt;
import com.velrotor.reader.base.model.SearchResult;
import com.velrotor.reader.base.utils.DateHelper;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.StringHelper;
import com.velrotor.reader.base.utils.VolatileResources;
import com.velrotor.reader.base.view.AspectImageView;
import com.velrotor.reader.model.content.search.ArchiveSearchResult;
import com.velrotor.reader.model.content.search.ArchiveSearchResultSet;
import com.velrotor.reader.model.content.search.SearchResultSet;
import com.velrotor.reader.utilities.android.ResourcesUtilities;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ArchiveSearchAdapter extends RecyclerView.Adapter<ArchiveSearchAdapter.ArchiveSearchViewHolder> {

    private static final String TAG = ArchiveSearchAdapter.class.getSimpleName();

    private ArchiveSearchActivity activity;

    /**
     * Insertion order gives the display order. A hit already present keeps the set it was first
     * added with.
     */
    private LinkedHashMap<SearchResult, SearchResultSet> resultSets = new LinkedHashMap<>();

    private final int itemViewType = 0;

    private final int loadingViewType = 1;

    /**
     * True while more results may still arrive; it adds the trailing loading row counted by
     * getItemCount.
     */
    private boolean hasMore = false;

    public ArchiveSearchAdapter(ArchiveSearchActivity activity) {
        this.activity = activity;
    }

    /**
     * In case of multiple items we need to create a set for the SpreadActivity
     * that only contains items belonging to the selected one
     */
    private ArchiveSearchResultSet buildSetForResult(SearchResultSet resultSet, SearchResult searchResult) {
        // Scans every hit in the source set, so matching hits keep that set's order. The clicked
        // hit matches itself, so the list is never empty.
        List<ArchiveSearchResult> list = new ArrayList<ArchiveSearchResult>();
        for (SearchResult res: resultSet.getSearchResults()) {
            // Keep only results with the same customer and catalog number
            if (!(searchResult.getCatalogNumber() == res.getCatalogNumber()
                    && searchResult.getCustomer().equals(res.getCustomer()))) continue;
            list.add((ArchiveSearchResult) res);
        }
        ArchiveSearchResultSet rs = new ArchiveSearchResultSet(0, list.size(), list);
        rs.setQuery(resultSet.getQuery());
        return rs;
    }

    private SearchResult getResultAt(int position) {
        // Walks the keys in insertion order up to the given index, so the cost grows with the
        // position. Returns null past the last hit; with 3 hits, position 3 gives null.
        int i = 0;
        for (SearchResult res: resultSets.keySet()) {
            if (i == position) {
                return res;
            }
            i++;
        }
        return null;
    }

    private void openSpreadOrFetch(View v, final String customer, final int catalogNumber,
                                   final int page, final SearchResultSet resultSet) {
        // Try to open the item
        Catalog catalog = DatabaseHelper.getDatabaseHelper().getCatalog(customer, catalogNumber);
        // A catalog is opened directly only when it is in the local database and all its files
        // exist. A catalog with missing files takes the fetch path.
        boolean catalogExists = catalog != null && catalog.checkAllFilesExist();
        if (catalogExists) {
            SpreadActivity.startSpreadOnPage(activity, catalog, page, resultSet);
            // The click handler turned the spinner on, so it is turned off once the spread has
            // been started.
            activity.setSpinnerState(false);
        } else {
            // It was not possible to open the item, so we will fetch it instead
            // before opening
            activity.kioskRepository.getSingleProvisional(customer, catalogNumber)
                    .filter(kt -> hasProvisionalItems(kt))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(activity.bindToLifecycle())
                    .subscribe(kt -> authenticateAndOpen(customer, catalogNumber, page, resultSet, kt),
                            throwable -> handleProvisionalError(throwable));
        }
    }

    private void showErrorToast(String message){
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        activity.setSpinnerState(false);
    }

    private boolean hasProvisionalItems(ProvisionalKt kt) throws Exception {
        boolean isValid = !kt.getProvisionalItems().isEmpty();
        if (!isValid) {
            String message = StringHelper.upperCaseFirstLetter(ResourcesUtilities.getStringWithDefaultPublicationTerm(R.string.publication_not_found));
            // Posted to the UI thread because this filter runs on the io scheduler, where a Toast
            // cannot be shown directly.
            activity.runOnUiThread(() -> showErrorToast(message));
        }
        return isValid;
    }

    private void authenticateAndOpen(String customer, int catalogNumber, int page, SearchResultSet resultSet, ProvisionalKt kt) throws Exception {
        // Only the first provisional item is used; the preceding filter guarantees that the list
        // is not empty.
        ProvisionalKt.ProvisionalItem provisionalItem = (ProvisionalKt.ProvisionalItem) kt.getProvisionalItems().get(0);
        ArchiveSearchAdapterAuthenticate.Companion.authenticateOrOpenLogin(activity, customer, catalogNumber, provisionalItem, page, resultSet);
    }

    private void handleProvisionalError(Throwable throwable) throws Exception {
        // Clears the spinner so a failed fetch does not leave it showing. The error is only
        // logged; no message is shown to the user.
        activity.setSpinnerState(false);
        L.e(TAG, throwable.getMessage(), throwable);
    }

    public void addSearchResultSet(SearchResultSet resultSet) {
        // A null set is ignored. The adapter is not notified here; the list refreshes when
        // setEndOfListReached calls notifyDataSetChanged.
        if (resultSet != null) {
            for (SearchResult searchResult: resultSet.getSearchResults()) {
                if (!resultSets.containsKey(searchResult)) {
                    resultSets.put(searchResult, resultSet);
                }
            }
        }
    }

    public void setEndOfListReached(boolean endOfListReached) {
        // Example: passing false sets hasMore, so with 3 hits getItemCount returns 4 and position
        // 3 becomes the loading row.
        this.hasMore = !endOfListReached;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ArchiveSearchViewHolder holder, int position) {
        // Use the application context for Glide
        Context context = Application.getAppContext();

        // Only item rows are bound; the loading row is left as inflated.
        if (getItemViewType(position) == itemViewType ) {
            // Get item at current position
            ArchiveSearchResult currentResult = (ArchiveSearchResult) getResultAt(position);
            // getResultAt returns null for an out-of-range position, and in that case the recycled
            // holder keeps whatever it last showed.
            if (currentResult != null) {
                // Thumb/images
                if (holder.thumbView != null) {
                    // Get the thumb URL of this item
                    String url = currentResult.getThumb();
                    if (url != null) {
                        Glide.with(context).load(url).into(holder.thumbView);
                    } else {
                        // Cancels a load still pending for a recycled view and clears an image
                        // left on it when this result has no thumb.
                        Glide.with(context).clear(holder.thumbView);
                        holder.thumbView.setImageDrawable(null);
                    }
                }

                // Snippet
                holder.snippetView.setText(Html.fromHtml(currentResult.getContent()));

                holder.titleView.setText(currentResult.getTitle());

                VolatileResources resources = Application.getVR();

                String dateString = currentResult.getPublished();
                // Builds the label from two resources: the page label with the hit's page number,
                // and the published date reformatted with the archive_search_date pattern. The
                // archive_search_date_page format joins them.
                String publishString = resources.getString(R.string
                        .archive_search_date_page, resources.getString(R.string.page, currentResult.getPage()),
                        DateHelper.convertYYYYMMDD2Format(dateString, resources.getString(R.string.archive_search_date)));

                holder.dateView.setText(publishString);
            }
        }
    }

    @Override
    public ArchiveSearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ArchiveSearchViewHolder holder = null;

        View view;
        // Loading rows and cards use separate layouts but share one holder class, which
        // null-checks the optional views it looks up.
        if (viewType == loadingViewType) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.archive_search_loading_more_layout, parent, false);
            holder = new ArchiveSearchViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.archive_search_card_layout, parent, false);
            holder = new ArchiveSearchViewHolder(view);
        }

        return holder;
    }

    @Override
    public int getItemCount() {
        // The extra count makes room for the trailing loading row.
        if (hasMore) {
          return resultSets.size() + 1;
        }
        return resultSets.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is an item row unless hasMore is set and the position is the last one.
        return (!hasMore || position < getItemCount() - 1) ? itemViewType
                : loadingViewType;
    }

    public class ArchiveSearchViewHolder extends RecyclerView.ViewHolder {

        // Title
        private TextView titleView;

        // Date
        private TextView dateView;

        // Thumb
        private AspectImageView thumbView;

        // Text snippet
        private TextView snippetView;

        // Card view
        private CardView cardView;

        public ArchiveSearchViewHolder(View itemView) {
            super(itemView);
            // The same constructor serves both layouts, so the snippet, thumb and card lookups are
            // null-checked before use.
            titleView = itemView.findViewById(R.id.archive_search_title);
            dateView = itemView.findViewById(R.id.archive_search_date);
            snippetView = itemView.findViewById(R.id.archive_search_snippet_text);
            if (snippetView != null) {
                snippetView.setMaxLines(20);
            }
            thumbView = itemView.findViewById(R.id.archive_search_thumb_image);
            if (thumbView != null) {
                thumbView.setAspectRatio(1024, 1420);
            }

            // Get the card view of this item
            cardView = itemView.findViewById(R.id.archive_search_cardview);
            if (cardView != null) {
                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // NO_POSITION is returned while the adapter has pending changes or the
                        // holder has been removed, and the click is then ignored.
                        int position = getAdapterPosition();
                        if (RecyclerView.NO_POSITION != position) {
                            // Show spinner
                            activity.setSpinnerState(true);

                            // Return the result of clicked item
                            ArchiveSearchResult result = (ArchiveSearchResult) getResultAt(position);
                            if (result != null) {
                                // Get the search result set of the clicked item
                                final SearchResultSet set = resultSets.get(result);

                                // Get customer stuff from the result item
                                final String customer = result.getCustomer();
                                final int catalogNumber = result.getCatalogNumber();

                                // Get the page number
                                final int page = result.getPage();

                                // Open or fetch
                                openSpreadOrFetch(v, customer, catalogNumber, page,
                                        buildSetForResult(set, result));
                            }
                        }
                    }
                });
            }
        }
    }
}
