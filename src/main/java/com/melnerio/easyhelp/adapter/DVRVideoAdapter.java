/*
 * RecyclerView adapter for device videos that mirrors the photo adapter. It keeps a private list
 * of DeviceVideoNode, binds each one to a DeviceVideoViewHolder, and queues the holder with a
 * DeviceVideoLoaderNew built for the thumbnail size. setVideoType forwards a mode to the loader,
 * pause cancels the loader, and list updates either replace the data or append and notify only the
 * inserted range.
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
import com.melnerio.easyhelp.bean.dvr.DeviceVideoNode;
import com.melnerio.easyhelp.bean.dvr.loader.DeviceVideoLoaderNew;
import com.melnerio.easyhelp.bean.dvr.viewholder.DeviceVideoViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DVRVideoAdapter extends RecyclerView.Adapter<DeviceVideoViewHolder> {
    private Context context;
    private List<DeviceVideoNode> data;
    /**
     * Built in the constructor with a null second argument and the thumbnail size, so it is set
     * for the adapter's whole life.
     */
    private DeviceVideoLoaderNew mLoader = null;
    private int mPosition;
    private int type;

    public DVRVideoAdapter(Context context, int position) {
        this.context = context;
        mPosition = position;
        int screenW = Utils.getScreenW(context);
        int imgWH = screenW - Utils.dip2px(context, 10);
        int mThumbWidth = imgWH / 2;
        // For example, 1080 px at density 3 gives (1080 - 30) / 2 = 525 wide and (int)(525 * 0.75)
        // = 393 high.
        int mThumbHeight = (int) (mThumbWidth * 0.75);
        Log.e("22", "====111====mThumbWidth========" + mThumbWidth);
        Log.e("22", "====111====mThumbHeight========" + mThumbHeight);
        mLoader = new DeviceVideoLoaderNew(context, null, mThumbWidth, mThumbHeight);
        data = new ArrayList<>();
    }

    /**
     * Only 0 and 1 are forwarded. Any other value is ignored, and the loader keeps its previous
     * mode.
     */
    public void setVideoType(int type) {
        if (type == 0) {
            mLoader.setVideoType(0);
        } else if (type == 1) {
            mLoader.setVideoType(1);
        }

    }

    public void setPosition(int position) {
        this.mPosition = position;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * A null list is ignored; otherwise the contents are copied in and all rows are rebound.
     */
    public void setData(List<DeviceVideoNode> data) {
        if (data == null) {
            return;
        }
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void setData(List<DeviceVideoNode> data, boolean clearOld) {
        if (data == null) {
            return;
        }
        if (clearOld) {
            this.data.clear();
            this.data.addAll(data);
            notifyDataSetChanged();
        } else {
            // With 20 rows and 10 new ones, this calls notifyItemRangeInserted(20, 10).
            int startItem = this.data.size();
            this.data.addAll(data);
            notifyItemRangeInserted(startItem, data.size());
        }
    }

    /**
     * Stops the loader's pending work. mLoader is always set by the constructor, so no null check
     * is done here.
     */
    public void pause() {
        mLoader.cancel();
    }

    @NonNull
    @Override
    public DeviceVideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View inflate = LayoutInflater.from(context).inflate(R.layout.pic_item_z, parent, false);
        return new DeviceVideoViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceVideoViewHolder holder, int position) {
        DeviceVideoNode tmpNode = data.get(position);
        // A non-null downloadedVideo means a local copy exists, and that shows the badge.
        if (tmpNode.downloadedVideo != null) {
            holder.tv_file_down.setVisibility(View.VISIBLE);
        } else {
            holder.tv_file_down.setVisibility(View.GONE);
        }
        int screenW = Utils.getScreenW(context);
        int imgWH = screenW - Utils.dip2px(context, 10);
        // Here the 4:3 size is applied to the relative_back container; the photo adapter sizes the
        // thumbnail view instead.
        ViewGroup.LayoutParams params = holder.relative_back.getLayoutParams();
        params.width = imgWH / 2;
        params.height = (int) ((imgWH / 2) * 0.75);
        holder.relative_back.setLayoutParams(params);
        //视频标志
        holder.img_file_video.setVisibility(View.VISIBLE);
        //time显示
        holder.tv_file_time.setText(TimeUtil.getStringByFormat(tmpNode.video.fileTime, TimeUtil.dateFormatYMDHMS));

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
        // The node is attached before the holder is handed to the loader, so the loader sees the
        // node this row now shows.
        holder.videoNode = tmpNode;
        mLoader.addDeviceVideo(holder);

        // The callback receives the position and node captured when this row was bound; it is
        // ignored while no listener is set.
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

    OnClickDVRItem onClickDVRItem;

    public void setOnClickDVRItem(OnClickDVRItem onClickDVRItem) {
        this.onClickDVRItem = onClickDVRItem;
    }

    public interface OnClickDVRItem {
        void onClickDVRItem(int position, DeviceVideoNode deviceVideoNode);
    }
}
