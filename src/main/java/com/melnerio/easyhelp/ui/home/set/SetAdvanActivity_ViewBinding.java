/*
 * Connects a SetAdvanActivity to its layout by looking up the top bar and four RelativeLayout rows
 * by id, storing them in the activity's fields, and sending clicks on all four rows to the
 * activity's single onViewClicked handler. The constructor does all the lookups and listener
 * setup; unbind undoes them and may be called only once.
 */
package com.melnerio.easyhelp.ui.home.set;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melnerio.easyhelp.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class SetAdvanActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; it is set to null by unbind, which is also how a second unbind is
   * detected.
   */
  private SetAdvanActivity target;

  /**
   * Each of the four view fields keeps a clickable row so that unbind can remove its listener
   * after the activity's own fields have been cleared.
   */
  private View view7f090210;

  private View view7f0901fc;

  private View view7f090215;

  private View view7f0901f9;

  /**
   * Uses the window's decor view as the root, so the activity must already have its content view
   * set before this runs.
   */
  public SetAdvanActivity_ViewBinding(SetAdvanActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SetAdvanActivity_ViewBinding(final SetAdvanActivity target, View source) {
    this.target = target;

    View view;
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'mTopBar'", QMUITopBarLayout.class);
    // A missing id makes the lookup throw, and the quoted description names the field and method
    // in the error message; the same pattern repeats for each row.
    view = Utils.findRequiredView(source, R.id.relative_tf, "field 'relativeTf' and method 'onViewClicked'");
    target.relativeTf = Utils.castView(view, R.id.relative_tf, "field 'relativeTf'", RelativeLayout.class);
    view7f090210 = view;
    // The debouncing listener drops rapid repeat clicks, and every row calls the same
    // onViewClicked, which can tell the rows apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_emmc, "field 'relativeEmmc' and method 'onViewClicked'");
    target.relativeEmmc = Utils.castView(view, R.id.relative_emmc, "field 'relativeEmmc'", RelativeLayout.class);
    view7f0901fc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_vin, "field 'relativeVin' and method 'onViewClicked'");
    target.relativeVin = Utils.castView(view, R.id.relative_vin, "field 'relativeVin'", RelativeLayout.class);
    view7f090215 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_default, "field 'relativeDefault' and method 'onViewClicked'");
    target.relativeDefault = Utils.castView(view, R.id.relative_default, "field 'relativeDefault'", RelativeLayout.class);
    view7f0901f9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SetAdvanActivity target = this.target;
    // A second unbind fails here rather than dereferencing null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.relativeTf = null;
    target.relativeEmmc = null;
    target.relativeVin = null;
    target.relativeDefault = null;

    // Removing the listeners drops the anonymous classes that hold the activity, so the views no
    // longer keep it reachable.
    view7f090210.setOnClickListener(null);
    view7f090210 = null;
    view7f0901fc.setOnClickListener(null);
    view7f0901fc = null;
    view7f090215.setOnClickListener(null);
    view7f090215 = null;
    view7f0901f9.setOnClickListener(null);
    view7f0901f9 = null;
  }
}
