/*
 * Collects a feedback report. The user picks one category from a grid loaded from the server,
 * writes content and a phone number, and adds images to a second grid that ends with an add tile
 * while fewer than six images are held. Submitting checks the fields, then uploads the images one
 * at a time: each is compressed with Luban and posted through the presenter, and its reply
 * triggers the next upload, with the replies collected in sb. After the last upload the feedback
 * itself is sent, and a success reply opens FeedSuccessActivity. The fields index, listSize, sb
 * and submitting carry this chain's state between callbacks.
 */
package com.melnerio.easyhelp.ui.mine.feedback;

import android.Manifest;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.adapter.FeedbackTypeAdapter;
import com.melnerio.easyhelp.adapter.PicAddAdapter;
import com.melnerio.easyhelp.base.Utils;
import com.melnerio.easyhelp.base.base.BaseActivity;
import com.melnerio.easyhelp.base.base.BaseViewHolder;
import com.melnerio.easyhelp.base.commonutils.FormatUtil;
import com.melnerio.easyhelp.base.commonutils.ToastUitl;
import com.melnerio.easyhelp.bean.FeedbackBean;
import com.melnerio.easyhelp.bean.PicBean;
import com.melnerio.easyhelp.ui.mine.FeedSuccessActivity;
import com.melnerio.easyhelp.view.CommonDialog;
import com.melnerio.easyhelp.view.GridSpaceItemDecoration;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Acts as the View side of FeedbackContract; the presenter delivers the category, upload and
 * feedback replies to the return methods below.
 */
public class FeedbackActivity extends BaseActivity<FeedbackPresenter, FeedbackModel> implements FeedbackContract.View {
    @BindView(R.id.top_bar)
    QMUITopBarLayout topBar;

