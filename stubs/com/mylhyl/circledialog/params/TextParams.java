// Stand-in for CircleDialog's TextParams (com.mylhyl.circledialog, not served here): text size in
// sp, padding (left, top, right, bottom) in dp.
package com.mylhyl.circledialog.params;

public class TextParams {
    public String text;
    public int textColor = 0xFF333333;
    public int textSize = 14;
    public int[] padding = {20, 10, 20, 10};
}
