/*
 * Shows OcrCheckResultDialogFragment over a bare host fragment, passing three marked questions and
 * start position 1, then reads the sheet's position label and pager. The label is "current/total"
 * counted from 1, so position 1 of 3 reads "2/3". Moving the pager to item 2 must change it to
 * "3/3", which needs the main looper idled after the page change.
 */
package com.cyvorio.rc.ocr;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvorio.rc.commons.question.ScreenRect;
import com.cyvorio.rc.ocr.scanthing.newalbum.model.SelectionState;
import com.solsabex.framework.app.activity.NavigateActivity;
import com.solsabex.framework.app.fragment.AnimationType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.UIFragmentHelper;
import com.solsabex.framework.utils.BaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The result sheet opens at the tapped question and shows its place among all marked questions;
 * paging moves that place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class OcrCheckResultDialogFragmentTest {

    /**
     * Minimal root page: it only supplies an empty FrameLayout so the sheet has a fragment to be
     * shown from.
     */
    public static class HostPage extends BaseUIFragment<UIFragmentHelper> {
        @Override
        public View onCreateViewImpl(Bundle savedInstanceState) {
            return new FrameLayout(getActivity());
        }
    }

    @Test
    public void opensAtTheTappedQuestionAndPages() {
        NavigateActivity activity = Robolectric.buildActivity(NavigateActivity.class).setup().get();
        HostPage host = (HostPage) BaseUIFragment.newFragment(activity, HostPage.class);
        host.setAnimationType(AnimationType.ANIM_NONE);
        activity.setRootFragment(host);
        // Idles so the root fragment is attached before the sheet is shown on it.
        shadowOf(Looper.getMainLooper()).idle();

        ArrayList<SelectionState> questions = new ArrayList<>();
        // Each question gets a visible mark, and the sheet counts all three.
        for (int i = 0; i < 3; i++) {
            SelectionState question = new SelectionState();
            question.mark = new ScreenRect();
            question.mark.visible = true;
            questions.add(question);
        }
        OcrCheckResultDialogFragment sheet = OcrCheckResultDialogFragment.newInstance(activity);
        Bundle args = new Bundle();
        // The sheet reads its question list and start index from these two argument keys.
        args.putSerializable("OCR_QUESTION_POINT_LIST", questions);
        args.putInt("OCR_QUESTION_POINT_LIST_POSITION", 1);
        sheet.setArguments(args);
        sheet.show(host);
        // Idles so the sheet's view exists before its children are looked up.
        shadowOf(Looper.getMainLooper()).idle();

        TextView position = (TextView) sheet.getView().findViewById(R.id.tv_ocr_result_position);
        ViewPager pager = (ViewPager) sheet.getView().findViewById(R.id.viewpager_ocr_check_result);
        assertEquals("2/3", position.getText().toString());
        assertEquals(3, pager.getAdapter().getCount());

        // Changing the page must update the label; idling lets the pager deliver that change.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3/3", position.getText().toString());
    }
}
