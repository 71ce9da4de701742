/*
 * Assigns the fragment's list and empty label from its root view, and unbind nulls both fields
 * together with the stored target. A repeat unbind throws.
 */
package com.melnerio.easyhelp.ui.infor.infordetail;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melnerio.easyhelp.R;

/**
 * Butter Knife binding for InforDetailFragment: the news list and its empty label.
 */
public class InforDetailFragment_ViewBinding implements Unbinder {
  private InforDetailFragment target;

  public InforDetailFragment_ViewBinding(InforDetailFragment target, View source) {
    this.target = target;

    target.rcDynamicFrag = Utils.findRequiredViewAsType(source, R.id.rc_dynamic_frag, "field 'rcDynamicFrag'", RecyclerView.class);
    target.ivEmpty = Utils.findRequiredViewAsType(source, R.id.iv_empty, "field 'ivEmpty'", TextView.class);
  }

  @Override
  public void unbind() {
    InforDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target here is what lets the check above detect a second call.
    this.target = null;

    target.rcDynamicFrag = null;
    target.ivEmpty = null;
  }
}
