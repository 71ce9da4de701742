/*
 * Holds the views of one photo grid item, looked up by id once in the constructor, together with
 * photoNode, the photo currently bound to it. The photo loader reads photoNode's file name and
 * path and compares the node before and after a load to tell whether the row still shows the same
 * photo.
 */
package com.melnerio.easyhelp.bean.dvr.loader;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.bean.dvr.DevicePhotoNode;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

public class DevicePhotoViewHolder extends RecyclerView.ViewHolder {

    public DevicePhotoNode photoNode;
    public QMUIRadiusImageView thumbImageView = null;
    public ImageView img_file_video;
    public TextView tv_file_down;
    public RelativeLayout relative_back;
    public TextView tv_file_time;
    public ImageView img_file_sele;

    public DevicePhotoViewHolder(View convertView) {
        super(convertView);
        thumbImageView = convertView.findViewById(R.id.img_file_item);
        img_file_video = convertView.findViewById(R.id.img_file_video);
        tv_file_down = convertView.findViewById(R.id.tv_file_down);
        relative_back = convertView.findViewById(R.id.relative_back);
        tv_file_time = convertView.findViewById(R.id.tv_file_time);
        img_file_sele = convertView.findViewById(R.id.img_file_sele);
    }
}
