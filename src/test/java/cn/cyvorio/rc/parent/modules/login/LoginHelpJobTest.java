/*
 * Drives the help screen reached from the phone-login fragment. It compares the shown text with
 * the resources it is built from, taps the hotline with a real touch pair at the spot where it is
 * drawn, and closes the screen at the end.
 */
package cn.cyvorio.rc.parent.modules.login;

import android.content.Intent;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import cn.cyvorio.rc.parent.MainActivity;
import cn.cyvorio.rc.parent.R;

import static cn.cyvorio.rc.parent.AppTestSupport.click;
import static cn.cyvorio.rc.parent.AppTestSupport.find;
import static cn.cyvorio.rc.parent.AppTestSupport.launch;
import static cn.cyvorio.rc.parent.AppTestSupport.passIntroduction;
import static cn.cyvorio.rc.parent.AppTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Login screen -> help: the hotline shows in the text, tapping it calls, close returns to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginHelpJobTest {
    @Test
    public void helpShowsAndCallsTheHotline() throws Exception {
        MainActivity activity = launch().get();
        // The introduction has to be passed first, or the phone-login fragment is not there to
        // find.
        passIntroduction(activity);
        click(view(find(activity, LoginPhoneUIFragment.class), R.id.text_help));
        HelpeUIFragment help = find(activity, HelpeUIFragment.class);
        TextView content = (TextView) view(help, R.id.text_content);
        String phone = activity.getString(R.string.about_phone);
        // The expected text is the dialog_content format with the about_phone number inserted, so
        // both resources must change together.
        assertEquals(activity.getString(R.string.dialog_content, phone), content.getText().toString());

        // The hotline is tapped where it is drawn, so the tap goes through the text's movement method.
        Spanned text = (Spanned) content.getText();
        // One character past the start of the first clickable span puts the tap inside the link
        // rather than on its edge.
        int at = text.getSpanStart(text.getSpans(0, text.length(), ClickableSpan.class)[0]) + 1;
        Layout layout = content.getLayout();
        // Layout positions are measured from the text area, so the total padding is added to get
        // view coordinates.
        float x = content.getTotalPaddingLeft() + layout.getPrimaryHorizontal(at);
        // One pixel above the baseline keeps the tap within that line's vertical bounds.
        float y = content.getTotalPaddingTop() + layout.getLineBaseline(layout.getLineForOffset(at)) - 1;
        content.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        content.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // If the tap missed, or nothing was started, this is null and the next line fails.
        Intent call = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + phone, call.getDataString());

        click(view(help, R.id.iv_close));
        // A null find shows that close removed the help fragment.
        assertNull(find(activity, HelpeUIFragment.class));
    }
}
