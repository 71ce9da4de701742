/*
 * Shows a vertical list of InforBean items for one numeric key taken from the fragment arguments.
 * initView builds the adapter and asks the presenter for the "news" channel with that key.
 * returnInforList later either fills the list or shows the empty label. Tapping an item opens
 * DetailActivity with that item's link.
 */
package com.melnerio.easyhelp.ui.infor.infordetail;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.adapter.InforDetailAdapter;
import com.melnerio.easyhelp.base.base.BaseFragment;
import com.melnerio.easyhelp.bean.InforBean;
import com.melnerio.easyhelp.ui.infor.detail.DetailActivity;

import java.util.List;

public class InforDetailFragment extends BaseFragment<InforDetailPresenter, InforDetailModel> implements InforDetailContract.View {
    @BindView(R.id.rc_dynamic_frag)
    RecyclerView rcDynamicFrag;
    @BindView(R.id.iv_empty)
    TextView ivEmpty;
    private int key;
    private InforDetailAdapter adapter;

    @Override
    public void initPresenter() {
        // Hands the presenter this view and the model, so its getInforList can reach both.
        mPresenter.setVM(this, mModel);
    }


    @Override
    public void showLoading(String title) {

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.frag_infor_detail_z;
    }

    @Override
    protected void initView() {


        // Without arguments, key stays at its default of 0, so both the adapter and the request
        // use 0.
        if (getArguments() != null) {
            key = getArguments().getInt("key");
        }
        Log.e("222", "initView: >>>>>>>>>>>>>>>>>");
        adapter = new InforDetailAdapter(getContext(), R.layout.infor_item_z, key);
        final LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rcDynamicFrag.setLayoutManager(manager);
        rcDynamicFrag.setAdapter(adapter);
        Log.e("22", "=======key======" + key);
        // The result arrives later through returnInforList, so the adapter is attached beforehand
        // and can be refreshed then.
        mPresenter.getInforList("news", key);
        setListeners();
    }

    private void setListeners() {
        adapter.setOnClickInfor((position, inforBean) -> {
            Bundle bundle = new Bundle();
            // Only source type 3 and the LinkUrl are sent here, whereas the collection screen
            // sends type 1 or 2 together with the whole serialized bean.
            bundle.putInt("scouceType", 3);
            bundle.putString("LinkUrl", inforBean.getLinkUrl());
            startActivity(DetailActivity.class, bundle);
        });
    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void showErrorTip(String msg) {

    }

    @Override
    public void returnInforList(List<InforBean> newsBeans) {
        // A null or empty result only shows the empty label and leaves the adapter untouched, so
        // any earlier rows remain on screen.
        if (newsBeans != null && newsBeans.size() > 0) {
            adapter.refreshAdapter(newsBeans);
            ivEmpty.setVisibility(android.view.View.GONE);
        } else {
            ivEmpty.setVisibility(android.view.View.VISIBLE);
        }

    }
}
