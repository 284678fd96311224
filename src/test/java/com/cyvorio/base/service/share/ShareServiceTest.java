/*
 * Exercises ShareService's platform share methods under Robolectric, recording the listener
 * outcome in Outcome. With no package installed, the WeChat share must report onError with the
 * Wechat platform and start no activity. After the QQ package is registered with the shadow
 * package manager, the QQ share must start an ACTION_SEND intent bound to that package and report
 * onComplete.
 */
package com.cyvorio.base.service.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;

/**
 * Sharing hands the content to the chosen platform's app and tells the listener the outcome:
 * an error when that app is not installed, completion when it took the content.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareServiceTest {

    /** Remembers the outcome. */
    static class Outcome implements ShareResultListener {
        /**
         * Name of the last callback seen; each call overwrites it, so only the latest outcome is
         * kept.
         */
        String result;
        /**
         * Set by onComplete and onError but left untouched by onCancel, so it stays null if only a
         * cancel arrives.
         */
        Platform platform;

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            this.platform = platform;
            result = "complete";
        }

        @Override
        public void onError(Platform platform, int action, Throwable t) {
            this.platform = platform;
            result = "error";
        }

        @Override
        public void onCancel(Platform platform, int action) {
            result = "cancel";
        }
    }

    /**
     * Built fresh for each test; only text and url appear in the asserted share text, and title is
     * not part of it.
     */
    private static ShareContent content() {
        ShareContent content = new ShareContent();
        content.title = "周报";
        content.text = "本周学习情况";
        content.url = "https://parents.example/report";
        return content;
    }

    @Test
    public void shareToMissingAppReportsError() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Outcome outcome = new Outcome();
        new ShareService().shareToWechat(activity, content(), outcome);

        assertEquals("error", outcome.result);
        assertEquals("Wechat", outcome.platform.getName());
        // A null next-started activity means nothing was launched for the missing app.
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
    }

    @Test
    public void shareToInstalledAppHandsOverContent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The test relies on a bare PackageInfo carrying only this package name to make QQ count
        // as installed.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(activity.getPackageManager()).installPackage(qq);
        Outcome outcome = new Outcome();
        new ShareService().shareToQQ(activity, content(), outcome);

        assertEquals("complete", outcome.result);
        Intent sent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertNotNull(sent);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        // The expected extra is text and url joined by a single space.
        assertEquals("本周学习情况 https://parents.example/report", sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
