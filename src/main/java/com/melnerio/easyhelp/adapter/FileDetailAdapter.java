/*
 * Shows files grouped into rows, where each FileBean becomes a time label above a nested
 * three-column grid. The grid's adapter is chosen by deviceType and, for types 1 and 3, by key;
 * both are set through setDeviceType. Each branch reads a different list from the bean and
 * forwards a tapped cell to the matching listener registered through one of the setOnClick
 * methods. A holder creates its inner adapter, layout manager and spacing decoration on its first
 * bind; later binds only refresh the data. setPause decides whether the DVR video and photo grids
 * are paused on bind.
 */
package com.melnerio.easyhelp.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.base.Utils;
import com.melnerio.easyhelp.base.base.BaseViewHolder;
import com.melnerio.easyhelp.bean.FileBean;
import com.melnerio.easyhelp.bean.VideoAmbaFile;
import com.melnerio.easyhelp.bean.cmd.Cmd_03_01;
import com.melnerio.easyhelp.bean.dvr.DevicePhotoNode;
import com.melnerio.easyhelp.bean.dvr.DeviceVideoNode;
import com.melnerio.easyhelp.bean.info.PhotoEntity;
import com.melnerio.easyhelp.bean.info.VideoEntity;
import com.melnerio.easyhelp.view.GridSpaceItemDecoration;

import java.util.List;

public class FileDetailAdapter extends RecyclerView.Adapter<FileDetailAdapter.MyViewHolder> {

    private Context context;
    /**
     * setDate replaces the whole list. A null list counts as zero rows.
     */
    private List<FileBean> list;
    /**
     * All six listeners are optional, and each is null-checked before use, so a tap with no
     * listener set does nothing.
     */
    OnClickImgHead onClickImgHead;
    OnClickImgVideo onClickImgVideo;
    OnClickImgPhoto onClickImgPhoto;
    OnClickDVR onClickDVR;
    OnClickDVRItem onClickDVRItem;
    OnClickDVRItemT onClickDVRItemT;
    /**
     * Both default to 0, so until setDeviceType is called, rows bind as the deviceType 0 picture
     * grid.
     */
    private int deviceType;
    private int key;

    /**
     * Does not call notifyDataSetChanged, so rows that are already bound keep their old grids
     * until they are bound again.
     */
    public void setDeviceType(int deviceType, int key) {
        this.deviceType = deviceType;
        this.key = key;
    }

    public FileDetailAdapter(Context context, List<FileBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Swaps in the new list by reference and redraws every row.
     */
    public void setDate(List<FileBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Every row uses the same file_item_z layout. The kind of grid is decided later, in
     * onBindViewHolder, not by view type.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_item_z, parent, false);
        return new MyViewHolder(itemView);
    }

    /**
     * Read on each bind of a deviceType 3 row: while it is false, pause() is called on that row's
     * DVR video or photo grid.
     */
    private boolean isPause = false;

