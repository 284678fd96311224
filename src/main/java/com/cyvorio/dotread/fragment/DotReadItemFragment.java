package com.cyvorio.dotread.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.net.NetRequest;
import com.solsabex.framework.net.NetResult;
import com.solsabex.framework.utils.AppPrefs;
import com.solsabex.framework.utils.ImageHelper;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.dotread.R;
import com.cyvorio.dotread.event.FinishContinueEvent;
import com.cyvorio.dotread.event.IndexPair;
import com.cyvorio.dotread.event.PlayEvent;
import com.cyvorio.dotread.event.ProductHolder;
import com.cyvorio.dotread.event.ResetSelectEvent;
import com.cyvorio.dotread.event.SelectEvent;
import com.cyvorio.dotread.event.ShowHotAreaChangedEvent;
import com.cyvorio.dotread.utils.ApiUrls;
import com.cyvorio.dotread.utils.AudioPlayer;
import com.cyvorio.rc.commons.player.dotread.DotReadView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One page of a dot-read book: the page picture with its hot areas. Tapping a hot area plays its
 * section through the shared AudioPlayer; in continue (1) and repeat (2) mode the page plays its
 * sections in turn and then asks the reader to turn the page; in select mode (3) taps pick the
 * start and end of the repeat range.
 */
public class DotReadItemFragment extends BaseUIFragment {

    private String bookId;
    private int page;
    private DotReadView.PageData pageData;
    private AudioPlayer playManager;
    private ImageView pageImage;
    private FrameLayout hotAreaLayout;
    private TextView translateView;
    private List<View> hotAreaViews = new ArrayList<>();
    /**
     * 0-based index of the section playing on this page, -1 when none.
     */
    private int playingIndex = -1;
    /**
     * A play request that came before the page data; it is served once the data is loaded.
     */
    private IndexPair pendingPair;

