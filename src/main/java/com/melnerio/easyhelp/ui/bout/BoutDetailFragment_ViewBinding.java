/*
 * Looks up three required views in the fragment's root view, casting each to its declared type,
 * and assigns them to the fragment's fields. Butter Knife throws when an id is missing or the view
 * has another type. unbind nulls all three fields.
 */
package com.melnerio.easyhelp.ui.bout;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melnerio.easyhelp.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Butter Knife binding for BoutDetailFragment: the article grid, its refresh layout and the empty
 * label.
 */
public class BoutDetailFragment_ViewBinding implements Unbinder {
  private BoutDetailFragment target;

  public BoutDetailFragment_ViewBinding(BoutDetailFragment target, View source) {
    this.target = target;

    target.rcDynamicFrag = Utils.findRequiredViewAsType(source, R.id.rc_dynamic_frag, "field 'rcDynamicFrag'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.ivEmpty = Utils.findRequiredViewAsType(source, R.id.iv_empty, "field 'ivEmpty'", TextView.class);
  }

  @Override
  public void unbind() {
    BoutDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored target is cleared before the fields are, so any later unbind reaches the check
    // above and throws.
    this.target = null;

    target.rcDynamicFrag = null;
    target.refreshLayout = null;
    target.ivEmpty = null;
  }
}
