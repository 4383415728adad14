/*
 * Hosts the region list in a RecyclerView as a kiosk page titled by the toregion string. The host
 * must implement RegionPickerCallBack; this is checked on attach, and the callback is handed to a
 * new RegionAdapter when the view is created, so attach has to come first. After the first layout,
 * and whenever the page becomes visible to the user, the list scrolls to the position the adapter
 * reports for the selected region.
 */
package com.velrotor.reader.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrotor.reader.Application;
import com.velrotor.reader.R;
import com.velrotor.reader.ui.kioskcontent.KioskFragment;
import com.velrotor.reader.ui.kioskcontent.NotifyKioskContent;
import com.velrotor.reader.view.DividerItemDecoration;

public class RegionPickerFragment extends Fragment implements KioskFragment, NotifyKioskContent {

    private static final String TAG = RegionPickerFragment.class.getSimpleName();

    public static RegionPickerFragment newInstance() {
        return new RegionPickerFragment();
    }

    private RecyclerView recyclerView;

    private RegionPickerCallBack callBack;
    private RegionAdapter adapter;

    /**
     * Implemented by the host. newRegionSelected gets the id and title of a tapped region other
     * than the current one; sameRegionSelected fires when the current region is tapped.
     */
    public interface RegionPickerCallBack {
        public void newRegionSelected(int regionId, String regionTitle);
        public void sameRegionSelected();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host without the callback fails here, at attach time, with a RuntimeException rather
        // than later on a tap.
        if (context instanceof RegionPickerCallBack) {
            callBack = (RegionPickerCallBack)context;
        } else {
            throw new RuntimeException(context.toString() + " must implement RegionPickerCallBack");
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.regionpicker_fragment, container, false);
        recyclerView = v.findViewById(R.id.regionpicker_recyclerview);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(container.getContext());
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new DividerItemDecoration(container.getContext(), RecyclerView.VERTICAL));
        // Needs the callBack set in onAttach; the adapter keeps the reference it receives here.
        adapter = new RegionAdapter(callBack);
        recyclerView.setAdapter(adapter);
        // The scroll waits for the first pre-draw, when the list has been laid out; the listener
        // removes itself so the scroll runs only once.
        recyclerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                recyclerView.smoothScrollToPosition(adapter.getScrollPositionOfSelectedRegion());
                return true;
            }
        });

        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callBack = null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onCreateView has run, so the scroll happens only once the
        // list and adapter exist.
        if (isVisibleToUser && recyclerView != null && adapter != null) {
            recyclerView.smoothScrollToPosition(adapter.getScrollPositionOfSelectedRegion());
        }
    }

    /**
     * androidx's onAttach(Context) calls this overload with the host activity, so the same check
     * may run twice and set the same host both times.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof RegionPickerCallBack) {
            callBack = (RegionPickerCallBack)activity;
        } else {
            throw new RuntimeException(activity.toString() + " must implement RegionPickerCallBack");
        }
    }

    @Override
    public String getTitle() {
        return Application.getVR().getString(R.string.toregion);
    }

    @Override
    public void notifyKioskFragmentSelected() {
        // Do nothing
    }

    @Override
    public void notifyKioskFragmentReset() {
        // Do nothing
    }
}
