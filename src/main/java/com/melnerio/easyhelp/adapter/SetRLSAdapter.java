/*
 * Binds FeedbackBean rows in a settings list, showing each name and toggling the tv_click view
 * from isClick.
 */
package com.melnerio.easyhelp.adapter;

import android.content.Context;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.base.base.BaseAdapter;
import com.melnerio.easyhelp.base.base.BaseViewHolder;
import com.melnerio.easyhelp.bean.FeedbackBean;

public class SetRLSAdapter extends BaseAdapter<FeedbackBean> {

    private Context context;

    public SetRLSAdapter(Context context, int layoutId, Object data) {
        super(context, layoutId, data);
        this.context = context;
    }

    @Override
    public void bind(BaseViewHolder holder, FeedbackBean item, int positon) {

        holder.setText(R.id.tv_set_item, item.getName());
        // Both branches set the visibility, so each bind overwrites whatever state the view had
        // before.
        if (item.isClick()) {
            holder.setVisibility(R.id.tv_click, true);
        } else {
            holder.setVisibility(R.id.tv_click, false);
        }
    }


}
