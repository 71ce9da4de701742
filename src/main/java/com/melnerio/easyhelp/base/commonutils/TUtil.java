package com.melnerio.easyhelp.base.commonutils;

import android.content.Context;

import java.lang.reflect.ParameterizedType;

/**
 * Makes instances of a class's type arguments (presenter, model).
 */
public class TUtil {

    /**
     * A new instance of type argument i of o's superclass; null when o's class is raw.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getT(Object o, int i) {
        try {
            return ((Class<T>) ((ParameterizedType) (o.getClass().getGenericSuperclass()))
                    .getActualTypeArguments()[i]).newInstance();
        } catch (ClassCastException | InstantiationException | IllegalAccessException e) {
            return null;
        }
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