    @BindView(R.id.recycler_type)
    RecyclerView recyclerType;
    @BindView(R.id.rc_pic)
    RecyclerView rcPic;
    @BindView(R.id.edit_contact)
    EditText editContact;
    @BindView(R.id.edit_content)
    EditText editContent;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    private FeedbackTypeAdapter adapter;
    private PicAddAdapter addAdapter;
    /**
     * Categories from the last non-empty server reply; the tap handler marks the selection on
     * these items and reads parID from them.
     */
    private List<FeedbackBean> listArr = new ArrayList<>();
    /**
     * Model for the image grid. Picked images (urlType 1) sit in front, and picBeanAdd (urlType 0)
     * is the add tile at the end while fewer than six images are held. The tap handler relies on
     * this order, because the tile's position equals the image count.
     */
    private ArrayList<PicBean> list = new ArrayList<>();
    /**
     * How many more images the picker may return; it is reset to 6 minus the current image count
     * before each pick.
     */
    private int maxSele = 6;
    /**
     * Request code that ties the Matisse result in onActivityResult to chooseMediaFile.
     */
    private static final int CODE_CHOOSE = 30;
    private String parID;//父类型id
    private String mobilePhone, conts;
    /**
     * Collects the upload replies, each followed by a comma, and is sent as the images argument of
     * the feedback call.
     */
    private StringBuilder sb;
    /**
     * Index of the last image to upload, which is the image count minus one, fixed when submit is
     * tapped.
     */
    private int listSize;
    private RxPermissions rxPermissions;
    /**
     * The one add-tile instance; upDate appends and removes this same object.
     */
    private PicBean picBeanAdd;


    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback_z;
    }

    @Override
    public void showLoading(String msg) {

    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void showErrorTip(String msg) {
        // A failed upload or send ends the submit, so the user can tap again.
        submitting = false;
    }

    @Override
    public void initView() {
        rxPermissions = new RxPermissions(this);
        QMUIStatusBarHelper.translucent(this);
        topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        topBar.updateBottomDivider(0, 0, 0, R.color.app_color_transparent);
        topBar.setTitle(R.string.mine_feedback)
                .setTextColor(ContextCompat.getColor(this, R.color.white));
        topBar.addLeftImageButton(R.mipmap.back_left, R.mipmap.back_left).setOnClickListener(v -> finish());


        // Three-column category grid with 10dp spacing, filled when returnFeedbackList receives
        // the server reply to the request below.
        adapter = new FeedbackTypeAdapter(this, R.layout.feedback_item_z, 1);
        recyclerType.setAdapter(adapter);
        final GridLayoutManager manager = new GridLayoutManager(this, 3);
        recyclerType.addItemDecoration(new GridSpaceItemDecoration(3, Utils.dip2px(this, 10), Utils.dip2px(this, 10))); //设置Item间距
        recyclerType.setLayoutManager(manager);
        mPresenter.getFeedbackType("feedbackcategory");

        sb = new StringBuilder();
        addAdapter = new PicAddAdapter(this, R.layout.pic_add_item_z, 2);
        final GridLayoutManager managerG = new GridLayoutManager(this, 3);
        rcPic.addItemDecoration(new GridSpaceItemDecoration(3, Utils.dip2px(this, 10), Utils.dip2px(this, 10))); //设置Item间距
        rcPic.setLayoutManager(managerG);
        rcPic.setAdapter(addAdapter);
        // The image grid starts with only the add tile; with no images, upDate(0) just refreshes
        // the adapter.
        picBeanAdd = new PicBean("", 0, 0);
        list.add(picBeanAdd);
        upDate(0);
        setListeners();
    }

    private void setListeners() {
        adapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener<FeedbackBean>() {
            @Override
            public void onItemClick(BaseViewHolder viewHolder, int position, FeedbackBean itemData, Object type) {
                Log.e("22", "======position======" + position);
                // Single selection: only the tapped item is marked and every other item is
                // cleared. parID takes the tapped item's ID, or "0" if reading it throws.
                for (int i = 0; i < listArr.size(); i++) {
                    if (position == i) {
                        listArr.get(i).setClick(true);
                        try {
                            parID = String.valueOf(listArr.get(i).getID());
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            parID = "0";
                        }
                    } else {
                        listArr.get(i).setClick(false);
                    }
                }
                adapter.refreshAdapter(listArr);
            }

            @Override
            public void onItemLongClick(BaseViewHolder viewHolder, int position, FeedbackBean itemData, Object type) {

            }
        });
        addAdapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener<PicBean>() {
            @Override
            public void onItemClick(BaseViewHolder viewHolder, int position, PicBean itemData, Object type) {
                // Images come before the add tile, so a tap at the position equal to the image
                // count hits the tile, and any other tap removes that image. Example: with 2
                // images the tile is at position 2, and tapping it allows maxSele = 6 - 2 = 4
                // more. With 6 images there is no tile, so every tap removes.
                long count = list.stream().filter(s -> 1 == s.urlType).count();
                if (count < 6L && position == count) {
                    maxSele = (int) (6L - count);
                    int permission = PermissionChecker.checkSelfPermission(FeedbackActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    int permissionWrite = PermissionChecker.checkSelfPermission(FeedbackActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // Opens the picker at once when neither storage permission is denied.
                    // Otherwise a dialog explains the need first, and its confirm button goes on
                    // to chooseMediaFile, which asks for the permissions.
                    if (permission != PermissionChecker.PERMISSION_DENIED && permissionWrite != PermissionChecker.PERMISSION_DENIED) {
                        chooseMediaFile();
                    } else {
                        /**
                         * 自定义dialog
                         */
                        CommonDialog commonDialog = new CommonDialog(FeedbackActivity.this);
                        commonDialog.setSingle(false).setTitle("权限申请").setMessage("上传图片前需要授权允许读取文件")
                                .setPositive("确定").setNegtive("关闭").setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                            @Override
                            public void onPositiveClick() {
                                chooseMediaFile();
                                commonDialog.dismiss();
                            }

                            @Override
                            public void onNegtiveClick() {
                                commonDialog.dismiss();
                            }
                        }).show();
                    }
                } else {
                    // Removing an image makes room again, so upDate(1) restores the add tile when
                    // it is missing.
                    list.remove(position);
                    upDate(1);
                }

            }

            @Override
            public void onItemLongClick(BaseViewHolder viewHolder, int position, PicBean itemData, Object type) {

            }
        });
        editContact.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Kept in a field so onViewClicked reads the trimmed value without touching the
                // view; it stays null until the first edit, and TextUtils.isEmpty treats null as
                // empty.
                mobilePhone = editContact.getText().toString().trim();
            }
        });
        editContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Works like the contact watcher: the trimmed content, null until the first edit.
                conts = editContent.getText().toString().trim();
            }
        });
    }

    /**
     * 选择本地图片
     */
    private void chooseMediaFile() {
        // Asks for both storage permissions, then opens an image-only Matisse picker capped at
        // maxSele. The chosen paths come back in onActivityResult under CODE_CHOOSE.
        rxPermissions
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    Matisse.from(FeedbackActivity.this)
                            .choose(MimeType.ofImage())
                            .theme(R.style.Matisse_Dracula)
                            .countable(false)
                            .showSingleMediaType(true)
                            .maxSelectable(maxSele)
                            .originalEnable(true)
                            .maxOriginalSize(10)
                            .imageEngine(new GlideEngine())
                            .forResult(CODE_CHOOSE);
                });
    }

    @OnClick(R.id.tv_submit)
    public void onViewClicked() {
        // A tap while the uploads of an earlier tap still run is ignored: they share index and sb.
        if (submitting) {
            return;
        }
        // Index of the last image, since the add tile has urlType 0 and is not counted. Example:
        // with 3 images listSize is 2, and returnUpLoadFile sends the feedback once the upload at
        // index 2 replies.
        listSize = (int) (list.stream().filter(s -> 1 == s.urlType).count() - 1L);
        // Each submit starts afresh: from the first image, with no replies from an earlier round.
        index = 0;
        sb.setLength(0);
        // Checks run in order: category, content, phone present, phone format, at least one image.
        // The first failure shows its toast and stops.
        if (!TextUtils.isEmpty(parID)) { //选择类型
            if (!TextUtils.isEmpty(conts)) { //填写内容
                if (!TextUtils.isEmpty(mobilePhone)) { //手机号码
                    if (FormatUtil.isMobileNO(mobilePhone)) {
                        // index is 0 here, so this tests the front item. Images are inserted at
                        // the front, so the front item is an image whenever any image is held.
                        if (list.size() > 0 && list.get(index).urlType == 1) {//有上传文件
                            // Cleared again by returnFeedback, showErrorTip, a failed compression
                            // or a failed body read.
                            submitting = true;
                            luBan(new File(list.get(index).url));
                        } else {
                            ToastUitl.showShort("选择上传图片");
                        }
                    } else {
                        ToastUitl.showShort("选择填写正确的手机号");
                    }
                } else {
                    ToastUitl.showShort("选择输入联系方式");
                }
            } else {
                ToastUitl.showShort("选择输入反馈内容");
            }
        } else {
            ToastUitl.showShort("选择选择反馈类型");
        }
    }

    @Override
    public void returnFeedbackList(List<FeedbackBean> list) {
        // A null or empty reply keeps the previous categories and the adapter contents.
        if (list != null && list.size() > 0) {
            listArr = list;
            adapter.refreshAdapter(list);
        }
    }

    /**
     * Position in list of the image being uploaded; returnUpLoadFile advances it after each reply.
     */
    private int index = 0;

    /**
     * True from a submit's first upload until the feedback reply, or a failure, ends it.
     */
    private boolean submitting;

    @Override
    public void returnUpLoadFile(ResponseBody bean) {
        try {
            // string() reads the whole body once. A read failure ends the chain and clears
            // submitting.
            String str = bean.string();
            Log.e("22", "=====returnUpLoadFile===str=========" + str);
            // Only replies longer than 15 characters are kept; a shorter reply adds nothing to sb,
            // but the chain still moves on. Example: the kept replies r1, r2 and r3 give
            // "r1,r2,r3,".
            if (str.length() > 15) {
                sb.append(str + ",");
            }
            // Once the last image has replied, the feedback is sent with the collected replies;
            // otherwise the next image is compressed and uploaded.
            if (index == listSize) {
                Log.e("22", "=====returnUpLoadFile===sb.toString()=========" + sb.toString());
                mPresenter.feedback("message", parID, mobilePhone, conts, sb.toString());
            } else {
                index++;
                luBan(new File(list.get(index).url));
            }
        } catch (IOException e) {
            e.printStackTrace();
            submitting = false;
        }
    }

    @Override
    public void returnFeedback(ResponseBody bean) {
        // Cleared first, so a reply without the success marker, or a read error, lets the user
        // submit again.
        submitting = false;
        try {
            String str = bean.string();
            Log.e("22", "====returnFeedback====str=========" + str);
            // Only a reply containing "1000" counts as success: it opens FeedSuccessActivity and
            // closes this screen. Any other reply leaves the form as it is.
            if (str.indexOf("1000") != -1) {
                startActivity(new Intent(FeedbackActivity.this, FeedSuccessActivity.class));
                finish();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Compresses one image with Luban into Utils.getImagesPath(), leaving files of 100 KB or less
     * uncompressed, and uploads the result on success. The upload reply arrives in
     * returnUpLoadFile, which calls this method again for the next image.
     */
    private void luBan(File file) {
        Luban.with(this)
                .load(file)
                .ignoreBy(100)
                .setTargetDir(Utils.getImagesPath())
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Paths that are empty or end in .mp4 are passed through without
                        // compression.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".mp4"));
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // Sent as the multipart field "File", with the compressed file's name and
                        // the type image/jpg.
                        RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpg"), file);
                        MultipartBody.Part body = MultipartBody.Part.createFormData("File", file.getName(), requestFile);
                        mPresenter.upLoadFile("uploadfiles", body);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // A compression failure stops the chain, so the remaining images are not
                        // uploaded and the user can submit again.
                        submitting = false;
                        ToastUitl.showShort("图片压缩失败");
                    }
                }).launch();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and a cancelled picker are ignored.
        if (requestCode == CODE_CHOOSE && resultCode == RESULT_OK) {
            Log.e("obtainResult_1", String.valueOf(Matisse.obtainResult(data)));
            Log.e("obtainPathResult_1", String.valueOf(Matisse.obtainPathResult(data)));
            // This local list shadows the field, which is named this.list below.
            List<String> list = Matisse.obtainPathResult(data);
            for (int i = 0; i < list.size(); i++) {
                PicBean bean = new PicBean(list.get(i), 1, 0);
                // Each path goes to the front, so the picks [a, b] end up as b, a ahead of the
                // older images. Calling upDate(1) after each insert drops the add tile as soon as
                // six are held. Example: with 4 held and 2 picked, the tile stays after the first
                // insert and is removed after the second.
                this.list.add(0, bean);
                upDate(1);
            }
            addAdapter.refreshAdapter(this.list);
        }
    }

    /**
     * @param seleT 0：初始化刷新   1：删除或添加刷新
     */
    private void upDate(int seleT) {
        // Mode 0 only refreshes. Mode 1 makes the tile match the image count: with 1 to 5 images
        // the tile is appended if absent, with 6 or more it is removed, and with no images the
        // list is left as it is.
        long count = list.stream().filter(s -> 1 == s.urlType).count();
        Log.e("size", count + "");
        Log.e("seleT", seleT + "");
        if (seleT == 1) {//删除或添加
            if (count != 0) {
                if (count < 6) {
                    long countT = list.stream().filter(s -> 0 == s.urlType).count();
                    Log.e("sizeT", countT + "");
                    if (countT == 0) {
                        list.add(picBeanAdd);
                    }
                } else {
                    list.remove(picBeanAdd);
                }
            }
        }
        addAdapter.refreshAdapter(list);
    }
}
