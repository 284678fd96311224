/*
 * Unit-checks OcrResultPagerAdapter built on a fresh FragmentActivity's support fragment manager.
 * getCount and getItem give one OcrQuestionSingleResultFragment per question, whose arguments hold
 * that same question object. setChecked and isChecked keep a flag per page; it is set by int
 * position and read back by the position's string form. scrollToTop and scrollToBottom switch a
 * single side value held by the adapter, which starts at BOTTOM.
 */
package com.cyvorio.rc.ocr;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.cyvorio.rc.commons.question.ScreenRect;
import com.cyvorio.rc.ocr.scanthing.newalbum.model.SelectionState;
import com.solsabex.framework.utils.BaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Paging through recognised questions: one page per question, each page gets its own question,
 * the checked state is kept per page, and the raised or lowered side is shared by all pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class OcrResultPagerAdapterTest {

    /**
     * Builds count questions named q0, q1 and so on, each with a visible mark.
     */
    private static ArrayList<SelectionState> questions(int count) {
        ArrayList<SelectionState> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            SelectionState state = new SelectionState();
            state.mark = new ScreenRect();
            state.mark.name = "q" + i;
            state.mark.visible = true;
            list.add(state);
        }
        return list;
    }

    /**
     * A new activity for each adapter, so no fragment state carries over between tests.
     */
    private static OcrResultPagerAdapter adapter(ArrayList<SelectionState> questions) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        return new OcrResultPagerAdapter(activity.getSupportFragmentManager(), activity, questions);
    }

    @Test
    public void onePagePerQuestionWithItsOwnQuestion() {
        ArrayList<SelectionState> questions = questions(3);
        OcrResultPagerAdapter adapter = adapter(questions);

        assertEquals(3, adapter.getCount());
        Fragment page = adapter.getItem(2);
        assertTrue(page instanceof OcrQuestionSingleResultFragment);
        // assertSame: the arguments hold the identical instance from the list, not an equal copy.
        assertSame(questions.get(2), page.getArguments().getSerializable("OCR_QUESTION_POINT_BEAN"));
    }

    @Test
    public void checkedStateIsKeptPerPage() {
        OcrResultPagerAdapter adapter = adapter(questions(3));

        // Set by int position; read back below by the string key "1".
        adapter.setChecked(1, true);

        assertTrue(adapter.isChecked("1"));
        assertFalse(adapter.isChecked("0"));
        assertFalse(adapter.isChecked("2"));
        // Passing false clears the flag that true set on page 1.
        adapter.setChecked(1, false);
        assertFalse(adapter.isChecked("1"));
    }

    @Test
    public void scrollSideIsSharedAndStartsLowered() {
        OcrResultPagerAdapter adapter = adapter(questions(2));

        // BOTTOM before any scroll call is made.
        assertEquals(ResultPageCallback.ScrollSide.BOTTOM, adapter.getScrollSide());
        adapter.scrollToTop();
        assertEquals(ResultPageCallback.ScrollSide.TOP, adapter.getScrollSide());
        adapter.scrollToBottom();
        assertEquals(ResultPageCallback.ScrollSide.BOTTOM, adapter.getScrollSide());
    }
}
