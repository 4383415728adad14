/*
 * Fills a front-page card with a horizontal strip of section front-page images for one provisional
 * item. A resource flag decides whether the first section is shown. Each image is loaded with
 * Glide, using the page's highest-resolution image. A tap shows the spinner and looks up the
 * item's catalog on a background thread. If the catalog exists and all its files are present,
 * SpreadActivity opens at that page; otherwise the activity is asked to open the provisional item
 * at that page.
 */
package com.velrotor.reader.ui.kioskcontent;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velrotor.reader.Application;
import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.SpreadActivity;
import com.velrotor.reader.base.ContextHolder;
import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.model.Catalog;
import com.velrotor.reader.base.model.ProvisionalImage;
import com.velrotor.reader.base.model.ProvisionalKt;
import com.velrotor.reader.base.model.ProvisionalSectionFrontPage;
import com.velrotor.reader.base.utils.android.SystemUtil;
import com.velrotor.reader.base.view.AspectImageView;
import com.velrotor.reader.view.DividerItemDecoration;

import java.util.List;

public class SectionsCardHelper {
    private BaseActivity activity;
    private ProvisionalKt.ProvisionalItem item;
    private LinearLayoutManager layoutManager;

    public SectionsCardHelper(BaseActivity activity, ProvisionalKt.ProvisionalItem item) {
        this.activity = activity;
        this.item = item;
    }

    public void setupCardView(final FrontPageCardViewHolder holder) {
        // A layout manager, a divider decoration and a new adapter are attached each time the card
        // is set up.
        layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        holder.mSectionsRecyclerView.setLayoutManager(layoutManager);
        holder.mSectionsRecyclerView.addItemDecoration(new DividerItemDecoration(Application.getAppContext(), RecyclerView.HORIZONTAL));
        List<ProvisionalSectionFrontPage> frontPages = item.getFrontPages();
        holder.mSectionsRecyclerView.setAdapter(new SectionsAdapter(frontPages));
    }

    /**
     * This is an inner, non-static class, so the click listeners can reach the helper's activity
     * and item fields.
     */
    class SectionsAdapter extends RecyclerView.Adapter<SectionsAdapter.ViewHolder> {

        private final List<ProvisionalSectionFrontPage> frontPages;

        public SectionsAdapter(List<ProvisionalSectionFrontPage> frontPages) {
            if (ContextHolder.Companion.getInstance().getVlResources().getBoolean(R.bool.show_first_section_in_overview)) {
                // include all sections
                this.frontPages = frontPages;
            } else {
                // Drops the first section from the view; an empty list stays empty. The result is
                // a view backed by the original list.
                this.frontPages = frontPages.subList(Math.min(1, frontPages.size()), frontPages.size());
            }
            // Stable ids come from page numbers, so each shown section is expected to have a
            // distinct page number.
            setHasStableIds(true);
        }

        @Override
        public int getItemCount() {
            return frontPages.size();
        }

        @Override
        public long getItemId(int position) {
            return frontPages.get(position).getPageNumber();
        }

        /**
         * Provide a reference to the views for each data item
         * Complex data items may need more than one view per item, and
         * you provide access to all the views for a data item in a view holder.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            public AspectImageView image;

            public ViewHolder(View view) {
                super(view);
                image = view.findViewById(R.id.front_page_image);
            }
        }

        @Override
        public SectionsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.section_overview_image_layout, parent, false);

            return new SectionsAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SectionsAdapter.ViewHolder holder, int position) {
            final ProvisionalSectionFrontPage page = frontPages.get(position);
            // The image with the highest resolution is chosen, and its width and height set the
            // view's aspect ratio below.
            ProvisionalImage image = page.findImageWithHighestResolution();
            // A page without an image shows none and gets no click listener, also in a recycled
            // holder.
            if (image != null) {
                holder.image.setAspectRatio(image.getWidth(), image.getHeight());

                Glide.with(Application.getAppContext())
                        .load(image.getUrl())
                        .into(holder.image);

                // A single section gets no padding
                if (frontPages.size() == 1)
                    holder.image.setPadding(0, 0, 0, 0);

                holder.image.setOnClickListener(createClickListener(page));
            } else {
                // Clearing cancels any pending load and empties the view, so a recycled holder
                // does not keep another page's image.
                Glide.with(Application.getAppContext()).clear(holder.image);
                holder.image.setOnClickListener(null);
            }
        }

        private View.OnClickListener createClickListener(final ProvisionalSectionFrontPage page) {
            return new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // A null page ignores the tap before the spinner is turned on.
                    if (page == null) return;
                    activity.setSpinnerState(true);
                    new AsyncTask<Void, Void, Catalog>() {
                        private boolean catalogFound;

                        @Override
                        protected Catalog doInBackground(Void... voids) {
                            // The database lookup runs in doInBackground, off the main thread.
                            final DatabaseHelper databaseHelper = DatabaseHelper.getDatabaseHelper();
                            Catalog catalog = databaseHelper.getCatalog(item.getCustomer(), item.getCatalog());
                            // The result is stored in a field because onPostExecute runs on the
                            // main thread after doInBackground and needs both the catalog and this
                            // flag. A catalog missing any file counts as not found.
                            catalogFound = catalog != null && catalog.checkAllFilesExist();
                            return catalog;
                        }

                        @Override
                        protected void onPostExecute(Catalog catalog) {
                            if (catalogFound) {
                                final Intent openSpreadIntent = new Intent(activity, SpreadActivity.class);
                                // REORDER_TO_FRONT brings an existing SpreadActivity instance
                                // forward instead of stacking a new one.
                                openSpreadIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                openSpreadIntent.putExtra("com.velrotor.reader.catalog", catalog);
                                openSpreadIntent.putExtra("com.velrotor.reader.provisional", item);
                                // The chosen section's page number tells the spread view where to
                                // start.
                                openSpreadIntent.putExtra("com.velrotor.reader.action.PAGE_TO_OPEN_ON_START", page.getPageNumber());
                                activity.startActivity(openSpreadIntent);
                                // On devices below the large-heap threshold, the current activity
                                // is finished after the launch.
                                if (SystemUtil.isBelowLargeHeap()) {
                                    activity.finish();
                                }
                            } else {
                                // Fallback when the catalog is absent or incomplete: the item is
                                // opened through the activity at the same page number.
                                activity.open(item, null, false, page.getPageNumber());
                            }
                        }
                    }.execute();
                }
            };
        }
    }
}