    /**
     * Index of the track whose area holds the point, or -1. x and y are fractions of the page
     * width and height, e.g. (0.5, 0.5) is the page centre. Edges count as inside; where areas
     * overlap the first in page order wins.
     */
    static int findTrackIndex(List<DotReadView.PageData.PageTrack> tracks, float x, float y) {
        // Null tracks give -1, the same as a miss.
        if (tracks == null) {
            return -1;
        }
        for (int i = 0; i < tracks.size(); i++) {
            DotReadView.PageData.PageTrack track = tracks.get(i);
            if (x >= track.trackLeft && x <= track.trackRight && y >= track.trackTop && y <= track.trackBottom) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        playManager = AudioPlayer.getInstance(getContext());
        if (getArguments() != null) {
            bookId = getArguments().getString("intent_dotread_book_id");
            page = getArguments().getInt("intent_dotread_page");
        }
        // Registered in onCreate and unregistered in onDestroy, so events can arrive before the
        // view or page data exists. Each handler checks pageData or the views first.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getContext(), R.layout.layout_dot_read_item_fragment, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        pageImage = (ImageView) view.findViewById(R.id.iv_dot_read_page);
        hotAreaLayout = (FrameLayout) view.findViewById(R.id.fl_hot_area);
        translateView = (TextView) view.findViewById(R.id.tv_dot_read_translate);
        hotAreaLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only a size change moves the areas; a layout at the same size keeps their
                // margins.
                if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                    // Posted, so the areas are resized after this layout pass rather than inside it.
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            layoutHotAreas();
                        }
                    });
                }
            }
        });
        hotAreaLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A hit counts only on ACTION_UP. Returning true for every event, including DOWN,
                // is what lets the UP reach this listener.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && pageData != null
                        && v.getWidth() > 0 && v.getHeight() > 0) {
                    int index = findTrackIndex(pageData.tracks, event.getX() / v.getWidth(),
                            event.getY() / v.getHeight());
                    if (index >= 0) {
                        onHotAreaClicked(index);
                    }
                }
                return true;
            }
        });
        loadData(0, 1);
    }

    @Override
    public NetResult onProcess(int what, int flags, Object... params) {
        return new NetRequest<DotReadView.PageData>().get(ApiUrls.getPageDetailUrl(bookId, page),
                new DotReadView.PageData());
    }

    @Override
    public void onGet(int what, int flags, NetResult result, Object... params) {
        super.onGet(what, flags, result, params);
        pageData = (DotReadView.PageData) result;
        ImageHelper.getInstance().displayImage(pageData.pageUrl, pageImage, 0);
        buildHotAreas();
        // A stored request is served only if it names this page; a request for another page is
        // dropped.
        if (pendingPair != null && pendingPair.first == pageData.pageIndex) {
            IndexPair pair = pendingPair;
            pendingPair = null;
            startPagePlay(pair.second);
        }
    }

    private void buildHotAreas() {
        hotAreaLayout.removeAllViews();
        hotAreaViews.clear();
        for (int i = 0; i < pageData.tracks.size(); i++) {
            View area = new View(getContext());
            hotAreaViews.add(area);
            // Each area starts at size 0. If the layout has no size yet, the layout change
            // listener places the areas later.
            hotAreaLayout.addView(area, new FrameLayout.LayoutParams(0, 0));
        }
        layoutHotAreas();
        refreshHotAreas();
    }

    /**
     * Places each area by its page fractions; for example track_left 0.1 on a 1000 px wide page
     * gives a 100 px left margin.
     */
    private void layoutHotAreas() {
        if (pageData == null || hotAreaLayout == null) {
            return;
        }
        int width = hotAreaLayout.getWidth();
        int height = hotAreaLayout.getHeight();
        for (int i = 0; i < hotAreaViews.size() && i < pageData.tracks.size(); i++) {
            DotReadView.PageData.PageTrack track = pageData.tracks.get(i);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) hotAreaViews.get(i).getLayoutParams();
            // Casting to int truncates. For example, 0.333 on a 1000 px page gives 333 px.
            params.leftMargin = (int) (track.trackLeft * width);
            params.topMargin = (int) (track.trackTop * height);
            params.width = (int) ((track.trackRight - track.trackLeft) * width);
            params.height = (int) ((track.trackBottom - track.trackTop) * height);
            hotAreaViews.get(i).setLayoutParams(params);
        }
    }

    /**
     * Sets each area's look: the playing one, the repeat range marks, then plain areas, which are
     * hidden when the "show hot areas" setting is off.
     */
    private void refreshHotAreas() {
        if (pageData == null) {
            return;
        }
        // The areas are shown when the setting was never written.
        boolean showHotArea = AppPrefs.getBooleanOrDefault("pref_show_hot_area", true);
        int mode = playManager.getMode();
        AudioPlayer.PlayRange start = null;
        AudioPlayer.PlayRange end = null;
        // Select mode marks only the chosen start; repeat mode marks both ends of the range.
        if (mode == 3) {
            start = playManager.getPendingSong();
        } else if (mode == 2) {
            start = playManager.getPreSong();
            end = playManager.getNextSong();
        }
        for (int i = 0; i < hotAreaViews.size() && i < pageData.tracks.size(); i++) {
            int section = pageData.tracks.get(i).trackIndex;
            int background;
            // The playing look wins over the range marks, so a playing start or end area shows as
            // playing.
            if (i == playingIndex) {
                background = R.drawable.hot_area_clicked;
            } else if (isSection(start, section)) {
                background = R.drawable.hot_area_select_start_positon;
            } else if (isSection(end, section)) {
                background = R.drawable.hot_area_select_end_position;
            } else {
                background = showHotArea ? R.drawable.hot_area_unclicked : 0;
            }
            hotAreaViews.get(i).setBackgroundResource(background);
        }
    }

    private boolean isSection(AudioPlayer.PlayRange range, int section) {
        return range != null && range.page == pageData.pageIndex && range.sectionId == section;
    }

    /**
     * Track list index of a 1-based section id.
     */
    private int indexOfSection(int sectionId) {
        for (int i = 0; i < pageData.tracks.size(); i++) {
            if (pageData.tracks.get(i).trackIndex == sectionId) {
                return i;
            }
        }
        // When no track has the id, the id is taken as a 1-based position, so id 3 gives index 2.
        // playSection checks this index against the track count.
        return sectionId - 1;
    }

    private void onHotAreaClicked(int index) {
        DotReadView.PageData.PageTrack track = pageData.tracks.get(index);
        int mode = playManager.getMode();
        if (mode == 1) {
            ToastUtils.showShortToast(getContext(), "连读结束后才可以点读哦！");
        } else if (mode == 3) {
            AudioPlayer.PlayRange range = new AudioPlayer.PlayRange(pageData.pageIndex, track.trackIndex);
            // No pending song means no start has been picked yet.
            if (playManager.getPendingSong() == null) {
                // First tap: the start of the range.
                playManager.setPreSong(range);
                playManager.setPendingSong(range);
                refreshHotAreas();
                EventBus.getDefault().post(new SelectEvent(SelectEvent.SelectAction.SELECT_START_END));
            } else {
                // Second tap: the end; setNextSong swaps the two when the end comes first.
                playManager.setNextSong(range);
                playManager.setPendingSong(null);
                EventBus.getDefault().post(new SelectEvent(SelectEvent.SelectAction.SELECT_END_END));
            }
        } else if (mode == 2 && !inRepeatRange(track.trackIndex)) {
            ToastUtils.showShortToast(getContext(), "该点读热区不在复读区域内");
        } else {
            // The previous audio is stopped only when the player reports that it is ready.
            if (playManager.isReady()) {
                playManager.stopPreAudio();
            }
            playSection(index);
        }
    }

    private boolean inRepeatRange(int section) {
        AudioPlayer.PlayRange start = playManager.getPreSong();
        AudioPlayer.PlayRange end = playManager.getNextSong();
        if (start == null || end == null) {
            return true;
        }
        int pageIndex = pageData.pageIndex;
        // Compares page first, then section. With a start at (2, 3) and an end at (4, 1), any
        // section on page 3 is inside, and section 2 on page 2 is outside.
        return !(pageIndex < start.page || pageIndex > end.page
                || (pageIndex == start.page && section < start.sectionId)
                || (pageIndex == end.page && section > end.sectionId));
    }

    private void playSection(int index) {
        if (index < 0 || index >= pageData.tracks.size()) {
            return;
        }
        DotReadView.PageData.PageTrack track = pageData.tracks.get(index);
        // The track's own audio wins; the page audio is the fallback.
        String url = TextUtils.isEmpty(track.mp3Url) ? pageData.mp3Url : track.mp3Url;
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showToast(getContext(), "加载资源失败[音频不存在]!");
            return;
        }
        // Set before play, so the area shows as playing straight away.
        playingIndex = index;
        refreshHotAreas();
        showTranslate(track);
        playManager.setUrl(url);
        playManager.play(new AudioPlayer.PlayRange(pageData.tracks.size(), pageData.pageIndex, track.trackIndex,
                track.audioStart, track.audioEnd, track.audioOffset));
    }

    /**
     * The translation shows under the area, or above it for areas in the lower half; in repeat
     * mode only when the "show translation" setting is on.
     */
    private void showTranslate(DotReadView.PageData.PageTrack track) {
        boolean show = !TextUtils.isEmpty(track.translate)
                && (playManager.getMode() != 2 || AppPrefs.getBooleanOrDefault("pref_show_translate", true));
        if (!show) {
            translateView.setVisibility(View.GONE);
            return;
        }
        int width = hotAreaLayout.getWidth();
        int height = hotAreaLayout.getHeight();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) translateView.getLayoutParams();
        params.leftMargin = (int) (track.trackLeft * width);
        params.width = (int) ((track.trackRight - track.trackLeft) * width);
        // For a top exactly at 0.5, the text goes below the area. For a top at 0.7 on a 1000 px
        // page, the bottom margin is 300, so the text ends at the area's top edge.
        if (track.trackTop > 0.5) {
            params.gravity = Gravity.BOTTOM | Gravity.LEFT;
            params.topMargin = 0;
            params.bottomMargin = (int) ((1 - track.trackTop) * height);
        } else {
            params.gravity = Gravity.TOP | Gravity.LEFT;
            params.bottomMargin = 0;
            // A bottom at 0.2 on a 1000 px page gives a top margin of 200, just under the area.
            params.topMargin = (int) (track.trackBottom * height);
        }
        translateView.setLayoutParams(params);
        translateView.setText(track.translate);
        translateView.setVisibility(View.VISIBLE);
    }

    /**
     * Page play from the reader: a section of this page, by 1-based id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIndexPair(IndexPair pair) {
        if (pageData == null) {
            // Only the latest request is kept; an earlier one is overwritten.
            pendingPair = pair;
            return;
        }
        if (pair.first == pageData.pageIndex) {
            startPagePlay(pair.second);
        }
    }

    private void startPagePlay(int sectionId) {
        if (pageData.tracks.isEmpty()) {
            // A page without sections is passed over.
            turnPage();
            return;
        }
        playSection(indexOfSection(sectionId));
    }

    /**
     * A section has ended (or was stopped). Continue mode moves to the next section and then the
     * next page; repeat mode does the same until the range end, then reports the run finished.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSectionFinished(ProductHolder holder) {
        AudioPlayer.PlayRange finished = holder.product;
        // Every page fragment that is alive receives this event, so events for other pages are
        // ignored here.
        if (pageData == null || finished == null || finished.page != pageData.pageIndex) {
            return;
        }
        playingIndex = -1;
        translateView.setVisibility(View.GONE);
        refreshHotAreas();
        // While the player is finishing, only the look is reset and no next section starts.
        if (playManager.finishing) {
            return;
        }
        int next = indexOfSection(finished.sectionId) + 1;
        int mode = playManager.getMode();
        if (mode == 1) {
            if (next < pageData.tracks.size()) {
                playSection(next);
            } else {
                turnPage();
            }
        } else if (mode == 2) {
            AudioPlayer.PlayRange end = playManager.getNextSong();
            // A range that ends on a later page plays this page to its end, then turns the page.
            if (end != null && end.page > pageData.pageIndex) {
                if (next < pageData.tracks.size()) {
                    playSection(next);
                } else {
                    turnPage();
                }
            } else if (end != null && next < pageData.tracks.size()
                    && pageData.tracks.get(next).trackIndex <= end.sectionId) {
                playSection(next);
            } else {
                EventBus.getDefault().post(new FinishContinueEvent());
            }
        }
    }

    private void turnPage() {
        EventBus.getDefault().post(new PlayEvent(pageData.pageIndex + 1, PlayEvent.PlaySource.FROM_PLAY_AUDIO));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResetSelect(ResetSelectEvent event) {
        // The pending start is held in the shared player, so every page clears the same value.
        playManager.setPendingSong(null);
        playingIndex = -1;
        if (translateView != null) {
            translateView.setVisibility(View.GONE);
        }
        refreshHotAreas();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowHotAreaChanged(ShowHotAreaChangedEvent event) {
        refreshHotAreas();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectChanged(SelectEvent event) {
        // The end mark and the mode change to repeat are drawn on every page.
        refreshHotAreas();
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        EventBus.getDefault().unregister(this);
    }
}
