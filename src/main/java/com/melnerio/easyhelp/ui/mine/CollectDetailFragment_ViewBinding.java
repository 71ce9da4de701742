/*
 * Binds six views from the fragment's root view. The select-all and clear texts also get click
 * listeners that forward the clicked view to target.onViewClicked, so the fragment tells the two
 * apart by view. Those two views are kept in fields so unbind can remove their listeners after
 * nulling the fragment's fields. A second unbind throws IllegalStateException.
 */
package com.melnerio.easyhelp.ui.mine;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melnerio.easyhelp.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Butter Knife binding for CollectDetailFragment. Select-all and delete send their clicks to
 * onViewClicked.
 */
public class CollectDetailFragment_ViewBinding implements Unbinder {
  private CollectDetailFragment target;

  /**
   * Kept only so unbind can detach the click listener set in the constructor.
   */
  private View tvCollectAllView;

  private View tvCollectClearView;

  public CollectDetailFragment_ViewBinding(final CollectDetailFragment target, View source) {
    this.target = target;

    View view;
    target.ivEmpty = Utils.findRequiredViewAsType(source, R.id.iv_empty, "field 'ivEmpty'", TextView.class);
    target.recyclerColl = Utils.findRequiredViewAsType(source, R.id.recycler_coll, "field 'recyclerColl'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    // One lookup serves both the field, through castView, and the listener, through the view kept
    // below.
    view = Utils.findRequiredView(source, R.id.tv_collect_all, "field 'tvCollectAll' and method 'onViewClicked'");
    target.tvCollectAll = Utils.castView(view, R.id.tv_collect_all, "field 'tvCollectAll'", TextView.class);
    tvCollectAllView = view;
    // DebouncingOnClickListener ignores a click that arrives too soon after the previous one, so a
    // fast double tap normally reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_collect_clear, "field 'tvCollectClear' and method 'onViewClicked'");
    target.tvCollectClear = Utils.castView(view, R.id.tv_collect_clear, "field 'tvCollectClear'", TextView.class);
    tvCollectClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // relativeEditor is bound without a click handler.
    target.relativeEditor = Utils.findRequiredViewAsType(source, R.id.relative_editor, "field 'relativeEditor'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    CollectDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivEmpty = null;
    target.recyclerColl = null;
    target.refreshLayout = null;
    target.tvCollectAll = null;
    target.tvCollectClear = null;
    target.relativeEditor = null;

    // Removing the listeners stops these views from keeping the anonymous listeners, and through
    // them the fragment, after unbind. The listeners must be removed before the fields are nulled.
    tvCollectAllView.setOnClickListener(null);
    tvCollectAllView = null;
    tvCollectClearView.setOnClickListener(null);
    tvCollectClearView = null;
  }
}
