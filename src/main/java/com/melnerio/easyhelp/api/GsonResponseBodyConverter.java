/*
 * Retrofit response converter that reads the body once as text, logs it, and checks returnCode
 * through BaseErrorBean before building the requested type. Any code other than 200 becomes a
 * ResultException carrying the code and error message instead of a parsed result.
 */
package com.melnerio.easyhelp.api;

import android.util.Log;

import com.google.gson.Gson;
import com.melnerio.easyhelp.bean.BaseErrorBean;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * 将json字符串转换为model
 */

public class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final Type type;

    GsonResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // string() consumes the body, so this one text is reused for every later parse.
        String json = value.string();
        Log.d("Network", "response>>" + json);
        BaseErrorBean baseResponse = gson.fromJson(json, BaseErrorBean.class);
        if (baseResponse.getReturnCode() != 200) {
            BaseErrorBean errMsg = gson.fromJson(json, BaseErrorBean.class);
            throw new ResultException(baseResponse.getReturnCode(), errMsg.getErrorMessage());
        }
        return gson.fromJson(json, type);
    }
}
