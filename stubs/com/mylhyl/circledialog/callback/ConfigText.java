// Stand-in for CircleDialog's ConfigText (com.mylhyl.circledialog, not served here).
package com.mylhyl.circledialog.callback;

import com.mylhyl.circledialog.params.TextParams;

public interface ConfigText {
    void onConfig(TextParams params);
}
