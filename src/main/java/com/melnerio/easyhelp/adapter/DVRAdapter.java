/*
 * Binds device file entries (Cmd_03_01.FileInfo) into a two-column grid. For each entry it sizes a
 * 4:3 thumbnail, badges files that already exist locally, shows the time, shows a selection marker
 * in selection mode, and picks the thumbnail source from the file type.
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
import com.melnerio.easyhelp.bean.cmd.Cmd_03_01;
import com.melnerio.easyhelp.socket.PictureLoader;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

public class DVRAdapter extends BaseAdapter<Cmd_03_01.FileInfo> {
    private Context context;
    /**
     * 0 hides the selection markers and any other value shows them. setType does not refresh the
     * list, so the caller must notify the adapter before visible rows change.
     */
    private  int type;

    public DVRAdapter(Context mContext, int mRes, Object clickPosition) {
        super(mContext, mRes, clickPosition);
        this.context = mContext;
    }
    public void setType(int type) {
            this.type = type;
    }


    @Override
    public void bind(BaseViewHolder holder, Cmd_03_01.FileInfo fileInfo, int position) {
        QMUIRadiusImageView imageView = holder.getView(R.id.img_file_item);
        TextView tv_file_down = holder.getView(R.id.tv_file_down);
        ImageView img_file_video = holder.getView(R.id.img_file_video);
        ImageView img_file_sele = holder.getView(R.id.img_file_sele);

        int screenW = Utils.getScreenW(context);
        // Only 10dp is removed here. On a 1080 px screen at density 3: 1080 - 30 = 1050, so the
        // width is 525 and the height is (int)(525 * 0.75) = 393.
        int imgWH = screenW - Utils.dip2px(context, 10);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = imgWH / 2;
        // imgWH / 2 is integer-divided first; the product with 0.75 is then truncated to int.
        params.height = (int) ((imgWH / 2)*0.75);
        imageView.setLayoutParams(params);
        if (fileInfo.isInLocal()) {
            tv_file_down.setVisibility(View.VISIBLE);
        } else {
            tv_file_down.setVisibility(View.GONE);
        }
        holder.setText(R.id.tv_file_time,fileInfo.getTimeStr());
        if (type == 0) {
            img_file_sele.setVisibility(View.GONE);
        } else {
            img_file_sele.setVisibility(View.VISIBLE);
            if (fileInfo.isSelected()) {
                img_file_sele.setImageResource(R.mipmap.file_p);
            } else {
                img_file_sele.setImageResource(R.mipmap.file_n);
            }
        }
        // Type 1 is treated as a video: the play overlay is shown and the placeholder image is
        // used. Every other type is loaded through PictureLoader.
        if (fileInfo.getType() == 1) {
            img_file_video.setVisibility(View.VISIBLE);
            Glide.with(context).load("").placeholder(R.mipmap.pic_item).into(imageView);
        } else {
            img_file_video.setVisibility(View.GONE);
            // The position is stored as the view's tag and also passed to PictureLoader, so a
            // recycled view always carries the position it was last bound to.
            imageView.setTag(position);
            PictureLoader.getInstance().load(imageView, fileInfo, position);
        }
    }
}
