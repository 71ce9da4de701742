// Stand-in for CircleDialog's TitleParams (com.mylhyl.circledialog, not served here).
package com.mylhyl.circledialog.params;

public class TitleParams {
    public String text;
    public boolean isShowBottomDivider = true;
}
