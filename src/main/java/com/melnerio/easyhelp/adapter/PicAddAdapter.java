/*
 * Binds PicBean items in a three-column picker. Each cell is sized as a square. When the bean has
 * no url, the cell shows the add image with the close button hidden; otherwise it loads the url
 * and shows the close button.
 */
package com.melnerio.easyhelp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.base.Utils;
import com.melnerio.easyhelp.base.base.BaseAdapter;
import com.melnerio.easyhelp.base.base.BaseViewHolder;
import com.melnerio.easyhelp.bean.PicBean;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

public class PicAddAdapter extends BaseAdapter<PicBean> {

    private Context context;

    private int type = 0;

    public PicAddAdapter(Context context, int layoutId, Object data) {
        super(context, layoutId, data);
        this.context = context;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void bind(BaseViewHolder holder, PicBean item, int positon) {
        QMUIRadiusImageView icon = holder.getView(R.id.img_nice_head);
        ImageView imageView = holder.getView(R.id.iv_item_close);
        // Three 20 dp gaps are removed before dividing; with a 1080 px screen and 60 dp converting
        // to 180 px, each cell is 300 px square.
        int sWidth = (Utils.getScreenW(context) - Utils.dip2px(context, 20 * 3)) / 3;

        ViewGroup.LayoutParams linearParams = icon.getLayoutParams();

        linearParams.height = sWidth;
        linearParams.width = sWidth;
        icon.setLayoutParams(linearParams);
        // An empty or null url marks the add slot rather than a chosen picture.
        if (TextUtils.isEmpty(item.url)) {
            Glide.with(context)
                    .load(R.mipmap.feedback_add).into(icon);
            imageView.setVisibility(View.GONE);
        } else {
            Glide.with(context)
                    .load(item.url).into(icon);
            imageView.setVisibility(View.VISIBLE);
        }
    }


}
