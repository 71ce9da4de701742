// Stand-in for CircleDialog's ButtonParams (com.mylhyl.circledialog, not served here): text size
// in sp, height in dp.
package com.mylhyl.circledialog.params;

import android.view.View;

public class ButtonParams {
    public String text;
    public View.OnClickListener listener;
    public int textColor = 0xFF007AFF;
    public int textSize = 18;
    public int height = 45;
}
