/*
 * Looks up the child views of one video list row once, when the holder is created, so binding code
 * can set them without repeated findViewById calls.
 */
package com.melnerio.easyhelp.bean.dvr.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.bean.dvr.DeviceVideoNode;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

public class DeviceVideoViewHolder extends RecyclerView.ViewHolder {
    public QMUIRadiusImageView thumbImageView = null;
    /**
     * Not set in this constructor; DeviceVideoTask copies whatever it holds when a task is built
     * from this holder.
     */
    public DeviceVideoNode videoNode;
    public ImageView img_file_video;
    public TextView tv_file_down;
    public RelativeLayout relative_back;
    public TextView tv_file_time;
    public ImageView img_file_sele;

    public DeviceVideoViewHolder(View itemView) {
        super(itemView);
        thumbImageView = itemView.findViewById(R.id.img_file_item);
        img_file_video = itemView.findViewById(R.id.img_file_video);
        tv_file_down = itemView.findViewById(R.id.tv_file_down);
        relative_back = itemView.findViewById(R.id.relative_back);
        tv_file_time = itemView.findViewById(R.id.tv_file_time);
        img_file_sele = itemView.findViewById(R.id.img_file_sele);

    }
}
