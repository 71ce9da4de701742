/*
 * Connects LexusActivity's nineteen view fields to its layout and routes clicks on five of them
 * (tv_lexus_cut, tv_lexus_video, tv_lexus_mute, tv_lexus_photo and iv_full) into
 * target.onViewClicked. The single-argument constructor searches the activity's whole window
 * through its decor view, and the two-argument form accepts any root. unbind reverses the work: it
 * nulls every field on the activity, then detaches and forgets the five stored clickable views,
 * and a second call throws.
 */
package com.melnerio.easyhelp.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.ybs.video.YbsVideo;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class LexusActivity_ViewBinding implements Unbinder {
    private LexusActivity target;

    /**
     * Holds tv_lexus_cut after binding so unbind can remove its listener; the next four fields do
     * the same for tv_lexus_video, tv_lexus_mute, tv_lexus_photo and iv_full in that order.
     */
    private View view7f0902c4;

    private View view7f0902c8;

    private View view7f0902c5;

    private View view7f0902c6;

    private View view7f09011b;

    public LexusActivity_ViewBinding(LexusActivity target) {
        // getDecorView is the root of the whole window, so ids anywhere in the activity's content
        // are found; if the content view has not been set yet, the required lookups below throw.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * target is final because each anonymous listener below captures it and calls onViewClicked on
     * it.
     */
    public LexusActivity_ViewBinding(final LexusActivity target, View source) {
        this.target = target;

        View view;
        target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", QMUITopBarLayout.class);
        target.tvLexusTime = Utils.findRequiredViewAsType(source, R.id.tv_lexus_time, "field 'tvLexusTime'", TextView.class);
        target.linearStatus = Utils.findRequiredViewAsType(source, R.id.linear_status, "field 'linearStatus'", LinearLayout.class);
        // The untyped view is fetched first because it serves twice, as the field value after
        // castView and as the holder of the listener. The description names both uses, so a
        // missing id reports which field and which method needed it.
        view = Utils.findRequiredView(source, R.id.tv_lexus_cut, "field 'tvLexusCut' and method 'onViewClicked'");
        target.tvLexusCut = Utils.castView(view, R.id.tv_lexus_cut, "field 'tvLexusCut'", TextView.class);
        view7f0902c4 = view;
        // DebouncingOnClickListener ignores clicks that arrive before it re-enables itself on the
        // main thread, so a quick double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_lexus_video, "field 'tvLexusVideo' and method 'onViewClicked'");
        target.tvLexusVideo = Utils.castView(view, R.id.tv_lexus_video, "field 'tvLexusVideo'", TextView.class);
        view7f0902c8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_lexus_mute, "field 'tvLexusMute' and method 'onViewClicked'");
        target.tvLexusMute = Utils.castView(view, R.id.tv_lexus_mute, "field 'tvLexusMute'", TextView.class);
        view7f0902c5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_lexus_photo, "field 'tvLexusPhoto' and method 'onViewClicked'");
        target.tvLexusPhoto = Utils.castView(view, R.id.tv_lexus_photo, "field 'tvLexusPhoto'", TextView.class);
        view7f0902c6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvLu = Utils.findRequiredViewAsType(source, R.id.tv_lu, "field 'tvLu'", TextView.class);
        target.ivEmerg = Utils.findRequiredViewAsType(source, R.id.iv_emerg, "field 'ivEmerg'", ImageView.class);
        target.tvBehind = Utils.findRequiredViewAsType(source, R.id.tv_behind, "field 'tvBehind'", TextView.class);
        target.ivRecord = Utils.findRequiredViewAsType(source, R.id.iv_record, "field 'ivRecord'", ImageView.class);
        // mPlayer is filled from the dvr_video id and must be a YbsVideo; the field and the id
        // have different names, so searching by one of them will not find the other.
        target.mPlayer = Utils.findRequiredViewAsType(source, R.id.dvr_video, "field 'mPlayer'", YbsVideo.class);
        target.ivPark = Utils.findRequiredViewAsType(source, R.id.iv_park, "field 'ivPark'", ImageView.class);
        target.ivTwinkle = Utils.findRequiredViewAsType(source, R.id.iv_twinkle, "field 'ivTwinkle'", ImageView.class);
        target.mCurrentTextView = Utils.findRequiredViewAsType(source, R.id.mCurrentTextView, "field 'mCurrentTextView'", TextView.class);
        // Like the four text buttons above, iv_full both fills a field and forwards its clicks to
        // onViewClicked, so that method must also handle this view.
        view = Utils.findRequiredView(source, R.id.iv_full, "field 'ivFull' and method 'onViewClicked'");
        target.ivFull = Utils.castView(view, R.id.iv_full, "field 'ivFull'", ImageView.class);
        view7f09011b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.relativeTable = Utils.findRequiredViewAsType(source, R.id.relative_table, "field 'relativeTable'", RelativeLayout.class);
        target.relativeVideo = Utils.findRequiredViewAsType(source, R.id.relative_video, "field 'relativeVideo'", RelativeLayout.class);
        target.linearAll = Utils.findRequiredViewAsType(source, R.id.linear_all, "field 'linearAll'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        LexusActivity target = this.target;
        // A second unbind finds target already null and throws, because the first call cleared it.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields releases the activity's references to views of the bound hierarchy.
        target.topBar = null;
        target.tvLexusTime = null;
        target.linearStatus = null;
        target.tvLexusCut = null;
        target.tvLexusVideo = null;
        target.tvLexusMute = null;
        target.tvLexusPhoto = null;
        target.tvLu = null;
        target.ivEmerg = null;
        target.tvBehind = null;
        target.ivRecord = null;
        target.mPlayer = null;
        target.ivPark = null;
        target.ivTwinkle = null;
        target.mCurrentTextView = null;
        target.ivFull = null;
        target.relativeTable = null;
        target.relativeVideo = null;
        target.linearAll = null;

        // Each anonymous listener captured the activity, so removing it before dropping the stored
        // view stops the view from keeping the activity reachable.
        view7f0902c4.setOnClickListener(null);
        view7f0902c4 = null;
        view7f0902c8.setOnClickListener(null);
        view7f0902c8 = null;
        view7f0902c5.setOnClickListener(null);
        view7f0902c5 = null;
        view7f0902c6.setOnClickListener(null);
        view7f0902c6 = null;
        view7f09011b.setOnClickListener(null);
        view7f09011b = null;
    }
}
