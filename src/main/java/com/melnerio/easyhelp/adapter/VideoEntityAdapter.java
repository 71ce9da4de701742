/*
 * Binds VideoEntity rows in a media grid. Each bind sizes the thumbnail to half the usable screen
 * width at a 4:3 ratio, always shows the video badge and shows the download label from isSelected.
 * The selection marker appears only when the type set through setType is nonzero. The thumbnail
 * comes from getThunbPath through Glide, with a placeholder. Because bind reads the type on every
 * row, setType must be called before the list is bound or refreshed for the change to show.
 */
package com.melnerio.easyhelp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.base.Utils;
import com.melnerio.easyhelp.base.base.BaseAdapter;
import com.melnerio.easyhelp.base.base.BaseViewHolder;
import com.melnerio.easyhelp.bean.info.VideoEntity;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

public class VideoEntityAdapter extends BaseAdapter<VideoEntity> {

    private Context context;
    /**
     * Zero hides the selection marker; any other value shows it, with file_p when isSelectedT is
     * true and file_n otherwise.
     */
    private int type;

    public VideoEntityAdapter(Context context, int layoutId, Object data) {
        super(context, layoutId, data);
        this.context = context;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void bind(BaseViewHolder holder, VideoEntity item, int positon) {
        QMUIRadiusImageView icon = holder.getView(R.id.img_file_item);
        TextView down = holder.getView(R.id.tv_file_down);
        ImageView video = holder.getView(R.id.img_file_video);
        ImageView sele = holder.getView(R.id.img_file_sele);

        // Videos always show the badge, unlike PhotoEntityAdapter, which hides it.
        video.setVisibility(View.VISIBLE);
        if (item.isSelected()) {
            down.setVisibility(View.VISIBLE);
        } else {
            down.setVisibility(View.GONE);
        }
        if (type == 0) {
            sele.setVisibility(View.GONE);
        } else {
            sele.setVisibility(View.VISIBLE);
            if (item.isSelectedT()) {
                sele.setImageResource(R.mipmap.file_p);
            } else {
                sele.setImageResource(R.mipmap.file_n);
            }
        }
        holder.setText(R.id.tv_file_time, item.getTime());
        // With a 1080 px screen and 10 dp converting to 30 px, sWidth is 1050, the width 525 and
        // the height (int) 393.75 = 393.
        int sWidth = Utils.getScreenW(context) - Utils.dip2px(context, 10);
        ViewGroup.LayoutParams linearParams = icon.getLayoutParams();

        linearParams.width = sWidth / 2;
        linearParams.height = (int) (linearParams.width * 0.75);
        icon.setLayoutParams(linearParams);

        Glide.with(context)
                .load(item.getThunbPath()).placeholder(R.mipmap.pic_item).into(icon);
    }

}
