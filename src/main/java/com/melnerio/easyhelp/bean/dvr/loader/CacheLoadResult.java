/*
 * Lets a result say whether CacheLoadThread should deliver it.
 */
package com.melnerio.easyhelp.bean.dvr.loader;

public interface CacheLoadResult {
    public abstract boolean isAvailable();
}
