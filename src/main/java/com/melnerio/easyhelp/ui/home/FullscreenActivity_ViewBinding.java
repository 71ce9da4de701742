/*
 * Sets FullscreenActivity's player, container and full-screen icon fields from the root view, and
 * sends clicks on the icon to onViewClicked. unbind sets the fields to null and removes the click
 * listener.
 */
package com.melnerio.easyhelp.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.ybs.video.YbsVideo;

public class FullscreenActivity_ViewBinding implements Unbinder {
    private FullscreenActivity target;

    /**
     * Holds the icon view so unbind can detach its listener after the activity's field has been
     * cleared.
     */
    private View ivFullView;

    public FullscreenActivity_ViewBinding(FullscreenActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public FullscreenActivity_ViewBinding(final FullscreenActivity target, View source) {
        this.target = target;

        target.mPlayer = Utils.findRequiredViewAsType(source, R.id.dvr_video, "field 'mPlayer'", YbsVideo.class);
        target.relativeAll = Utils.findRequiredViewAsType(source, R.id.relative_all, "field 'relativeAll'", RelativeLayout.class);
        // The view is found once as a plain View so it can be both cast into the field and given
        // the click listener; the message names both uses for a missing-id error.
        View view = Utils.findRequiredView(source, R.id.iv_full, "field 'ivFull' and method 'onViewClicked'");
        target.ivFull = Utils.castView(view, R.id.iv_full, "field 'ivFull'", ImageView.class);
        ivFullView = view;
        // DebouncingOnClickListener ignores a click that arrives while an earlier one is still
        // pending, so a fast double tap calls finish only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        FullscreenActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPlayer = null;
        target.relativeAll = null;
        target.ivFull = null;

        // Removing the listener here keeps it from calling onViewClicked on the activity after
        // unbind.
        ivFullView.setOnClickListener(null);
        ivFullView = null;
    }
}
