// Stand-in for PickerView's option listener (com.bigkoo.pickerview, not served here).
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
