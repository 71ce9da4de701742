/*
 * Fills the seven view fields of a SetSSActivity from a view hierarchy and sets them back to null
 * on unbind.
 */
package com.melnerio.easyhelp.ui.home.set;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melnerio.easyhelp.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class SetSSActivity_ViewBinding implements Unbinder {
  private SetSSActivity target;

  /**
   * Uses the activity window's decor view as the root, so every id is looked up in the whole
   * window.
   */
  public SetSSActivity_ViewBinding(SetSSActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SetSSActivity_ViewBinding(SetSSActivity target, View source) {
    this.target = target;

    // Each lookup requires the id to exist and to have the given type; the quoted field name is
    // used in the error message if it does not.
    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", QMUITopBarLayout.class);
    target.editSsidName = Utils.findRequiredViewAsType(source, R.id.edit_ssid_name, "field 'editSsidName'", EditText.class);
    target.editSsidNameLayout = Utils.findRequiredViewAsType(source, R.id.edit_ssid_name_layout, "field 'editSsidNameLayout'", LinearLayout.class);
    target.editSsidPass = Utils.findRequiredViewAsType(source, R.id.edit_ssid_pass, "field 'editSsidPass'", EditText.class);
    target.tvSsidNameTitle = Utils.findRequiredViewAsType(source, R.id.tv_ssid_name_title, "field 'tvSsidNameTitle'", TextView.class);
    // This lookup has no type argument because vSsidNameLine is declared as a plain View.
    target.vSsidNameLine = Utils.findRequiredView(source, R.id.v_ssid_name_line, "field 'vSsidNameLine'");
    target.prefixText = Utils.findRequiredViewAsType(source, R.id.prefix_text, "field 'prefixText'", TextView.class);
  }

  @Override
  public void unbind() {
    SetSSActivity target = this.target;
    // Unbinding works only once; target is set to null here, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.editSsidName = null;
    target.editSsidNameLayout = null;
    target.editSsidPass = null;
    target.tvSsidNameTitle = null;
    target.vSsidNameLine = null;
    target.prefixText = null;
  }
}
