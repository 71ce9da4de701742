package com.evvalia.ambasdk;

/**
 * All current settings of the device, as one object.
 */
public class AmbaSetting
{
    public AmbaSetting()
    {
    }
}
