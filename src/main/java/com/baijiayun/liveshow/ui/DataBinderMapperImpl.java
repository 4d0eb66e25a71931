/*
 * Turns layout resource ids and view tags into ViewDataBinding objects for two layouts.
 * getDataBinder first maps a resource id through INTERNAL_LAYOUT_ID_LOOKUP to a local constant,
 * then checks the root view's tag before building the binding. getLayoutId goes the other way,
 * from a tag string to a resource id, through InnerLayoutIdLookup. convertBrIdToString reads
 * InnerBrLookup, and collectDependencies lists two other mappers alongside this one.
 */
package com.baijiayun.liveshow.ui;

import com.baijiayun.liveshow.ui.databinding.BjlsFragmentLoadingPadBindingImpl;
import com.baijiayun.liveshow.ui.databinding.BjlsFragmentPadErrorBindingImpl;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 always means
   * the layout is not handled here.
   */
  private static final int LAYOUT_BJLSFRAGMENTLOADINGPAD = 1;

  private static final int LAYOUT_BJLSFRAGMENTPADERROR = 2;

  private static final android.util.SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new android.util.SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bjls_fragment_loading_pad, LAYOUT_BJLSFRAGMENTLOADINGPAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bjls_fragment_pad_error, LAYOUT_BJLSFRAGMENTPADERROR);
  }

  @Override
  public java.util.List<DataBinderMapper> collectDependencies() {
    java.util.ArrayList<DataBinderMapper> result = new java.util.ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.baijiayun.liveuibase.DataBinderMapperImpl());
    return result;
  }

  @Override
  public androidx.databinding.ViewDataBinding getDataBinder(DataBindingComponent component,
      android.view.View view, int layoutId) {
    // For a layout id not in the table, get returns 0, the check below fails, and the method
    // returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A layout this mapper handles must carry a tag. A missing tag is an error here, not a null
      // result.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_BJLSFRAGMENTLOADINGPAD: {
          // The tag must equal this exact string. Any other tag on a known layout throws rather
          // than returning null.
          if ("layout/bjls_fragment_loading_pad_0".equals(tag)) {
            return new BjlsFragmentLoadingPadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bjls_fragment_loading_pad is invalid. Received: " + tag);
        }
        case  LAYOUT_BJLSFRAGMENTPADERROR: {
          if ("layout/bjls_fragment_pad_error_0".equals(tag)) {
            return new BjlsFragmentPadErrorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bjls_fragment_pad_error is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public androidx.databinding.ViewDataBinding getDataBinder(DataBindingComponent component,
      android.view.View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same result as an unknown tag.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check is needed because unboxing a missing entry would throw a
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids outside 0..9 return null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  public static class InnerBrLookup {
    public static final android.util.SparseArray<String> sKeys = new android.util.SparseArray<String>(10);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "chatFragment");
      sKeys.put(2, "checkUnique");
      sKeys.put(3, "errorFragment");
      sKeys.put(4, "errorModel");
      sKeys.put(5, "handsupViewModel");
      sKeys.put(6, "loadingFragment");
      sKeys.put(7, "message");
      sKeys.put(8, "user");
      sKeys.put(9, "viewmodel");
    }

    private InnerBrLookup() {}
  }

  public static class InnerLayoutIdLookup {
    public static final java.util.HashMap<String, Integer> sKeys = new java.util.HashMap<String, Integer>(2);

    static {
      // These keys must match the tag strings checked in getDataBinder. If one changes without the
      // other, getLayoutId and getDataBinder will disagree.
      sKeys.put("layout/bjls_fragment_loading_pad_0", com.baijiayun.liveshow.ui.R.layout.bjls_fragment_loading_pad);
      sKeys.put("layout/bjls_fragment_pad_error_0", com.baijiayun.liveshow.ui.R.layout.bjls_fragment_pad_error);
    }

    private InnerLayoutIdLookup() {}
  }
}
