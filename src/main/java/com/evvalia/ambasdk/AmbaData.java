package com.evvalia.ambasdk;

import java.util.HashMap;

/**
 * A reply from the device as key/value text, e.g. a custom message's "rval" and "param", or the
 * GPS fields.
 */
public class AmbaData extends HashMap<String, String>
{
    public AmbaData()
    {
    }

    /** The value as an int; a missing key gives -1. */
    public int getInt(String key)
    {
        String value = get(key);
        if (value == null) {
            return -1;
        }
        return Integer.parseInt(value.trim());
    }
}
