/*
 * Binds a list of catalogs to library cards in a RecyclerView, and picks one of three card layouts
 * for each item. The layout depends on whether top-story cover data exists for that catalog and on
 * the proportions of its cover image. Binding fills in the title, date, read progress, download
 * progress, auto-delete lock and click handlers. Thumbnail paths, undownloaded-page counts and
 * database writes run on AsyncTasks, and each result is applied only if the holder still shows the
 * same catalog number. The deletion selection is a list of adapter positions that the click
 * handlers share with the caller's restore list, and mCallBack must be set before any selection,
 * deletion or click runs.
 */
package com.velrotor.reader.ui.librarycontent;

import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.velrotor.reader.Application;
import com.velrotor.reader.R;
import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.model.Catalog;
import com.velrotor.reader.base.model.DownloadInfo;
import com.velrotor.reader.base.model.Image;
import com.velrotor.reader.base.network.DownloadManager;
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities;
import com.velrotor.reader.base.utils.DateHelper;
import com.velrotor.reader.base.utils.UIHelper;
import com.velrotor.reader.base.utils.storage.Storage;
import com.velrotor.reader.base.view.AspectImageView;
import com.velrotor.reader.ui.LibraryActivity;
import com.velrotor.reader.ui.LibraryCoverImageCardHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class LibraryItemAdapter extends RecyclerView.Adapter<LibraryViewHolder> {

    /**
     * Keyed by catalog database id. When this map is null or empty, every item uses the front page
     * card.
     */
    protected final HashMap<Long, TopStoryCoverData> mListOfTopStories;
    /**
     * Indexed by adapter position and mutated in place by deleteSelectedCatalogs, so the caller's
     * list loses the deleted catalogs too.
     */
    protected final List<Catalog> mListOfCatalogs;
    /**
     * Set through setCallbackListener and used without a null check in the deletion, selection and
     * click paths.
     */
    protected LibraryCallBackInterface mCallBack;
    protected Storage mStorage;

    /**
     * Passed to the pause/resume handler each time a download toggle is clicked.
     */
    private final AuthenticateManager mAuthenticateManager;

    /**
     * Deletion status
     */
    private boolean mDeletingMode;

    /**
     * To enter deletion mode we press long click on a library item view, from the library view holder. so what we do next is to let the module holding the view holder to
     * be hooked up to the adapter so that the deleteion is done from the module holding this adapter.
     */
    public LibraryItemAdapter(List<Catalog> listOfCatalogs, HashMap<Long, TopStoryCoverData> listOfTopStories, ArrayList<Integer> positionsListToRestoreItemsSelectedForDeleting, AuthenticateManager authenticateManager) {
        mListOfCatalogs = listOfCatalogs;
        mListOfTopStories = listOfTopStories;
        mStorage = Storage.getInstance();
        // The caller's list becomes the live selection itself, so later toggles are visible
        // through the caller's reference until the list is replaced.
        mItemPositionsToDelete = positionsListToRestoreItemsSelectedForDeleting;
        // Deleting mode starts active exactly when restored positions are present.
        mDeletingMode = positionsListToRestoreItemsSelectedForDeleting.size() > 0;
        mAuthenticateManager = authenticateManager;
        // Stable ids come from itemId, which lets RecyclerView match holders to items across
        // changes, so getItemId must stay distinct per item.
        setHasStableIds(true);
    }

    /**
     * Instance initializers run before the constructor body, so this empty list is replaced at
     * once by the constructor's argument. Positions are only valid until the catalog list changes.
     */
    protected ArrayList<Integer> mItemPositionsToDelete = new ArrayList<>();

    /**
     * Shows pages downloaded out of the total. The max is set before the progress so the value is
     * not clamped to an older max.
     */
    private  void  updateDownloadProgress(LibraryViewHolder holder, int progress, int max) {
        holder.mDownloadProgressBar.setMax(max);
        holder.mDownloadProgressBar.setProgress(progress);
    }

    /**
     * Sorting and then walking from the highest position down keeps the remaining positions valid.
     * With [1, 3], removing 3 first leaves the catalog at 1 in place, whereas removing 1 first
     * would shift the catalog at 3 down to 2. The catalogs reach the callback in descending
     * position order, and deleting mode itself is left unchanged.
     */
    public void deleteSelectedCatalogs() {
        ArrayList<Catalog> itemsToDelete = new ArrayList<>();
        Collections.sort(mItemPositionsToDelete);
        for (int index = mItemPositionsToDelete.size() - 1; index >= 0; index--) {
            int positionToDelete = mItemPositionsToDelete.get(index);
            itemsToDelete.add(mListOfCatalogs.remove(positionToDelete));
            notifyItemRemoved(positionToDelete);
        }
        mCallBack.deleteListOfSelectedCatalogs(itemsToDelete);
        mItemPositionsToDelete = new ArrayList<>();
    }

    /**
     * Holder for the front page card (view type 1), which adds the aspect-ratio thumbnail view.
     */
    public static class LibraryFrontPageViewHolder extends LibraryViewHolder {

        AspectImageView mFrontPageImage;

        public LibraryFrontPageViewHolder(View v) {
            super(v);
            mFrontPageImage = v.findViewById(R.id.library_item_frontpage);
        }
    }

    /**
     * Holder shared by both cover image layouts (view types 2 and 3). Binding checks mCoverImage
     * for null before it wires the cover click handlers.
     */
    public static class LibraryCoverImageViewHolder extends LibraryViewHolder {
        public final ImageView mImage;
        public final TextView mHeadline;
        public final AspectImageView mCoverImage;

        public LibraryCoverImageViewHolder(View view) {
            super(view);
            mImage = view.findViewById(R.id.image);
            mHeadline = view.findViewById(R.id.headline);
            mCoverImage = view.findViewById(R.id.front_page_image);
        }
    }

    /**
     * The task is stored on the holder so that onViewRecycled can cancel it. Only the page 1
     * thumbnail is loaded, with a 400 ms cross-fade.
     */
    void loadFrontPageThumbnail(LibraryFrontPageViewHolder holder, final Catalog catalog) {
        // Set the aspect ratio manually so the item has its final size before the image is loaded
        holder.mFrontPageImage.setAspectRatio(catalog.getWidth(),catalog.getHeight());

        // Show the empty placeholder while loading the real thumbnail
        holder.mFrontPageImage.setImageResource(R.drawable.card_front_page_placeholder);

        // But first we need to load the file from the storage,
        // and we don't want that to slow down the ui thread so we do it async
        holder.mImageLoadTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Skips the storage lookup if the holder was recycled before the task started. A
                // cancelled AsyncTask calls onCancelled instead of onPostExecute, so this null
                // result is never loaded.
                if (!isCancelled()) {
                    String relativePath = catalog.getThumbnailForPage(1);
                    // The relative thumbnail path is resolved to a file through Storage, and its
                    // absolute path is formatted with the file_absolute_path string resource
                    // before it goes to Glide.
                    return Application.getVR().getString(R.string.file_absolute_path, mStorage.getFile(relativePath).getAbsolutePath());
                }
                return null;
            }

            @Override
            protected void onPostExecute(String path) {
                // Avoid loading the image when the holder has been bound to another catalog in the meantime
                if (!isCancelled() && holder.mCatalog == catalog.getCatalog()) {
                  // The request is tied to the application context, so it is not bound to the
                  // lifecycle of any activity.
                  Glide.with(Application.getAppContext())
                        .load(path)
                        .transition(DrawableTransitionOptions.withCrossFade(400))
                        .into(holder.mFrontPageImage);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Toggles the holder's current adapter position and then repaints its overlay. When the last
     * selection is removed, the callback is told and the previously selected items are rebound,
     * but mDeletingMode is not changed here.
     */
    void toggleItemSelection(LibraryViewHolder holder) {
        if (!mItemPositionsToDelete.contains(holder.getAdapterPosition())) {
            mItemPositionsToDelete.add(holder.getAdapterPosition());
        } else {
            // Integer.valueOf makes this call remove(Object). Passing the plain int would remove
            // by index instead.
            mItemPositionsToDelete.remove(Integer.valueOf(holder.getAdapterPosition()));
        }
        handleToDeleteOverlay(holder);

        if (mItemPositionsToDelete.size() == 0) {
            mCallBack.onNoItemsSelectedToDelete();
            resetAllViewItemsToNormalState();
        }
    }

    /**
     * Combines the catalog number with the customer string, so the same catalog number under two
     * customers gets two ids.
     */
    @Override
    public long getItemId(int position) {
        Catalog catalog = mListOfCatalogs.get(position);
        String customerId = catalog.getCustomer();
        int catalogId = catalog.getCatalog();
        return itemId(catalogId, customerId);
    }

    /**
     * The catalog number in the upper 32 bits and the customer hash in the lower 32 bits, so
     * different pairs never share an id; LibraryFragment's receiver finds holders by it.
     */
    public static long itemId(int catalogNumber, String customer) {
        // Masking with 0xffffffffL stops a negative hash from sign-extending over the catalog
        // bits. For example, catalog 5 with a hash of -1 gives 0x00000005FFFFFFFF.
        return (((long) catalogNumber << 32) | (customer.hashCode() & 0xffffffffL));
    }

    /**
     * Must run on every bind because holders are reused. Making the ViewStub visible inflates its
     * check-mark layout the first time.
     */
    protected void handleToDeleteOverlay(LibraryViewHolder holder) {
        if (mItemPositionsToDelete.contains(holder.getAdapterPosition())) {
            holder.mOverlayForDeleting.setForeground(new ColorDrawable(Application.getVR().getColor(R.color.light_grey_transparent)));
            holder.mCheckMarkImageView.setVisibility(View.VISIBLE);
        } else {
            holder.mOverlayForDeleting.setForeground(null);
            holder.mCheckMarkImageView.setVisibility(View.GONE);
        }
    }

    void updateAutoDeleteIcon(final LibraryViewHolder holder, final Catalog catalog){
        // A locked icon when the catalog is protected from auto delete, an open lock otherwise.
        // The new drawable is tinted with the accent color each time.
        holder.mAutoDeletePrevention.setImageResource( catalog.getAutoDeletePrevention() ? R.drawable.ic_lock_white_24dp :  R.drawable.ic_lock_open_white_24dp);
        UIHelper.paintDrawableWithAccentColor(holder.mAutoDeletePrevention.getDrawable());
    }

    /**
     * The fresh empty list is installed before notifying, so the rebind of each old position finds
     * it unselected and clears its overlay.
     */
    public void resetAllViewItemsToNormalState() {
        ArrayList<Integer> listToReset = mItemPositionsToDelete;
        mItemPositionsToDelete = new ArrayList<>();
        for (Integer i : listToReset) {
            notifyItemChanged(i);
        }
    }

    /**
     * The returned numbers must match those in onCreateViewHolder. A cover 600 wide and 800 tall
     * gives 800 > 720, so type 2. At 600 by 700, 700 is not above 720, so type 3. A catalog with
     * no cover data gets type 1.
     */
    @Override
    public int getItemViewType(int position) {
        if (mListOfTopStories != null && mListOfTopStories.size() != 0) {
            Catalog catalog = mListOfCatalogs.get(position);

            TopStoryCoverData topStoryCoverData = mListOfTopStories.get(catalog.getDatabaseID());
            if (topStoryCoverData != null) {
                Image coverImage = topStoryCoverData.getImage();
                // 2: cover image overlay card, 3: cover image top/bottom card, 1: front page card
                if (coverImage.getHeight() > coverImage.getWidth() * 1.2f) {
                    return 2;
                } else {
                    return 3;
                }
            }
        }
        return 1;
    }

    /**
     * Adds every position that is not yet selected and whose catalog is not protected from auto
     * delete, and rebinds only the newly added items. Neither mDeletingMode nor the callback is
     * touched.
     */
    public void selectAllItems() {

        for (int i = 0; i < mListOfCatalogs.size(); i++) {

            if (mItemPositionsToDelete.contains(i)) {
                continue;
            }

            Catalog catalog = mListOfCatalogs.get(i);
            if (catalog.getAutoDeletePrevention()) {
                continue;
            }

            mItemPositionsToDelete.add(i);
            notifyItemChanged(i);
        }
    }


    /**
     * Leaving deleting mode clears the selection and rebinds the items that were selected.
     * Entering it keeps the current selection.
     */
    public void setDeletingMode(boolean deletingMode) {
        mDeletingMode = deletingMode;
        if (!deletingMode) {
            resetAllViewItemsToNormalState();
        }
    }

    public void setupDownloadButtons(final LibraryViewHolder holder, Catalog catalog) {
        // The download record is looked up on the calling thread. Without a record, only the
        // toggle listener is set and the progress container stays hidden.
        DownloadInfo downloadInfo = new DownloadManager().getDownloadInfo(catalog.getCustomer(), catalog.getCatalog());
        if (downloadInfo != null) {
            // If downloadinfo is found; catalog is in some kind of download state, never mind which however if we are in any other state than STATUS_SUCCESS, the catalog isnt offline.
            holder.mIsDownloading = downloadInfo.mStatus == DownloadManager.STATUS_RUNNING;
            if (downloadInfo.mStatus != DownloadManager.STATUS_SUCCESS) {
                // Runs on the serial executor, so these counts queue behind one another. For
                // example, 40 pages with 10 undownloaded shows 30 of 40. A count of zero leaves
                // the container hidden.
                holder.mDownloadStatusLoadTask = new AsyncTask<Void, Void, Integer>() {
                    @Override
                    protected Integer doInBackground(Void... params) {
                        return catalog.getUndownloadedPages().size();
                    }

                    @Override
                    protected void onPostExecute(Integer notDownloadedPages) {
                        if (!isCancelled() && holder.mCatalog == catalog.getCatalog()) {
                            if (notDownloadedPages > 0) {
                                updateDownloadProgress(holder,catalog.getPages() - notDownloadedPages, catalog.getPages());
                                setProgressContainerVisible(holder, true);
                                // Picks the pause or resume icon from the mIsDownloading value set
                                // above.
                                holder.setupDownloadButton();
                            }
                        }
                    }
                }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            }
        }
        // Runs on every bind and replaces the previous listener, so a recycled holder's button
        // acts on the new catalog.
        setupDownloadToggle(holder, catalog);
    }

    private void setupDownloadToggle(final LibraryViewHolder holder, final Catalog catalog) {
        holder.mToggleDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder, the catalog and the authentication manager are handed over so the
                // handler can pause or resume this catalog's download.
                LibraryItemPauseResumeHandler.Companion.toggleDownload(holder, catalog, mAuthenticateManager);
            }
        });
    }


    /**
     * Sets deleting mode and reports LOCKED_DELETING or DELETING to the callback. Every call in
     * this class passes false.
     */
    public void toggleDeletingModeActive(boolean isUserLibrary){
        mDeletingMode = true;
        mCallBack.setStateOfLibrary(isUserLibrary ?  LibraryActivity.StateOfLibrary.LOCKED_DELETING : LibraryActivity.StateOfLibrary.DELETING );
    }

    @Override
    public void onBindViewHolder(final LibraryViewHolder holder, final int position) {

        // The customer and catalog number are stored first because the async tasks started below
        // compare holder.mCatalog to decide whether their result still applies.
        final Catalog catalog = mListOfCatalogs.get(position);
        holder.mCustomer = catalog.getCustomer();
        holder.mCatalog = catalog.getCatalog();

        // Default
        setProgressContainerVisible(holder, false);

        // The progress container was just hidden as the default, and only the undownloaded-page
        // task shows it again.
        setupDownloadButtons(holder, catalog);

        // A stored value of "0" hides the lock button. Any other value shows it, as does the
        // default resource value when nothing is stored and it is not "0".
        if (!"0".equals(ReaderPreferenceUtilities.getPreferencesString("auto_delete",Application.getVR().getString(R.string.auto_delete_default_value)))) {
            holder.mAutoDeletePrevention.setVisibility(View.VISIBLE);
            updateAutoDeleteIcon(holder,catalog);
        }else{
            holder.mAutoDeletePrevention.setVisibility(View.GONE);
        }

        if(holder.mReadProgressBar != null)
        {
            // The max is the page count, so bookmark page 12 of 48 shows a quarter of the bar.
            holder.mReadProgressBar.setMax(catalog.getPages());

            int bookmarkPage = catalog.getBookmark(Catalog.Bookmark.Page);

            // With no bookmark, the read progress is reset, so a recycled holder does not keep the
            // previous catalog's progress.
            holder.mReadProgressBar.setProgress(bookmarkPage > 0 ? bookmarkPage : 0);
        }

        holder.mTitle.setText(catalog.getNameOfCatalog());
        // Reformats the stored published date with the library_date pattern.
        holder.mDate.setText(DateHelper.convertYYYYMMDD2Format(catalog.getPublished(), Application.getVR().getString(R.string.library_date)));
        setupFrontPageLongClick(holder);
        setupAutoDeleteButton(holder, catalog);
        // Repaints the selection state for this position, because the holder may still show the
        // overlay from another item.
        handleToDeleteOverlay(holder);

        if (holder instanceof LibraryFrontPageViewHolder) {
            final LibraryFrontPageViewHolder frontPageHolder = (LibraryFrontPageViewHolder) holder;
            // Front page cards open the spread with the thumbnail as the transition view, or
            // toggle selection while deleting.
            loadFrontPageThumbnail(frontPageHolder, catalog);

            holder.mFrontPageFeedbackOverlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mDeletingMode) {
                        mCallBack.openSpreadWithTransition(catalog, frontPageHolder.mFrontPageImage);
                    } else {
                        toggleItemSelection(frontPageHolder);
                    }
                }
            });
        } else if (holder instanceof LibraryCoverImageViewHolder) {
            final LibraryCoverImageViewHolder coverHolder = (LibraryCoverImageViewHolder) holder;
            LibraryCoverImageCardHelper helper = new LibraryCoverImageCardHelper(catalog);
            // Captured by the click listener. If it is null, clicks outside deleting mode do
            // nothing.
            final TopStoryCoverData data = mListOfTopStories.get(catalog.getDatabaseID());
            helper.setupCoverImageCardView(data, coverHolder);
            holder.mFrontPageFeedbackOverlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mDeletingMode) {
                        if (data != null) {
                            mCallBack.openArticle(catalog, data.getRefId());
                        }
                    } else {
                        toggleItemSelection(holder);
                    }
                }
            });

            // Only layouts that contain front_page_image get the spread-opening click and long
            // click.
            if (coverHolder.mCoverImage != null) {
                coverHolder.mCoverImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!mDeletingMode) {
                            mCallBack.openSpreadWithTransition(catalog, coverHolder.mCoverImage);
                        } else {
                            toggleItemSelection(holder);
                        }
                    }
                });
                // Unlike setupFrontPageLongClick, this long click toggles selection even in
                // deleting mode, so a long press here can also deselect.
                coverHolder.mCoverImage.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (!mDeletingMode) {
                            toggleDeletingModeActive(false);
                        }
                        toggleItemSelection(holder);
                        return true;
                    }
                });

            }
        }
    }

    void setupAutoDeleteButton(final LibraryViewHolder holder, final Catalog catalog){
        // Each bind installs a new listener bound to this catalog, and the database write runs on
        // the thread pool.
        holder.mAutoDeletePrevention.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                // The flag is flipped in memory before the database write and reverted if the write
                // returns false. Only the icon and the toast wait for success.
                catalog.setAutoDeletePrevention(!catalog.getAutoDeletePrevention());
                new AsyncTask<Void, Void, Boolean>() {

                    @Override
                    protected void onPostExecute(Boolean success) {
                        super.onPostExecute(success);
                        if (success) {
                            updateAutoDeleteIcon(holder, catalog);
                            if(catalog.getAutoDeletePrevention()){
                                Toast.makeText(view.getContext(), R.string.autoDeletePrevented, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            catalog.setAutoDeletePrevention(!catalog.getAutoDeletePrevention());
                        }

                    }

                    @Override
                    protected Boolean doInBackground(Void... params) {
                        // Its result decides whether the in-memory flag is kept or flipped back.
                        return DatabaseHelper.getDatabaseHelper().updateCatalogPreventAutoDeleteState(catalog);
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

        });
    }


    @Override
    public LibraryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 2 or 3 gets the front page card. attachToRoot is false because
        // RecyclerView attaches the view itself.
        if (viewType == 2) {
            View cardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.library_cover_image_overlay_cardview, parent, false);
            return new LibraryCoverImageViewHolder(cardView);
        } else if (viewType == 3) {
            View cardView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.library_cover_image_top_bottom_cardview, parent, false);
            return new LibraryCoverImageViewHolder(cardView);
        }
        View cardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.library_front_page_cardview, parent, false);
        return new LibraryFrontPageViewHolder(cardView);
    }

    /**
     * Cancels pending thumbnail and download-status tasks without interrupting them. A cancelled
     * task never reaches onPostExecute, so a reused holder is not painted with an older catalog's
     * result, although work already inside doInBackground still finishes.
     */
    @Override
    public void onViewRecycled(LibraryViewHolder holder) {
        {
            AsyncTask<Void, Void, String> asyncTask = holder.mImageLoadTask;
            if (asyncTask != null &&
                    asyncTask.getStatus() != AsyncTask.Status.FINISHED &&
                    !asyncTask.isCancelled()) {
                asyncTask.cancel(false);
            }
        } {
            AsyncTask<Void, Void, Integer> asyncTask = holder.mDownloadStatusLoadTask;
            if (asyncTask != null &&
                    asyncTask.getStatus() != AsyncTask.Status.FINISHED &&
                    !asyncTask.isCancelled()) {
                asyncTask.cancel(false);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mListOfCatalogs.size();
    }


    private void setProgressContainerVisible(LibraryViewHolder holder, boolean visible) {
        holder.mProgressBarContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns the live list rather than a copy. Later toggles change what the caller holds until
     * deletion or a reset installs a new list.
     */
    public ArrayList<Integer> getListOfPositionsToRestoreDeletingState() {
        return mItemPositionsToDelete;
    }

    void setupFrontPageLongClick(final LibraryViewHolder holder) {
        // Outside deleting mode, a long press enters that mode and selects this item. Inside it,
        // the press is consumed and does nothing.
        holder.mFrontPageFeedbackOverlay.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!mDeletingMode) {
                    toggleDeletingModeActive(false);
                    toggleItemSelection(holder);
                }
                return true;
            }
        });
    }

    /**
     * Must be called before any selection, deletion or item click, since mCallBack is used without
     * a null check.
     */
    public void setCallbackListener(LibraryCallBackInterface callBack) {
        mCallBack = callBack;
    }

    /**
     * deleteListOfSelectedCatalogs receives catalogs that have already been removed from the
     * adapter's list.
     */
    public interface LibraryCallBackInterface {
        void deleteListOfSelectedCatalogs(ArrayList<Catalog> listOfCatalogs);

        void openSpreadWithTransition(Catalog catalog, ImageView imageView);

        void openArticle(Catalog catalog, String refId);

        void onNoItemsSelectedToDelete();

        void setStateOfLibrary(LibraryActivity.StateOfLibrary state);
    }
}
