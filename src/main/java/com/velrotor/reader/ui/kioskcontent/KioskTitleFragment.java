/*
 * Fetches the titles for the kiosk off the main thread, collects the provisional item each title
 * carries, sorts those items and hands them to the grid inherited from KioskGridFragment. onCreate
 * reads the shared resources, picks the grid span count from screen size and orientation, and
 * turns the archive off. onCreateView inflates the layout, sets up the views and the scroll
 * listener, and only then starts the fetch. The items are sorted either newest publication date
 * first or in the order of the configured title list, chosen by a config flag.
 */
package com.velrotor.reader.ui.kioskcontent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.velrotor.reader.Application;
import com.velrotor.reader.R;
import com.velrotor.reader.base.model.ProvisionalKt;
import com.velrotor.reader.base.model.TitleItem;
import com.velrotor.reader.base.model.TitlesKt;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.Screen;
import com.velrotor.reader.base.utils.UserConfig;
import com.velrotor.reader.base.utils.VolatileResources;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class KioskTitleFragment extends KioskGridFragment {
    private static final String TAG = KioskTitleFragment.class.getSimpleName();
    private VolatileResources resources;

    public KioskTitleFragment() {
        super();
    }

    public static KioskTitleFragment newInstance(Bundle args) {
        KioskTitleFragment fragment = new KioskTitleFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Loads the kiosk titles and shows the provisionals they carry
     */
    protected void executeFetchingTitlesRx() {
        // The request runs on the io scheduler, and both results and errors come back on the main
        // thread, where the grid adapter may be touched; bindToLifecycle ties the subscription to
        // this fragment's lifecycle.
        kioskRepository.getTitles(Arrays.asList(mTitles))
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTitlesLoaded, KioskTitleFragment::logError);
    }

    private static void logError(Throwable throwable) throws Exception {
            L.e(TAG, "IOException: " + throwable.getMessage(), throwable);
    }

    /**
     * Titles with a null provisional are skipped. mProvisionals is cleared and refilled in place,
     * not replaced, and then the adapter is rebuilt.
     */
    private void onTitlesLoaded(TitlesKt kioskTitles) throws Exception {
        List<ProvisionalKt.ProvisionalItem> provisionals = new ArrayList<>();

        for (TitleItem titleItem: kioskTitles.getTitles()) {
            if (titleItem.getProvisional() != null) {
                provisionals.add(titleItem.getProvisional());
            }
        }

        // The value in mConfig takes priority, and the bool resource is passed only as the
        // fallback; resources must already be set by onCreate.
        if (mConfig.optBoolean("title_sort_newest_first", resources.getBoolean(R.bool.title_sort_newest_first))) {
            Collections.sort(provisionals, (pe1, pe2) -> compareByPublicationDateDesc(pe1, pe2));
        } else {
            // An empty or null mTitles falls back to the first kiosk's titles, so that list
            // defines the order.
            List<String> titles = Arrays.asList(mTitles != null && mTitles.length != 0 ? mTitles : UserConfig.getTitlesFromFirstKiosk());
            Collections.sort(provisionals, (pe1, pe2) -> compareByTitleOrder(titles, pe1, pe2));
        }

        mProvisionals.clear();
        mProvisionals.addAll(provisionals);

        setupAdapter();
    }

    /**
     * The arguments are swapped, so later publication dates sort first.
     */
    private static int compareByPublicationDateDesc(ProvisionalKt.ProvisionalItem pe1, ProvisionalKt.ProvisionalItem pe2) {
        return pe2.getPublicationDate().compareTo(pe1.getPublicationDate());
    }

    /**
     * Each item is matched by the key "customer/folderId" against the title list. For example,
     * with titles [a/1, b/2], a/1 gets 0 and b/2 gets 1, so a/1 comes first. A key that is not in
     * the list gets -1 and sorts ahead of every listed one.
     */
    private static int compareByTitleOrder(List<String> titles, ProvisionalKt.ProvisionalItem pe1, ProvisionalKt.ProvisionalItem pe2) {
        String key1 = pe1.getCustomer() + "/" + pe1.getFolderId();
        String key2 = pe2.getCustomer() + "/" + pe2.getFolderId();

        return titles.indexOf(key1) - titles.indexOf(key2);
    }

    @Override
    public String getTitle() {
        // An empty string is returned, so this fragment supplies no title of its own.
        return "";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before onCreateView starts the fetch, so resources is set by the time
        // onTitlesLoaded reads it.
        resources = Application.getVR();
        if (Screen.isBigScreen()) {
            mAmountOfGridSpans = Screen.isInLandscape() ?
                    resources.getInteger(R.integer.title_grid_span_tablet_landscape) :
                    resources.getInteger(R.integer.title_grid_span_tablet_portrait);
        } else {
            mAmountOfGridSpans = Screen.isInLandscape() ?
                    resources.getInteger(R.integer.title_grid_span_phone_landscape) :
                    resources.getInteger(R.integer.title_grid_span_phone_portrait);
        }

        mArchiveEnable = false;    // No archive in titles
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.kiosk_grid_fragment, container, false);
        initiateVariables(rootView);
        setupOnScrollListener();
        // The fetch starts last, after initiateVariables and the scroll listener, so the loaded
        // items find the views ready.
        executeFetchingTitlesRx();

        return rootView;
    }
}
