/*
 * Looks up a list, an empty-state text, a refresh layout, three clickable texts and an editor row
 * inside a supplied root view and stores them in the fragment's fields. The three texts all
 * forward clicks to the fragment's single onViewClicked method. The constructor does every lookup
 * at once. unbind later clears the fields, detaches the listeners, and may run only once per
 * binding.
 */
package com.melnerio.easyhelp.ui.home.set;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melnerio.easyhelp.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class FileDetailFragment_ViewBinding implements Unbinder {
  private FileDetailFragment target;

  /**
   * Kept so unbind can still remove the click listener after the fragment's field has been nulled;
   * the two view fields below serve the same purpose.
   */
  private View fileAllView;

  private View fileDownView;

  private View fileClearView;

  /**
   * Only a root-view constructor exists, so the caller must pass the inflated view that contains
   * every id below. A missing id, or a view of another type, throws at once with the quoted field
   * name in the message.
   */
  public FileDetailFragment_ViewBinding(final FileDetailFragment target, View source) {
    this.target = target;

    target.rcDynamicFrag = Utils.findRequiredViewAsType(source, R.id.rc_dynamic_frag, "field 'rcDynamicFrag'", RecyclerView.class);
    target.ivEmpty = Utils.findRequiredViewAsType(source, R.id.iv_empty, "field 'ivEmpty'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_file_all, "field 'tvFillAll' and method 'onViewClicked'");
    target.tvFillAll = Utils.castView(view, R.id.tv_file_all, "field 'tvFillAll'", TextView.class);
    fileAllView = view;
    // All three texts share onViewClicked, which must tell them apart by the clicked view's id.
    // The debouncing listener drops a repeat click that arrives before the previous one is done.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_file_down, "field 'tvFileDown' and method 'onViewClicked'");
    target.tvFileDown = Utils.castView(view, R.id.tv_file_down, "field 'tvFileDown'", TextView.class);
    fileDownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_file_clear, "field 'tvFileClear' and method 'onViewClicked'");
    target.tvFileClear = Utils.castView(view, R.id.tv_file_clear, "field 'tvFileClear'", TextView.class);
    fileClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.relativeFileEditor = Utils.findRequiredViewAsType(source, R.id.relative_file_editor, "field 'relativeFileEditor'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    FileDetailFragment target = this.target;
    // A second unbind fails here, because the first pass set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcDynamicFrag = null;
    target.ivEmpty = null;
    target.refreshLayout = null;
    target.tvFillAll = null;
    target.tvFileDown = null;
    target.tvFileClear = null;
    target.relativeFileEditor = null;

    fileAllView.setOnClickListener(null);
    fileAllView = null;
    fileDownView.setOnClickListener(null);
    fileDownView = null;
    fileClearView.setOnClickListener(null);
    fileClearView = null;
  }
}
