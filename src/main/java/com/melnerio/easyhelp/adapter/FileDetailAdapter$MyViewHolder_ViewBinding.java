/*
 * Looks up the time label and the nested RecyclerView by id in a row view and stores them in a
 * FileDetailAdapter.MyViewHolder. It throws if either view is missing or has the wrong type.
 * unbind clears those two fields and drops the held holder.
 */
package com.melnerio.easyhelp.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melnerio.easyhelp.R;

public class FileDetailAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private FileDetailAdapter.MyViewHolder target;

  public FileDetailAdapter$MyViewHolder_ViewBinding(FileDetailAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    target.tvFileTime = Utils.findRequiredViewAsType(source, R.id.tv_file_time, "field 'tvFileTime'", TextView.class);
    target.recyFileItem = Utils.findRequiredViewAsType(source, R.id.recy_file_item, "field 'recyFileItem'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FileDetailAdapter.MyViewHolder target = this.target;
    // A second call to unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFileTime = null;
    target.recyFileItem = null;
  }
}
