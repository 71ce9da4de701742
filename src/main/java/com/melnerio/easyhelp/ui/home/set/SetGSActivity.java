/*
 * Settings screen for picking one of three levels (high, medium, low) for collision sensitivity
 * ("gsensor_setting") and parking sensitivity ("Parking_mode") on a device reached through
 * AmbaSDK. initView builds two lists of options, reads the current device values, and marks the
 * matching entries before showing them in two RecyclerViews. Tapping a row changes the selection
 * flags in the shared lists, and the Save button later reads those same flags on a background
 * thread and sends each selected value to the device. The screen registers with EventBus in
 * initView and unregisters in onDestroy, and it closes itself when a recording-timeout or
 * disconnect event arrives.
 */
package com.melnerio.easyhelp.ui.home.set;

import android.util.Log;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.adapter.SetRLSAdapter;
import com.melnerio.easyhelp.api.ApiConstants;
import com.melnerio.easyhelp.base.base.BaseActivity;
import com.melnerio.easyhelp.base.base.BaseViewHolder;
import com.melnerio.easyhelp.base.commonutils.ToastUitl;
import com.melnerio.easyhelp.bean.FeedbackBean;
import com.melnerio.easyhelp.bean.MessageEvent;
import com.melnerio.easyhelp.view.GridItemDecoration;
import com.melnerio.easyhelp.view.ThreadUtil;
import com.melnerio.easyhelp.ybs.utils.AmbaCmdUtil;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.evvalia.ambasdk.AmbaSDK;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SetGSActivity extends BaseActivity {
    @BindView(R.id.top_bar)
    QMUITopBarLayout topBar;
    @BindView(R.id.recycler_collision)
    RecyclerView recyclerCollision;
    @BindView(R.id.recycler_parking)
    RecyclerView recyclerParking;
    /**
     * Adapter for the collision list; adapterT is the one for the parking list.
     */
    private SetRLSAdapter adapter;
    private SetRLSAdapter adapterT;
    /**
     * Collision options whose click flags record the current choice; item clicks, the startup
     * matching and the Save thread all read or write it.
     */
    private List<FeedbackBean> list=new ArrayList<>();
    /**
     * Parking options, kept apart from list so each group has its own selection.
     */
    private List<FeedbackBean> array=new ArrayList<>();
    private AmbaSDK mAmbaSDK;
    /**
     * The SDK instance is fetched first because both the Save listener and the startup reads use
     * it, and the adapters exist before setListeners attaches handlers to them.
     */
    @Override
    public void initView() {
        mAmbaSDK = AmbaSDK.getInstance();
        AmbaCmdUtil.openStartRecordTimer();
        EventBus.getDefault().register(this);
        topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        topBar.updateBottomDivider(0, 0, 0,  R.color.app_color_transparent);
        topBar.setTitle("G-Sensor").setTextColor(ContextCompat.getColor(this, R.color.white));
        topBar.addLeftImageButton(R.mipmap.back_left,R.mipmap.back_left).setOnClickListener(view -> finish());
        Button button = topBar.addRightTextButton(R.string.ssid_save, R.color.white);
        button.setTextColor(ContextCompat.getColor(this, R.color.white));
        // Save shows the inherited dialog when one is present, then sends values off the UI thread
        // and posts the dialog and toast updates back to the UI thread.
        button.setOnClickListener((view)->{
            if (dialog != null){
                dialog.show();
            }
            ThreadUtil.runOnBackThread(()->{
                // When the SDK is not running, the dialog is only dismissed; nothing is sent and
                // the screen stays open.
                if (mAmbaSDK.isRunning()){
                    for (FeedbackBean feedbackBean : list) {
                        // Only flagged entries are sent, and because the click handler keeps one
                        // flag per group, at most one value per group goes out; for example, after
                        // tapping "中", "medium" is written.
                        if (feedbackBean.isClick()){
                            int code = mAmbaSDK.settingDeviceItem("gsensor_setting", feedbackBean.getE_name());
                            Log.e("22","=======code===111====="+code);
                            ThreadUtil.runOnUIThread(()->{
                                if (dialog != null){
                                    dialog.dismiss();
                                }
                                // A negative return code counts as failure; zero or above counts
                                // as success.
                                if (code<0){
                                    ToastUitl.showShort("设置碰撞灵敏度失败");
                                }else {
                                    ToastUitl.showShort("设置碰撞灵敏度成功");
                                }
                            });
                        }
                    }
                    for (FeedbackBean feedbackBean : array) {
                        if (feedbackBean.isClick()){
                            int code = mAmbaSDK.settingDeviceItem("Parking_mode", feedbackBean.getE_name());
                            Log.e("22","=======code===222====="+code);
                            ThreadUtil.runOnUIThread(()->{
                                if (dialog != null){
                                    dialog.dismiss();
                                }
                                if (code<0){
                                    ToastUitl.showShort("设置泊车灵敏度失败");
                                }else {
                                    ToastUitl.showShort("设置泊车灵敏度成功");
                                }
                            });
                        }
                    }
                    // The screen closes after both groups are processed, whatever codes came back.
                    finish();
                }else {
                    ThreadUtil.runOnUIThread(()->{
                        if (dialog != null){
                            dialog.dismiss();
                        }
                    });
                }
            });
        });
        // Each entry has a display label and an e_name, which is both the value sent to the device
        // and the value compared with what the device reports.
        FeedbackBean feedbackBean = new FeedbackBean();
        feedbackBean.setName("高");
        feedbackBean.setE_name("high");
        feedbackBean.setClick(false);

        FeedbackBean feedbackBean1 = new FeedbackBean();
        feedbackBean1.setName("中");
        feedbackBean1.setE_name("medium");
        feedbackBean1.setClick(false);

        FeedbackBean feedbackBean2 = new FeedbackBean();
        feedbackBean2.setName("低");
        feedbackBean2.setE_name("low");
        feedbackBean2.setClick(false);
        list.add(feedbackBean);
        list.add(feedbackBean1);
        list.add(feedbackBean2);

        // The parking group uses new bean objects, so selecting a parking level leaves the
        // collision flags untouched.
        FeedbackBean feedbackBean3 = new FeedbackBean();
        feedbackBean3.setName("高");
        feedbackBean3.setE_name("high");
        feedbackBean3.setClick(false);

        FeedbackBean feedbackBean4 = new FeedbackBean();
        feedbackBean4.setName("中");
        feedbackBean4.setE_name("medium");
        feedbackBean4.setClick(false);

        FeedbackBean feedbackBean5 = new FeedbackBean();
        feedbackBean5.setName("低");
        feedbackBean5.setE_name("low");
        feedbackBean5.setClick(false);
        array.add(feedbackBean3);
        array.add(feedbackBean4);
        array.add(feedbackBean5);

        // Both adapters use the same item layout and differ only in the last constructor argument
        // (1 and 2).
        adapter=new SetRLSAdapter(this,R.layout.set_item_z,1);
        adapterT=new SetRLSAdapter(this,R.layout.set_item_z,2);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        LinearLayoutManager linearLayoutManagerT = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        recyclerCollision.setLayoutManager(linearLayoutManager);
        recyclerParking.setLayoutManager(linearLayoutManagerT);
        recyclerCollision.setAdapter(adapter);
        recyclerParking.setAdapter(adapterT);
        // Each RecyclerView gets its own decoration instance with the same divider drawable.
        GridItemDecoration gridItemDecoration=new GridItemDecoration(this, DividerItemDecoration.VERTICAL);
        gridItemDecoration.setDrawable(ContextCompat.getDrawable(this,R.drawable.black_line));
        GridItemDecoration gridItemDecorationT=new GridItemDecoration(this, DividerItemDecoration.VERTICAL);
        gridItemDecorationT.setDrawable(ContextCompat.getDrawable(this,R.drawable.black_line));
        //添加线条
        recyclerCollision.addItemDecoration(gridItemDecoration);
        recyclerParking.addItemDecoration(gridItemDecorationT);


        //获取当前碰撞灵敏度
        String collisionstr = mAmbaSDK.getSettingItem("gsensor_setting");
        //获取当前泊车灵敏度
        String parkingStr = mAmbaSDK.getSettingItem("Parking_mode");
        Log.e("22","======collisionstr======="+collisionstr);
        Log.e("22","======parkingStr======="+parkingStr);
        Log.e("22","======list======="+list.size());
        Log.e("22","======array======="+array.size());
        // An entry is marked when its e_name equals the reported string; a null or unrecognised
        // value matches nothing, so that list starts with no selection. Both adapters are
        // refreshed on the UI thread once marking ends.
        ThreadUtil.runOnBackThread(()->{
            for (FeedbackBean bean : list) {
                Log.e("22","======getE_name======="+bean.getE_name());
                if (bean.getE_name().equals(collisionstr)) {
                   bean.setClick(true);
                }
            }
            for (FeedbackBean bean : array) {
                if (bean.getE_name().equals(parkingStr)) {
                    bean.setClick(true);
                }
            }
            ThreadUtil.runOnUIThread(()->{
                adapter.refreshAdapter(list);
                adapterT.refreshAdapter(array);
            });
        });
        setListeners();
    }


    /**
     * Sets up single choice in each list: the tapped position is flagged and every other entry is
     * cleared, so tapping position 2 in the collision list leaves flags false, false, true and
     * Save then sends "low".
     */
    private void setListeners(){
        adapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener<FeedbackBean>() {
            @Override
            public void onItemClick(BaseViewHolder viewHolder, int position, FeedbackBean itemData, Object type) {
                for (int i = 0; i < list.size(); i++) {
                    if (i==position){
                        list.get(i).setClick(true);
                    }else {
                        list.get(i).setClick(false);
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onItemLongClick(BaseViewHolder viewHolder, int position, FeedbackBean itemData, Object type) {

            }
        });
        adapterT.setOnItemClickListener(new BaseViewHolder.OnItemClickListener<FeedbackBean>() {
            @Override
            public void onItemClick(BaseViewHolder viewHolder, int position, FeedbackBean itemData, Object type) {
                for (int i = 0; i < array.size(); i++) {
                    if (i==position){
                        array.get(i).setClick(true);
                    }else {
                        array.get(i).setClick(false);
                    }
                }
                adapterT.notifyDataSetChanged();
            }

            @Override
            public void onItemLongClick(BaseViewHolder viewHolder, int position, FeedbackBean itemData, Object type) {

            }
        });
    }

    /**
     * Runs on the main thread; a recording timeout or network disconnect closes the screen, and
     * other event types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        int type = event.getType();
        switch (type) {
            case ApiConstants.EVENT_TIMEOUT_RECORDING:
            case ApiConstants.UN_NET_DISCONNECT:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in initView so the finished activity no longer receives
        // events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_gs_z;
    }

    /**
     * No presenter is used; the screen calls AmbaSDK directly.
     */
    @Override
    public void initPresenter() {

    }
}
