/*
 * Binds one download entry per row: the name, size and speed texts come from the bean, and the
 * progress bar is set to the bean's num value.
 */
package com.melnerio.easyhelp.adapter;

import android.content.Context;
import android.widget.ProgressBar;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.base.base.BaseAdapter;
import com.melnerio.easyhelp.base.base.BaseViewHolder;
import com.melnerio.easyhelp.bean.FileDownBean;

public class FileDownAdapter extends BaseAdapter<FileDownBean> {
    private Context context;

    public FileDownAdapter(Context context, int layoutResId, Object isHeader) {
        super(context, layoutResId, isHeader);
        this.context = context;
    }

    @Override
    public void bind(BaseViewHolder viewHolder, FileDownBean itemData, int position) {
        ProgressBar progress_bar = viewHolder.getView(R.id.progress_bar);
        viewHolder.setText(R.id.tv_item_name, itemData.getName());
        viewHolder.setText(R.id.tv_item_num, itemData.getfSize());
        viewHolder.setText(R.id.tv_item_speed, itemData.getSpeed());
        // ProgressBar clamps setProgress to its range, so num has to be on the bar's scale to show
        // a partial value.
        progress_bar.setProgress(itemData.getNum());
    }
}
