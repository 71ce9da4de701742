package com.evvalia.ambasdk;

/**
 * Media info of one device file: duration in seconds, frame width and height in pixels.
 */
public class AmbaFileInfo
{
    public int duration;
    public int width;
    public int height;

    public AmbaFileInfo()
    {
    }
}
