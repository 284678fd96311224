/*
 * Covers DialogFragment buttons on a NavigateActivity. The dialog helper creates a dialog with a
 * title and two labels and ties it to the activity. Each test shows it with show(null) and idles
 * the main looper. It then clicks mConfirmBtn or mCancelBtn directly, which works because the test
 * shares their package. One case uses a ButtonListener, which leaves the dialog open, and one uses
 * an OnDialogClickListener that dismisses from its callback. The last uses no listener at all,
 * where a button click or the back key removes the dialog.
 */
package com.solsabex.framework.app.fragment;

import android.os.Looper;
import android.view.KeyEvent;

import com.solsabex.framework.app.activity.NavigateActivity;
import com.solsabex.framework.service.ServiceManager;
import com.solsabex.framework.utils.BaseApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Dialog buttons reach the listener with their index (0 confirm, 1 cancel); a button the caller gives shows even
 * with a blank label.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class DialogFragmentTest {

    private NavigateActivity activity;

    @Before
    public void setUp() {
        ServiceManager.getInstance().setLocator(null);
        activity = Robolectric.buildActivity(NavigateActivity.class).setup().get();
    }

    /**
     * newFragment returns the raw type, hence the unchecked cast. The activity is set before any
     * call to show.
     */
    @SuppressWarnings("unchecked")
    private DialogFragment<UIFragmentHelper> dialog(String positive, String negative) {
        DialogFragment<UIFragmentHelper> dialog =
                (DialogFragment<UIFragmentHelper>) DialogFragment.newFragment(activity, DialogFragment.class);
        dialog.setTitle("提示");
        dialog.setButtons(positive, negative);
        dialog.setActivity(activity);
        return dialog;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void buttonsReachTheListenerWithTheirIndex() {
        final List<Integer> clicks = new ArrayList<Integer>();
        DialogFragment<UIFragmentHelper> dialog = dialog("确定", "取消");
        dialog.setOnDialogListener(new DialogFragment.ButtonListener() {
            @Override
            public void onButtonClick(DialogFragment<?> d, int index) {
                clicks.add(index);
            }
        });
        dialog.show(null);
        idle();

        assertTrue(dialog.isShown());
        assertSame(dialog, activity.getTopFragment());
        assertEquals("确定", dialog.mConfirmBtn.getText().toString());
        assertEquals("取消", dialog.mCancelBtn.getText().toString());

        // Clicking confirm then cancel should log index 0 and then index 1.
        dialog.mConfirmBtn.performClick();
        dialog.mCancelBtn.performClick();
        assertEquals(2, clicks.size());
        assertEquals(0, (int) clicks.get(0));
        assertEquals(1, (int) clicks.get(1));
        // 监听自己决定是否关闭
        assertTrue(dialog.isShown());
    }

    @Test
    public void itemClickListenersGetTheIndexAndCanDismiss() {
        final int[] which = {-1};
        DialogFragment<UIFragmentHelper> dialog = dialog("删除", "取消");
        dialog.setOnDialogListener(new DialogFragment.OnDialogClickListener() {
            @Override
            public void onItemClick(DialogFragment<?> d, int index) {
                which[0] = index;
                // Dismissing from inside the callback removes the dialog once the looper has run.
                d.dismiss();
            }
        });
        dialog.show(null);
        idle();

        dialog.mCancelBtn.performClick();
        idle();
        assertEquals(1, which[0]);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void withoutAListenerAButtonDismissesAndBackCancels() {
        // A blank negative label hides the cancel button, and with no listener a confirm click
        // dismisses the dialog.
        DialogFragment<UIFragmentHelper> dialog = dialog("好", "");
        dialog.show(null);
        idle();
        assertFalse(dialog.mCancelBtn.isShown());

        dialog.mConfirmBtn.performClick();
        idle();
        assertFalse(dialog.isAdded());

        DialogFragment<UIFragmentHelper> blank = dialog("", "");
        blank.show(null);
        idle();
        // With both labels blank the confirm button is still shown. performClick on the cancel
        // button fires even if that view is hidden, and without a listener it dismisses.
        assertTrue(blank.mConfirmBtn.isShown());
        blank.mCancelBtn.performClick();
        idle();
        assertFalse(blank.isAdded());

        DialogFragment<UIFragmentHelper> second = dialog("好", "取消");
        second.show(null);
        idle();
        // While a dialog is on top, the activity consumes the back key and the dialog is removed.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        idle();
        assertFalse(second.isAdded());
    }
}
