/*
 * Contract for a tab indicator: given a tab's height or width it reports its own, supplies the
 * view to move between tabs, receives page-scroll progress, and states through Gravity where it
 * sits relative to the tab bar.
 */
package com.melnerio.easyhelp.tabHost.view.indicator.slidebar;

import android.view.View;

public interface ScrollBar {
    /**用来计算高度*/
     int getHeight(int tabHeight);

    /**用来计算宽度*/
     int getWidth(int tabWidth);

     View getSlideView();

    /**
     * 可由用户自定义实现一些动画
     * */
     void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

     enum Gravity {
        /**
         * 靠近顶部
         * */
        TOP,
        /**
         * 靠近顶部,并浮显在bar上面
         * */
        TOP_FLOAT,
        /**
         * 靠近底部
         * */
        BOTTOM,
        /**
         * 靠近底部,并浮显在bar上面
         * */
        BOTTOM_FLOAT,
        /**
         * 居中显示
         * */
        CENTENT,
        /**
         * 填充整个Tab
         * */
        CENTENT_BACKGROUND
    }

     Gravity getGravity();
}
