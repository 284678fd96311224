/*
 * Checks that TimerService counts a scheduled StepCounter down. Ticks go out as local broadcasts
 * on the counter's action, each carrying the counter as the "task" extra. The receiver collects
 * each tick's current value, the counter is scheduled, and the service is started with it. The
 * test then polls until getTask no longer finds the action, and checks the first three ticks and
 * the removal.
 */
package cn.cyvorio.rc.parent.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.cyvorio.rc.parent.model.StepCounter;
import com.solsabex.framework.utils.BaseApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The countdown service ticks a scheduled counter once a second by local broadcast and drops it when run out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class TimerServiceTest {
    @Test
    public void countdownTicksEachSecondAndEnds() throws Exception {
        final List<Integer> ticks = new ArrayList<>();
        // The receiver is registered before the service starts so that the first tick is not
        // missed.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ticks.add(((StepCounter) intent.getSerializableExtra("task")).getCurrent());
            }
        }, new IntentFilter("test.countdown"));

        StepCounter counter = new StepCounter("test.countdown", true, 2);
        // The counter is scheduled first and then passed in the start intent. With 2 given here,
        // the first three ticks must read 1, 0 and -1.
        TimerService.schedule(counter);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TimerService.class).putExtra("task", counter);
        ServiceController<TimerService> service = Robolectric.buildService(TimerService.class, start).create().startCommand(0, 1);
        // Waits at most 50 rounds of 100 ms, about 5 s. Thread.sleep lets real seconds pass, and
        // idleMainLooper runs whatever the service posted to the main thread.
        for (int i = 0; i < 50 && TimerService.getTask("test.countdown") != null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        service.destroy();

        // subList(0, 3) checks only the first three ticks, so any later ones do not fail the test.
        assertEquals(Arrays.asList(1, 0, -1), ticks.subList(0, 3));
        assertNull(TimerService.getTask("test.countdown"));
    }
}
