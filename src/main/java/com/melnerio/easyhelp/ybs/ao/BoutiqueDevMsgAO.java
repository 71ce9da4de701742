/*
 * Plain mutable holder for device and client details; Lombok @Data generates accessors, equals,
 * hashCode and toString.
 */
package com.melnerio.easyhelp.ybs.ao;

import lombok.Data;

@Data
public class BoutiqueDevMsgAO {

    private String osId;
    private String appUuid;
    private Integer platformType;
    private String province;
    private String city;
    private String phoneBrand;
    private String phoneModel;
    private String appVer;
    private String ipAddress;
    private String devMac;
    private Integer devType;
    private Integer materialType1;
    private Integer materialPer1;
    private Integer materialType2;
    private Integer materialPer2;
    /**
     * Primitive coordinates default to 0.0 when unset, whereas Integer fields default to null.
     */
    private double lon;
    private double lat;
    private String manufacturer;
    private Integer linkMode;
    /**
     * Lombok names these getters isLocation and isDevData.
     */
    private boolean location;
    private boolean devData;

}
