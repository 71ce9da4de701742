/*
 * Receives the connection events and parsed light status from LightBleService. Only the dialog and
 * status handlers must be implemented; the other methods default to logging, so an implementer
 * overrides just the updates it shows.
 */
package com.melnerio.easyhelp.ybs.ble;

import android.util.Log;

import cn.hutool.core.text.CharSequenceUtil;

import com.melnerio.easyhelp.ybs.dto.light.LightMsgDTO;

public interface LightCallBack {
    String TAG = "LightCallBack";
    /**
     * Called only for connect timeouts whose failType is 1.
     */
    default void connTimeOut(){
        Log.e(TAG,"connTimeOut: 设备连接超时");
    }

    /**
     * Called when the stored device disconnects and no reconnect is pending.
     */
    default void disConn(){
        Log.e(TAG,"disConn: 设备断开连接");
    }

    /**
     * 关闭连接弹框
     */
    void closeDialog();

    /**
     * 打开连接弹框
     */
    void openDialog();

    /**
     * 处理设备状态消息
     */
    void handleMsg(LightMsgDTO dto);


    /**
     * 设置灯珠数量
     */
    default void setLedNum(final int ledNum){
        Log.e(TAG, CharSequenceUtil.format("获取到设置灯珠数量消息：{}个",ledNum));
    }

    /**
     * 设置迎宾灯开关
     */
    default void setWelcomeSwitchStatus(final boolean b){
        Log.e(TAG, CharSequenceUtil.format("获取到设置迎宾灯开关：{}",b));
    }

    /**
     * 设置流水模式
     */
    default void setFlowMode(final String desc){
        Log.e(TAG, CharSequenceUtil.format("获取到设置流水模式：{}",desc));
    }

    /**
     * 设置流水方向和速度
     */
    default void setDirectionSpeed(final boolean direction, final int speed){
        // direction is true when the high nibble of the status byte is all zeros.
        Log.e(TAG,CharSequenceUtil.format("获取到设置流水方向和速度：{}", (direction?"正向":"反向")+ speed));
    }


}
