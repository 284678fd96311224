/*
 * Lays out one page as tappable hot areas and plays the audio segment behind each area through the
 * DotReadPlayer returned by getInstance. setData builds one view per PageTrack, placed by the
 * track's fractional bounds, and may start playback at once. Taps and automatic advances both go
 * through playHotArea. It fetches or reuses the cached MP3 via playAudio, then showPlayIndex shows
 * an optional translation bubble and hands the segment to the player. The player reports back
 * through playListener, registered only while the view is attached, which restores the finished
 * area's background and then plays the next area, asks for a page turn, or reports the end of a
 * range. The player's index and state values, its min and next segments, and the
 * pref_show_hot_area setting together decide backgrounds and which areas may play.
 */
package com.cyvorio.rc.commons.player.dotread;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.log.LogUtil;
import com.solsabex.framework.net.NetResult;
import com.solsabex.framework.utils.AppPrefs;
import com.solsabex.framework.utils.DensityUtils;
import com.solsabex.framework.utils.DownloadUtils;
import com.solsabex.framework.utils.ThreadUtils;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.widgets.percent.PercentLayoutHelper;
import com.cyvorio.rc.commons.widgets.percent.PercentRelativeLayout;
import com.cyvorio.rc.commons.xutils.StorageDirs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows a page with clickable hot areas, each of which plays its own audio track.
 */
