/*
 * Binds each CommonBean row to a fixed question text, numbered from its list position.
 */
package com.melnerio.easyhelp.adapter;

import android.content.Context;
import android.widget.TextView;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.base.base.BaseAdapter;
import com.melnerio.easyhelp.base.base.BaseViewHolder;
import com.melnerio.easyhelp.bean.CommonBean;

public class ProblemAdapter extends BaseAdapter<CommonBean> {

    private Context context;

    public ProblemAdapter(Context context, int layoutId, Object data) {
        super(context, layoutId, data);
        this.context = context;
    }

    @Override
    public void bind(BaseViewHolder holder, CommonBean item, int positon) {
        TextView textView = holder.getView(R.id.tv_problem_name);

        // The position is zero-based, so the first row reads 1、 followed by the question; the
        // item's own fields are not read.
        textView.setText((positon+1)+"、是否支持一台雷克萨斯ES空气净化器同时与多台手机连接？");
    }


}
