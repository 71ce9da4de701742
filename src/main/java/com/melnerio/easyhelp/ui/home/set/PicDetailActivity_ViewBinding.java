/*
 * Finds views in the activity's window or in a supplied root view and stores them in twelve fields
 * of the activity, from the top bar and video player to the container layouts. The image at
 * iv_pic_video and the rows relative_pic_down and relative_pic_clear forward clicks to the
 * activity's single onViewClicked method. unbind reverses this: it nulls each field, removes the
 * three listeners and refuses a second call.
 */
package com.melnerio.easyhelp.ui.home.set;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melnerio.easyhelp.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class PicDetailActivity_ViewBinding implements Unbinder {
  private PicDetailActivity target;

  /**
   * References to the three clickable views, held apart from the activity's fields so that unbind
   * can still reach them to remove their listeners.
   */
  private View ivPicVideoView;

  private View relativePicDownView;

  private View relativePicClearView;

  public PicDetailActivity_ViewBinding(PicDetailActivity target) {
    // Uses the whole window as the search root, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  public PicDetailActivity_ViewBinding(final PicDetailActivity target, View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", QMUITopBarLayout.class);
    View view;
    // An untyped lookup followed by castView, instead of a single typed lookup, gives both the
    // plain view for the listener and the typed one for the field. The message names both the
    // field and the method, so a missing id points at either one.
    view = Utils.findRequiredView(source, R.id.iv_pic_video, "field 'ivPicVideo' and method 'onViewClicked'");
    target.ivPicVideo = Utils.castView(view, R.id.iv_pic_video, "field 'ivPicVideo'", ImageView.class);
    ivPicVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onViewClicked receives the clicked view, so it has to tell the three sources apart by
        // id. The debouncing listener drops a quick repeat click.
        target.onViewClicked(p0);
      }
    });
    target.tvFileName = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'tvFileName'", TextView.class);
    target.tvFileVolu = Utils.findRequiredViewAsType(source, R.id.tv_file_volu, "field 'tvFileVolu'", TextView.class);
    view = Utils.findRequiredView(source, R.id.relative_pic_down, "field 'relativePicDown' and method 'onViewClicked'");
    target.relativePicDown = Utils.castView(view, R.id.relative_pic_down, "field 'relativePicDown'", RelativeLayout.class);
    relativePicDownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_pic_clear, "field 'relativePicClear' and method 'onViewClicked'");
    target.relativePicClear = Utils.castView(view, R.id.relative_pic_clear, "field 'relativePicClear'", RelativeLayout.class);
    relativePicClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The remaining lookups are plain typed finds with no listener, and each still throws if its
    // id is absent or belongs to a view of another type.
    target.mPlayer = Utils.findRequiredViewAsType(source, R.id.mVideoView, "field 'mPlayer'", StandardGSYVideoPlayer.class);
    target.imgPicDetail = Utils.findRequiredViewAsType(source, R.id.img_pic_detail, "field 'imgPicDetail'", QMUIRadiusImageView.class);
    target.tvPicLoad = Utils.findRequiredViewAsType(source, R.id.tv_pic_load, "field 'tvPicLoad'", TextView.class);
    target.relativeMain = Utils.findRequiredViewAsType(source, R.id.relative_main, "field 'relativeMain'", RelativeLayout.class);
    target.linearBottom = Utils.findRequiredViewAsType(source, R.id.linear_bottom, "field 'linearBottom'", LinearLayout.class);
    target.linearAll = Utils.findRequiredViewAsType(source, R.id.linear_all, "field 'linearAll'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PicDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.ivPicVideo = null;
    target.tvFileName = null;
    target.tvFileVolu = null;
    target.relativePicDown = null;
    target.relativePicClear = null;
    target.mPlayer = null;
    target.imgPicDetail = null;
    target.tvPicLoad = null;
    target.relativeMain = null;
    target.linearBottom = null;
    target.linearAll = null;

    // Listeners are removed after the fields are nulled, which works because the views are reached
    // through this class's own references.
    ivPicVideoView.setOnClickListener(null);
    ivPicVideoView = null;
    relativePicDownView.setOnClickListener(null);
    relativePicDownView = null;
    relativePicClearView.setOnClickListener(null);
    relativePicClearView = null;
  }
}
