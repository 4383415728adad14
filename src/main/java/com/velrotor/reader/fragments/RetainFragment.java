package com.velrotor.reader.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Headless fragment that keeps one arbitrary object alive across configuration changes. It has no
 * view of its own.
 */
public class RetainFragment extends Fragment
{

  private Object retainedObject;

  /**
   *
   * @param fm The fragment manager
   * @param tag The fragment tag
   * @return An existing or a new {@link RetainFragment} instance
   */
  public static RetainFragment findOrCreateRetainFragment(FragmentManager fm, String tag)
  {
    RetainFragment fragment = (RetainFragment) fm.findFragmentByTag(tag);
    if (fragment == null)
    {
      fragment = new RetainFragment();
      // commitAllowingStateLoss lets this run after state is saved. The commit is asynchronous, so
      // a second lookup with the same tag before it executes finds nothing.
      fm.beginTransaction()
          .add(fragment, tag)
          .commitAllowingStateLoss();

    }
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Keep this instance, and the object it holds, across configuration changes
    setRetainInstance(true);
  }

  /**
   * Get the object held inside the fragment
   * @return the object
   */
  public Object getObject()
  {
    return retainedObject;
  }

  /**
   * Store an object inside the fragment
   * @param object the object
   */
  public void setObject(Object object)
  {
    // The stored object outlives activity recreation, along with anything it references.
    retainedObject = object;
  }

}
