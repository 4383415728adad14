/*
 * Does the same registering as the state adapter, but on FragmentPagerAdapter, using that class's
 * Registry. instantiateItem records each fragment under its position and queues the position.
 * destroyItem drops it. finishUpdate tells the listeners about queued positions once the pager's
 * update is done.
 */
package com.velrotor.reader.adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * The keeping pager adapter of {@link RegisteringFragmentStatePagerAdapter} for pages that stay
 * in memory; it takes the same listener.
 */
public abstract class RegisteringSupportFragmentPagerAdapter extends FragmentPagerAdapter {

    private final RegisteringFragmentStatePagerAdapter.Registry registry = new RegisteringFragmentStatePagerAdapter.Registry();

    public RegisteringSupportFragmentPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        return registry.add(position, (Fragment) super.instantiateItem(container, position));
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removed before the call to super, so getRegisteredFragment stops returning a fragment
        // that is being taken down.
        registry.fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        super.finishUpdate(container);
        // Dispatch comes after super.finishUpdate commits the fragment transaction, so listeners
        // see the fragments already added.
        registry.dispatch();
    }

    public Fragment getRegisteredFragment(int position) {
        // Null for any position that is not currently instantiated.
        return registry.fragments.get(position);
    }

    public void addItemInstantiatedListener(RegisteringFragmentStatePagerAdapter.OnItemInstantiatedListener listener) {
        registry.listeners.add(listener);
    }
}
