/*
 * Carries a JSON object payload with a message and an integer code, with Lombok-generated
 * accessors.
 */
package com.melnerio.easyhelp.ybs.dto.http;

import cn.hutool.json.JSONObject;
import lombok.Data;

@Data
public class HttpDTO {

    private JSONObject data;
    private String msg;
    private int code;
}
