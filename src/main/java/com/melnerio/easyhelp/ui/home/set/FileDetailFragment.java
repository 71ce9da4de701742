/*
 * Shows the recordings or photos of one recorder source as a two-column grid that loads page by
 * page, and lets the user select, download and delete entries. The "DeviceType" argument picks the
 * source: 0 is a local database filled through AmbaSdkHelpe, 1 is an HTTP recorder reached through
 * HttpClient, 2 is FileInfo lists from caches and DocumentCenter, and 3 is files listed through
 * AmbaSDK. The "key" argument picks videos, event videos or photos. Each loader keeps a full list
 * and a shown list, asks PageModel for page `current` with a page size of `recorders`, then
 * finishes on the UI thread by updating the adapter, the refresh layout and the select-all icon.
 * Refresh, the EVENT_REFRESH bus event and each finished download or delete reset `current` to 1
 * and clear both lists before reloading. Bus events 1285 and 1284 switch the selection mode that
 * item clicks and the bottom bar act on.
 */
package com.melnerio.easyhelp.ui.home.set;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.ListUtil;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.StrUtil;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.adapter.DVRAdapter;
import com.melnerio.easyhelp.adapter.DVRPhotoAdapter;
import com.melnerio.easyhelp.adapter.DVRVideoAdapter;
import com.melnerio.easyhelp.adapter.PhotoEntityAdapter;
import com.melnerio.easyhelp.adapter.PicAdapter;
import com.melnerio.easyhelp.adapter.VideoEntityAdapter;
import com.melnerio.easyhelp.api.ApiConstants;
import com.melnerio.easyhelp.app.MonApplication;
import com.melnerio.easyhelp.base.Utils;
import com.melnerio.easyhelp.base.base.BaseFragment;
import com.melnerio.easyhelp.base.base.BaseViewHolder;
import com.melnerio.easyhelp.base.commonutils.NetWorkUtils;
import com.melnerio.easyhelp.base.commonutils.TimeUtil;
import com.melnerio.easyhelp.base.commonutils.ToastUitl;
import com.melnerio.easyhelp.bean.DVRPhotoBean;
import com.melnerio.easyhelp.bean.DVRVideoBean;
import com.melnerio.easyhelp.bean.MessageEvent;
import com.melnerio.easyhelp.bean.MirrorBean;
import com.melnerio.easyhelp.bean.PageModel;
import com.melnerio.easyhelp.bean.ResultBean;
import com.melnerio.easyhelp.bean.VideoAmbaFile;
import com.melnerio.easyhelp.bean.cmd.Cmd_03_01;
import com.melnerio.easyhelp.bean.dvr.AmbaSDKExt;
import com.melnerio.easyhelp.bean.dvr.AppPhoto;
import com.melnerio.easyhelp.bean.dvr.AppVideo;
import com.melnerio.easyhelp.bean.dvr.DevicePhoto;
import com.melnerio.easyhelp.bean.dvr.DevicePhotoNode;
import com.melnerio.easyhelp.bean.dvr.DeviceVideo;
import com.melnerio.easyhelp.bean.dvr.DeviceVideoNode;
import com.melnerio.easyhelp.bean.info.PhotoEntity;
import com.melnerio.easyhelp.bean.info.VideoEntity;
import com.melnerio.easyhelp.bean.xml.ListInfo;
import com.melnerio.easyhelp.bean.xml.XmlFileListInfo;
import com.melnerio.easyhelp.http.HttpClient;
import com.melnerio.easyhelp.manager.AppFileManager;
import com.melnerio.easyhelp.rx.RxBus;
import com.melnerio.easyhelp.socket.center.DocumentCenter;
import com.melnerio.easyhelp.socket.center.FileInfoSerializer;
import com.melnerio.easyhelp.socket.center.SocketConstant;
import com.melnerio.easyhelp.view.CommonDialog;
import com.melnerio.easyhelp.view.DownloadUtil;
import com.melnerio.easyhelp.view.GridSpaceItemDecoration;
import com.melnerio.easyhelp.view.ThreadUtil;
import com.melnerio.easyhelp.view.db.AmbaSdkHelpe;
import com.melnerio.easyhelp.view.db.OnlineVideoDBHelper;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.evvalia.ambasdk.AmbaDeviceInfo;
import com.evvalia.ambasdk.AmbaFile;
import com.evvalia.ambasdk.AmbaSDK;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Nearly every method branches on the pair (deviceType, key). Only the adapter field for that pair
 * is created, so at most one of picAdapter, videoAdapter, photoAdapter, dvrAdapter,
 * dvrVideoAdapter and dvrPhotoAdapter is non-null in a given instance, and code that touches an
 * adapter must sit in the matching branch.
 */
public class FileDetailFragment extends BaseFragment {

    /**
     * The grid that every source fills; initView gives it a two-column GridLayoutManager and a
     * GridSpaceItemDecoration with 10dp spacing in each branch.
     */
    @BindView(R.id.rc_dynamic_frag)
    RecyclerView rcDynamicFrag;
    @BindView(R.id.iv_empty)
    TextView ivEmpty;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    /**
     * Bottom bar with the select-all, download and delete buttons; event 1285 shows it and event
     * 1284 hides it.
     */
    @BindView(R.id.relative_file_editor)
    RelativeLayout relativeFileEditor;
    /**
     * The delete button; initView hides it when key is 1, in every source branch, so event-video
     * lists cannot be deleted from here.
     */
    @BindView(R.id.tv_file_clear)
    TextView tvFileClear;
    @BindView(R.id.tv_file_down)
    TextView tvFileDown;
    /**
     * Its left compound drawable shows whether every shown row is selected; only setIsAll changes
     * it.
     */
    @BindView(R.id.tv_file_all)
    TextView tvFillAll;
    /**
     * Both values come from the fragment arguments and stay 0 when there are none. Across the
     * branches, key 0 and 1 are video lists, key 2 is photos, and key 1 additionally hides the
     * delete button; onMessageEvent also compares key with the event key, so only matching
     * fragments reload.
     */
    private int deviceType, key = 0;
    private HttpClient mHttpClient;
    /**
     * 1-based page index shared by every loader: refresh and each finished action set it to 1,
     * load-more increments it. For example, a refresh followed by two load-more gestures leaves it
     * at 3, and the loader then asks PageModel for page 3 of the full list kept from the last full
     * load.
     */
    int current = 1;
    /**
     * Page size passed to every PageModel.
     */
    private int recorders = 8;
    private PicAdapter picAdapter;
    private PhotoEntityAdapter photoAdapter;
    private VideoEntityAdapter videoAdapter;
    private DVRAdapter dvrAdapter;
    /**
     * Only setIsAll writes this, and only for deviceType 1 when at least one row is selected; with
     * nothing selected it keeps its previous value.
     */
    int mSize = 0;
    /**
     * Shared application state for the HTTP recorder (deviceType 1); stopRecord and enterPlayback
     * write its record and mode flags, so it must be set before stopRecord is first called.
     */
    private MirrorBean mirrorBean;
    private static final String TAG = "FileDetailFragment";


    /**
     * Reads the arguments, builds the adapter and grid for the chosen source, then starts the
     * first full load (first = 0) and finally installs listeners. setListeners must run last
     * because it attaches click handlers to the adapter created here; a deviceType 3 fragment with
     * key outside 0..2 gets no adapter.
     */
    @Override
    protected void initView() {
        MonApplication.getInstance().getJobManager();
        if (getArguments() != null) {
            deviceType = getArguments().getInt("DeviceType");
            key = getArguments().getInt("key");
        }
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        // Registration here is paired with the unregister call in onDestroy; EventBus refuses a
        // second registration of the same subscriber.
        EventBus.getDefault().register(this);
        if (deviceType == 0) {
            if (key == 1) {
                tvFileClear.setVisibility(View.GONE);
            } else {
                tvFileClear.setVisibility(View.VISIBLE);
            }
            // clearData deletes device files through this instance, so it is needed even though
            // the list itself comes from the database.
            mAmbaSDK = AmbaSDK.getInstance();
            picAdapter = new PicAdapter(getActivity(), R.layout.pic_item_z, key);
            GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
            rcDynamicFrag.addItemDecoration(new GridSpaceItemDecoration(2, Utils.dip2px(getActivity(), 10), Utils.dip2px(getActivity(), 10)));
            rcDynamicFrag.setLayoutManager(manager);
            rcDynamicFrag.setAdapter(picAdapter);
            // Created before getDateList because initDate, initDateVideo and initDateEvent read
            // mDBHelper on a background thread.
            mDBHelper = new OnlineVideoDBHelper(getActivity());
            getDateList(0);
        } else if (deviceType == 1) {
            // downLoadImage records each finished photo download through this reference.
            monApplication = MonApplication.getInstance();
            if (key == 0 || key == 1) {
                if (key == 1) {
                    tvFileClear.setVisibility(View.GONE);
                } else {
                    tvFileClear.setVisibility(View.VISIBLE);
                }
                videoAdapter = new VideoEntityAdapter(getActivity(), R.layout.pic_item_z, key);
                GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
                rcDynamicFrag.addItemDecoration(new GridSpaceItemDecoration(2, Utils.dip2px(getActivity(), 10), Utils.dip2px(getActivity(), 10)));
                rcDynamicFrag.setLayoutManager(manager);
                rcDynamicFrag.setAdapter(videoAdapter);
            } else {
                photoAdapter = new PhotoEntityAdapter(getActivity(), R.layout.pic_item_z, key);
                GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
                rcDynamicFrag.addItemDecoration(new GridSpaceItemDecoration(2, Utils.dip2px(getActivity(), 10), Utils.dip2px(getActivity(), 10)));
                rcDynamicFrag.setLayoutManager(manager);
                rcDynamicFrag.setAdapter(photoAdapter);
            }
            // Must be assigned before stopRecord, whose success callback writes its record flags.
            mirrorBean = MonApplication.getInstance().mirrorBean;
            // Starts the three-step HTTP chain: stop recording, switch system mode, then fetch the
            // XML file list; first = 0 means a fresh list is fetched rather than the kept one
            // paged.
            stopRecord(true, 0);
        } else if (deviceType == 2) {
            if (key == 1) {
                tvFileClear.setVisibility(View.GONE);
            } else {
                tvFileClear.setVisibility(View.VISIBLE);
            }
            dvrAdapter = new DVRAdapter(getActivity(), R.layout.pic_item_z, key);
            rcDynamicFrag.setAdapter(dvrAdapter);
            GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
            rcDynamicFrag.addItemDecoration(new GridSpaceItemDecoration(2, Utils.dip2px(getActivity(), 10), Utils.dip2px(getActivity(), 10)));
            rcDynamicFrag.setLayoutManager(manager);
            // Only the video list (key 0) registers with DocumentCenter; onDestroy unregisters
            // under the same condition, so the two must stay in step.
            if (key == 0) {
                DocumentCenter.getInstance().register();
            }
            // first = 0 fetches the list for this key; the loading dialog is shown because the
            // first argument is true.
            getOldLexus(true, 0);
        } else if (deviceType == 3) { //DVR
            mAmbaSDK = AmbaSDK.getInstance();
            if (key == 0 || key == 1) {
                if (key == 1) {
                    tvFileClear.setVisibility(View.GONE);
                } else {
                    tvFileClear.setVisibility(View.VISIBLE);
                }
                dvrVideoAdapter = new DVRVideoAdapter(getActivity(), key);
                GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
                rcDynamicFrag.addItemDecoration(new GridSpaceItemDecoration(2, Utils.dip2px(getActivity(), 10), Utils.dip2px(getActivity(), 10)));
                rcDynamicFrag.setLayoutManager(manager);
                rcDynamicFrag.setAdapter(dvrVideoAdapter);
                // The adapter is told which list it holds: 0 for videos, 1 for event videos.
                dvrVideoAdapter.setVideoType(key);
                // The DVR video list is read from the device and paired with local downloads
                // before the first page is shown.
                loadVideoAsync(true, 0);
            } else if (key == 2) {  //DVR图片
                dvrPhotoAdapter = new DVRPhotoAdapter(getActivity(), key);
                GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
                rcDynamicFrag.addItemDecoration(new GridSpaceItemDecoration(2, Utils.dip2px(getActivity(), 10), Utils.dip2px(getActivity(), 10)));
                rcDynamicFrag.setLayoutManager(manager);
                rcDynamicFrag.setAdapter(dvrPhotoAdapter);
                // Photos use their own adapter and loader but the same paging state (current,
                // recorders).
                loadPhotoAsync(true, 0);
            }
        }
        // Needs the adapter created above, as each branch of setListeners dereferences it.
        setListeners();
    }

