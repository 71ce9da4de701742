/*
 * Abstract base that only forwards its Context to the TManager constructor.
 */
package com.melnerio.easyhelp.manager;

import android.content.Context;

abstract public class AppFileManagerImpl extends TManager {
    public AppFileManagerImpl(Context context){
        super(context);
    }
}
