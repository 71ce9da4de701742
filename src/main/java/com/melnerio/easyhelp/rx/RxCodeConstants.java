/*
 * Holds RxBus message codes; only the photo-delete code, 0, is defined.
 */
package com.melnerio.easyhelp.rx;

/**
 * Rxbus 消息定义
 */

public class RxCodeConstants {

    public static final int DELETE_DVR_PHOTO = 0;
}