    /**
     * Installs the pull-to-refresh and load-more handlers and the per-source item click handlers.
     * The two gestures share one rule: refresh clears both lists and reloads with first = 0;
     * load-more only increments current and reloads with first = 1, which pages the full list
     * already held instead of asking the source again.
     */
    private void setListeners() {
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            //下拉刷新
            Log.e("====", "==========onRefresh===========");
            // Page 1 makes each loader replace the adapter contents instead of appending, and must
            // be set before the load starts.
            current = 1;
            if (deviceType == 0) {
                // Both lists are cleared because the loaders append pages into the shown list;
                // without this the old rows would remain in front of the new ones.
                allAmba.clear();
                ambaList.clear();
                getDateList(0);
            } else if (deviceType == 1) {
                if (key == 0 || key == 1) {
                    allVideosList.clear();
                    videosList.clear();
                } else {
                    allPhotoList.clear();
                    photoList.clear();
                }
                // For the HTTP source the full chain is rerun, so refresh sends the stop-recording
                // and mode requests again before fetching the list.
                stopRecord(true, 0);
            } else if (deviceType == 2) { //老乐思
                allFileInfos.clear();
                fileInfos.clear();
                getOldLexus(true, 0);
            } else if (deviceType == 3) { //DVR
                if (key == 0 || key == 1) {
                    allVideoNodes.clear();
                    videoNodes.clear();
                    loadVideoAsync(true, 0);
                } else if (key == 2) {
                    allPhotoNodes.clear();
                    photoNodes.clear();
                    loadPhotoAsync(true, 0);
                }
            }
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            //上拉加载
            current++;
            if (deviceType == 0) {
                getDateList(1);
            } else if (deviceType == 1) {
                // Even with first = 1 the stop-recording and mode requests are sent; enterPlayback
                // then pages allVideosList or allPhotoList instead of fetching again.
                stopRecord(true, 1);
            } else if (deviceType == 2) { //老乐思
                getOldLexus(true, 1);
            } else if (deviceType == 3) { //DVR
                if (key == 0 || key == 1) {
                    loadVideoAsync(true, 1);
                } else if (key == 2) {
                    loadPhotoAsync(true, 1);
                }
            }
        });

        if (deviceType == 0) {
            // In selection mode a tap toggles the row and recomputes the select-all state;
            // otherwise it opens PicDetailActivity. The "source" value tells that screen what kind
            // of item it receives: 0 local file, 1 recorder video, 2 recorder photo, 3 FileInfo, 4
            // DVR video, 5 DVR photo.
            picAdapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener<VideoAmbaFile>() {
                @Override
                public void onItemClick(BaseViewHolder viewHolder, int position, VideoAmbaFile itemData, Object type) {
                    // setType(1) keeps the adapter drawing selection marks, and only the tapped
                    // row is redrawn; the select-all icon is refreshed before the redraw.
                    if (isShow) {
                        if (itemData.isSelected()) {
                            itemData.setSelected(false);
                        } else {
                            itemData.setSelected(true);
                        }
                        setIsAll();
                        //刷新列表
                        picAdapter.setType(1);
                        picAdapter.notifyItemChanged(position);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("source", 0);
                        bundle.putInt("key", key);
                        bundle.putSerializable("VideoAmbaFile", itemData);
                        startActivity(PicDetailActivity.class, bundle);
                    }
                }
                @Override
                public void onItemLongClick(BaseViewHolder viewHolder, int position, VideoAmbaFile itemData, Object type) {
                }
            });
        } else if (deviceType == 1) {
            if (key == 0 || key == 1) {
                // Recorder videos use isSelectedT rather than isSelected as their selection flag;
                // setIsAll, the select-all button and downChooseFiles all read the same flag.
                videoAdapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener<VideoEntity>() {
                    @Override
                    public void onItemClick(BaseViewHolder viewHolder, int position, VideoEntity itemData, Object type) {
                        if (isShow) {
                            if (itemData.isSelectedT()) {
                                itemData.setSelectedT(false);
                            } else {
                                itemData.setSelectedT(true);
                            }
                            setIsAll();
                            //刷新列表
                            videoAdapter.setType(1);
                            videoAdapter.notifyItemChanged(position);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putInt("source", 1);
                            bundle.putInt("key", key);
                            bundle.putSerializable("VideoEntity", itemData);
                            startActivity(PicDetailActivity.class, bundle);
                        }
                    }
                    @Override
                    public void onItemLongClick(BaseViewHolder viewHolder, int position, VideoEntity itemData, Object type) {
                    }
                });
            } else {
                // Recorder photos, like recorder videos, keep their selection in isSelectedT.
                photoAdapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener<PhotoEntity>() {
                    @Override
                    public void onItemClick(BaseViewHolder viewHolder, int position, PhotoEntity itemData, Object type) {
                        if (isShow) {
                            if (itemData.isSelectedT()) {
                                itemData.setSelectedT(false);
                            } else {
                                itemData.setSelectedT(true);
                            }
                            setIsAll();
                            //刷新列表
                            photoAdapter.setType(1);
                            photoAdapter.notifyItemChanged(position);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putInt("source", 2);
                            bundle.putInt("key", key);
                            bundle.putSerializable("PhotoEntity", itemData);
                            startActivity(PicDetailActivity.class, bundle);
                        }
                    }
                    @Override
                    public void onItemLongClick(BaseViewHolder viewHolder, int position, PhotoEntity itemData, Object type) {
                    }
                });
            }
        } else if (deviceType == 2) {
            // FileInfo rows use isSelected; the tap sets the adapter type to 1 itself because
            // event 1285 does not switch this adapter.
            dvrAdapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener<Cmd_03_01.FileInfo>() {
                @Override
                public void onItemClick(BaseViewHolder viewHolder, int position, Cmd_03_01.FileInfo itemData, Object type) {
                    if (isShow) {
                        if (itemData.isSelected()) {
                            itemData.setSelected(false);
                        } else {
                            itemData.setSelected(true);
                        }
                        setIsAll();
                        //刷新列表
                        dvrAdapter.setType(1);
                        dvrAdapter.notifyItemChanged(position);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("source", 3);
                        bundle.putInt("key", key);
                        bundle.putSerializable("FileInfo", itemData);
                        startActivity(PicDetailActivity.class, bundle);
                    }
                }
                @Override
                public void onItemLongClick(BaseViewHolder viewHolder, int position, Cmd_03_01.FileInfo itemData, Object type) {
                }
            });
        } else if (deviceType == 3) {   // DVR
            if (key == 0 || key == 1) {
                // DVR video taps receive the node directly rather than through BaseViewHolder.
                dvrVideoAdapter.setOnClickDVRItem((position, node) -> {
                    if (isShow) {
                        if (node.isSelected()) {
                            node.setSelected(false);
                        } else {
                            node.setSelected(true);
                        }
                        setIsAll();
                        dvrVideoAdapter.setType(1);
                        dvrVideoAdapter.notifyItemChanged(position);
                    } else {
                        // Playback inside the grid is paused before the detail screen opens, and
                        // again before downloads.
                        dvrVideoAdapter.pause();
                        DVRVideoBean dvrVideoBean = new DVRVideoBean();
                        // A node with a local copy sends the local path and the downloaded file's
                        // name, display name, size and time, while videoPath still holds the
                        // device path; without a copy only device fields are sent and down is
                        // false.
                        if (node.downloadedVideo != null) {
                            dvrVideoBean.setDown(true);
                            dvrVideoBean.setLocalPath(node.downloadedVideo.filePath);
                            dvrVideoBean.setVideoPath(node.video.filePath);
                            dvrVideoBean.setVideoName(node.downloadedVideo.fileName);
                            dvrVideoBean.setVideoShowName(node.downloadedVideo.fileShowName);
                            dvrVideoBean.setVideoSize(node.downloadedVideo.fileSize);
                            dvrVideoBean.setVideoTime(node.downloadedVideo.fileTime);
                        } else {
                            dvrVideoBean.setDown(false);
                            dvrVideoBean.setVideoPath(node.video.filePath);
                            dvrVideoBean.setVideoName(node.video.fileName);
                            dvrVideoBean.setVideoShowName(node.video.fileShowName);
                            dvrVideoBean.setVideoSize(node.video.fileSize);
                            dvrVideoBean.setVideoTime(node.video.fileTime);
                        }
                        Bundle bundle = new Bundle();
                        bundle.putInt("source", 4);
                        bundle.putInt("key", key);
                        bundle.putSerializable("DVRVideoBean", dvrVideoBean);
                        startActivity(PicDetailActivity.class, bundle);
                    }
                });
            } else {
                // Same flow as the DVR video handler, with DevicePhotoNode fields and "source" 5.
                dvrPhotoAdapter.setOnClickDVRItem((position, node) -> {
                    if (isShow) {
                        if (node.isSelected()) {
                            node.setSelected(false);
                        } else {
                            node.setSelected(true);
                        }
                        setIsAll();
                        dvrPhotoAdapter.setType(1);
                        dvrPhotoAdapter.notifyItemChanged(position);
                    } else {
                        dvrPhotoAdapter.pause();
                        DVRPhotoBean dvrPhotoBean = new DVRPhotoBean();
                        if (node.downloadedPhoto != null) {
                            dvrPhotoBean.setDown(true);
                            dvrPhotoBean.setLocalPath(node.downloadedPhoto.filePath);
                            dvrPhotoBean.setPhotoPath(node.photo.filePath);
                            dvrPhotoBean.setPhotoName(node.downloadedPhoto.fileName);
                            dvrPhotoBean.setPhotoShowName(node.downloadedPhoto.fileShowName);
                            dvrPhotoBean.setPhotoSize(node.downloadedPhoto.fileSize);
                            dvrPhotoBean.setPhotoTime(node.downloadedPhoto.fileTime);
                        } else {
                            dvrPhotoBean.setDown(false);
                            dvrPhotoBean.setPhotoPath(node.photo.filePath);
                            dvrPhotoBean.setPhotoName(node.photo.fileName);
                            dvrPhotoBean.setPhotoShowName(node.photo.fileShowName);
                            dvrPhotoBean.setPhotoSize(node.photo.fileSize);
                            dvrPhotoBean.setPhotoTime(node.photo.fileTime);
                        }
                        Bundle bundle = new Bundle();
                        bundle.putInt("source", 5);
                        bundle.putInt("key", key);
                        bundle.putSerializable("DVRPhotoBean", dvrPhotoBean);
                        startActivity(PicDetailActivity.class, bundle);
                    }
                });
            }
        }

        rcDynamicFrag.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }
        });
    }

    /**
     * Runs on the main thread, so the adapters and views can be touched directly. Only
     * EVENT_REFRESH checks the event key; the selection-mode events act on every registered
     * instance.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        switch (messageEvent.getType()) {
            case ApiConstants.EVENT_REFRESH: //重新加载列表
                // Several fragments share the bus; a refresh reaches only the one showing the same
                // key.
                if (key == messageEvent.getKey()) {
                    current = 1;
                    if (deviceType == 0) { //本地文件
                        Log.e("22", "=======deviceType====0=====");
                        allAmba.clear();
                        ambaList.clear();
                        getDateList(0);
                    } else if (deviceType == 1) { //监测图
                        Log.e("22", "=======deviceType====1=====");
                        if (key == 0 || key == 1) {
                            allVideosList.clear();
                            videosList.clear();
                        } else {
                            allPhotoList.clear();
                            photoList.clear();
                        }
                        // Unlike the pull-to-refresh path, this reload passes false and shows no
                        // loading dialog, as does the FileInfo branch; the DVR branches still show
                        // it.
                        stopRecord(false, 0);
                    } else if (deviceType == 2) { //老乐思
                        allFileInfos.clear();
                        fileInfos.clear();
                        getOldLexus(false, 0);
                    } else if (deviceType == 3) { //DVR
                        if (key == 0 || key == 1) {
                            allVideoNodes.clear();
                            videoNodes.clear();
                            loadVideoAsync(true, 0);
                        } else if (key == 2) {
                            allPhotoNodes.clear();
                            photoNodes.clear();
                            loadPhotoAsync(true, 0);
                        }
                    }
                }
                break;
            // Entering selection mode: taps now toggle selection and the bottom bar appears. The
            // FileInfo adapter (deviceType 2) is not switched here; its click handler sets type 1
            // when a row is tapped.
            case 1285: //进入编辑状态
                isShow = true;
                Log.e("111", "======EVENT_ST=====");
                relativeFileEditor.setVisibility(View.VISIBLE);
                if (deviceType == 0) {  //本地文件
                    picAdapter.setType(1);
                    picAdapter.notifyDataSetChanged();
                } else if (deviceType == 1) { //监测图
                    if (key == 0 || key == 1) {
                        videoAdapter.setType(1);
                        videoAdapter.notifyDataSetChanged();
                    } else {
                        photoAdapter.setType(1);
                        photoAdapter.notifyDataSetChanged();
                    }
                } else if (deviceType == 3) {   // DVR
                    if (key == 0 || key == 1) {
                        // The DVR adapters are null-checked here because only the one for this key
                        // exists.
                        if (dvrVideoAdapter != null) {
                            dvrVideoAdapter.setType(1);
                            dvrVideoAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (dvrPhotoAdapter != null) {
                            dvrPhotoAdapter.setType(1);
                            dvrPhotoAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            // Leaving selection mode redraws the rows in normal mode, but the selected flags on
            // the entries are not cleared, so reentering shows the earlier selection.
            case 1284: //退出编辑状态
                isShow = false;
                relativeFileEditor.setVisibility(View.GONE);
                if (deviceType == 0) {  //本地文件
                    picAdapter.setType(0);
                    picAdapter.notifyDataSetChanged();
                } else if (deviceType == 1) { //监测图
                    if (key == 0 || key == 1) {
                        videoAdapter.setType(0);
                        videoAdapter.notifyDataSetChanged();
                    } else {
                        photoAdapter.setType(0);
                        photoAdapter.notifyDataSetChanged();
                    }
                } else if (deviceType == 3) {   // DVR
                    if (key == 0 || key == 1) {
                        dvrVideoAdapter.setType(0);
                        dvrVideoAdapter.notifyDataSetChanged();
                    } else {
                        dvrPhotoAdapter.setType(0);
                        dvrPhotoAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    /**
     * Selection mode flag set by events 1285 and 1284; every click handler reads it to choose
     * between toggling and opening the detail screen.
     */
    private boolean isShow = false;
    /**
     * True when every shown row is selected, as last computed by setIsAll; the select-all button
     * uses it to decide whether to select or clear.
     */
    private boolean isAll = false;

    /**
     * Handles the three bottom-bar buttons: select-all toggles, download starts downChooseFiles,
     * delete asks for confirmation first.
     */
    @OnClick({R.id.tv_file_all, R.id.tv_file_down, R.id.tv_file_clear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Toggles only the shown rows, not rows on pages not loaded yet. For example, with 8
            // rows shown and 3 selected, isAll is false, so all 8 become selected and setIsAll
            // then finds 8 of 8 and sets isAll true. The FileInfo source has no branch here, so
            // only the icon is recomputed.
            case R.id.tv_file_all:
                if (deviceType == 0) {
                    for (VideoAmbaFile file : ambaList) {
                        if (isAll) {
                            file.setSelected(false);
                        } else {
                            file.setSelected(true);
                        }
                    }
                    picAdapter.setType(1);
                    picAdapter.notifyDataSetChanged();
                } else if (deviceType == 1) {
                    if (key == 0 || key == 1) {
                        for (VideoEntity entity : videosList) {
                            if (isAll) {
                                entity.setSelectedT(false);
                            } else {
                                entity.setSelectedT(true);
                            }
                        }
                        videoAdapter.setType(1);
                        videoAdapter.notifyDataSetChanged();
                    } else {
                        for (PhotoEntity entity : photoList) {
                            if (isAll) {
                                entity.setSelectedT(false);
                            } else {
                                entity.setSelectedT(true);
                            }
                        }
                        photoAdapter.setType(1);
                        photoAdapter.notifyDataSetChanged();
                    }
                } else if (deviceType == 3) {   // DVR
                    if (key == 0 || key == 1) {
                        for (DeviceVideoNode node : videoNodes) {
                            if (isAll) {
                                node.setSelected(false);
                            } else {
                                node.setSelected(true);
                            }
                        }
                        dvrVideoAdapter.setType(1);
                        dvrVideoAdapter.notifyDataSetChanged();
                    } else if (key == 2) {
                        for (DevicePhotoNode node : photoNodes) {
                            if (isAll) {
                                node.setSelected(false);
                            } else {
                                node.setSelected(true);
                            }
                        }
                        dvrPhotoAdapter.setType(1);
                        dvrPhotoAdapter.notifyDataSetChanged();
                    }
                }
                setIsAll();
                break;
            case R.id.tv_file_down:
                downChooseFiles();
                break;
            case R.id.tv_file_clear:
                // Deletion runs only after the user confirms in setDialog.
                setDialog("确认要删除文件吗？");
                break;
        }
    }

    /**
     * 下载已选择的文件
     */
    private void downChooseFiles() {
        // Video lists (key 0 and 1) are not downloaded here: the selection is bundled for
        // FileDownActivity. Photo lists take the else branch and are saved in place, each source
        // its own way.
        if (key == 0 || key == 1) {
            // The Amba cameras (deviceTypes 0 and 3) must have their SDK session running.
            if ((deviceType == 0 || deviceType == 3) && !AmbaSDK.getInstance().isRunning()) {
                ToastUitl.showShort("设备未连接");
                return;
            }
            Bundle bundle = new Bundle();

            if (deviceType == 0) { //本地文件
                // A row already marked downloaded is offered again only when its local file no
                // longer exists. For example, a selected row with getDownload true whose
                // getLocationFileThumb path exists is skipped; the same row with the file removed
                // is included.
                final List<VideoAmbaFile> selectedVideos = ambaList.stream().filter(it ->
                        {
                            if (it.getDownload()) {
                                boolean exist = FileUtil.exist(it.getLocationFileThumb());
                                return it.isSelected() && !exist;
                            } else {
                                return it.isSelected();
                            }
                        }
                ).collect(Collectors.toList());
                if (CollUtil.isEmpty(selectedVideos)) {
                    ToastUitl.showShort("请选择下载文件");
                    return;
                }
                // FileDownActivity gets the list under a key naming its element type, together
                // with type 5, key and deviceType.
                bundle.putParcelableArrayList("AmbaFileList", (ArrayList<? extends Parcelable>) selectedVideos);

            } else if (deviceType == 1) { //监测图
                // An empty selection here returns without a toast, unlike the deviceType 0 and 3
                // branches.
                List<VideoEntity> selectedVideos = videosList.stream().filter(VideoEntity::isSelectedT).collect(Collectors.toList());
                if (CollUtil.isEmpty(selectedVideos)) {
                    return;
                }
                bundle.putParcelableArrayList("VideoEntityList", (ArrayList<? extends Parcelable>) selectedVideos);
            } else if (deviceType == 2) { //老乐思
                List<Cmd_03_01.FileInfo> selectedInfos = fileInfos.stream().filter(Cmd_03_01.FileInfo::isSelected).collect(Collectors.toList());
                if (CollUtil.isEmpty(selectedInfos)) {
                    return;
                }
                bundle.putParcelableArrayList("FileInfoList", (ArrayList<? extends Parcelable>) selectedInfos);
            } else if (deviceType == 3) { //DVR
                // Selected DVR video nodes are converted to DVRVideoBean the same way as in the
                // click handler, after pausing grid playback.
                final List<DeviceVideoNode> videoNodes1 = videoNodes.stream().filter(DeviceVideoNode::isSelected).collect(Collectors.toList());
                ArrayList<DVRVideoBean> dvrVideoBeanList = new ArrayList<>();
                dvrVideoAdapter.pause();
                for (DeviceVideoNode node : videoNodes1) {
                    DVRVideoBean dvrVideoBean = new DVRVideoBean();
                    if (node.downloadedVideo != null) {
                        dvrVideoBean.setDown(true);
                        dvrVideoBean.setLocalPath(node.downloadedVideo.filePath);
                        dvrVideoBean.setVideoPath(node.video.filePath);
                        dvrVideoBean.setVideoName(node.downloadedVideo.fileName);
                        dvrVideoBean.setVideoShowName(node.downloadedVideo.fileShowName);
                        dvrVideoBean.setVideoSize(node.downloadedVideo.fileSize);
                        dvrVideoBean.setVideoTime(node.downloadedVideo.fileTime);
                    } else {
                        dvrVideoBean.setDown(false);
                        dvrVideoBean.setVideoPath(node.video.filePath);
                        dvrVideoBean.setVideoName(node.video.fileName);
                        dvrVideoBean.setVideoShowName(node.video.fileShowName);
                        dvrVideoBean.setVideoSize(node.video.fileSize);
                        dvrVideoBean.setVideoTime(node.video.fileTime);
                    }
                    dvrVideoBeanList.add(dvrVideoBean);
                }
                // The check comes after conversion, so pause has already run even when nothing is
                // selected.
                if (CollUtil.isEmpty(dvrVideoBeanList)) {
                    ToastUitl.showShort("请选择下载文件");
                    return;
                }
                bundle.putParcelableArrayList("DVRVideoBean", dvrVideoBeanList);
            }

            bundle.putInt("type", 5);
            bundle.putInt("key", key);
            bundle.putInt("deviceType", deviceType);
            startActivity(FileDownActivity.class, bundle);
        } else {
            // The loading dialog is shown before any branch; each branch must end with stopAnim to
            // cancel it.
            if (dialog != null) {
                dialog.show();
            }
            if (deviceType == 0) { //本地文件
                // For local photos, the copy is file-to-file: the ".lex" thumbnail is copied to a
                // path with ".jpg" in its place (overwriting), registered in the media store, and
                // the row is marked downloaded, deselected and saved to the database. For example,
                // "/x/a.lex" becomes "/x/a.jpg". Rows already marked downloaded are skipped even
                // when selected.
                ThreadUtil.runOnBackThread(() -> {
                    List<VideoAmbaFile> selectedFiles = ambaList.stream().filter(VideoAmbaFile::isSelected).collect(Collectors.toList());
                    // A separate helper is created for this background run rather than reusing
                    // mDBHelper.
                    OnlineVideoDBHelper helper = new OnlineVideoDBHelper(getActivity());
                    // A one-element array lets the lambda set the flag; any single failure shows
                    // "下载失败", while files that did copy stay marked downloaded.
                    final boolean[] failed = {false};
                    for (VideoAmbaFile file : selectedFiles) {
                        if (!file.getDownload()) {
                            try {
                                // 将缩略图文件复制为jpg并加入媒体库
                                String jpgPath = StrUtil.replace(file.getLocationImageThumb(), ".lex", ".jpg");
                                File jpgFile = FileUtil.copy(file.getLocationImageThumb(), jpgPath, true);
                                Utils.addMediaStore(getActivity(), jpgFile, jpgFile.getAbsolutePath());
                                file.setDownload(true);
                                file.setSelected(false);
                                file.setLocationFileThumb(jpgPath);
                                Log.d(TAG, "downChooseFiles: 文件详情下载处进入Helper");
                                helper.updateVideoDB(file);
                            } catch (Exception e) {
                                Log.e(TAG, "downChooseFiles: 出现异常", e);
                                failed[0] = true;
                            }
                        }
                    }
                    // UI work and the page-1 reload go back to the main thread; the reload rereads
                    // the database, so the new download state is shown.
                    ThreadUtil.runOnUIThread(() -> {
                        stopAnim();
                        ToastUitl.showShort(failed[0] ? "下载失败" : "下载成功");
                        current = 1;
                        allAmba.clear();
                        ambaList.clear();
                        getDateList(0);
                    });
                });
            } else if (deviceType == 1) { //监测图
                // downList holds the selected recorder photos; downLoadImage consumes it from the
                // front one file at a time.
                downList = photoList.stream().filter(PhotoEntity::isSelectedT).collect(Collectors.toList());
                if (CollUtil.isEmpty(downList)) {
                    stopAnim();
                    return;
                }
                downLoadImage();
            } else if (deviceType == 2) { //老乐思
                // For FileInfo photos nothing is fetched here. For each selected entry not yet
                // local, the picture cache is reread, every cached entry with the same name is
                // marked local and handed to DocumentCenter, and the file in the picture folder is
                // added to the media store.
                ThreadUtil.runOnBackThread(() -> {
                    List<Cmd_03_01.FileInfo> selectedVideos = fileInfos.stream().filter(Cmd_03_01.FileInfo::isSelected).collect(Collectors.toList());
                    for (Cmd_03_01.FileInfo fileInfo : selectedVideos) {
                        if (!fileInfo.isInLocal()) {
                            // These three checks match getNeedAddLocalPicInfo: without the cache
                            // file, the picture folder, or a positive folder length the entry is
                            // skipped.
                            File file1 = new File(SocketConstant.DOCUMENT_PICTURE_CACHE);
                            File file2 = new File(SocketConstant.DOCUMENT_PICTURE);
                            if (!file1.exists()) {
                                continue;
                            }
                            if (!file2.exists()) {
                                continue;
                            }
                            if (file2.length() <= 0) {
                                continue;
                            }
                            List<Cmd_03_01.FileInfo> allFileInfos = null;
                            try {
                                allFileInfos = FileInfoSerializer.unserializeFromFile(file1);
                                for (Cmd_03_01.FileInfo info : allFileInfos) {
                                    if (info.getName().equals(fileInfo.getName())) {
                                        info.setInLocal(true);
                                    }
                                }
                                DocumentCenter.getInstance().updateImageInfo(allFileInfos);
                                String filePath = SocketConstant.DOCUMENT_PICTURE + fileInfo.getName();
                                File file = new File(filePath);
                                Utils.addMediaStore(getActivity(),file,filePath);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // The success toast appears whatever happened per entry, then page 1 is
                    // reloaded with first = 0.
                    ThreadUtil.runOnUIThread(() -> {
                        ToastUitl.showShort("下载成功");
                        stopAnim();
                        current = 1;
                        allFileInfos.clear();
                        fileInfos.clear();
                        getOldLexus(true, 0);
                    });
                });
            } else if (deviceType == 3) { //DVR
                // Grid playback is paused before the device is asked for files.
                dvrPhotoAdapter.pause();
                ThreadUtil.runOnBackThread(() -> {
                    // ret ends up holding only the result of the last download attempted. With no
                    // attempt it stays -1, and the reload runs only when it is 0 or more.
                    int ret = -1;
                    final List<DevicePhotoNode> photoNodes1 = photoNodes.stream().filter(DevicePhotoNode::isSelected).collect(Collectors.toList());
                    for (DevicePhotoNode node : photoNodes1) {
                        if (node.downloadedPhoto == null) {
                            // The local name is taken from the device path and the file lands in
                            // the local photo root; nodes that already have a downloaded copy are
                            // not fetched again.
                            String fileName = Utils.getFileNameFromPath(node.photo.filePath);
                            File localFile = new File(AppFileManager.getInstance().getLocalPhotoRoot(), fileName);
                            ret = AmbaSDK.getInstance().downloadDeviceFile(node.photo.filePath, localFile.getAbsolutePath());
                            Log.e("22","==111111=ret====="+ret);
                            // A negative return from downloadDeviceFile counts as failure; only
                            // successful files are added to the media store.
                            if (ret >= 0) {
                                // 添加到媒体库
                                Utils.addMediaStore(getActivity(), localFile, localFile.getAbsolutePath());
                            }
                        }
                    }

                    // Copied into an effectively final local so the UI lambda can read it.
                    int finalRet = ret;
                    ThreadUtil.runOnUIThread(() -> {
                        Log.e("22","==222222=finalRet====="+finalRet);
                        stopAnim();
                        if (finalRet >= 0) {
                            ToastUitl.showShort("下载成功");
                            current = 1;
                            allPhotoNodes.clear();
                            photoNodes.clear();
                            loadPhotoAsync(true, 0);
                        }
                    });
                });
            }
        }
    }

    /**
     * Downloads downList one entry at a time: each next call starts only after the previous one
     * finishes, from the success or failure callback. The caller must leave downList non-empty,
     * since the head is read with get(0) without a check.
     */
    private void downLoadImage() {
        PhotoEntity photoEntity = downList.get(0);
        // An entry whose isSelected() is true is dropped without a download and the next one is
        // tried.
        if (photoEntity.isSelected()) {
            downList.remove(0);
            //列表中还有文件，则递归调用
            if (downList.size() > 0) {
                downLoadImage();
            } else {
                stopAnim();
            }
            return;
        }
        // Fetches getFilepath_M into getSavePath; the outcome arrives through the listener below.
        DownloadUtil.getInstance().download(photoEntity.getFilepath_M(), photoEntity.getSavePath(), new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(String path) {
                ToastUitl.showShort("下载成功");
                // A copy is recorded as a local photo whose main and thumbnail paths both point to
                // the saved file; the entry in photoList is left unchanged.
                PhotoEntity entity = photoEntity.copy();
                entity.setFilepath_M(entity.getSavePath());
                entity.setThunbPath(entity.getFilepath_M());
                monApplication.addLocalPhotosPath(entity);
                Utils.addMediaStore(getActivity(), new File(entity.getSavePath()), entity.getSavePath());
                downList.remove(0);
                if (downList.size() > 0) {
                    //列表中还有文件，则递归调用
                    downLoadImage();
                } else {
                    //全部处理完，停止加载圆圈
                    stopAnim();
                    // The list is reloaded from page 1 only when the last entry succeeds; if the
                    // last one fails, the dialog is cancelled but no reload happens.
                    current = 1;
                    allPhotoList.clear();
                    photoList.clear();
                    stopRecord(true, 0);
                }
            }

            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDownloadFailed() {
                // A failure shows its own toast per file and processing continues with the rest.
                ToastUitl.showShort("下载失败");
                downList.remove(0);
                if (downList.size() > 0) {
                    //列表中还有文件，则递归调用
                    downLoadImage();
                } else {
                    //全部处理完，停止加载圆圈
                    stopAnim();
                }
            }

        });
    }

    //检测是否全选
    private void setIsAll() {
        // Counts selected rows (list1) against shown rows (list2) for the current source. Equal
        // counts mean everything is selected: 8 of 8 shows file_p and sets isAll true, 7 of 8
        // shows file_n. An empty list gives 0 == 0, so the icon shows file_p as well.
        int list1 = 0, list2 = 0;
        if (deviceType == 0) { //本地文件
            list2 = ambaList.size();
            for (VideoAmbaFile file : ambaList) {
                if (file.isSelected()) {
                    list1++;
                }
            }
        } else if (deviceType == 1) { //监测图
            if (key == 0 || key == 1) {
                list2 = videosList.size();
                for (VideoEntity entity : videosList) {
                    if (entity.isSelectedT()) {
                        list1++;
                        mSize = list1;
                    }
                }
            } else {
                list2 = photoList.size();
                for (PhotoEntity entity : photoList) {
                    if (entity.isSelectedT()) {
                        list1++;
                        mSize = list1;
                    }
                }
            }
        } else if (deviceType == 2) { //老乐思
            list2 = fileInfos.size();
            for (Cmd_03_01.FileInfo info : fileInfos) {
                if (info.isSelected()) {
                    list1++;
                }
            }
        } else if (deviceType == 3) {   // DVR
            if (key == 0 || key == 1) {
                list2 = videoNodes.size();
                for (DeviceVideoNode node : videoNodes) {
                    if (node.isSelected()) {
                        list1++;
                    }
                }
            } else { //DVR图片
                list2 = photoNodes.size();
                for (DevicePhotoNode node : photoNodes) {
                    if (node.isSelected()) {
                        list1++;
                    }
                }
            }
        }
        Drawable drawable;
        if (list1 == list2) { //是否全选
            drawable = getContext().getResources().getDrawable(R.mipmap.file_p);
            isAll = true;
        } else {
            drawable = getContext().getResources().getDrawable(R.mipmap.file_n);
            isAll = false;
        }
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to its
        // intrinsic size first.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tvFillAll.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Returns the number of rows shown so far (loaded pages only, not the full list) for this
     * source; an unknown deviceType gives 0.
     */
    public int getListSize() {
        int v = 0;
        if (deviceType == 0) { //本地文件
            v = ambaList.size();
        } else if (deviceType == 1) { //监测图
            if (key == 0 || key == 1) {
                v = videosList.size();
            } else {
                v = photoList.size();
            }
        } else if (deviceType == 2) { //老乐思
            v = fileInfos.size();
        } else if (deviceType == 3) {   // DVR
            if (key == 0 || key == 1) {
                v = videoNodes.size();
            } else {
                v = photoNodes.size();
            }
        }
        return v;
    }

    /**
     * Shows a two-button confirmation with the given title. On confirm it shows the loading dialog
     * and dispatches to the delete method for this source; the delete methods for deviceTypes 0, 2
     * and 3 cancel it with stopAnim once their background work ends.
     */
    private void setDialog(String string) {
        CommonDialog commonDialog = new CommonDialog(getActivity());
        commonDialog
                .setSingle(false)
                .setTitle(string)
                .setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        if (dialog != null) {
                            dialog.show();
                        }
                        if (deviceType == 0) { //本地文件
                            clearData();
                        } else if (deviceType == 1) { //监测图
                            clearMirror();
                        } else if (deviceType == 2) { //老乐思
                            clearLexus();
                        } else if (deviceType == 3) {   // DVR
                            if (key == 0 || key == 1) {
                                clearDVRVideo();
                            } else {
                                clearDVRPhoto();
                            }
                        }
                        commonDialog.dismiss();
                    }
                    @Override
                    public void onNegtiveClick() {
                        commonDialog.dismiss();
                    }
                }).show();
    }

    /**
     * Deletes the selected files through DocumentCenter on a background thread, then reloads page 1
     * on the UI thread.
     */
    private void clearLexus() {
        // Walks the shown list, so selected rows on pages not yet loaded are not deleted.
        ThreadUtil.runOnBackThread(() -> {
            for (Cmd_03_01.FileInfo fileInfo : fileInfos) {
                if (!fileInfo.isSelected()) {
                    continue;
                }
                // Type 1 entries are videos: without Wi-Fi only the local copy is removed through
                // DocumentCenter, with Wi-Fi delVideoAll is used. Other types go through
                // delPicture.
                if (fileInfo.getType() == 1) {
                    if (!NetWorkUtils.isWifiConnected(getActivity())) {
                        DocumentCenter.getInstance().delVideoLocal(fileInfo.getName());
                    } else {
                        DocumentCenter.getInstance().delVideoAll(fileInfo.getName());
                    }
                    // The media-store entry is removed only when the entry has a local copy; an
                    // exception there is logged and the loop continues.
                    if (fileInfo.isInLocal()) {
                        try {
                            Utils.deleteMediaStore(getActivity(), true, SocketConstant.DOCUMENT_VIDEO + fileInfo.getName());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    DocumentCenter.getInstance().delPicture(fileInfo.getName());
                    if (fileInfo.isInLocal()) {
                        Utils.deleteMediaStore(getActivity(), false, SocketConstant.DOCUMENT_PICTURE + fileInfo.getName());
                    }
                }
            }
            ThreadUtil.runOnUIThread(() -> {
                stopAnim();
                current = 1;
                allFileInfos.clear();
                fileInfos.clear();
                getOldLexus(true, 0);
            });
        });
    }

    /**
     * Deletes each selected DVR video from the device through mAmbaSDK. Its downloaded copy and
     * media-store entry are removed only when the device delete returns 0 or more, so a failed
     * device delete leaves the local file in place. Any exception is logged per node and the loop
     * continues, then page 1 is reloaded with a fresh device listing.
     */
    private void clearDVRVideo() {
        ThreadUtil.runOnBackThread(() -> {
            for (DeviceVideoNode node : videoNodes) {
                if (node.isSelected()) {
                    try {
                        String videoPath = node.video.filePath;
                        // Empty unless the node has a downloaded copy; it is used only when
                        // downloadedVideo is non-null.
                        String localPath = "";
                        if (node.downloadedVideo != null) {
                            localPath = node.downloadedVideo.filePath;
                        }
                        Log.e("22", "=====videoPath==111===" + videoPath);
                        int retFile = mAmbaSDK.deleteDeviceFile(videoPath);
                        Log.e("22", "=====sss==111===" + retFile);
                        if (retFile >= 0) {
                            if (node.downloadedVideo != null) {
                                try {
                                    Log.e("22", "=====localPath==111===" + localPath);
                                    com.melnerio.easyhelp.base.compressorutils.FileUtil.deleteFile(localPath);
                                    Utils.deleteMediaStore(getContext(), true, localPath);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            ThreadUtil.runOnUIThread(() -> {
                Log.e("22", "=============ssssssssss================");
                stopAnim();
                current = 1;
                allVideoNodes.clear();
                videoNodes.clear();
                loadVideoAsync(true, 0);
            });
        });
    }

    /**
     * Same flow as clearDVRVideo for photos: delete on the device, then, only on a non-negative
     * result, delete the local copy and its media-store entry (flag false), then reload page 1.
     */
    private void clearDVRPhoto() {
        ThreadUtil.runOnBackThread(() -> {
            for (DevicePhotoNode node : photoNodes) {
                if (node.isSelected()) {
                    try {
                        String photoPath = node.photo.filePath;
                        String localPath = "";
                        if (node.downloadedPhoto != null) {
                            localPath = node.downloadedPhoto.filePath;
                        }
                        int retFile = mAmbaSDK.deleteDeviceFile(photoPath);
                        Log.e("22", "=====sss==222===" + retFile);
                        if (retFile >= 0) {
                            if (node.downloadedPhoto != null) {
                                try {
                                    com.melnerio.easyhelp.base.compressorutils.FileUtil.deleteFile(localPath);
                                    Utils.deleteMediaStore(getContext(), false, localPath);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            ThreadUtil.runOnUIThread(() -> {
                Log.e("22", "=============ssssssssss================");
                stopAnim();
                current = 1;
                allPhotoNodes.clear();
                photoNodes.clear();
                loadPhotoAsync(true, 0);
            });
        });
    }


    /**
     * Deletes each selected local-file row from the device. On a non-negative result it also
     * removes the database row and the ".lex" thumbnail, then the media-store entry: always when
     * getFileType is 2 (flag false), otherwise only when the row was downloaded (flag true). Page
     * 1 is then reloaded from the database.
     */
    private void clearData() {
        ThreadUtil.runOnBackThread(() -> {
            for (VideoAmbaFile file : ambaList) {
                if (file.isSelected()) {
                    try {
                        int retFile = mAmbaSDK.deleteDeviceFile(file.getFilePath());
                        Log.e("22", "=======sss=========" + retFile);
                        if (retFile >= 0) {
                            mDBHelper.deleteVideoDB(file);
                            //删除源型路径图片
                            com.melnerio.easyhelp.base.compressorutils.FileUtil.deleteFile(file.getLocationImageThumb());
                            if (file.getFileType() == 2) {
                                Utils.deleteMediaStore(getContext(), false, file.getLocationFileThumb());
                            } else {
                                if (file.getDownload()) {
                                    Utils.deleteMediaStore(getContext(), true, file.getLocationFileThumb());
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            ThreadUtil.runOnUIThread(() -> {
                stopAnim();
                current = 1;
                allAmba.clear();
                ambaList.clear();
                getDateList(0);
            });
        });
    }


    /**
     * Sends one HTTP delete per selected recorder video or photo from a background thread, by the
     * row's Dvr path. Inside the lambda `this` is still the fragment, which the observers receive.
     * Unlike the other delete methods, the reload is not done here.
     */
    private void clearMirror() {
        if (mHttpClient == null) {
            mHttpClient = new HttpClient();
        }
        ThreadUtil.runOnBackThread(() -> {
            if (key == 0 || key == 1) {
                for (VideoEntity videoEntity : videosList) {
                    if (videoEntity.isSelectedT()) {
                        Log.e("22", "========videoEntity.getFilepath_Dvr()=========" + videoEntity.getFilepath_Dvr());
                        // One delete request is sent per selected entity. mSize counts the replies
                        // still awaited, and the last one starts a single reload.
                        mHttpClient.deleteUrlFile(new VideoDeleteObserver(this, videoEntity), videoEntity.getFilepath_Dvr());
                    }
                }
            } else {
                for (PhotoEntity photoEntity : photoList) {
                    if (photoEntity.isSelectedT()) {
                        Log.e("22", "========photoEntity.getFilepath_Dvr()=========" + photoEntity.getFilepath_Dvr());
                        mHttpClient.deleteUrlFile(new PhotoDeleteObserver(this, photoEntity), photoEntity.getFilepath_Dvr());
                    }
                }
            }
        });
    }

    /**
     * dvr已下载文件
     */
    private List<AppVideo> mDownloadFileList = null;
    /**
     * This and the list above hold the files already downloaded to the phone, reread whenever a
     * DVR list is loaded with first = 0. getDownloadVideo and getDownloadPhoto search them to pair
     * each device file with its local copy.
     */
    private List<AppPhoto> mDownloadFileListT = null;
    /**
     * Used by clearData, clearDVRVideo, clearDVRPhoto and the two DVR data loaders.
     */
    private AmbaSDK mAmbaSDK;
    private OnlineVideoDBHelper mDBHelper;
    /**
     * Each source keeps two lists: the "all" list holds every entry from the last full load and is
     * what PageModel pages, while the other holds the pages shown so far and is what selection,
     * select-all, download and delete read.
     */
    private List<VideoAmbaFile> allAmba = new ArrayList<>(), ambaList = new ArrayList<>();
    List<VideoEntity> allVideosList = new ArrayList<>(), videosList = new ArrayList<>();
    List<PhotoEntity> allPhotoList = new ArrayList<>(), photoList = new ArrayList<>();
    /**
     * Queue of recorder photos still to download; downLoadImage removes its head after each
     * attempt.
     */
    private List<PhotoEntity> downList = new ArrayList<>();
    private MonApplication monApplication;
    /**
     * Full and shown FileInfo lists for deviceType 2; setMapList appends each page to fileInfos.
     */
    private List<Cmd_03_01.FileInfo> allFileInfos = new ArrayList<>();
    private List<Cmd_03_01.FileInfo> fileInfos = new ArrayList<>();
    private List<DeviceVideoNode> allVideoNodes = new ArrayList<>(), videoNodes = new ArrayList<>();
    private List<DevicePhotoNode> allPhotoNodes = new ArrayList<>(), photoNodes = new ArrayList<>();
    private DVRVideoAdapter dvrVideoAdapter;
    private DVRPhotoAdapter dvrPhotoAdapter;

    /**
     * dvr图片
     */
    private void loadPhotoAsync(boolean showLoading, int first) {
        // With first = 0 the local downloads and the device listing are reread on a background
        // thread; otherwise the kept allPhotoNodes is paged again. The page is appended to
        // photoNodes, then the UI thread toggles load-more from isHasNextPage, closes the header
        // on page 1 or the footer otherwise, and updates the adapter.
        if (dialog != null) {
            if (showLoading) {
                dialog.show();
            }
        }
        ThreadUtil.runOnBackThread(() -> {
            if (first == 0) {
                // Read before loadPhotoData because getDownloadPhoto searches this list while the
                // nodes are built.
                mDownloadFileListT = AppFileManager.getInstance().getAllPhotoFile();
                allPhotoNodes = loadPhotoData();
            }
            PageModel pageModel = new PageModel(allPhotoNodes, recorders);
            List<DevicePhotoNode> list = pageModel.getObjects(current);
            if (list != null && list.size() > 0) {
                photoNodes.addAll(list);
            } else {
                // An empty or missing page becomes an empty list, so the adapter still receives a
                // non-null list.
                list = ListUtil.empty();
            }
            List<DevicePhotoNode> finalList = list;
            ThreadUtil.runOnUIThread(() -> {
                if (!pageModel.isHasNextPage()) {
                    refreshLayout.setEnableLoadMore(false);
                } else {
                    refreshLayout.setEnableLoadMore(true);
                }
                // Page 1 passes true to setData and later pages false; both paths then cancel the
                // dialog and recompute the select-all icon.
                if (current == 1) {
                    refreshLayout.finishRefresh();
                    dvrPhotoAdapter.setData(finalList, true);
                } else {
                    refreshLayout.finishLoadMore();
                    dvrPhotoAdapter.setData(finalList, false);
                }

                stopAnim();
                setIsAll();
            });
        });
    }

    // 加载设备上的照片
    private List<DevicePhotoNode> loadPhotoData() {
        // Returns null when the device reports no info or no media folder; otherwise lists that
        // folder, sorts with AmbaFile.fileTimeDescComparator and builds a node for each file
        // ending in "jpg" or "JPG". A name like "a.Jpg" is not matched. Each node starts
        // unselected and carries the matching local copy, if any.
        AmbaSDKExt.getInstance().initAmbaSDK(getActivity());
        AmbaDeviceInfo deviceInfo = mAmbaSDK.getAmbaDeviceInfo();
        if (deviceInfo == null || deviceInfo.mediaFolder == null) {
            return null;
        }
        List<DevicePhotoNode> nodeList = new ArrayList<>();
        ArrayList<AmbaFile> fileList = mAmbaSDK.listSubFiles(deviceInfo.mediaFolder, 0, 5);
        if (fileList != null && fileList.size() > 0) {
            Collections.sort(fileList, AmbaFile.fileTimeDescComparator);
            for (AmbaFile file : fileList) {
                if (file.filename == null) {
                    continue;
                }
                if (file.filename.endsWith("jpg") || file.filename.endsWith("JPG")) {
                    DevicePhoto devicePhoto = new DevicePhoto();
                    devicePhoto.fileName = file.filename;
                    devicePhoto.filePath = file.filepath;
                    devicePhoto.fileSize = file.filesize;
                    // The device time is multiplied by 1000 before getDateTime builds the display
                    // name; for example 1700 becomes 1700000.
                    devicePhoto.fileTime = file.filetime * 1000;
                    devicePhoto.fileShowName = devicePhoto.getDateTime();
                    DevicePhotoNode node = new DevicePhotoNode(devicePhoto, false, getDownloadPhoto(devicePhoto));
                    nodeList.add(node);
                }
            }
        }
        return nodeList;
    }

    /**
     * Returns the first local photo whose name matches the device photo's name according to
     * Utils.isFileNameEqualWithOutSuffix, or null when there is no list, no photo or no match.
     */
    private AppPhoto getDownloadPhoto(DevicePhoto devicePhoto) {
        if (mDownloadFileListT == null || mDownloadFileListT.size() == 0) {
            return null;
        }
        if (devicePhoto == null) {
            return null;
        }
        for (AppPhoto appPhoto : mDownloadFileListT) {
            if (Utils.isFileNameEqualWithOutSuffix(appPhoto.fileName, devicePhoto.fileName)) {
                return appPhoto;
            }
        }
        return null;
    }


    // 加载DVR视频
    private void loadVideoAsync(boolean showLoading, int first) {
        // Video counterpart of loadPhotoAsync: with first = 0 it rereads local downloads and the
        // device listing, then pages allVideoNodes into videoNodes. Playback is paused before the
        // adapter data changes, and notifyDataSetChanged runs after setData.
        if (dialog != null) {
            if (showLoading) {
                dialog.show();
            }
        }
        ThreadUtil.runOnBackThread(() -> {
            if (first == 0) {
                // Read before loadVideoData for the same reason as in the photo loader:
                // getDownloadVideo searches it while nodes are built.
                mDownloadFileList = AppFileManager.getInstance().getAllVideoFile();
                allVideoNodes = loadVideoData();
            }
            dvrVideoAdapter.pause();
            PageModel pageModel = new PageModel(allVideoNodes, recorders);
            List<DeviceVideoNode> list = pageModel.getObjects(current);
            if (list != null && list.size() > 0) {
                videoNodes.addAll(list);
            } else {
                list = ListUtil.empty();
            }
            List<DeviceVideoNode> finalList = list;
            ThreadUtil.runOnUIThread(() -> {
                if (!pageModel.isHasNextPage()) {
                    refreshLayout.setEnableLoadMore(false);
                } else {
                    refreshLayout.setEnableLoadMore(true);
                }
                if (current == 1) {
                    refreshLayout.finishRefresh();
                    dvrVideoAdapter.setData(finalList, true);
                } else {
                    refreshLayout.finishLoadMore();
                    dvrVideoAdapter.setData(finalList, false);
                }
                dvrVideoAdapter.notifyDataSetChanged();
                stopAnim();
                setIsAll();
            });
        });
    }

    /**
     * Lists recorded files for key 0 or event files for key 1, drops any name containing "JPG" in
     * any case, and skips null entries and zero-size files. The SDK order is kept. Key 2 has no
     * listing, so the result is null, as it is when the SDK returns none.
     */
    private List<DeviceVideoNode> loadVideoData() {
        // 获取设备上的文件列表
        AmbaSDKExt.getInstance().initAmbaSDK(getActivity());
        List<AmbaFile> originFileList = null;
        if (key == 0) {
            int recStatus = AmbaSDK.getInstance().getDeviceStatus();
            originFileList = AmbaSDK.getInstance().listAllMediaFiles();
            // 设备状态为3时去掉列表的第一个文件
            if (recStatus == 3 && originFileList != null && originFileList.size() > 0) {
                originFileList.remove(0);
            }
        } else if (key == 1) {
            originFileList = AmbaSDK.getInstance().listAllEventFiles();
        }
        if (originFileList == null) {
            return null;
        }
        // 过滤文件
        List<AmbaFile> fileList = originFileList.stream().filter(it -> !StrUtil.containsAnyIgnoreCase(it.filename, "JPG")).collect(Collectors.toList());
        List<DeviceVideoNode> nodeList = new ArrayList<>();
        for (AmbaFile file : fileList) {
            if (file != null && file.filesize != 0) {
                DeviceVideo deviceVideo = new DeviceVideo();
                deviceVideo.fileName = file.filename;
                deviceVideo.filePath = file.filepath;
                deviceVideo.fileSize = file.filesize;
                // Same scaling by 1000 as for photos before the display name is built.
                deviceVideo.fileTime = file.filetime * 1000;
                deviceVideo.fileShowName = deviceVideo.getDateTime();
                DeviceVideoNode node = new DeviceVideoNode(deviceVideo, false, getDownloadVideo(deviceVideo));
                nodeList.add(node);
            }
        }
        return nodeList;
    }

    /**
     * Returns the first local video whose name matches per Utils.isFileNameEqualWithOutSuffix, or
     * null when there is no list, no video or no match.
     */
    private AppVideo getDownloadVideo(DeviceVideo deviceVideo) {
        if (mDownloadFileList == null || mDownloadFileList.size() == 0) {
            return null;
        }
        if (deviceVideo == null) {
            return null;
        }
        for (AppVideo appVideo : mDownloadFileList) {
            if (Utils.isFileNameEqualWithOutSuffix(appVideo.fileName, deviceVideo.fileName)) {
                return appVideo;
            }
        }
        return null;
    }


    /**
     * With first = 0 it fetches the list for this key on a background thread; otherwise it pages
     * the kept allFileInfos through setMapList. dialog1 only controls whether the loading dialog
     * is shown.
     */
    private void getOldLexus(boolean dialog1, int first) {
        if (dialog != null) {
            if (dialog1) {
                dialog.show();
            }
        }
        ThreadUtil.runOnBackThread(() -> {
            if (first == 0) {
                if (key == 0) {
                    getVideoList();
                } else if (key == 1) {
                    getEmergencyList();
                } else if (key == 2) {
                    getPictureList();
                }
            } else {
                setMapList(allFileInfos);
            }
        });

    }

    /**
     * Builds the FileInfo video list. Local entries come from getNeedAddLocalVideoInfo. On Wi-Fi
     * the remote list arrives later through the DocumentCenter listener, and remote entries whose
     * short name matches a local one are dropped before merging; offline only the local entries
     * are shown.
     */
    private void getVideoList() {
        List<Cmd_03_01.FileInfo> temps = new ArrayList<>();
        List<Cmd_03_01.FileInfo> file = getNeedAddLocalVideoInfo();
        if (NetWorkUtils.isWifiConnected(getActivity())) {
            DocumentCenter.getInstance().setOnVideoListInitListener(remoteFileInfos -> {
                temps.clear();
                if (file != null) {
                    // Iterates from the end so removing index i never shifts entries not yet
                    // visited.
                    for (int i = remoteFileInfos.size() - 1; i >= 0; i--) {
                        for (int j = 0; j < file.size(); j++) {
                            try {
                                Cmd_03_01.FileInfo file1 = remoteFileInfos.get(i);
                                Cmd_03_01.FileInfo file2 = file.get(j);
                                if (file1.getShortName().equals(file2.getShortName())) {
                                    // After removal the entry at i is gone, so the inner loop must
                                    // stop.
                                    remoteFileInfos.remove(i);
                                    break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Local entries first, then remote, then the whole list reversed. For example
                    // local [L1] and remote [R1, R2] give [L1, R1, R2], shown as [R2, R1, L1].
                    temps.addAll(file);
                    temps.addAll(remoteFileInfos);
                    Collections.reverse(temps);
                } else {
                    temps.addAll(remoteFileInfos);
                }
                // Each delivery of the list replaces what is shown: it can come more than once.
                allFileInfos.clear();
                fileInfos.clear();
                allFileInfos.addAll(temps);

                setMapList(allFileInfos);
            });
        } else {
            if (file != null) {
                temps.addAll(file);
            }
            // Offline, the local entries are appended to the existing full list without clearing
            // it; callers clear it before a full load.
            allFileInfos.addAll(temps);
            setMapList(allFileInfos);
        }
    }

    /**
     * On Wi-Fi the remote event list replaces what is shown and DocumentCenter then saves it.
     * Offline the event cache is read and an entry is kept only when its short name equals the
     * name, cut at the first dot, of an .mp4 file in the video folder; the kept list is also
     * written to the saved-events file.
     */
    private void getEmergencyList() {
        List<Cmd_03_01.FileInfo> temps = new ArrayList<>();
        if (NetWorkUtils.isWifiConnected(getActivity())) {
            DocumentCenter.getInstance().setOnEmergencyListInitListener(remoteFileInfos -> {
                temps.clear();
                temps.addAll(remoteFileInfos);
                // Each delivery of the list replaces what is shown: it can come more than once.
                allFileInfos.clear();
                fileInfos.clear();
                allFileInfos.addAll(temps);
                setMapList(allFileInfos);
                DocumentCenter.getInstance().saveEmergencyVideoInfo();
            });
        } else {
            File file = new File(SocketConstant.DOCUMENT_EMERGENCIES_CACHE);

            List<Cmd_03_01.FileInfo> file1 = null;
            try {
                file1 = FileInfoSerializer.unserializeFromFile(file);
                List<String> name = getName(SocketConstant.DOCUMENT_VIDEO);
                for (int i = 0; i < file1.size(); i++) {
                    for (int j = 0; j < name.size(); j++) {
                        // The regex removes everything from the first dot, so "EV01.mp4" compares
                        // as "EV01" and "a.b.mp4" as "a".
                        if (file1.get(i).getShortName().equals(name.get(j).replaceAll("\\..*$", ""))) {
                            temps.add(file1.get(i));
                        }
                    }
                }
                File f1 = new File(SocketConstant.DOCUMENT_SAVE_EMERGENCIES_VIDEO);
                try {
                    FileInfoSerializer.serializeToFile(f1, temps);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                allFileInfos.addAll(temps);
                setMapList(allFileInfos);
            } catch (Exception e) {
                e.printStackTrace();
                setMapList(allFileInfos);
            }
        }
    }

    /**
     * Builds the FileInfo photo list the same way as getVideoList, with the merge order reversed.
     */
    private void getPictureList() {
        List<Cmd_03_01.FileInfo> temps = new ArrayList<>();
        List<Cmd_03_01.FileInfo> file = getNeedAddLocalPicInfo();
        if (NetWorkUtils.isWifiConnected(getActivity())) {
            DocumentCenter.getInstance().setOnPictureListInitListener(remoteFileInfos -> {
                temps.clear();
                if (file != null && file.size() > 0) {
                    for (int i = remoteFileInfos.size() - 1; i >= 0; i--) {
                        for (int j = 0; j < file.size(); j++) {
                            try {
                                Cmd_03_01.FileInfo file1 = remoteFileInfos.get(i);
                                Cmd_03_01.FileInfo file2 = file.get(j);
                                if (file1.getShortName().equals(file2.getShortName())) {
                                    remoteFileInfos.remove(i);
                                    break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Remote first, then local, then reversed, so local entries lead. For example
                    // remote [R1, R2] and local [L1] give [R1, R2, L1], shown as [L1, R2, R1].
                    temps.addAll(remoteFileInfos);
                    temps.addAll(file);
                    Collections.reverse(temps);
                } else {
                    temps.addAll(remoteFileInfos);
                }
                // Each delivery of the list replaces what is shown: it can come more than once.
                allFileInfos.clear();
                fileInfos.clear();
                allFileInfos.addAll(temps);
                setMapList(allFileInfos);
            });
            // Called right after the listener is registered, not inside it.
            DocumentCenter.getInstance().saveImageInfo();
        } else {
            if (file != null) {
                temps.addAll(file);
            }
            allFileInfos.addAll(temps);
            setMapList(allFileInfos);
        }
    }

    /**
     * Runs on the calling thread: it appends page `current` of the given list to fileInfos. The
     * parameter hides the field of the same name. Page 1 hands the whole of fileInfos to the
     * adapter; later pages hand only the new page with false.
     */
    private void setMapList(List<Cmd_03_01.FileInfo> allFileInfos) {
        PageModel pageModel = new PageModel(allFileInfos, recorders);
        List<Cmd_03_01.FileInfo> list = pageModel.getObjects(current);
        if (list != null && list.size() > 0) {
            fileInfos.addAll(list);
        }
        ThreadUtil.runOnUIThread(() -> {
            if (!pageModel.isHasNextPage()) {
                refreshLayout.setEnableLoadMore(false);
            } else {
                refreshLayout.setEnableLoadMore(true);
            }
            if (current == 1) {
                refreshLayout.finishRefresh();
                dvrAdapter.refreshAdapter(fileInfos);
            } else {
                refreshLayout.finishLoadMore();
                dvrAdapter.refreshAdapter(list, false);
            }
            stopAnim();
            setIsAll();
        });
    }

    /**
     * 获取本地图片的列表，以便在本地显示列表
     */
    private List<Cmd_03_01.FileInfo> getNeedAddLocalPicInfo() {
        // Returns null when the picture cache or the picture folder is missing or the folder
        // reports length 0 or less, and also when the cache cannot be read; otherwise every cached
        // entry comes back marked local.
        File file1 = new File(SocketConstant.DOCUMENT_PICTURE_CACHE);
        File file2 = new File(SocketConstant.DOCUMENT_PICTURE);
        if (!file1.exists()) {
            return null;
        }
        if (!file2.exists()) {
            return null;
        }
        if (file2.length() <= 0) {
            return null;
        }
        List<Cmd_03_01.FileInfo> allFileInfos = null;
        try {
            allFileInfos = FileInfoSerializer.unserializeFromFile(file1);
            for (Cmd_03_01.FileInfo info : allFileInfos) {
                info.setInLocal(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return allFileInfos;
    }

    /**
     * 获取本地视频的列表，以便在本地显示列表
     */
    private List<Cmd_03_01.FileInfo> getNeedAddLocalVideoInfo() {
        // Keeps the saved local video entries whose short name matches an .mp4 file in the video
        // folder, marked local. For example an entry "V1" and a file "V1.mp4" match. It returns
        // null when the folder has no .mp4 or the saved list is missing, and an empty list when
        // nothing matches.
        List<String> name = getName(SocketConstant.DOCUMENT_VIDEO);
        List<Cmd_03_01.FileInfo> localVideo = getLocalVideo();
        List<Cmd_03_01.FileInfo> temps = new ArrayList<>();
        if (name != null && name.size() > 0 && localVideo != null) {
            for (int i = 0; i < localVideo.size(); i++) {
                for (int j = 0; j < name.size(); j++) {
                    Cmd_03_01.FileInfo fileInfo = localVideo.get(i);
                    String videoName = name.get(j);
                    if (fileInfo.getShortName().equals(videoName.replaceAll("\\..*$", ""))) {
                        fileInfo.setInLocal(true);
                        temps.add(fileInfo);
                    }
                }
            }
            return temps;
        }
        return null;
    }

    /**
     * 获取文件夹内部的视频名称
     *
     * @param fileAbsolutePath 文件夹路径
     */
    public List<String> getName(String fileAbsolutePath) {
        // Creates the folder if it is missing, then returns the bare names (not paths) of files
        // whose trimmed, lower-cased name ends in ".mp4". For example "CLIP.MP4" is kept as
        // "CLIP.MP4"; subfolders are ignored.
        List<String> vecFile = new ArrayList<String>();
        File file = new File(fileAbsolutePath);

        if (!file.exists()) {
            file.mkdirs();
        }

        File[] subFile = file.listFiles();

        for (int iFileLength = 0; iFileLength < subFile.length; iFileLength++) {
            // 判断是否为文件夹
            if (!subFile[iFileLength].isDirectory()) {
                String filename = subFile[iFileLength].getName();
                String endName = filename.trim().toLowerCase();
                if (endName.endsWith(".mp4")) {
                    vecFile.add(filename);
                }
            }
        }
        return vecFile;
    }

    /**
     * 获得本地视频的数据
     */
    private List<Cmd_03_01.FileInfo> getLocalVideo() {
        // Returns the saved local video entries, or null when the file is absent or cannot be
        // read.
        File file = new File(SocketConstant.DOCUMENT_LOCAL_VIDEO);
        List<Cmd_03_01.FileInfo> temps1 = null;
        try {
            if (file.exists()) {
                temps1 = FileInfoSerializer.unserializeFromFile(file);
                Log.e("VideoListFragment", temps1.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temps1;
    }

    /**
     * First step of the HTTP chain: asks the recorder to stop recording ("0"). On success it
     * clears the record flags in mirrorBean, posts 259 with false on RxBus and moves to
     * enterPlayback with the same first value. On error only the dialog is cancelled. Each
     * subscription is passed to addDisposable.
     */
    final void stopRecord(boolean showLoading, int first) {
        if (dialog != null) {
            if (showLoading) {
                dialog.show();
                Log.e("22", "===dialog=11111=" + dialog);
            }
        }
        if (mHttpClient == null) {
            mHttpClient = new HttpClient();
        }
        Log.e("22", "stopRecord: ");
        mHttpClient.changeRecordStatus(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String s) {
                Log.e("22", "onNext: " + s);
                mirrorBean.setRecordStatus(false);
                // The mode switch is started between the two flag writes; the event-record flag is
                // cleared once the request has been issued.
                enterPlayback(first);
                mirrorBean.setEventRecordStauts(false);
                RxBus.getDefault().post(259, false);
            }

            @Override
            public void onError(Throwable e) {
                stopAnim();
            }

            @Override
            public void onComplete() {
            }
        }, "0");
    }

    /**
     * Second step: asks for system mode "2". On success it sets the movie-mode flag, then fetches
     * a fresh list when first is 0, or pages the kept full list for this key.
     */
    private void enterPlayback(int first) {
        if (mHttpClient == null) {
            mHttpClient = new HttpClient();
        }
        Log.i("22", "enterPlayback: ");
        mHttpClient.changeSystemMode(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String s) {
                Log.e("22", "enterPlayback: " + s);
                mirrorBean.setChangeMovieMode(true);
                if (first == 0) {
                    initFileList();
                } else {
                    if (key == 0 || key == 1) {
                        setMirrorVideoList(allVideosList);
                    } else {
                        setMirrorPhotoList(allPhotoList);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                stopAnim();
            }

            @Override
            public void onComplete() {
            }
        }, "2");
    }


    /**
     * Last step: fetches the XML list and turns matching entries into VideoEntity or PhotoEntity
     * rows on a background thread. Key 0 keeps paths containing "DRF", key 1 "EVT" and key 2
     * "PHO". A null response or a null list shows "获取列表失败" and cancels the dialog.
     */
    private void initFileList() {
        if (mHttpClient == null) {
            mHttpClient = new HttpClient();
        }
        Log.i("22", "initFileList: ");
        mHttpClient.getFileListInfo(new Observer<XmlFileListInfo>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(XmlFileListInfo xmlFileListInfo) {
                Log.e("22", "onNext: 33333" + xmlFileListInfo);
                if (xmlFileListInfo == null) {
                    ToastUitl.showShort("获取列表失败");
                    stopAnim();
                } else {
                    if (xmlFileListInfo.getListInfos() != null) {
                        if (key == 0) {
                            ThreadUtil.runOnBackThread(() -> {
                                List<VideoEntity> list = new ArrayList<>();
                                String ipAddress = mHttpClient.getIpAddress();
                                //判断是否有本地数据，有的话和远程数据进行校正
                                List<VideoEntity> oldList = MonApplication.getInstance().mirrorBean.getLocalVideosPath();
                                Log.e("22", "=======oldList==0======" + oldList);
                                Log.e("22", "=======getListInfos==size===0===" + xmlFileListInfo.getListInfos().size());
                                for (ListInfo listInfo : xmlFileListInfo.getListInfos()) {
                                    //构建videoEntity
                                    String path = listInfo.getPath();
                                    if (!TextUtils.isEmpty(path) && path.contains("DRF")) {
                                        String remotePath = "http://" + ipAddress + listInfo.getPath().replace("A:", "").replace("\\", "/");
                                        String thumbPath = remotePath + "?custom=1&cmd=4001";
                                        // The title is the name up to its last dot, so "X.MP4"
                                        // gives "X".
                                        int position = listInfo.getName().lastIndexOf('.');
                                        String title = listInfo.getName().substring(0, position);
                                        long fileSize;
                                        try {
                                            // A size that does not parse is stored as 0.
                                            fileSize = Long.parseLong(listInfo.getSize());
                                        } catch (Exception e) {
                                            fileSize = 0;
                                            e.printStackTrace();
                                        }
                                        String date = TimeUtil.getStringByFormat(listInfo.getTime(), TimeUtil.dateFormatYMDHMS_h, TimeUtil.dateFormatYMDHMS);
                                        long datelongMills = TimeUtil.getDatelongMills(TimeUtil.dateFormatYMDHMS_h, listInfo.getTime());
                                        VideoEntity videoEntity = null;
                                        if (oldList.size() > 0) {
                                            for (VideoEntity entity : oldList) {
                                                // A row counts as downloaded when a local entry's
                                                // main path holds this key's folder marker and its
                                                // title contains this title; it then reuses the
                                                // local thumbnail and main path. If several local
                                                // entries match, the last one wins.
                                                if (entity.getFilepath_M().contains("LEXUS_DRF") && entity.getTitle().contains(title)) {
                                                    videoEntity = new VideoEntity(title, true, false, null, entity.getThunbPath(), entity.getFilepath_M(), listInfo.getPath(), fileSize, false, date, datelongMills);
                                                }
                                            }
                                        }
                                        // Without a local match the row points at the recorder
                                        // URLs and is marked not downloaded.
                                        if (videoEntity == null) {
                                            videoEntity = new VideoEntity(title, false, false, null, thumbPath, remotePath, listInfo.getPath(), fileSize, false, date, datelongMills);
                                        }
                                        list.add(videoEntity);
                                    }
                                }

                                // Sorted by VideoEntity's natural order before being appended to
                                // allVideosList, which the caller cleared for a full load.
                                Collections.sort(list);
                                Log.e("22", "=======videos==size===0===" + list.size());
                                allVideosList.addAll(list);
                                setMirrorVideoList(allVideosList);
                            });
                        } else if (key == 1) { //紧急录像
                            ThreadUtil.runOnBackThread(() -> {
                                List<VideoEntity> list = new ArrayList<>();
                                String ipAddress = mHttpClient.getIpAddress();
                                //判断是否有本地数据，有的话和远程数据进行校正
                                List<VideoEntity> oldList = MonApplication.getInstance().mirrorBean.getLocalVideosPath();
                                Log.e("22", "=======oldList==1======" + oldList);
                                Log.e("22", "=======getListInfos==size===1===" + xmlFileListInfo.getListInfos().size());
                                for (ListInfo listInfo : xmlFileListInfo.getListInfos()) {
                                    //构建videoEntity
                                    String path = listInfo.getPath();
                                    // Same construction as for key 0, keeping paths with "EVT" and
                                    // matching local entries by their event folder marker.
                                    if (!TextUtils.isEmpty(path) && path.contains("EVT")) {
                                        String remotePath = "http://" + ipAddress + listInfo.getPath().replace("A:", "").replace("\\", "/");
                                        String thumbPath = remotePath + "?custom=1&cmd=4001";
                                        int position = listInfo.getName().lastIndexOf('.');
                                        String title = listInfo.getName().substring(0, position);
                                        long fileSize;
                                        try {
                                            fileSize = Long.parseLong(listInfo.getSize());
                                        } catch (Exception e) {
                                            fileSize = 0;
                                            e.printStackTrace();
                                        }
                                        String date = TimeUtil.getStringByFormat(listInfo.getTime(), TimeUtil.dateFormatYMDHMS_h, TimeUtil.dateFormatYMDHMS);
                                        long datelongMills = TimeUtil.getDatelongMills(TimeUtil.dateFormatYMDHMS_h, listInfo.getTime());
                                        VideoEntity videoEntity = null;
                                        if (oldList.size() > 0) {
                                            for (VideoEntity entity : oldList) {
                                                if (entity.getFilepath_M().contains("LEXUS_EVT") && entity.getTitle().contains(title)) {
                                                    videoEntity = new VideoEntity(title, true, false, null, entity.getThunbPath(), entity.getFilepath_M(), listInfo.getPath(), fileSize, false, date, datelongMills);
                                                }
                                            }
                                        }
                                        if (videoEntity == null) {
                                            videoEntity = new VideoEntity(title, false, false, null, thumbPath, remotePath, listInfo.getPath(), fileSize, false, date, datelongMills);
                                        }
                                        list.add(videoEntity);
                                    }
                                }

                                Collections.sort(list);
                                Log.e("22", "=======videos==size===1===" + list.size());
                                allVideosList.addAll(list);
                                setMirrorVideoList(allVideosList);
                            });
                        } else if (key == 2) {
                            // 照片
                            ThreadUtil.runOnBackThread(() -> {
                                List<PhotoEntity> list = new ArrayList<>();
                                String ipAddress = mHttpClient.getIpAddress();
                                //判断是否有本地数据，有的话和远程数据进行校正
                                List<PhotoEntity> oldList = MonApplication.getInstance().mirrorBean.getLocalPhotosPath();
                                Log.e("22", "=======oldList==2======" + oldList);
                                for (ListInfo listInfo : xmlFileListInfo.getListInfos()) {
                                    String path = listInfo.getPath();
                                    // Photos keep paths with "PHO" and are built as PhotoEntity
                                    // rows, with local matches found the same way.
                                    if (!TextUtils.isEmpty(path) && path.contains("PHO")) {
                                        String remotePath = "http://" + ipAddress + listInfo.getPath().replace("A:", "").replace("\\", "/");
                                        String thumbPath = remotePath + "?custom=1&cmd=4001";
                                        int position = listInfo.getName().lastIndexOf('.');
                                        String title = listInfo.getName().substring(0, position);
                                        long fileSize;
                                        try {
                                            fileSize = Long.parseLong(listInfo.getSize());
                                        } catch (Exception e) {
                                            fileSize = 0;
                                            e.printStackTrace();
                                        }
                                        String date = TimeUtil.getStringByFormat(listInfo.getTime(), TimeUtil.dateFormatYMDHMS_h, TimeUtil.dateFormatYMDHMS);
                                        long datelongMills = TimeUtil.getDatelongMills(TimeUtil.dateFormatYMDHMS_h, listInfo.getTime());
                                        //check local has exist or not
                                        PhotoEntity photoEntity = null;
                                        if (oldList.size() > 0) {
                                            for (PhotoEntity entity : oldList) {
                                                if (entity.getFilepath_M().contains("LEXUS_PHO") && entity.getTitle().contains(title)) {
                                                    photoEntity = new PhotoEntity(title, true, entity.getThunbPath(), entity.getFilepath_M(), listInfo.getPath(), fileSize, date, datelongMills);
                                                }
                                            }
                                        }
                                        if (photoEntity == null) {
                                            photoEntity = new PhotoEntity(title, false, thumbPath, remotePath, listInfo.getPath(), fileSize, date, datelongMills);
                                        }
                                        list.add(photoEntity);
                                    }
                                }
                                // Sorted by PhotoEntity's natural order, then paged into
                                // photoList.
                                Collections.sort(list);
                                allPhotoList.addAll(list);
                                setMirrorPhotoList(allPhotoList);
                            });
                        }
                    } else {
                        ToastUitl.showShort("获取列表失败");
                        stopAnim();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUitl.showShort("获取列表失败");
                stopAnim();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 分页加载视频列表
     */
    private void setMirrorVideoList(List<VideoEntity> volist) {
        // Runs on a background thread: cancels the dialog, appends page `current` of the given
        // list to videosList, then on the UI thread sets load-more, passes the whole shown list on
        // page 1 or only the new page with false afterwards, and recomputes the select-all icon.
        stopAnim();
        PageModel pageModel = new PageModel(volist, recorders);
        List<VideoEntity> list = pageModel.getObjects(current);
        if (list != null && list.size() > 0) {
            videosList.addAll(list);
        }
        ThreadUtil.runOnUIThread(() -> {
            if (!pageModel.isHasNextPage()) {
                refreshLayout.setEnableLoadMore(false);
            } else {
                refreshLayout.setEnableLoadMore(true);
            }
            if (current == 1) {
                refreshLayout.finishRefresh();
                videoAdapter.refreshAdapter(videosList);
            } else {
                refreshLayout.finishLoadMore();
                videoAdapter.refreshAdapter(list, false);
            }
            stopAnim();
            setIsAll();
        });
    }

    /**
     * 分页加载照片列表
     */
    private void setMirrorPhotoList(List<PhotoEntity> volist) {
        // Photo counterpart of setMirrorVideoList, working on photoList and photoAdapter.
        stopAnim();
        PageModel pageModel = new PageModel(volist, recorders);
        List<PhotoEntity> list = pageModel.getObjects(current);
        if (list != null && list.size() > 0) {
            photoList.addAll(list);
        }
        ThreadUtil.runOnUIThread(() -> {
            if (!pageModel.isHasNextPage()) {
                refreshLayout.setEnableLoadMore(false);
            } else {
                refreshLayout.setEnableLoadMore(true);
            }
            if (current == 1) {
                refreshLayout.finishRefresh();
                photoAdapter.refreshAdapter(photoList);
            } else {
                refreshLayout.finishLoadMore();
                photoAdapter.refreshAdapter(list, false);
            }
            stopAnim();
            setIsAll();
        });
    }

    /**
     * Cancels the loading dialog when one exists; loaders call it more than once per load
     * (setMirrorVideoList does so before and after the UI update).
     */
    private void stopAnim() {
        Log.e("22", "===dialog=22222=" + dialog);
        if (dialog != null) {
            dialog.cancel();
        }
    }

    /**
     * Layout inflated for this fragment.
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.frag_file_detail_z;
    }

    /**
     * Local-file loader for deviceType 0: on a background thread, key 2 reads photos, key 0 videos
     * and key 1 event videos from the database. With i = 0 the full list is reread; with 1 the
     * kept allAmba is paged.
     */
    private void getDateList(int i) {
        Log.e("22", "======getDateList===key====" + key);
        ThreadUtil.runOnBackThread(() -> {
            if (key == 2) { //照片
                initDate(i);
            } else if (key == 0) { //视频
                initDateVideo(i);
            } else if (key == 1) { //紧急录像
                initDateEvent(i);
            }
        });

    }

    /**
     * Photo variant: page 1 passes the whole ambaList to the adapter, later pages pass it with
     * false.
     */
    private void initDate(int i) {
        Log.e("22", "======initDate=======");
        if (i == 0) {
            // Reread only for a full load; load-more reuses the list from the last one.
            allAmba = AmbaSdkHelpe.getLocalPhotoData(this.mDBHelper);
        }
        PageModel pageModel = new PageModel(allAmba, recorders);
        List<VideoAmbaFile> list = pageModel.getObjects(current);
        if (list != null && list.size() > 0) {
            ambaList.addAll(list);
        } else {
            // An empty page swaps ambaList for a new empty list instead of keeping the rows
            // already shown.
            ambaList = new ArrayList<>();
        }
        ThreadUtil.runOnUIThread(() -> {
            if (!pageModel.isHasNextPage()) {
                refreshLayout.setEnableLoadMore(false);
            } else {
                refreshLayout.setEnableLoadMore(true);
            }
            if (current == 1) {
                refreshLayout.finishRefresh();
                picAdapter.refreshAdapter(ambaList);
            } else {
                refreshLayout.finishLoadMore();
                picAdapter.refreshAdapter(ambaList, false);
            }

            stopAnim();
            setIsAll();
        });
    }

    /**
     * Video variant: unlike initDate, every page hands the whole ambaList to refreshAdapter with
     * no second argument, and only the header or footer closing differs between page 1 and later
     * pages.
     */
    private void initDateVideo(int i) {
        if (i == 0) {
            allAmba = AmbaSdkHelpe.getDeviceList(this.mDBHelper);
        }
        PageModel pageModel = new PageModel(allAmba, recorders);
        List<VideoAmbaFile> list = pageModel.getObjects(current);
        // The new page is appended to the rows already shown, so a refresh must clear ambaList
        // first.
        if (list != null && list.size() > 0) {
            ambaList.addAll(list);
        } else {
            ambaList = new ArrayList<>();
        }
        ThreadUtil.runOnUIThread(() -> {
            if (!pageModel.isHasNextPage()) {
                refreshLayout.setEnableLoadMore(false);
            } else {
                refreshLayout.setEnableLoadMore(true);
            }
            if (current == 1) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
            }
            picAdapter.refreshAdapter(ambaList);
            stopAnim();
            setIsAll();
        });
    }

    /**
     * Event-video variant, built like initDateVideo from AmbaSdkHelpe.getEventList.
     */
    private void initDateEvent(int i) {
        if (i == 0) {
            allAmba = AmbaSdkHelpe.getEventList(this.mDBHelper);
        }
        PageModel pageModel = new PageModel(allAmba, recorders);
        List<VideoAmbaFile> list = pageModel.getObjects(current);
        if (list != null && list.size() > 0) {
            ambaList.addAll(list);
        } else {
            ambaList = new ArrayList<>();
        }
        ThreadUtil.runOnUIThread(() -> {
            if (!pageModel.isHasNextPage()) {
                refreshLayout.setEnableLoadMore(false);
            } else {
                refreshLayout.setEnableLoadMore(true);
            }
            if (current == 1) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
            }
            picAdapter.refreshAdapter(ambaList);

            stopAnim();
            setIsAll();
        });

    }


    /**
     * No presenter is set up for this fragment.
     */
    @Override
    public void initPresenter() {

    }


    /**
     * Undoes the registrations made in initView: the EventBus subscriber always, and the
     * DocumentCenter registration only for the same deviceType 2, key 0 pair that made it. The job
     * manager is cleared on a new thread rather than on the main thread.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (deviceType == 2 && key == 0) {
            // 解绑老乐思视频事件
            DocumentCenter.getInstance().unregister();
        }
        new Thread(() -> MonApplication.getInstance().getJobManager().clear()).start();
    }
}
