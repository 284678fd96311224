/*
 * Shows a homework's wrong questions as a vertical list inside a tab page. The caller must set the
 * question data and the fixable flag before the view is created, because onViewCreatedImpl reads
 * them once to build the adapter; calling the setters later does not change the adapter. The
 * fragment listens for question clicks, and a question with a video URL opens a video player
 * fragment that is given that URL.
 */
package cn.cyvorio.rc.parent.modules.homework;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import cn.cyvorio.rc.parent.modules.homework.common.BaseTabViewPagerFragment;
import cn.cyvorio.rc.parent.modules.homework.model.HomeworkDetail;
import cn.cyvorio.rc.parent.modules.homework.model.QuestionPack;
import cn.cyvorio.rc.parent.modules.homework.view2.WrongQuestionAdapter;
import cn.cyvorio.rc.parent.modules.homework.view2.WrongQuestionAdapter.OnQuestionClickListener;
import cn.cyvorio.rc.parent.modules.video.VideoPlayerFragment;

import com.solsabex.framework.app.fragment.BaseUIFragment;

public class HomeworkWrongQuestionFragment extends BaseTabViewPagerFragment
        implements OnQuestionClickListener {

    RecyclerView recyclerView;
    HomeworkDetail questionData;
    private boolean fixable;

    public void setQuestionData(HomeworkDetail questionData) {
        this.questionData = questionData;
    }

    public void setFixable(boolean fixable) {
        this.fixable = fixable;
    }

    /**
     * Returns null until onCreateViewImpl has built the list.
     */
    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        // The list is built in code with no layout file and fills its parent in both directions.
        recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return recyclerView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        WrongQuestionAdapter adapter = new WrongQuestionAdapter(getContext(), questionData);
        // The fixable flag decides whether the adapter shows its header row.
        adapter.setShowHeader(fixable);
        adapter.setListener(this);
        getRecyclerView().setAdapter(adapter);
    }

    @Override
    public void onQuestionClick(QuestionPack pack) {
        // A click is ignored unless the pack, its body and its video URL are all non-null.
        if (pack != null && pack.body != null && pack.body.videoUrl != null) {
            Bundle bundle = new Bundle();
            bundle.putString(VideoPlayerFragment.DEFAULT_FILE_PATH, pack.body.videoUrl);
            VideoPlayerFragment videoPlayerFragment = (VideoPlayerFragment) BaseUIFragment.newFragment(getActivity(), VideoPlayerFragment.class);
            videoPlayerFragment.setArguments(bundle);
            showFragment(videoPlayerFragment);
        }
    }
}
