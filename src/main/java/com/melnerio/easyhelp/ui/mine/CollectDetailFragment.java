/*
 * Lists stored InforBean items for one source value and lets the user select and delete them.
 * getList queries DaoUtils on a worker thread and updates the views on the UI thread; deleteList
 * removes selected rows the same way, then reloads. The host switches edit mode by posting a
 * MessageEvent over EventBus, which is received only while the fragment is started. After a
 * delete, this fragment reports back through CallBackValue, which the host must implement.
 * Selection lives in each bean's isSele flag, and setIsAll keeps the select-all icon and isAll in
 * step with those flags.
 */
package com.melnerio.easyhelp.ui.mine;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.adapter.CollectDetailAdapter;
import com.melnerio.easyhelp.base.base.BaseFragment;
import com.melnerio.easyhelp.base.base.BaseViewHolder;
import com.melnerio.easyhelp.bean.InforBean;
import com.melnerio.easyhelp.bean.MessageEvent;
import com.melnerio.easyhelp.ui.infor.detail.DetailActivity;
import com.melnerio.easyhelp.view.CommonDialog;
import com.melnerio.easyhelp.view.db.DaoUtils;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 收藏界面
 */
public class CollectDetailFragment extends BaseFragment {

    @BindView(R.id.iv_empty)
    TextView ivEmpty;
    @BindView(R.id.recycler_coll)
    RecyclerView recyclerColl;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.tv_collect_all)
    TextView tvCollectAll;
    @BindView(R.id.tv_collect_clear)
    TextView tvCollectClear;
    @BindView(R.id.relative_editor)
    RelativeLayout relativeEditor;
    /**
     * Filter passed to queryInfor; it is null when the fragment has no arguments.
     */
    private String source;
    private CollectDetailAdapter adapter;
    /**
     * Current rows and their selection flags; getList replaces the whole object with the query
     * result instead of filling it.
     */
    private List<InforBean> list = new ArrayList<>();
    private DaoUtils daoUtils;
    //记录点击的类型 1编辑 0完成
    private int typeEvent;
    //记录是否全选 默认不选
    private boolean isAll = false;


    @Override
    protected int getLayoutResource() {
        return R.layout.frag_collect_z;
    }

    @Override
    protected void initView() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        daoUtils = new DaoUtils(getActivity());
        if (getArguments() != null) {
            source = getArguments().getString("source");
        }
        // The trailing 1 is passed unchanged to the adapter; the mode is changed later through
        // setType.
        adapter = new CollectDetailAdapter(getActivity(), R.layout.collect_item_z, 1);
        final LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerColl.setLayoutManager(manager);
        recyclerColl.setAdapter(adapter);
        Log.e("22", "======CollectDetailFragment=====source===========" + source);
        getList();
        setListeners();
    }

    @Override
    public void onStart() {
        // Because registration happens here and unregistration in onStop, edit-mode events are
        // received only while started; a toggle posted while stopped is missed, and typeEvent
        // keeps its old value.
        super.onStart();
        Log.e("22", "========onStart=========");
        //注册EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e("22", "========onStop=========");
        //取消订阅
        EventBus.getDefault().unregister(this);
    }

    //订阅编辑/完成状态的切换
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        // A value of 1 shows the editor bar and makes taps select rows, and 0 hides the bar; any
        // other value leaves the bar as it is but still reaches the adapter.
        typeEvent = messageEvent.getType();
        Log.e("11", "==========onMessageEvent====typeEvent======" + typeEvent);
        setEventNotify();
    }

    private void setListeners() {
        //下拉刷新
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            // The list is cleared first, and getList then swaps in a fresh query result.
            list.clear();
            getList();
            Log.e("====", "==========onRefresh===========");
        });
        adapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener<InforBean>() {
            @Override
            public void onItemClick(BaseViewHolder viewHolder, int position, InforBean itemData, Object type) {
                // In edit mode, a tap only flips that row's selection, recomputes the select-all
                // state and redraws that single row.
                if (typeEvent == 1) {
                    if (list.get(position).getIsSele()) {
                        list.get(position).setIsSele(false);
                    } else {
                        list.get(position).setIsSele(true);
                    }
                    setIsAll();
                    adapter.refreshAdapter(position);
                } else {
                    // Outside edit mode, the bean's source string decides how DetailActivity
                    // opens: "0" sends source type 2, "1" sends type 1 plus a typeStr chosen from
                    // sourceType, and any other value does nothing.
                    if (itemData.getSource().equals("0")) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("scouceType", 2);
                        bundle.putSerializable("inforBean", itemData);
                        startActivity(DetailActivity.class, bundle);
                    } else if (itemData.getSource().equals("1")) {
                        Bundle bundle = new Bundle();
                        // A sourceType other than "1" or "2" leaves typeStr unset.
                        if (itemData.getSourceType().equals("1")) {
                            bundle.putString("typeStr", "autonews");
                        } else if (itemData.getSourceType().equals("2")) {
                            bundle.putString("typeStr", "lifenews");
                        }
                        bundle.putInt("scouceType", 1);
                        bundle.putSerializable("inforBean", itemData);
                        startActivity(DetailActivity.class, bundle);
                    }
                }
            }

            @Override
            public void onItemLongClick(BaseViewHolder viewHolder, int position, InforBean itemData, Object type) {

            }
        });
    }

    @OnClick({R.id.tv_collect_all, R.id.tv_collect_clear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_collect_all:
                //在编辑状态选中所有的
                for (InforBean inforBean : list) {
                    // isAll reflects the state before the tap: if every row was selected, all are
                    // cleared, otherwise all are selected. For example, 2 of 3 selected becomes 3
                    // of 3.
                    if (isAll) {
                        inforBean.setIsSele(false);
                    } else {
                        inforBean.setIsSele(true);
                    }
                }
                // Recomputing isAll from the flags makes the next tap invert the selection.
                setIsAll();
                adapter.refreshAdapter(list);
                break;
            case R.id.tv_collect_clear:
                showDialog();
                break;
        }
    }

    private void showDialog() {
        CommonDialog dialog = new CommonDialog(getActivity());
        dialog.setSingle(false).setTitle("确认要删除数据吗？").setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                // deleteList runs in the background, so the lines below execute before the
                // database rows are actually removed.
                deleteList();
                Bundle bundle = new Bundle();
                bundle.putInt("typeEvent", 1);
                // Sends typeEvent 1 to the host. CollectionActivity sets its type to 1 and then
                // toggles it to 0, so edit mode ends and a MessageEvent with type 0 comes back
                // here.
                mCallBackValue.SendBundle(bundle);
                dialog.dismiss();
            }

            @Override
            public void onNegtiveClick() {
                dialog.dismiss();
            }
        }).show();
    }

    private void getList() {
        // The query runs off the UI thread, and every view update is posted back through
        // runOnUiThread.
        new Thread(() -> {
            //查询数据库
            list = daoUtils.queryInfor(source);
            Activity activity = getActivity();
            // If the fragment is detached by the time the query finishes, the result goes unshown
            // and no view is touched.
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(() -> {
                // Ends any pull-to-refresh animation, whether or not rows were found.
                refreshLayout.finishRefresh();
                if (list != null && list.size() > 0) {
                    ivEmpty.setVisibility(View.GONE);
                } else {
                    ivEmpty.setVisibility(View.VISIBLE);
                }
                adapter.refreshAdapter(list);
            });
        }).start();

    }

    /**
     * The host calls this to refuse entering edit mode when the page has no rows.
     */
    public int getListSize() {
        return list.size();
    }

    private void deleteList() {
        // Copying the list lets the worker loop over a fixed snapshot while the UI thread may
        // clear or replace the field.
        List<InforBean> toDelete = new ArrayList<>(list);
        new Thread(() -> {
            for (InforBean inforBean : toDelete) {
                if (inforBean.getIsSele()) {
                    daoUtils.deleteInfor(inforBean);
                }
            }
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(() -> {
                // After the deletes, the rows are reloaded from the database so the view shows
                // what remains.
                list.clear();
                getList();
            });
        }).start();

    }

    //操作广播通知数据
    private void setEventNotify() {
        if (typeEvent == 0) {
            relativeEditor.setVisibility(View.GONE);
        } else if (typeEvent == 1) {
            relativeEditor.setVisibility(View.VISIBLE);
        }
        adapter.setType(typeEvent);
    }

    private void setIsAll() {
        int num = 0;
        for (InforBean inforBean : list) {
            if (inforBean.getIsSele()) {
                num = num + 1;
            }
        }
        //设置drawableleft图标
        Drawable drawable;
        // An empty list also counts as all selected, because 0 equals a size of 0, so it shows the
        // checked icon and sets isAll.
        if (num == list.size()) {
            drawable = getContext().getResources().getDrawable(R.mipmap.collect_p);
            isAll = true;
        } else {
            drawable = getContext().getResources().getDrawable(R.mipmap.collect_n);
            isAll = false;
        }
        //必须设置下面这句用来设置图片的size。否则不显示
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tvCollectAll.setCompoundDrawables(drawable, null, null, null);
    }

    // ---------------------接口---------------------------
    public interface CallBackValue {
        /**
         * The host activity implements this to receive a Bundle from the fragment; the only sender
         * here is the delete confirmation.
         */
        void SendBundle(Bundle bundle);
    }

    private CallBackValue mCallBackValue;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host activity to implement CallBackValue; otherwise attaching
        // throws ClassCastException.
        mCallBackValue = (CallBackValue) getActivity();
    }


    @Override
    public void initPresenter() {

    }

}
