package com.velrotor.reader.adapters;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A state pager adapter that keeps the fragments it has made, by position, and tells listeners
 * once a page's fragment is in place (after the pager's update, when its view exists). Pages get
 * the user-visible hint, which the pages use to tell the one shown.
 */
public abstract class RegisteringFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    public interface OnItemInstantiatedListener {
        void onItemInstantiated(int position);
    }

    private final Registry registry = new Registry();

    public RegisteringFragmentStatePagerAdapter(FragmentManager fm) {
        // With this behaviour, every page that is made gets setUserVisibleHint, and only the shown
        // page gets true.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        return registry.add(position, (Fragment) super.instantiateItem(container, position));
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removed from the registry first, so getRegisteredFragment returns null for pages the
        // pager has let go.
        registry.fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        // Listeners are told only after the super call commits the fragment transaction, so the
        // fragment is attached when they look it up.
        super.finishUpdate(container);
        registry.dispatch();
    }

    public Fragment getRegisteredFragment(int position) {
        return registry.fragments.get(position);
    }

    public void addItemInstantiatedListener(OnItemInstantiatedListener listener) {
        registry.listeners.add(listener);
    }

    /** The fragments by position, and the positions made since the last update. */
    static class Registry {
        final SparseArray<Fragment> fragments = new SparseArray<>();
        final List<OnItemInstantiatedListener> listeners = new ArrayList<>();
        private final List<Integer> pending = new ArrayList<>();

        Fragment add(int position, Fragment fragment) {
            fragments.put(position, fragment);
            pending.add(position);
            return fragment;
        }

        void dispatch() {
            // Copied and cleared before the loop, so a listener that starts another update cannot
            // get a position twice or change the list while it is being iterated.
            List<Integer> positions = new ArrayList<>(pending);
            pending.clear();
            // Every listener gets each position in the order it was made; a position made twice in
            // one update is sent twice.
            for (int position : positions) {
                for (OnItemInstantiatedListener listener : listeners) {
                    listener.onItemInstantiated(position);
                }
            }
        }
    }
}
