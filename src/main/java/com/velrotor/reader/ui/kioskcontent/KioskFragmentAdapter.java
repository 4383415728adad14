package com.velrotor.reader.ui.kioskcontent;

import android.os.Parcelable;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.velrotor.reader.base.model.ProvisionalKt;

import java.util.List;

/**
 * Pager adapter of the kiosk pages. It keeps the live page fragments by position, tells pages
 * implementing NotifyKioskContent (once their view exists) when they become or stop being the
 * shown page, and can skip restoring saved page state so a new adapter shows fresh pages.
 */
public abstract class KioskFragmentAdapter extends FragmentStatePagerAdapter {

    /**
     * Holds only the pages that are currently instantiated. Entries are removed in destroyItem, so
     * a lookup may return null.
     */
    private final SparseArray<Fragment> registeredFragments = new SparseArray<>();
    private boolean avoidRestore;
    private Object primaryItem;

    public KioskFragmentAdapter(FragmentManager fm) {
        // Keeps setUserVisibleHint calls instead of limiting off-screen pages to STARTED.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }

    /** The editions the pages were built from (the same list object). */
    public abstract List<ProvisionalKt.ProvisionalItem> getProvisionals();

    /**
     * Once set, saved page state is dropped for the rest of the adapter's life, so it must be
     * called before the pager restores.
     */
    public void avoidRestore() {
        avoidRestore = true;
    }

    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // super may return a fragment that already exists rather than a new one; it is recorded
        // either way.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager calls this repeatedly, so the identity check sends reset and selected only on
        // a real change.
        if (object != primaryItem) {
            if (primaryItem instanceof NotifyKioskContent) {
                ((NotifyKioskContent) primaryItem).notifyKioskFragmentReset();
            }
            primaryItem = object;
            // A page without a view is not told, yet it still becomes primaryItem, so it is not
            // told later either.
            if (object instanceof NotifyKioskContent && ((Fragment) object).getView() != null) {
                ((NotifyKioskContent) object).notifyKioskFragmentSelected();
            }
        }
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (!avoidRestore) {
            super.restoreState(state, loader);
        }
    }
}
