/*
 * Finds the activity's top bar and download list, either in its window's decor view or in a given
 * root view, and stores them in the activity's fields. unbind nulls both fields and throws if it
 * is called a second time.
 */
package com.melnerio.easyhelp.ui.home.set;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melnerio.easyhelp.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class FileDownActivity_ViewBinding implements Unbinder {
  private FileDownActivity target;

  public FileDownActivity_ViewBinding(FileDownActivity target) {
    // The decor view covers the whole window, so the activity's content must already be set before
    // this runs, or the first lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  public FileDownActivity_ViewBinding(FileDownActivity target, View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", QMUITopBarLayout.class);
    target.recyclerDown = Utils.findRequiredViewAsType(source, R.id.recycler_down, "field 'recyclerDown'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FileDownActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.recyclerDown = null;
  }
}
