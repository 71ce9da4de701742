package com.melnerio.easyhelp.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.base.Utils;
import com.melnerio.easyhelp.base.base.BaseAdapter;
import com.melnerio.easyhelp.base.base.BaseViewHolder;
import com.melnerio.easyhelp.bean.BoutBean;

/**
 * Binds BoutBean device cards. Each card is half the usable width and shows the device image, its
 * name, an icon for the link type, and text for the connection state.
 */
public class DeviceAdapter extends BaseAdapter<BoutBean> {

    private Context context;


    public DeviceAdapter(Context mContext, int mRes, Object clickPosition) {
        super(mContext, mRes, clickPosition);
        this.context = mContext;
    }

    @Override
    public void bind(BaseViewHolder holder, BoutBean boutBean, int position) {

        RelativeLayout relative_device = holder.getView(R.id.relative_device);
        int screenW = Utils.getScreenW(context);
        // Only the width is set, and the height comes from the layout. For example, 1080 px at
        // density 3 gives (1080 - 120) / 2 = 480.
        int imgWH = screenW - Utils.dip2px(context, 40);
        ViewGroup.LayoutParams params = relative_device.getLayoutParams();
        params.width = imgWH / 2;
        relative_device.setLayoutParams(params);

        ImageView deviceImg = holder.getView(R.id.iv_device_right);
        deviceImg.setImageResource(boutBean.getImage());
        TextView wifiStatus = holder.getView(R.id.tv_wifi_status);
        TextView wifiName = holder.getView(R.id.tv_device_left);
        wifiName.setText(boutBean.getE_name());
        RelativeLayout relative_wifi = holder.getView(R.id.relative_wifi);
        // Made visible on every bind, so a recycled row never keeps a hidden state.
        relative_wifi.setVisibility(View.VISIBLE);

        Drawable drawable = null;
        // Types 3, 5 and 6 get icon_bule; every other type gets icon_wifi.
        if (boutBean.getType() == 3 || boutBean.getType() == 5 || boutBean.getType() == 6) {
            drawable = context.getResources().getDrawable(R.mipmap.icon_bule);
        } else {
            drawable = context.getResources().getDrawable(R.mipmap.icon_wifi);
        }
        // setCompoundDrawables draws a drawable only if its bounds are set, so the bounds are set
        // to the drawable's intrinsic size first.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        wifiStatus.setCompoundDrawables(drawable, null, null, null);


        // isSele picks the status text: "connected" when true, "not connected" when false.
        if (boutBean.getIsSele()) {
            wifiStatus.setText("已连接");
        } else {
            wifiStatus.setText("未连接");
        }
    }
}
