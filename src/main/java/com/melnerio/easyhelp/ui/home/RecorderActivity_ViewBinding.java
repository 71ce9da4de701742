/*
 * Attaches the recorder screen's views to a RecorderActivity's fields and detaches them again. The
 * constructor looks up each id under a root view with ButterKnife's Utils.findRequiredViewAsType
 * and stores the cast view in the matching activity field. unbind() sets every one of those fields
 * back to null. One binding serves one activity and can be unbound once; a second unbind() throws.
 * The activity's fields are package-visible, so this class in the same package writes them
 * directly.
 */
package com.melnerio.easyhelp.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.view.DashboardView;
import com.melnerio.easyhelp.ybs.video.YbsVideo;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class RecorderActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind() and null afterwards; a null value is how a repeated unbind() is detected.
   */
  private RecorderActivity target;

  /**
   * Searches the window's decor view, so the activity's layout must already be set on the window,
   * or the ids are not found and the lookup throws.
   */
  public RecorderActivity_ViewBinding(RecorderActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws an IllegalStateException naming the quoted field when the id is missing
   * under source or the view is not of the requested class. A layout change that drops or retypes
   * any of these ids therefore fails here, at bind time.
   */
  public RecorderActivity_ViewBinding(RecorderActivity target, View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", QMUITopBarLayout.class);
    target.dashboardView = Utils.findRequiredViewAsType(source, R.id.dashboardView, "field 'dashboardView'", DashboardView.class);
    target.tvPhoto = Utils.findRequiredViewAsType(source, R.id.tv_photo, "field 'tvPhoto'", TextView.class);
    target.tvNewTime = Utils.findRequiredViewAsType(source, R.id.tv_new_time, "field 'tvNewTime'", TextView.class);
    target.ivTwinkle = Utils.findRequiredViewAsType(source, R.id.iv_twinkle, "field 'ivTwinkle'", ImageView.class);
    target.mCurrentTextView = Utils.findRequiredViewAsType(source, R.id.mCurrentTextView, "field 'mCurrentTextView'", TextView.class);
    target.ivMic = Utils.findRequiredViewAsType(source, R.id.iv_mic, "field 'ivMic'", ImageView.class);
    target.tvRec = Utils.findRequiredViewAsType(source, R.id.tv_rec, "field 'tvRec'", TextView.class);
    target.tvPathN = Utils.findRequiredViewAsType(source, R.id.tv_path_n, "field 'tvPathN'", TextView.class);
    target.tvPathE = Utils.findRequiredViewAsType(source, R.id.tv_path_e, "field 'tvPathE'", TextView.class);
    target.tvPx = Utils.findRequiredViewAsType(source, R.id.tv_px, "field 'tvPx'", TextView.class);
    target.tvFps = Utils.findRequiredViewAsType(source, R.id.tv_fps, "field 'tvFps'", TextView.class);
    target.ivFull = Utils.findRequiredViewAsType(source, R.id.iv_full, "field 'ivFull'", ImageView.class);
    target.relativeBott = Utils.findRequiredViewAsType(source, R.id.relative_bott, "field 'relativeBott'", RelativeLayout.class);
    target.relativeVideo = Utils.findRequiredViewAsType(source, R.id.relative_video, "field 'relativeVideo'", RelativeLayout.class);
    target.linearFunction = Utils.findRequiredViewAsType(source, R.id.linear_function, "field 'linearFunction'", LinearLayout.class);
    target.relativeTable = Utils.findRequiredViewAsType(source, R.id.relative_table, "field 'relativeTable'", RelativeLayout.class);
    target.relativeAll = Utils.findRequiredViewAsType(source, R.id.relative_all, "field 'relativeAll'", RelativeLayout.class);
    // Field and id names differ here: mPlayer is bound to mVideoView, and emmcLayout to
    // iv_emmc_layout. Renaming one side does not rename the other.
    target.mPlayer = Utils.findRequiredViewAsType(source, R.id.mVideoView, "field 'mPlayer'", YbsVideo.class);
    target.ivSdStatus = Utils.findRequiredViewAsType(source, R.id.iv_sd_status, "field 'ivSdStatus'", ImageView.class);
    target.ivEmmcStatus = Utils.findRequiredViewAsType(source, R.id.iv_emmc_status, "field 'ivEmmcStatus'", ImageView.class);
    target.emmcLayout = Utils.findRequiredViewAsType(source, R.id.iv_emmc_layout, "field 'emmcLayout'", LinearLayout.class);
    target.ivSdStatusTitle = Utils.findRequiredViewAsType(source, R.id.iv_sd_status_title, "field 'ivSdStatusTitle'", TextView.class);
    target.ivEmmcStatusTitle = Utils.findRequiredViewAsType(source, R.id.iv_emmc_status_title, "field 'ivEmmcStatusTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    RecorderActivity target = this.target;
    // Because target is read and cleared before the fields, any later call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the activity no longer holds its views, so code that runs after unbind() must
    // check these fields for null.
    target.topBar = null;
    target.dashboardView = null;
    target.tvPhoto = null;
    target.tvNewTime = null;
    target.ivTwinkle = null;
    target.mCurrentTextView = null;
    target.ivMic = null;
    target.tvRec = null;
    target.tvPathN = null;
    target.tvPathE = null;
    target.tvPx = null;
    target.tvFps = null;
    target.ivFull = null;
    target.relativeBott = null;
    target.relativeVideo = null;
    target.linearFunction = null;
    target.relativeTable = null;
    target.relativeAll = null;
    target.mPlayer = null;
    target.ivSdStatus = null;
    target.ivEmmcStatus = null;
    target.emmcLayout = null;
    target.ivSdStatusTitle = null;
    target.ivEmmcStatusTitle = null;
  }
}