public class DotReadView extends RelativeLayout {
    private ImageView bgImageView;
    private PercentRelativeLayout contentLayout;
    /**
     * Null until setData runs; playListener ignores every callback while it is null.
     */
    private PageData pageData;
    private BaseUIFragment fragment;
    /**
     * Absolute path of the cached MP3 for the area being played, set by playAudio just before
     * showPlayIndex hands it to the player.
     */
    private String audioPath;
    /**
     * Zero-based index into tracks and hotAreaViews of the area last started by showPlayIndex;
     * track and segment positions are one-based, so position p is index p - 1.
     */
    private int playIndex;
    /**
     * At most one start marker and one end marker exist, because setStartMarker and setEndMarker
     * remove the previous view before adding a new one.
     */
    private View startMarkerView;
    private View endMarkerView;
    /**
     * Translation bubble of the current area; it is removed from contentLayout whenever a new area
     * starts or a segment callback for this page arrives.
     */
    private TextView translateView;
    /**
     * One view per track, in the same order as pageData.tracks, so hotAreaViews.get(i) belongs to
     * tracks.get(i).
     */
    List<View> hotAreaViews = new ArrayList<>();
    DotReadPlayer reader;
    /**
     * Callbacks can arrive for any page the player handles, so the handler first checks that the
     * segment's page matches this page.
     */
    private DotReadPlayer.SegmentListener playListener = new DotReadPlayer.SegmentListener() {
        @Override
        public void onSegmentSelected(DotReadPlayer.PlaySegment seg) {
            if (pageData != null) {
                if (seg != null && seg.page == pageData.pageIndex) {
                    //每个热区上对应的翻译还原
                    contentLayout.removeView(translateView);
                    // In state 2 the area is restored and playback advanced only while the player
                    // is not stopped; any other state resets the area and advances only in index
                    // 1.
                    if (reader.getState() == 2) {
                        if (!reader.isStopped()) {//未停止
                            // While a range is set (index 2), the area just played keeps the start
                            // or end drawable if it is one of the range bounds; the bounds'
                            // positions are one-based, hence the - 1 against playIndex.
                            DotReadPlayer.PlaySegment minSegment = reader.getMinSegment();
                            DotReadPlayer.PlaySegment nextSegment = reader.getNextSegment();
                            //当前的点击的音段是开始position，逻辑处理是选中状态
                            if (reader.getIndex() == 2
                                    && minSegment.page == seg.page
                                    && minSegment.position - 1 == playIndex) {
                                hotAreaViews.get(playIndex).setBackgroundResource(R.drawable.hot_area_select_start_positon);
                            } else if (reader.getIndex() == 2
                                    && nextSegment.page == seg.page
                                    && nextSegment.position - 1 == playIndex) {
                                hotAreaViews.get(playIndex).setBackgroundResource(R.drawable.hot_area_select_end_position);
                            } else {
                                if (reader.getIndex() == 0) {
                                // In index 0 the finished segment is cleared as the player's
                                // current one.
                                reader.setCurrentSegment(null);
                                }
                                // pref_show_hot_area defaults to true; when it is off the area is
                                // left with no background.
                                if (AppPrefs.getBooleanOrDefault("pref_show_hot_area", true)) {
                                    hotAreaViews.get(playIndex).setBackgroundResource(R.drawable.hot_area_unclicked);
                                } else {
                                    hotAreaViews.get(playIndex).setBackgroundResource(0);
                                }
                            }

                            if (reader.getIndex() == 1) {
                                // Checking interrupted as well as isStopped keeps a stopped or
                                // interrupted run from starting the next area.
                                if (!reader.isStopped() && !reader.interrupted) {
                                    // Continues while the next position does not pass seg.order:
                                    // with order 5, a segment at position 3 plays the following
                                    // area, while position 5 gives 6 > 5 and asks the listener to
                                    // turn to the next page.
                                    if (seg.position + 1 <= seg.order) {
                                        playIndex = playIndex + 1;
                                        playHotArea(playIndex);
                                    } else {
                                        //触发翻页事件
                                        reader.getPlayStateListener().onTurnPage(pageData.pageIndex + 1);
                                    }
                                }
                            } else if (reader.getIndex() == 2) {//播放区间的逻辑
                                if (!reader.isStopped() && !reader.interrupted) {
                                    // When the range ends on a later page, this page is played to
                                    // its last area and then turned, the same as in index 1.
                                    if (reader.getNextSegment().page > seg.page) {//跨页的情况
                                        if (seg.position + 1 <= seg.order) {
                                            playIndex = playIndex + 1;
                                            playHotArea(playIndex);
                                        } else {//翻页的逻辑
                                            reader.getPlayStateListener().onTurnPage(pageData.pageIndex + 1);
                                        }
                                    } else {
                                        // Otherwise the range end is on this page: with the end at
                                        // position 4, a segment at position 3 plays position 4,
                                        // and the segment at position 4 gives 5 > 4, so
                                        // onRangeFinished fires instead of a page turn.
                                        if (seg.position + 1 <= reader.getNextSegment().position) {
                                            playIndex = playIndex + 1;
                                            playHotArea(playIndex);
                                        } else {
                                            reader.getPlayStateListener().onRangeFinished();
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Outside state 2 the area always gets the unclicked drawable, without
                        // checking pref_show_hot_area.
                        hotAreaViews.get(playIndex).setBackgroundResource(R.drawable.hot_area_unclicked);
                        if (reader.getIndex() == 1) {//连读逻辑
                            // In this branch the last area is found from the number of tracks
                            // rather than from seg.order.
                            if (playIndex < pageData.tracks.size() - 1) {
                                playIndex = playIndex + 1;
                                playHotArea(playIndex);
                            } else {
                                //触发翻页事件
                                reader.getPlayStateListener().onTurnPage(pageData.pageIndex + 1);
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * The layout is inflated here so contentLayout exists before setData adds children; the player
     * is fetched once and kept for the view's lifetime.
     */
    public DotReadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        reader = DotReadPlayer.getInstance(context);
        initViews();
    }

    /**
     * Takes a one-based position. In index 2 the empty branches leave the range's start and end
     * areas as they are, so only other areas are reset according to pref_show_hot_area.
     */
    private void setShowHotArea(int position) {
        DotReadPlayer.PlaySegment minSegment = reader.getMinSegment();
        DotReadPlayer.PlaySegment nextSegment = reader.getNextSegment();
        if (reader.getIndex() == 2) {
            if (minSegment.page == pageData.pageIndex && minSegment.position == position) ;
            else if (nextSegment.page== pageData.pageIndex && nextSegment.position == position) ;
            else {
                if (AppPrefs.getBooleanOrDefault("pref_show_hot_area", true)) {
                    hotAreaViews.get(position - 1).setBackgroundResource(R.drawable.hot_area_unclicked);
                } else {
                    hotAreaViews.get(position - 1).setBackgroundResource(0);
                }
            }
        } else {
            if (AppPrefs.getBooleanOrDefault("pref_show_hot_area", true)) {
                hotAreaViews.get(position - 1).setBackgroundResource(R.drawable.hot_area_unclicked);
            } else {
                hotAreaViews.get(position - 1).setBackgroundResource(0);
            }
        }
    }

    private void initViews() {
        // contentLayout is the percent layout holding the hot areas, markers and translation
        // bubble, so each child's position is a fraction of its size.
        inflate(getContext(), R.layout.layout_dotread_question_view, this);
        bgImageView = (ImageView) findViewById(R.id.iv_dot_read_bg);
        contentLayout = (PercentRelativeLayout) findViewById(R.id.prl_dot_read);
    }

    /**
     * Makes the audio available as a local cache file, then shows area index on the UI thread; an
     * empty URL only shows a toast and plays nothing.
     */
    private void playAudio(final String audioUrl, final int index) {
        if (TextUtils.isEmpty(audioUrl)) {
            ToastUtils.showToast(getContext(), "加载资源失败[音频不存在]!");
            return;
        }

        final File cacheMP3File = StorageDirs.getMp3File(audioUrl);
        // A missing cache file triggers a download into a separate temporary file, so a partial
        // download is not taken for a cached one; a stale temporary file from an earlier attempt
        // is deleted first.
        if (!cacheMP3File.exists()) {
            final File tmpMp3File = StorageDirs.getTimedMp3File(audioUrl);
            if (tmpMp3File.exists()) {
                tmpMp3File.delete();
            }
            // The loading view stays up until fragment.showContent runs after a successful
            // download, or showLoadError hides it.
            fragment.getLoadingView().setBackgroundColor(0);
            fragment.getLoadingView().showLoading("加载资源中");
            Thread downThread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    // The download runs on this background thread and its callbacks may not run on
                    // the UI thread, so every UI change below is posted through ThreadUtils.
                    DownloadUtils.download(audioUrl, tmpMp3File.getAbsolutePath(), new DownloadUtils.DownloadListener() {
                        @Override
                        public void onFinish(boolean bSucc) {
                            if (bSucc) {
                                // The finished download is moved to the cache path, so the next
                                // call for the same URL takes the cached branch.
                                tmpMp3File.renameTo(cacheMP3File);
                                audioPath = cacheMP3File.getAbsolutePath();
                                if (audioPath != null) {
                                    ThreadUtils.postOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            fragment.showContent();
                                            showPlayIndex(index);
                                        }
                                    });
                                } else {
                                    showLoadError(audioUrl, "加载音频资源失败[1]");
                                }

                                // Leftover temporary files for this URL are removed once a
                                // successful download has been handled.
                                StorageDirs.deleteTmpFiles(audioUrl);
                            } else {
                                showLoadError(audioUrl, "加载音频资源失败[2]");
                            }
                        }

                        @Override
                        public void onProgress(long curSize, long totalSize) {
                            if (!fragment.isInited()) {
                                return;
                            }
                        }

                        @Override
                        public void onStart(final long totalSize) {

                        }
                    });
                }
            };
            downThread.start();
        } else {
            // Cached audio is reused with no network work; showPlayIndex is still posted, so both
            // branches start playback the same way.
            audioPath = cacheMP3File.getAbsolutePath();
            if (audioPath != null) {
                ThreadUtils.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPlayIndex(index);
                    }
                });
            } else {
                ThreadUtils.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(getContext(), "加载音频资源失败[3]");
                    }
                });

            }
        }
    }

