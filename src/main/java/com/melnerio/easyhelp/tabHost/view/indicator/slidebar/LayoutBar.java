/*
 * Inflates one layout resource into the view used as a tab indicator and remembers the width and
 * height declared on that layout's root. A declared size of zero or less, such as match_parent
 * (-1) or wrap_content (-2), makes the size getters take the tab's size instead and write it into
 * the view's layout params. Gravity defaults to BOTTOM, and page scrolling changes nothing.
 */
package com.melnerio.easyhelp.tabHost.view.indicator.slidebar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class LayoutBar implements ScrollBar {
    protected Context context;
    protected ScrollBar.Gravity gravity;
    protected int layoutId;
    protected View view;
    protected int height;
    protected int width;

    private ViewGroup.LayoutParams layoutParams;

    public LayoutBar(Context context, int layoutId) {
        this(context, layoutId, ScrollBar.Gravity.BOTTOM);
    }

    public LayoutBar(Context context, int layoutId, Gravity gravity) {
        this.context = context;
        this.layoutId = layoutId;
        /**we set a default Layoutparams，cause we need width of view*/
        view = LayoutInflater.from(context).inflate(layoutId, new LinearLayout(context), false);
        layoutParams = view.getLayoutParams();
        height = view.getLayoutParams().height;
        width  = view.getLayoutParams().width;
        this.gravity = gravity;
    }


    /**
     * 滚动线的高度设置和控制
     */
    @Override
    public int getHeight(int tabHeight) {
        // Example: a root declared match_parent gives -1, so a tab height of 48 is returned and
        // stored.
        if (height <= 0) {
            layoutParams.height = tabHeight; //we set the full height
            return tabHeight;
        }
        return height;
    }
    /**
     * 滚动线的宽度设置和控制
     */
    @Override
    public int getWidth(int tabWidth) {
        if (width <= 0) {
            layoutParams.width = tabWidth; //we set the full width
            return tabWidth;
        }
        return width;
    }

    @Override
    public View getSlideView() {
        return view;
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public ScrollBar.Gravity getGravity() {
        return gravity;
    }
}
