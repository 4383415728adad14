/*
 * Maps layout ids and tags to data bindings for this module, and lists the base adapters mapper as
 * its one dependency. Every lookup table here is empty. As a result getLayoutId returns 0 for any
 * tag, both getDataBinder overloads return null, and convertBrIdToString resolves only id 0.
 */
package com.velrotor.reader.template;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final SparseIntArray tagRequiredIds;

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // SparseIntArray.get returns 0 for a missing key. Because tagRequiredIds has no entries, this
    // test is false for every layoutId.
    if(tagRequiredIds.get(layoutId) > 0) {
      if(view.getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // A tag that is not in the map gives 0, the same value as a null tag.
    Integer tmpVal = InnerLayoutIdLookup.layoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // Returns early so that views[0] below is never read from a null or empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    if(tagRequiredIds.get(layoutId) > 0) {
      if(views[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.brNames.get(localId);
  }

  private static class InnerBrLookup {
    static final SparseArray<String> brNames;

    static {
      SparseArray<String> result = new SparseArray<String>(1);
      result.put(0, "_all");
      brNames = result;
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> layoutIds;

    static {
      HashMap<String, Integer> result = new HashMap<String, Integer>(0);
      layoutIds = result;
    }
  }

  static {
    tagRequiredIds = new SparseIntArray(0);
  }
}
