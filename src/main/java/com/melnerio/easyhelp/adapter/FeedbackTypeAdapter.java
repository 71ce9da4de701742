/*
 * Lays out feedback-type labels three to a row. Each label is given a third of the screen width
 * after a 50dp margin is taken off. Its background switches between a selected drawable and a
 * normal drawable according to the item's isClick flag.
 */
package com.melnerio.easyhelp.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.base.Utils;
import com.melnerio.easyhelp.base.base.BaseAdapter;
import com.melnerio.easyhelp.base.base.BaseViewHolder;
import com.melnerio.easyhelp.bean.FeedbackBean;

public class FeedbackTypeAdapter extends BaseAdapter<FeedbackBean> {

    private Context context;
    public FeedbackTypeAdapter(Context context, int layoutResId, Object isHeader) {
        super(context, layoutResId, isHeader);
        this.context = context;
    }

    @Override
    public void bind(BaseViewHolder viewHolder, FeedbackBean itemData, int position) {
        TextView tv_feed_type = viewHolder.getView(R.id.tv_feed_type);
        // The width is worked out again on each bind, and integer division drops the remainder.
        // For example, a 1080px screen at density 3 gives (1080 - 150) / 3 = 310px.
        int wid = (Utils.getScreenW(context)-Utils.dip2px(context,50))/3;
        ViewGroup.LayoutParams params = tv_feed_type.getLayoutParams();
        params.width = wid;
        tv_feed_type.setLayoutParams(params);

        tv_feed_type.setText(itemData.getName());
        if(itemData.isClick()){
            tv_feed_type.setBackground(context.getDrawable(R.drawable.bg_feed_sele));
        }else{
            tv_feed_type.setBackground(context.getDrawable(R.drawable.bg_feed_nomal));
        }
    }
}
