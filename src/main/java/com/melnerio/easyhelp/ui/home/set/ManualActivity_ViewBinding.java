/*
 * Fills the manual screen's top bar and PDF view fields from the activity's decor view or from a
 * supplied root view; unbind nulls them and can run only once.
 */
package com.melnerio.easyhelp.ui.home.set;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.barteksc.pdfviewer.PDFView;
import com.melnerio.easyhelp.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class ManualActivity_ViewBinding implements Unbinder {
  private ManualActivity target;

  public ManualActivity_ViewBinding(ManualActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ManualActivity_ViewBinding(ManualActivity target, View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", QMUITopBarLayout.class);
    // Throws if the layout has no pdfView_T view or if that view is not a PDFView, so the layout
    // and this class must agree.
    target.pdfViewT = Utils.findRequiredViewAsType(source, R.id.pdfView_T, "field 'pdfViewT'", PDFView.class);
  }

  @Override
  public void unbind() {
    ManualActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.pdfViewT = null;
  }
}
