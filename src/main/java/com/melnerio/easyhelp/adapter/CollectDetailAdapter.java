/*
 * Binds InforBean items with a picture, a name and a selection marker. The type field switches the
 * marker between hidden (0) and shown (1), and the bean's isSele flag picks which icon the marker
 * holds.
 */
package com.melnerio.easyhelp.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.base.base.BaseAdapter;
import com.melnerio.easyhelp.base.base.BaseViewHolder;
import com.melnerio.easyhelp.bean.InforBean;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

public class CollectDetailAdapter extends BaseAdapter<InforBean> {
    private Context context;
    /**
     * 0 hides the marker and 1 shows it. Any other value leaves whatever visibility the recycled
     * view already had.
     */
    private int type;

    public CollectDetailAdapter(Context mContext, int mRes, Object clickPosition) {
        super(mContext, mRes, clickPosition);
        this.context = mContext;
    }

    public void setType(int type) {
        this.type = type;
        // Every visible row depends on type, so the whole list is rebound.
        this.notifyDataSetChanged();
    }

    @Override
    public void bind(BaseViewHolder holder, InforBean bean, int position) {
        QMUIRadiusImageView tv_item_pic = holder.getView(R.id.tv_item_pic);
        String url = System.getProperty("easyhelp.content.host", "https://content.example") + bean.getPicture();
        Glide.with(context).load(url).into(tv_item_pic);

        holder.setText(R.id.tv_item_name, bean.getName());

        ImageView img_item_sele = holder.getView(R.id.iv_item_sele);
        if (type == 0) {
            img_item_sele.setVisibility(View.GONE);
        } else if (type == 1) {
            img_item_sele.setVisibility(View.VISIBLE);
        }
        // The icon follows isSele even while the marker is hidden, so only its visibility changes
        // when type changes.
        if (bean.getIsSele()) {
            Glide.with(context).load(R.mipmap.collect_p).into(img_item_sele);
        } else {
            Glide.with(context).load(R.mipmap.collect_n).into(img_item_sele);
        }
    }
}
