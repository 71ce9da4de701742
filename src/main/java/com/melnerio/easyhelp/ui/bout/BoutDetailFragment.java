/*
 * Shows a two-column grid of InforBean items, with pull-to-refresh, for one type string read from
 * the fragment arguments. initView builds the adapter and grid and asks the presenter for the list
 * once, and each pull-to-refresh asks again with the same type. The presenter answers through
 * returnBoutList or showErrorTip, and both of these end the refresh animation. Tapping an item
 * opens DetailActivity with a Bundle that holds the item and the type.
 */
package com.melnerio.easyhelp.ui.bout;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.adapter.BoutDetailAdapter;
import com.melnerio.easyhelp.base.Utils;
import com.melnerio.easyhelp.base.base.BaseFragment;
import com.melnerio.easyhelp.base.base.BaseViewHolder;
import com.melnerio.easyhelp.bean.InforBean;
import com.melnerio.easyhelp.ui.infor.detail.DetailActivity;
import com.melnerio.easyhelp.view.GridSpaceItemDecoration;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class BoutDetailFragment extends BaseFragment<BoutPresenter, BoutModel> implements BoutContract.View {
    @BindView(R.id.rc_dynamic_frag)
    RecyclerView rcDynamicFrag;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.iv_empty)
    TextView ivEmpty;

    private BoutDetailAdapter adapter;
    private String typeStr;

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.frag_bout_detail_z;
    }

    @Override
    protected void initView() {
        // Without arguments typeStr stays null, and that null is what getBoutList receives on the
        // first load and on every refresh.
        if (getArguments() != null) {
            typeStr = getArguments().getString("type");
        }
        Log.e("22", "========type========" + typeStr);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        adapter = new BoutDetailAdapter(getActivity(), R.layout.bout_item_z, 1);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        // The decoration gets the same span count of 2 as the layout manager, and both spacings
        // are converted from dp to pixels for the device density.
        rcDynamicFrag.addItemDecoration(new GridSpaceItemDecoration(2, Utils.dip2px(getActivity(), 20),
                Utils.dip2px(getActivity(), 15)));
        rcDynamicFrag.setLayoutManager(manager);
        rcDynamicFrag.setAdapter(adapter);

        // The request is made after setAdapter because the answer goes straight into the adapter
        // through returnBoutList.
        mPresenter.getBoutList(typeStr);
        setListeners();
    }

    private void setListeners() {
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            mPresenter.getBoutList(typeStr);
            Log.e("====", "==========onRefresh===========");
        });
        adapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener<InforBean>() {
            @Override
            public void onItemClick(BaseViewHolder holder, int position, InforBean item, Object object) {
                Bundle bundle = new Bundle();
                // The tapped item is stored with putSerializable, so InforBean must stay
                // Serializable for this call to compile.
                bundle.putInt("scouceType", 1);
                bundle.putString("typeStr", typeStr);
                bundle.putSerializable("inforBean", item);
                startActivity(DetailActivity.class, bundle);
            }

            @Override
            public void onItemLongClick(BaseViewHolder holder, int position, InforBean item, Object object) {
            }
        });
    }

    @Override
    public void showErrorTip(String msg) {
        // Marks the refresh as failed; the error message itself is not shown on this screen.
        refreshLayout.finishRefresh(false);
    }

    @Override
    public void showLoading(String title) {

    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void returnBoutList(List<InforBean> info) {
        // This is also called after the first load, when no pull-to-refresh is running.
        refreshLayout.finishRefresh();

        // On null or empty, the adapter's items are cleared and the empty label is shown.
        if (info != null && info.size() > 0) {
            adapter.refreshAdapter(info);
            ivEmpty.setVisibility(View.GONE);
        } else {
            adapter.refreshAdapter(new ArrayList<>());
            ivEmpty.setVisibility(View.VISIBLE);
        }
    }
}
