/*
 * RecyclerView adapter for device photos. It keeps its own list of DevicePhotoNode, binds each
 * node to a DevicePhotoViewHolder, and queues every bound holder with a DevicePhotoInfoLoadThread
 * built for the thumbnail size. Data arrives either as a full replacement or as an appended page,
 * and only the appended range is notified. type switches the selection markers, clicks are
 * reported through OnClickDVRItem, and pause forwards to the load thread.
 */
package com.melnerio.easyhelp.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.base.Utils;
import com.melnerio.easyhelp.base.commonutils.TimeUtil;
import com.melnerio.easyhelp.bean.dvr.DevicePhotoNode;
import com.melnerio.easyhelp.bean.dvr.loader.DevicePhotoInfoLoadThread;
import com.melnerio.easyhelp.bean.dvr.loader.DevicePhotoViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DVRPhotoAdapter extends RecyclerView.Adapter<DevicePhotoViewHolder> {
    private Context context;
    /**
     * Owned by the adapter; setData copies the elements in, so the caller's list is not kept.
     */
    private List<DevicePhotoNode> data;
    /**
     * Assigned in the constructor, so it is set for the adapter's whole life.
     */
    private DevicePhotoInfoLoadThread mLoadThread = null;
    private int mPosition;
    private int type;

    public DVRPhotoAdapter(Context context, int position) {
        this.context = context;
        mPosition = position;
        int screenW = Utils.getScreenW(context);
        int imgWH = screenW - Utils.dip2px(context, 10);
        // Same formula as in onBindViewHolder. For example, 1080 px at density 3 gives (1080 - 30)
        // / 2 = 525 wide and 393 high.
        int mThumbWidth = imgWH / 2;
        int mThumbHeight = (int) (mThumbWidth * 0.75);
        Log.e("22", "====222====mThumbWidth========" + mThumbWidth);
        Log.e("22", "====222====mThumbHeight========" + mThumbHeight);
        // The load thread gets the same size that bind gives the thumbnail views, so loaded
        // thumbnails fit their cells.
        mLoadThread = new DevicePhotoInfoLoadThread(context, mThumbWidth, mThumbHeight);
        data = new ArrayList<>();
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setData(List<DevicePhotoNode> data) {
        // A null list is ignored and the grid stays as it was; pass an empty list to clear it.
        if (data == null) {
            return;
        }
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void setData(List<DevicePhotoNode> data, boolean clearOld) {
        if (data == null) {
            return;
        }
        if (clearOld) {
            this.data.clear();
            this.data.addAll(data);
            notifyDataSetChanged();
        } else {
            // The old size is the index of the first new row. With 20 rows and 10 new ones, this
            // calls notifyItemRangeInserted(20, 10), so rows already shown are not rebound.
            int startItem = this.data.size();
            this.data.addAll(data);
            notifyItemRangeInserted(startItem, data.size());
        }
    }

    public void pause() {
        if (mLoadThread != null) {
            mLoadThread.pause();
        }
    }

    @NonNull
    @Override
    public DevicePhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View inflate = LayoutInflater.from(context).inflate(R.layout.pic_item_z, parent, false);
        return new DevicePhotoViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull DevicePhotoViewHolder holder, int position) {
        DevicePhotoNode tmpNode = data.get(position);
        // A non-null downloadedPhoto means a local copy exists, and that shows the downloaded
        // badge.
        if (tmpNode.downloadedPhoto != null) {
            holder.tv_file_down.setVisibility(View.VISIBLE);
        } else {
            holder.tv_file_down.setVisibility(View.GONE);
        }
        //视频标志
        holder.img_file_video.setVisibility(View.GONE);
        //time显示
        holder.tv_file_time.setText(TimeUtil.getStringByFormat(tmpNode.photo.fileTime, TimeUtil.dateFormatYMDHMS));

        int screenW = Utils.getScreenW(context);
        int imgWH = screenW - Utils.dip2px(context, 10);
        ViewGroup.LayoutParams params = holder.thumbImageView.getLayoutParams();
        params.width = imgWH / 2;
        params.height = (int) ((imgWH / 2) * 0.75);
        holder.thumbImageView.setLayoutParams(params);
        // The node is attached before the holder is queued, so the queued holder carries the node
        // it now shows.
        holder.photoNode = tmpNode;
        mLoadThread.addCacheItem(holder);


        // 0 hides the marker. Any other type shows it, with file_p or file_n chosen by the node's
        // selected flag.
        if (type == 0) {
            holder.img_file_sele.setVisibility(View.GONE);
        } else {
            holder.img_file_sele.setVisibility(View.VISIBLE);
            if (tmpNode.isSelected()) {
                holder.img_file_sele.setImageResource(R.mipmap.file_p);
            } else {
                holder.img_file_sele.setImageResource(R.mipmap.file_n);
            }
        }

        // The callback receives the position and node captured when this row was bound.
        holder.relative_back.setOnClickListener(view -> {
            if (onClickDVRItem != null) {
                onClickDVRItem.onClickDVRItem(position, tmpNode);
            }
        });


    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Null until setOnClickDVRItem is called; clicks are ignored while it is null.
     */
    OnClickDVRItem onClickDVRItem;

    public void setOnClickDVRItem(OnClickDVRItem onClickDVRItem) {
        this.onClickDVRItem = onClickDVRItem;
    }

    public interface OnClickDVRItem {
        void onClickDVRItem(int position, DevicePhotoNode devicePhotoNode);
    }
}
