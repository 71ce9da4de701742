/*
 * Binds InforBean items into square grid cells. Each cell is sized to half the usable screen
 * width, loads its image with Glide from a host plus the bean's picture path, and shows the bean's
 * name.
 */
package com.melnerio.easyhelp.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.base.Utils;
import com.melnerio.easyhelp.base.base.BaseAdapter;
import com.melnerio.easyhelp.base.base.BaseViewHolder;
import com.melnerio.easyhelp.bean.InforBean;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

public class BoutDetailAdapter  extends BaseAdapter<InforBean> {

    private Context context;

    public BoutDetailAdapter(Context mContext, int mRes, Object clickPosition) {
        super(mContext, mRes, clickPosition);
        this.context = mContext;
    }

    @Override
    public void bind(BaseViewHolder holder, InforBean inforBean, int position) {
        QMUIRadiusImageView img_bout = holder.getView(R.id.img_bout);
        TextView tv_bout_name = holder.getView(R.id.tv_bout_name);
        int screenW = Utils.getScreenW(context);
        // 40dp of margins is removed from the screen width and the result is halved for two
        // columns. For example, a 1080 px screen at density 3 gives 1080 - 120 = 960, so each
        // image is 480 by 480 px.
        int imgWH = screenW - Utils.dip2px(context, 40);
        ViewGroup.LayoutParams params = img_bout.getLayoutParams();
        params.width = imgWH / 2;
        params.height = imgWH / 2;
        img_bout.setLayoutParams(params);
        // The host comes from the "easyhelp.content.host" system property, or the built-in default
        // when it is unset. The picture path is appended by plain concatenation, so any separator
        // between host and path has to be part of one of the two values.
        String url = System.getProperty("easyhelp.content.host", "https://content.example") + inforBean.getPicture();
        Glide.with(context).load(url).into(img_bout);
        tv_bout_name.setText(inforBean.getName());
    }
}
