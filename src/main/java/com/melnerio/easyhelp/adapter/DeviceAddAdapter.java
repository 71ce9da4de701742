/*
 * Binds BoutBean items into an add-device list with a name, an image loaded by Glide, and two
 * buttons. Each button's click is forwarded with the row position to the ClickBtn supplied at
 * construction.
 */
package com.melnerio.easyhelp.adapter;

import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.base.base.BaseAdapter;
import com.melnerio.easyhelp.base.base.BaseViewHolder;
import com.melnerio.easyhelp.bean.BoutBean;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

public class DeviceAddAdapter extends BaseAdapter<BoutBean> {
    private Context context;
    /**
     * Set once in the constructor; both button listeners call it directly.
     */
    private ClickBtn clickBtn;
    private static final String TAG = "DeviceAddAdapter";

    public DeviceAddAdapter(Context mContext, int mRes, Object clickPosition, ClickBtn clickBtn) {
        super(mContext, mRes, clickPosition);
        this.context = mContext;
        this.clickBtn = clickBtn;
    }

    @Override
    public void bind(BaseViewHolder holder, BoutBean bean, int position) {
        QMUIRadiusImageView img_device = holder.getView(R.id.img_device);
        holder.setText(R.id.tv_device_name, bean.getName());
        Glide.with(context).load(bean.getImage()).into(img_device);
        TextView tv_device_add = holder.getView(R.id.tv_device_add);
        TextView instruction_btn = holder.getView(R.id.instruction_btn);
        // Listeners are replaced on every bind, so a recycled row reports the position of its
        // latest bind.
        tv_device_add.setOnClickListener(v -> {
            clickBtn.clickAdd(position);
        });
        instruction_btn.setOnClickListener(v -> {
            clickBtn.clickInstruction(position);
        });

    }

    /**
     * Both methods have default bodies that only log, so an implementer overrides only the clicks
     * it handles.
     */
    public interface ClickBtn {
        default void clickAdd(int position) {
            Log.e(TAG, "bind: 点击了添加设备" );
        }
        default void clickInstruction(int position) {
            Log.e(TAG, "bind: 点击了说明书" );
        }
    }
}
