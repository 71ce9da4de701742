package com.evvalia.ambasdk;

/**
 * What the device reports about itself: its chip ("A12", "A12E") and the device folders that hold
 * its media and event files.
 */
public class AmbaDeviceInfo
{
    public String chip;
    public String mediaFolder;
    public String eventFolder;

    public AmbaDeviceInfo()
    {
    }
}
