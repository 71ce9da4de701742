// Stand-in for RangeSeekBar's thumb (com.jaygoo.widget.SeekBar, not served here): holds its value.
package com.jaygoo.widget;

public class SeekBar {
    float progress;

    public float getProgress() {
        return progress;
    }
}