    /**
     * Starts area index: records it in playIndex, replaces any translation bubble, then hands
     * audioPath and a PlaySegment built from the track to the player. The segment gets the page's
     * track count, the page index, the track's one-based trackIndex and its audio start, end and
     * offset.
     */
    private void showPlayIndex(int index) {
        playIndex = index;
        final PageData.PageTrack track = pageData.tracks.get(index);
        contentLayout.removeView(translateView);
        boolean hasTranslate = false;
        // In state 2 a translation is shown only if pref_show_translate, which defaults to true,
        // allows it; in other states any non-empty translation is shown.
        if (reader.getState() == 2) {
            if (AppPrefs.getBooleanOrDefault("pref_show_translate", true)) {
                if (!track.translate.isEmpty()) {
                    hasTranslate = true;
                }
            }
        } else {
            if (!track.translate.isEmpty()) {
                hasTranslate = true;
            }
        }
        if (hasTranslate) {
            translateView = new TextView(getContext());
            translateView.setTextColor(getResources().getColor(R.color.white));
            translateView.setTextSize(UIUtils.dp2px(6.0f));
            translateView.setBackgroundResource(R.drawable.bg_translate);
            translateView.setGravity(Gravity.LEFT);
            translateView.setPadding(UIUtils.dp2px(5.0f),UIUtils.dp2px(5.0f),UIUtils.dp2px(5.0f),UIUtils.dp2px(5.0f));
            translateView.setText(track.translate);
            // The bubble takes the hot area's left edge and width; its vertical place depends on
            // which half of the page the area is in.
            PercentRelativeLayout.LayoutParams params = new PercentRelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            PercentLayoutHelper.PercentLayoutInfo percentInfo = new PercentLayoutHelper.PercentLayoutInfo();
            percentInfo.leftMarginPercent = track.trackLeft;
            // hot areas in the lower half get their translation above them
            if (track.trackTop > 0.5) {
                // For example trackTop 0.7 gives a bottom margin of 0.3, so the bubble's bottom
                // edge sits on the area's top edge; otherwise its top margin is trackBottom and it
                // sits just below the area.
                params.addRule(ALIGN_PARENT_BOTTOM);
                percentInfo.bottomMarginPercent = 1 - track.trackTop;
            } else {
                percentInfo.topMarginPercent = track.trackBottom;
            }
            percentInfo.widthPercent = (track.trackRight - track.trackLeft);
            params.percentLayoutInfo = percentInfo;
            translateView.setLayoutParams(params);
            contentLayout.addView(translateView);
        }
        //传递音频数据
        reader.setSourcePath(audioPath);
        reader.playSegment(new DotReadPlayer.PlaySegment(pageData.tracks.size(), pageData.pageIndex, track.trackIndex, track.audioStart, track.audioEnd, track.audioOffset));
    }

