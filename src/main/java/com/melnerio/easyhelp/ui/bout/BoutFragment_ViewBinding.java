/*
 * Sets BoutFragment's indicator and ViewPager fields from views found by id under the given root,
 * and clears them on unbind.
 */
package com.melnerio.easyhelp.ui.bout;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.tabHost.view.indicator.ScrollIndicatorView;

public class BoutFragment_ViewBinding implements Unbinder {
    private BoutFragment target;

    public BoutFragment_ViewBinding(BoutFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or the view is not of
        // the given class.
        target.boutIndicator = Utils.findRequiredViewAsType(source, R.id.bout_indicator, "field 'boutIndicator'", ScrollIndicatorView.class);
        target.boutViewPager = Utils.findRequiredViewAsType(source, R.id.bout_viewPager, "field 'boutViewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        BoutFragment target = this.target;
        // unbind works only once; a second call throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.boutIndicator = null;
        target.boutViewPager = null;
    }
}
