/*
 * Supplies one page per ImageResult to a pager, each page showing the result picture and its
 * answer marks in a ScanCheckView. setResults swaps the list and refreshes the pager.
 * setPrimaryItem remembers the page in view so that setAnswerMarks can mark a wrong question on
 * that page only. Taps on circled questions from any page go to the one listener set on the
 * adapter.
 */
package com.cyvorio.rc.ocr.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.cyvorio.rc.commons.question.ScreenRect;
import com.cyvorio.rc.ocr.R;
import com.cyvorio.rc.ocr.model.RecordListResponse.ImageResult;
import com.cyvorio.rc.ocr.scanthing.newalbum.model.SelectionState;
import com.cyvorio.rc.ocr.scanthing.widget.ScanCheckView;

import java.util.ArrayList;

/**
 * 选题照片查看
 */
public class PhotoResultPagerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<ImageResult> results;// 批改结果列表
    private OnPointClipListener pointClipListener;// 圈题点击监听

    public void setPointClipListener(OnPointClipListener listener) {
        pointClipListener = listener;
    }

    public interface OnPointClipListener {
        void onPointClip(ArrayList<SelectionState> list, int pos);
    }


    public PhotoResultPagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is kept by reference, and notifyDataSetChanged makes the pager read getCount again.
     */
    public void setResults(ArrayList<ImageResult> results) {
        this.results = results;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the adapter can be attached before any results
        // arrive.
        return results == null ? 0 : results.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page is inflated without a parent and attached later by addView. The returned view
        // is itself the key that isViewFromObject compares.
        View view = View.inflate(context, R.layout.layout_photo_check_result, null);
        ScanCheckView resultPic = (ScanCheckView) view.findViewById(R.id.id_result_pic);
        ImageResult photoResult = results.get(position);
        // A null entry or an empty picUrl still yields a page with no picture loaded, so page
        // positions stay in step with results.
        if (photoResult != null && !TextUtils.isEmpty(photoResult.picUrl)) {
            resultPic.loadCachedImage(photoResult.picUrl, photoResult.answerMarks);
        }
        //圈题监听
        resultPic.setOnPointClipListener(new ScanCheckView.PointClipListener() {

            @Override
            public void onPointClip(ArrayList<SelectionState> list, int pos) {
                // The adapter's listener is read at tap time, so one set after the pages exist
                // still receives taps.
                if (pointClipListener != null) {
                    pointClipListener.onPointClip(list, pos);
                }
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Only the page the pager marks as primary is kept, and setAnswerMarks acts on that page
        // alone.
        currentView = (View) object;
    }

    /**
     * 当前展示的图片view
     */
    private View currentView;

    /**
     * 标记错题
     *
     * @param mark
     */
    public void setAnswerMarks(ScreenRect mark) {
        // Before any page becomes primary, marking does nothing.
        if (currentView != null) {
            ((ScanCheckView) currentView.findViewById(R.id.id_result_pic)).markQuestionWrong(mark);
        }
    }
}
