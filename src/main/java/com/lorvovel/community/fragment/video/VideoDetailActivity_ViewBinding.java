/*
 * Butter Knife view binding for VideoDetailActivity. The constructor looks up each view by id
 * under a root view and writes it into the activity's fields, and unbind() sets those same fields
 * back to null. The single-argument constructor uses the window's decor view as the root, so the
 * activity's content view must already be set or the required lookups fail. Each lookup goes
 * through Utils.findRequiredViewAsType, which throws if the id is absent or the view has a
 * different type, and names the quoted field in its message. Each binding can be unbound only
 * once, because a second unbind() throws.
 */
package com.lorvovel.community.fragment.video;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorvovel.community.R;

public class VideoDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. unbind() sets it to null so the binding stops holding
   * the activity and a repeated unbind can be detected.
   */
  private VideoDetailActivity target;

  @UiThread
  public VideoDetailActivity_ViewBinding(VideoDetailActivity target) {
    // Passes the decor view as the root, so an id anywhere in the window can be matched, including
    // outside the content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoDetailActivity_ViewBinding(VideoDetailActivity target, View source) {
    this.target = target;

    // Lookups run in field order and stop at the first missing or mistyped view, leaving earlier
    // fields set and later ones untouched. A layout change that drops any of these ids therefore
    // fails when the activity is created, not when the view is first used.
    target.mVideoDetailImage = Utils.findRequiredViewAsType(source, R.id.video_detail_image, "field 'mVideoDetailImage'", SimpleDraweeView.class);
    target.mVideoDetailTitle = Utils.findRequiredViewAsType(source, R.id.video_detail_title, "field 'mVideoDetailTitle'", TextView.class);
    target.mVideoRatingbar = Utils.findRequiredViewAsType(source, R.id.video_ratingbar, "field 'mVideoRatingbar'", RatingBar.class);
    target.mVideoDetailPingfen = Utils.findRequiredViewAsType(source, R.id.video_detail_pingfen, "field 'mVideoDetailPingfen'", TextView.class);
    target.mVideoSize = Utils.findRequiredViewAsType(source, R.id.video_size, "field 'mVideoSize'", TextView.class);
    target.mVideoDetailPlay = Utils.findRequiredViewAsType(source, R.id.video_detail_play, "field 'mVideoDetailPlay'", LinearLayout.class);
    target.mRlBg = Utils.findRequiredViewAsType(source, R.id.rl_bg, "field 'mRlBg'", RelativeLayout.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", LinearLayout.class);
    target.mHorizontalScrollView = Utils.findRequiredViewAsType(source, R.id.horizontalScrollView, "field 'mHorizontalScrollView'", HorizontalScrollView.class);
    target.mVideodetailViewPager = Utils.findRequiredViewAsType(source, R.id.videodetail_viewPager, "field 'mVideodetailViewPager'", ViewPager.class);
    target.mVideoYear = Utils.findRequiredViewAsType(source, R.id.video_year, "field 'mVideoYear'", TextView.class);
    target.mVideoDuring = Utils.findRequiredViewAsType(source, R.id.video_during, "field 'mVideoDuring'", TextView.class);
    target.mVideoArea = Utils.findRequiredViewAsType(source, R.id.video_area, "field 'mVideoArea'", TextView.class);
    target.mVideoType = Utils.findRequiredViewAsType(source, R.id.video_type, "field 'mVideoType'", TextView.class);
    target.mVideoActor = Utils.findRequiredViewAsType(source, R.id.video_actor, "field 'mVideoActor'", TextView.class);
    // The layout must declare this view as ExpandableTextView or a subclass, otherwise the typed
    // lookup throws.
    target.mVideoDetailIntro = Utils.findRequiredViewAsType(source, R.id.video_detail_intro, "field 'mVideoDetailIntro'", ExpandableTextView.class);
    target.mBannerContainer = Utils.findRequiredViewAsType(source, R.id.bannerContainer, "field 'mBannerContainer'", FrameLayout.class);
    target.mFirstVideoImage = Utils.findRequiredViewAsType(source, R.id.first_video_image, "field 'mFirstVideoImage'", SimpleDraweeView.class);
    target.mFirstVideoQuality = Utils.findRequiredViewAsType(source, R.id.first_video_quality, "field 'mFirstVideoQuality'", TextView.class);
    target.mFirstVideoStar = Utils.findRequiredViewAsType(source, R.id.first_video_star, "field 'mFirstVideoStar'", TextView.class);
    target.mFirstVideoName = Utils.findRequiredViewAsType(source, R.id.first_video_name, "field 'mFirstVideoName'", TextView.class);
    target.mFirstLayout = Utils.findRequiredViewAsType(source, R.id.first_layout, "field 'mFirstLayout'", LinearLayout.class);
    target.mSecondVideoImage = Utils.findRequiredViewAsType(source, R.id.second_video_image, "field 'mSecondVideoImage'", SimpleDraweeView.class);
    target.mSecondVideoQuality = Utils.findRequiredViewAsType(source, R.id.second_video_quality, "field 'mSecondVideoQuality'", TextView.class);
    target.mSecondVideoStar = Utils.findRequiredViewAsType(source, R.id.second_video_star, "field 'mSecondVideoStar'", TextView.class);
    target.mSecondVideoName = Utils.findRequiredViewAsType(source, R.id.second_video_name, "field 'mSecondVideoName'", TextView.class);
    target.mSecondLayout = Utils.findRequiredViewAsType(source, R.id.second_layout, "field 'mSecondLayout'", LinearLayout.class);
    // The ids from thrid_video_image through thrid_layout are matched by their generated R.id
    // constants, so these exact names must exist in the layout.
    target.mThridVideoImage = Utils.findRequiredViewAsType(source, R.id.thrid_video_image, "field 'mThridVideoImage'", SimpleDraweeView.class);
    target.mThridVideoQuality = Utils.findRequiredViewAsType(source, R.id.thrid_video_quality, "field 'mThridVideoQuality'", TextView.class);
    target.mThridVideoStar = Utils.findRequiredViewAsType(source, R.id.thrid_video_star, "field 'mThridVideoStar'", TextView.class);
    target.mThridVideoName = Utils.findRequiredViewAsType(source, R.id.thrid_video_name, "field 'mThridVideoName'", TextView.class);
    target.mThridLayout = Utils.findRequiredViewAsType(source, R.id.thrid_layout, "field 'mThridLayout'", LinearLayout.class);
    // The layout must declare this view as MyScrollView or a subclass for the typed lookup to
    // succeed.
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", MyScrollView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", ProgressBar.class);
    target.mLoading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoading'", TextView.class);
    target.mLlDown = Utils.findRequiredViewAsType(source, R.id.ll_down, "field 'mLlDown'", LinearLayout.class);
    target.mHeadBack = Utils.findRequiredViewAsType(source, R.id.head_back, "field 'mHeadBack'", LinearLayout.class);
    target.mTopTitleLay = Utils.findRequiredViewAsType(source, R.id.top_title_lay, "field 'mTopTitleLay'", RelativeLayout.class);
    // This field does not share its id's name: collectImg is bound from the id collect, so
    // renaming either one means updating this line.
    target.collectImg = Utils.findRequiredViewAsType(source, R.id.collect, "field 'collectImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the field can be cleared before the view fields are set to null.
    VideoDetailActivity target = this.target;
    // A second call finds null here and throws, so callers must unbind exactly once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Sets to null exactly the fields assigned in the constructor, dropping the activity's
    // references to its views. Any field added to the constructor needs a matching line here.
    target.mVideoDetailImage = null;
    target.mVideoDetailTitle = null;
    target.mVideoRatingbar = null;
    target.mVideoDetailPingfen = null;
    target.mVideoSize = null;
    target.mVideoDetailPlay = null;
    target.mRlBg = null;
    target.mTabLayout = null;
    target.mHorizontalScrollView = null;
    target.mVideodetailViewPager = null;
    target.mVideoYear = null;
    target.mVideoDuring = null;
    target.mVideoArea = null;
    target.mVideoType = null;
    target.mVideoActor = null;
    target.mVideoDetailIntro = null;
    target.mBannerContainer = null;
    target.mFirstVideoImage = null;
    target.mFirstVideoQuality = null;
    target.mFirstVideoStar = null;
    target.mFirstVideoName = null;
    target.mFirstLayout = null;
    target.mSecondVideoImage = null;
    target.mSecondVideoQuality = null;
    target.mSecondVideoStar = null;
    target.mSecondVideoName = null;
    target.mSecondLayout = null;
    target.mThridVideoImage = null;
    target.mThridVideoQuality = null;
    target.mThridVideoStar = null;
    target.mThridVideoName = null;
    target.mThridLayout = null;
    target.mScrollView = null;
    target.mProgress = null;
    target.mLoading = null;
    target.mLlDown = null;
    target.mHeadBack = null;
    target.mTopTitleLay = null;
    target.collectImg = null;
  }
}
