/*
 * Catalogues the device types by numeric code, display text and device name, and each constant
 * also carries a mutable last-request date and requested flag. Enum constants are single shared
 * instances, so the setters change that state for the whole process.
 */
package com.melnerio.easyhelp.ybs.enums;

import java.util.Date;

import lombok.Getter;

@Getter
public enum DevRequestRecordEnum {

    MY_LEXUS_DVR_II(1, null, false, "行车记录仪（新）","MyLexusDvrII"),

    LEXUS_DVR(1, null, false, "行车记录仪（新）","Lexus-DVR"),

    PURIFIER(2, null, false, "空气净化器","Purifier"),

    AROMA(3, null, false, "电子香薰","Aroma"),

    LIGHT(4, null, false, "氛围灯","Light");


    private int code;

    private Date lastRequestDate;

    private boolean requested;

    private String desc;

    private String devName;

    DevRequestRecordEnum(int code, Date lastRequestDate, boolean requested, String desc,String devName) {
        this.code = code;
        this.lastRequestDate = lastRequestDate;
        this.requested = requested;
        this.desc = desc;
        this.devName = devName;
    }

    public void setLastRequestDate(Date lastRequestDate) {
        this.lastRequestDate = lastRequestDate;
    }

    public void setRequested(boolean requested) {
        this.requested = requested;
    }

    /**
     * Linear search in declaration order. Code 1 matches two constants, so find(1) returns
     * MY_LEXUS_DVR_II, and an unknown code gives null.
     */
    public static DevRequestRecordEnum find(int code){
        for (DevRequestRecordEnum drre : DevRequestRecordEnum.values()) {
            if (drre.getCode() == code) {
                return drre;
            }
        }
        return null;
    }

}