    /**
     * Called from the download callback, so all view work is posted to the UI thread. The retry
     * click replays from index 0, not from the area that failed.
     */
    private void showLoadError(final String audioUrl, final String tip) {
        ThreadUtils.postOnUiThread(new Runnable() {

            @Override
            public void run() {
                fragment.getLoadingView().setVisibility(View.GONE);
                fragment.getEmptyView().showEmpty("", tip + ",点击重试");
                fragment.getEmptyView().setOnClickListener(new OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        playAudio(audioUrl, 0);
                    }
                });
            }
        });
    }

    /**
     * Rebuilds the page: removes every child of contentLayout, adds one hot area per track, marks
     * the range bounds, and may start playback.
     */
    private void setData(final PageData pageData) {
        this.pageData = pageData;
        contentLayout.removeAllViews();
        // Track positions are one-based, so track i is matched against segment position i + 1
        // below.
        for (int i = 0; i < pageData.tracks.size(); i++) {
            final PageData.PageTrack track = pageData.tracks.get(i);
            final View playPageHotArea = new View(getContext());
            playPageHotArea.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    onHotAreaClicked(track);
                }
            });
            // The unclicked drawable is the default; an area starts blank only in state 2 with
            // pref_show_hot_area turned off.
            if (reader.getState() == 2 && !AppPrefs.getBooleanOrDefault("pref_show_hot_area", true)) {
                playPageHotArea.setBackgroundResource(0);
            } else {
                playPageHotArea.setBackgroundResource(R.drawable.hot_area_unclicked);
            }
            hotAreaViews.add(playPageHotArea);
            PercentRelativeLayout.LayoutParams params = new PercentRelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            PercentLayoutHelper.PercentLayoutInfo percentInfo = new PercentLayoutHelper.PercentLayoutInfo();
            // Track bounds are fractions of the page, so left 0.1 and right 0.4 give an area 0.3
            // of contentLayout's width.
            percentInfo.leftMarginPercent = track.trackLeft;
            percentInfo.topMarginPercent = track.trackTop;
            percentInfo.heightPercent = (track.trackBottom - track.trackTop);
            percentInfo.widthPercent = (track.trackRight - track.trackLeft);
            params.percentLayoutInfo = percentInfo;
            playPageHotArea.setLayoutParams(params);
            contentLayout.addView(playPageHotArea);
            // While a range is set, its first and last areas get the start or end marker and
            // drawable; an area that is both ends up with the end drawable because that one is set
            // last.
            if (reader.getIndex() == 2) {
                if (reader.getMinSegment().page == pageData.pageIndex && reader.getMinSegment().position == (i + 1)) {
                    setStartMarker(track.trackLeft, track.trackTop);
                    playPageHotArea.setBackgroundResource(R.drawable.hot_area_select_start_positon);
                }
                if (reader.getNextSegment().page == pageData.pageIndex && reader.getNextSegment().position == (i + 1)) {
                    setEndMarker(track.trackLeft, track.trackTop);
                    playPageHotArea.setBackgroundResource(R.drawable.hot_area_select_end_position);
                }
            }
        }
        // continue playback on this page when it is the one waiting to be played
        if (pageData.pageIndex == reader.getPendingIndex()
                && (reader.getIndex() == 1 || reader.getIndex() == 2
                && pageData.pageIndex >= reader.getMinSegment().page
                && pageData.pageIndex <= reader.getNextSegment().page)) {
            // Because && binds tighter than ||, the test above holds when this page is the pending
            // one and either index is 1, or index is 2 with this page between the range's first
            // and last pages.
            if (pageData.tracks.size() > 0) {
                // A range that starts on this page begins at its start area; any other case begins
                // at index 0.
                if (reader.getIndex() == 2 && reader.getMinSegment().page == pageData.pageIndex) {
                    playHotArea(reader.getMinSegment().position - 1);
                } else {
                    playHotArea(0);
                }
            } else {
                // A page with no tracks passes straight on to the next page.
                reader.getPlayStateListener().onTurnPage(pageData.pageIndex + 1);
            }
        }
    }

    /**
     * Draws a 29dp marker at the hot area's top-left corner, shifted 0.02 of the layout up and
     * left: left 0.3 and top 0.5 put it at 0.28 and 0.48.
     */
    public void setStartMarker(float left, float top) {
        contentLayout.removeView(startMarkerView);
        startMarkerView = new View(getContext());
        startMarkerView.setBackgroundResource(R.drawable.ic_start);
        PercentRelativeLayout.LayoutParams params = new PercentRelativeLayout.LayoutParams(DensityUtils
                .dp2px(29.0f), DensityUtils
                .dp2px(29.0f));
        PercentLayoutHelper.PercentLayoutInfo percentInfo = new PercentLayoutHelper.PercentLayoutInfo();
        percentInfo.leftMarginPercent = (float) (left - 0.02);
        percentInfo.topMarginPercent = (float) (top - 0.02);
        params.percentLayoutInfo = percentInfo;
        startMarkerView.setLayoutParams(params);
        contentLayout.addView(startMarkerView);
    }

    /**
     * Same placement as setStartMarker, with the end icon and its own marker view.
     */
    public void setEndMarker(float left, float top) {
        contentLayout.removeView(endMarkerView);
        endMarkerView = new View(getContext());
        endMarkerView.setBackgroundResource(R.drawable.ic_end);
        PercentRelativeLayout.LayoutParams params = new PercentRelativeLayout.LayoutParams(DensityUtils
                .dp2px(29.0f), DensityUtils
                .dp2px(29.0f));
        PercentLayoutHelper.PercentLayoutInfo percentInfo = new PercentLayoutHelper.PercentLayoutInfo();
        percentInfo.leftMarginPercent = (float) (left - 0.02);
        percentInfo.topMarginPercent = (float) (top - 0.02);
        params.percentLayoutInfo = percentInfo;
        endMarkerView.setLayoutParams(params);
        contentLayout.addView(endMarkerView);
    }

    /**
     * Handles a tap according to the player's index: index 3 records the range start and moves to
     * index 4, index 4 records the range end, and other indexes play the area if it is allowed.
     */
    private void onHotAreaClicked(PageData.PageTrack track) {
        //连读的逻辑
        if (reader.getState() == 0 && reader.getIndex() == 1) {
            // State 0 together with index 1 blocks taps; the tap only shows a toast.
            ToastUtils.showShortToast(getContext(), "连读结束后才可以点读哦！");
        } else if (reader.getIndex() == 3) {//选择开始位置
            hotAreaViews.get(track.trackIndex - 1).setBackgroundResource(R.drawable.hot_area_select_start_positon);
            setStartMarker(track.trackLeft, track.trackTop);
            // Range bounds store the track's page index and its one-based trackIndex.
            reader.setMinSegment(new DotReadPlayer.PlaySegment(track.pageIndex, track.trackIndex));
            reader.setIndex(4);
            reader.getPlayStateListener().onStartSelected();
        } else if (reader.getIndex() == 4) {
            hotAreaViews.get(track.trackIndex - 1).setBackgroundResource(R.drawable.hot_area_select_end_position);
            setEndMarker(track.trackLeft, track.trackTop);
            reader.setNextSegment(new DotReadPlayer.PlaySegment(track.pageIndex, track.trackIndex));
            // The index stays 4 in this method, so another tap while it is 4 replaces the end.
            reader.getPlayStateListener().onEndSelected();

        } else {
            DotReadPlayer.PlaySegment minSegment = reader.getMinSegment();
            DotReadPlayer.PlaySegment nextSegment = reader.getNextSegment();
            // A tap outside the range in index 2 is refused, comparing page first and then
            // position: with a start at page 2 position 3 and an end at page 4 position 1, page 2
            // position 2 and page 4 position 2 are refused, while anything on page 3 plays.
            if (reader.getIndex() == 2
                    && (track.pageIndex < minSegment.page || track.pageIndex > nextSegment.page
                    || (track.pageIndex == minSegment.page && track.trackIndex < minSegment.position)
                    || (track.pageIndex == nextSegment.page && track.trackIndex > nextSegment.position))) {
                ToastUtils.showShortToast(getContext(), "该点读热区不在复读区域内");
            } else {
                //如果有音频播放状态，设置播放状态为停止状态
                if (reader.isPlaying()) {
                    // A segment still playing is cut off: its timer is cancelled and its area's
                    // background is reset by one-based position before the tapped area starts.
                    reader.cancelTimer();
                    if (reader.getCurrentSegment() == null) {
                    } else {
                        int currentPosition = reader.getCurrentSegment().position;

                            if (AppPrefs.getBooleanOrDefault("pref_show_hot_area", true)) {
                                hotAreaViews.get(currentPosition - 1).setBackgroundResource(R.drawable.hot_area_unclicked);
                            } else {
                                hotAreaViews.get(currentPosition - 1).setBackgroundResource(0);
                            }

                    }
                }
                // trackIndex is one-based, while playHotArea takes a zero-based index.
                playHotArea(track.trackIndex - 1);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listening only while attached keeps a detached page from reacting to segments or
        // advancing playback; the null check skips registration when the player has no dispatcher.
        if (reader.getSegmentDispatcher() != null) {
            reader.getSegmentDispatcher().addListener(playListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (reader.getSegmentDispatcher() != null) {
            reader.getSegmentDispatcher().removeListener(playListener);
        }
    }

    /**
     * Takes a zero-based index; values out of range are logged and ignored. The clicked drawable
     * is set right away, while playAudio may still be downloading, so the area shows as active
     * before its sound starts.
     */
    public void playHotArea(int position) {
        LogUtil.log("pageIndex:" + pageData.pageIndex + ",playIndex:" + position + ","+System.currentTimeMillis());
        if (position < 0 || position >= hotAreaViews.size()) {
            return;
        }
        playAudio(pageData.tracks.get(position).mp3Url, position);
        if (reader.getIndex() == 2
                && reader.getMinSegment().page == pageData.pageIndex && reader.getNextSegment().position == position) {
            hotAreaViews.get(position).setBackgroundResource(R.drawable.hot_area_select_start_positon_clicked);
        } else if (reader.getIndex() == 2
                && reader.getNextSegment().page == pageData.pageIndex && reader.getNextSegment().position == position) {
            hotAreaViews.get(position).setBackgroundResource(R.drawable.hot_area_select_end_position_clicked);
        } else {
            hotAreaViews.get(position).setBackgroundResource(R.drawable.hot_area_clicked);
        }
    }

    /**
     * Parsed page payload, read either from the object itself or from its data child when one is
     * present.
     */
    public static class PageData extends NetResult {
        public int page;
        public int pageIndex;
        public int trackCount;
        public String pageUrl;
        public String mp3Url;
        public List<PageTrack> tracks = new ArrayList<>();

        @Override
        public void parse(JSONObject jsonObj) {
            // A response wrapped in data is unwrapped first, so wrapped and bare page objects
            // parse the same way.
            if (jsonObj.has("data")) {
                jsonObj = jsonObj.optJSONObject("data");
            }
            page = jsonObj.optInt("page");
            pageIndex = jsonObj.optInt("page_index");
            pageUrl = jsonObj.optString("page_url");
            mp3Url = jsonObj.optString("mp3_url");
            if (jsonObj.has("pageDetail")) {
                JSONArray articles = jsonObj.optJSONArray("pageDetail");
                // tracks and trackCount are only appended to, so parsing twice into one instance
                // accumulates tracks.
                for (int i = 0; i < articles.length(); i++) {
                    PageTrack track = new PageTrack();
                    track.parseTrack(articles.optJSONObject(i));
                    tracks.add(track);
                    trackCount++;
                }
            }
        }

        /**
         * Inner, non-static class, so each track belongs to a PageData instance. Bounds are
         * fractions of the page, trackIndex is one-based, and translate is empty rather than null
         * when absent, because optString defaults to an empty string.
         */
        public class PageTrack {
            public String mp3Url;
            public int trackIndex;
            public double audioStart;
            public double audioOffset;
            public double audioEnd;
            public float trackLeft;
            public float trackRight;
            public float trackBottom;
            public float trackTop;
            public String translate;
            public int page;
            public int pageIndex;

            public void parseTrack(JSONObject bookObj) {
                page = bookObj.optInt("page");
                pageIndex = bookObj.optInt("page_index");
                mp3Url = bookObj.optString("mp3_url");
                trackIndex = bookObj.optInt("track_index");
                // optDouble yields NaN for a missing key, and optInt yields 0.
                audioEnd = bookObj.optDouble("audio_end");
                audioStart = bookObj.optDouble("audio_start");
                audioOffset = bookObj.optDouble("audio_offset");
                trackBottom = (float) bookObj.optDouble("track_bottom");
                trackLeft = (float) bookObj.optDouble("track_left");
                trackRight = (float) bookObj.optDouble("track_right");
                trackTop = (float) bookObj.optDouble("track_top");
                translate = bookObj.optString("track_translate");
            }
        }
    }
}
