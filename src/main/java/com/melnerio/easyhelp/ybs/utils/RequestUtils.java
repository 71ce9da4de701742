/*
 * Sends HTTP requests to a base URL plus a path, with the base overridable by the
 * "easyhelp.upload.url" system property. The JSON reply's code, msg and data fields are parsed
 * into an HttpDTO.
 */
package com.melnerio.easyhelp.ybs.utils;

import android.util.Log;

import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;
import cn.hutool.http.HttpUtil;
import cn.hutool.http.Method;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.melnerio.easyhelp.ybs.dto.http.HttpDTO;

import java.util.Map;
import java.util.Objects;

public class RequestUtils {

    private static final String TAG = "RequestUtils";

    // 定义基础URL
    private static final String BASE_URL = "https://api.service.example";

    public static HttpDTO request(String url, String data, Method method) {
        // The path is appended with no separator, so it must supply its own leading slash. The raw
        // string body is sent with a null content type.
        HttpRequest request = HttpUtil.createRequest(method, System.getProperty("easyhelp.upload.url", BASE_URL) + url)
                                      .body(data, (String) null);
        HttpResponse response = request.execute();
        return getHttpDTO(response);
    }

    public static HttpDTO requestForm(String url, Map<String, Object> data, Method method) {
        HttpRequest request = HttpUtil.createRequest(method, System.getProperty("easyhelp.upload.url", BASE_URL) + url)
                                      .form(data);
        HttpResponse response = request.execute();
        return getHttpDTO(response);
    }

    private static HttpDTO getHttpDTO(HttpResponse response) {
        JSONObject result = JSONUtil.parseObj(response.body());
        HttpDTO res = new HttpDTO();
        // A missing code throws NullPointerException, and a non-numeric one throws
        // NumberFormatException. Either exception reaches the caller.
        res.setCode(Integer.parseInt(Objects.requireNonNull(result.get("code")).toString()));
        try {
            // Unlike code, a missing msg or a data value that is not an object is only logged, and
            // that field stays unset on the returned HttpDTO.
            res.setMsg(Objects.requireNonNull(result.get("msg")).toString());
        } catch (Exception e) {
            Log.w(TAG, "getHttpDTO: Msg转换出现异常");
        }
        try {
            res.setData(result.getJSONObject("data"));
        } catch (Exception e) {
            Log.w(TAG, "getHttpDTO: Data转换出现异常");
        }
        return res;
    }

}
