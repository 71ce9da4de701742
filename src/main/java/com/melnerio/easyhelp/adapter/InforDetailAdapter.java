/*
 * Binds info items: each row loads the item's picture with Glide into a rounded image view and
 * shows the item's name. The whole row is clickable and passes its position and item to the
 * OnClickInfor listener when one is set.
 */
package com.melnerio.easyhelp.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.base.base.BaseAdapter;
import com.melnerio.easyhelp.base.base.BaseViewHolder;
import com.melnerio.easyhelp.bean.InforBean;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

public class InforDetailAdapter extends BaseAdapter<InforBean> {

    private Context context;

    public InforDetailAdapter(Context context, int itemLayoutRes, Object isHeader) {
        super(context, itemLayoutRes, isHeader);
        this.context = context;

    }

    @Override
    public void bind(BaseViewHolder viewHolder, InforBean itemData, int position) {
        RelativeLayout relative_infor = viewHolder.getView(R.id.relative_infor);
        QMUIRadiusImageView img_infor = viewHolder.getView(R.id.img_infor);

        // The URL is the host read from the easyhelp.infor.host system property, or a built-in
        // default when it is unset, followed by getPicture(). The placeholder shows until the load
        // finishes.
        Glide.with(context)
                .load(System.getProperty("easyhelp.infor.host", "https://infor.example") + itemData.getPicture())
                .placeholder(R.mipmap.infor_detail)
                .fitCenter()
                .into(img_infor);

        ((TextView) viewHolder.getView(R.id.tv_infor_name)).setText(itemData.getName());

        // A new click listener is attached on each bind, so it always holds the row's current
        // position and item.
        relative_infor.setOnClickListener((View v) -> {
            if (onClickInfor != null) {
                onClickInfor.onClickInfor(position, itemData);
            }
        });


    }

    /**
     * Optional. While it is null, taps on a row are ignored.
     */
    OnClickInfor onClickInfor;

    public void setOnClickInfor(OnClickInfor onClickInfor) {
        this.onClickInfor = onClickInfor;
    }

    public interface OnClickInfor {
        void onClickInfor(int position, InforBean bean);
    }
}