    public void setPause(boolean bol) {
        isPause = bol;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        FileBean bean = list.get(position);
        Log.e("22", "=======deviceType=========" + deviceType);
        Log.e("22", "=======getTime=========" + bean.getTime());
        // The time label is set for every deviceType, including values that match no grid branch.
        holder.tvFileTime.setText(bean.getTime());
        // deviceType 0 shows the VideoAmbaFile items from getFiles() in a PicAdapter grid, and
        // taps go to onClickImgHead.
        if (deviceType == 0) {
            // Setup happens only on the holder's first bind. Rebinds only refresh the data, so the
            // spacing decoration is never added twice and the gaps do not grow.
            if (holder.picAdapter == null) {
                // The row position passed here is the one at creation time. A holder recycled to
                // another row keeps it.
                holder.picAdapter = new PicAdapter(context, R.layout.pic_item_z, position);
                holder.recyFileItem.setAdapter(holder.picAdapter);
                holder.picAdapter.refreshAdapter(bean.getFiles());
                // Three columns. The decoration gets the span count and two 10dp spacings
                // converted to pixels, which is 30px each at density 3.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(context,
                        3);
                holder.recyFileItem.addItemDecoration(new GridSpaceItemDecoration(3, Utils.dip2px(context, 10), Utils.dip2px(context, 10)));
                holder.recyFileItem.setLayoutManager(gridLayoutManager);
            } else {
                holder.picAdapter.refreshAdapter(bean.getFiles());
            }
            // The listener is set again on every bind. The position it reports is the cell's index
            // in the inner grid, because this parameter hides the row position.
            holder.picAdapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener<VideoAmbaFile>() {
                @Override
                public void onItemClick(BaseViewHolder viewHolder, int position, VideoAmbaFile itemData, Object isHeader) {
                    if (onClickImgHead != null) {
                        onClickImgHead.onClickImgHead(position, itemData);
                    }
                }

                @Override
                public void onItemLongClick(BaseViewHolder viewHolder, int position, VideoAmbaFile itemData, Object isHeader) {

                }
            });
        } else if (deviceType == 1) {
            // For deviceType 1, key 0 or 1 shows getVideos() as VideoEntity cells, and key 2 shows
            // getPhotos() as PhotoEntity cells. Any other key leaves whatever the grid already
            // held.
            if (key == 0 || key == 1) {
                if (holder.videoAdapter == null) {
                    holder.videoAdapter = new VideoEntityAdapter(context, R.layout.pic_item_z, position);
                    holder.recyFileItem.setAdapter(holder.videoAdapter);
                    holder.videoAdapter.refreshAdapter(bean.getVideos());
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(context,
                            3);
                    holder.recyFileItem.addItemDecoration(new GridSpaceItemDecoration(3, Utils.dip2px(context, 10), Utils.dip2px(context, 10)));
                    holder.recyFileItem.setLayoutManager(gridLayoutManager);
                } else {
                    holder.videoAdapter.refreshAdapter(bean.getVideos());
                }
                // Taps go to onClickImgVideo for both key 0 and key 1.
                holder.videoAdapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener<VideoEntity>() {
                    @Override
                    public void onItemClick(BaseViewHolder viewHolder, int position, VideoEntity itemData, Object isHeader) {
                        if (onClickImgVideo != null) {
                            onClickImgVideo.onClickImgVideo(position, itemData);
                        }
                    }

                    @Override
                    public void onItemLongClick(BaseViewHolder viewHolder, int position, VideoEntity itemData, Object isHeader) {

                    }
                });
            } else if (key == 2) {
                if (holder.photoAdapter == null) {
                    holder.photoAdapter = new PhotoEntityAdapter(context, R.layout.pic_item_z, position);
                    holder.recyFileItem.setAdapter(holder.photoAdapter);
                    holder.photoAdapter.refreshAdapter(bean.getPhotos());
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(context,
                            3);
                    holder.recyFileItem.addItemDecoration(new GridSpaceItemDecoration(3, Utils.dip2px(context, 10), Utils.dip2px(context, 10)));
                    holder.recyFileItem.setLayoutManager(gridLayoutManager);
                } else {
                    holder.photoAdapter.refreshAdapter(bean.getPhotos());
                }
                // Photo cells report to onClickImgPhoto.
                holder.photoAdapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener<PhotoEntity>() {
                    @Override
                    public void onItemClick(BaseViewHolder viewHolder, int position, PhotoEntity itemData, Object isHeader) {
                        if (onClickImgPhoto != null) {
                            onClickImgPhoto.onClickImgPhoto(position, itemData);
                        }
                    }

                    @Override
                    public void onItemLongClick(BaseViewHolder viewHolder, int position, PhotoEntity itemData, Object isHeader) {

                    }
                });
            }

        } else if (deviceType == 2) {
            // deviceType 2 shows the Cmd_03_01.FileInfo entries from getFileInfos() in a
            // DVRAdapter grid, and taps go to onClickDVR.
            if (holder.dvrAdapter == null) {
                holder.dvrAdapter = new DVRAdapter(context, R.layout.pic_item_z, position);
                holder.recyFileItem.setAdapter(holder.dvrAdapter);
                holder.dvrAdapter.refreshAdapter(bean.getFileInfos());
                GridLayoutManager gridLayoutManager = new GridLayoutManager(context,
                        3);
                holder.recyFileItem.addItemDecoration(new GridSpaceItemDecoration(3, Utils.dip2px(context, 10), Utils.dip2px(context, 10)));
                holder.recyFileItem.setLayoutManager(gridLayoutManager);
            } else {
                holder.dvrAdapter.refreshAdapter(bean.getFileInfos());
            }
            holder.dvrAdapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener<Cmd_03_01.FileInfo>() {
                @Override
                public void onItemClick(BaseViewHolder viewHolder, int position, Cmd_03_01.FileInfo itemData, Object isHeader) {
                    if (onClickDVR != null) {
                        onClickDVR.onClickDVR(position, itemData);
                    }
                }

                @Override
                public void onItemLongClick(BaseViewHolder viewHolder, int position, Cmd_03_01.FileInfo itemData, Object isHeader) {

                }
            });
        } else if (deviceType == 3) {
            // For deviceType 3, key 0 or 1 uses DVRVideoAdapter over getVideoNodes(), and key 2
            // uses DVRPhotoAdapter over getPhotoNodes(). These adapters take their data through
            // setData and report taps through their own OnClickDVRItem interfaces rather than
            // BaseViewHolder listeners.
            if (key == 0 || key == 1) {
                if (holder.dvrVideoAdapter == null) {
                    // Here the layout manager and decoration are attached before the adapter, and
                    // the data is set last.
                    holder.dvrVideoAdapter = new DVRVideoAdapter(context, position);
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(context,
                            3);
                    holder.recyFileItem.addItemDecoration(new GridSpaceItemDecoration(3, Utils.dip2px(context, 10), Utils.dip2px(context, 10)));
                    holder.recyFileItem.setLayoutManager(gridLayoutManager);
                    holder.recyFileItem.setAdapter(holder.dvrVideoAdapter);
                    holder.dvrVideoAdapter.setData(bean.getVideoNodes());
                } else {
                    holder.dvrVideoAdapter.setData(bean.getVideoNodes());
                }
                // The current key is pushed on every bind, because one holder serves both key 0
                // and key 1 and keeps the adapter it built first.
                holder.dvrVideoAdapter.setVideoType(key);
                // Runs while isPause is false, which is the default. Calling setPause(true) stops
                // these calls.
                if (!isPause) {
                    holder.dvrVideoAdapter.pause();
                }
                holder.dvrVideoAdapter.setOnClickDVRItem(new DVRVideoAdapter.OnClickDVRItem() {
                    @Override
                    public void onClickDVRItem(int position, DeviceVideoNode node) {
                        if (onClickDVRItem != null) {
                            onClickDVRItem.onClickDVRItem(position, node);
                        }
                    }
                });
            } else if (key == 2) {
                if (holder.dvrPhotoAdapter == null) {
                    holder.dvrPhotoAdapter = new DVRPhotoAdapter(context, position);
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(context,
                            3);
                    holder.recyFileItem.addItemDecoration(new GridSpaceItemDecoration(3, Utils.dip2px(context, 10), Utils.dip2px(context, 10)));
                    holder.recyFileItem.setLayoutManager(gridLayoutManager);
                    holder.recyFileItem.setAdapter(holder.dvrPhotoAdapter);
                    holder.dvrPhotoAdapter.setData(bean.getPhotoNodes());
                } else {
                    holder.dvrPhotoAdapter.setData(bean.getPhotoNodes());
                }
                // Follows the same rule as the video grid above.
                if (!isPause) {
                    holder.dvrPhotoAdapter.pause();
                }
                holder.dvrPhotoAdapter.setOnClickDVRItem(new DVRPhotoAdapter.OnClickDVRItem() {
                    @Override
                    public void onClickDVRItem(int position, DevicePhotoNode photoNode) {
                        if (onClickDVRItemT != null) {
                            onClickDVRItemT.OnClickDVRItemT(position, photoNode);
                        }
                    }
                });
            }
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never reached for it.
        return list == null ? 0 : list.size();
    }

    public void setOnClickImgHead(OnClickImgHead onClickImgHead) {
        this.onClickImgHead = onClickImgHead;
    }

    public void setOnClickImgVideo(OnClickImgVideo onClickImgVideo) {
        this.onClickImgVideo = onClickImgVideo;
    }

    public void setOnClickImgPhoto(OnClickImgPhoto onClickImgPhoto) {
        this.onClickImgPhoto = onClickImgPhoto;
    }

    public void setOnClickDVR(OnClickDVR onClickDVR) {
        this.onClickDVR = onClickDVR;
    }

    public void setOnClickDVRItem(OnClickDVRItem onClickDVRItem) {
        this.onClickDVRItem = onClickDVRItem;
    }

    public void setOnClickDVRItemT(OnClickDVRItemT onClickDVRItemT) {
        this.onClickDVRItemT = onClickDVRItemT;
    }

    /**
     * Each callback interface matches one grid branch and receives the inner grid's cell index
     * together with the tapped item.
     */
    public interface OnClickImgHead {
        void onClickImgHead(int position, VideoAmbaFile itemData);
    }

    public interface OnClickImgVideo {
        void onClickImgVideo(int position, VideoEntity itemData);
    }

    public interface OnClickImgPhoto {
        void onClickImgPhoto(int position, PhotoEntity itemData);
    }

    public interface OnClickDVR {
        void onClickDVR(int position, Cmd_03_01.FileInfo fileInfo);

    }

    public interface OnClickDVRItem {
        void onClickDVRItem(int position, DeviceVideoNode node);
    }

    public interface OnClickDVRItemT {
        void OnClickDVRItemT(int position, DevicePhotoNode photoNode);
    }

    /**
     * Has a slot for each kind of inner adapter. A slot is filled the first time its branch binds
     * this holder and is never cleared, so later binds reuse it.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_file_time)
        TextView tvFileTime;
        @BindView(R.id.recy_file_item)
        RecyclerView recyFileItem;

        private PicAdapter picAdapter;
        private VideoEntityAdapter videoAdapter;
        private PhotoEntityAdapter photoAdapter;
        private DVRAdapter dvrAdapter;
        private DVRVideoAdapter dvrVideoAdapter;
        private DVRPhotoAdapter dvrPhotoAdapter;

        public MyViewHolder(View itemView) {
            super(itemView);
            // ButterKnife fills the two @BindView fields from itemView, and they stay null until
            // this call.
            ButterKnife.bind(this, itemView);
        }

    }
}
