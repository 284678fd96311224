/*
 * Binds a homework card row: date header through DateHeaderHolder, subject icon, mastery texts and
 * a one-shot upward-tag animation. A tap logs whether the class rank went up, stayed level or
 * fell, and opens the homework's click URL in the in-app browser.
 */
package cn.cyvorio.rc.parent.modules.studycenter.holder;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.rc.parent.PageRouter;
import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.adapter.ParamsProvider;
import cn.cyvorio.rc.parent.modules.studycenter.model.HomeworkItem;
import cn.cyvorio.rc.parent.modules.studycenter.model.StudyItem;

import com.airbnb.lottie.LottieAnimationView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.cyvorio.rc.commons.xutils.StatLogger;

import java.util.HashMap;
import java.util.Map;

public class StudyCardHolder extends DateHeaderHolder<StudyItem> {

    /**
     * Reads the bound data when tapped; protected so StudyCardPrizeHolder can hand it to the prize
     * header's row root.
     */
    protected View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            HomeworkItem homeworkItem = data.homework;
            Map<String, String> statParams = new HashMap<>();
            // mode is 1 for a positive classRankUp, 2 for zero and 3 for a negative value; e.g. -2
            // gives 3.
            statParams.put("mode", homeworkItem.classRankUp > 0 ? "1" : (homeworkItem.classRankUp == 0 ? "2" : "3"));
            StatLogger.logEvent("jz0159", statParams, false);
            Map<String, String> param = new HashMap<>();
            param.put("url", homeworkItem.clickUrl);
            String nativeUrl = PageRouter.buildUrl("/openBrowser", param);
            PageRouter.getInstance().navigate(nativeUrl, getCurrentFragment());
        }
    };
    private ImageView typeIcon;
    private TextView typeText;
    private TextView titleText;
    private TextView contentText;
    private LottieAnimationView upTagAnim;

    public StudyCardHolder(ParamsProvider provider, View root) {
        super(provider, root);
    }

    @Override
    protected void onInit() {
        super.onInit();
        typeIcon = (ImageView) findView(R.id.image_type);
        typeText = (TextView) findView(R.id.text_type);
        titleText = (TextView) findView(R.id.text_title);
        // The typeface is loaded from assets once per holder here, not on every bind.
        Typeface typeFace = Typeface.createFromAsset(getContext2().getAssets(), "DIN_Condensed_Bold.ttf");
        titleText.setTypeface(typeFace);
        contentText = (TextView) findView(R.id.text_content);
        upTagAnim = (LottieAnimationView) findView(R.id.image_up_tag);
    }

    @Override
    protected void onBind(int p, StudyItem item) {
        HomeworkItem homeworkItem = item.homework;
        itemView.setOnClickListener(clickListener);
        // The icon is chosen from the card type and the subject together.
        typeIcon.setImageResource(HomeworkItem.getIconResId(homeworkItem.cardType, homeworkItem.subject));
        // Must follow super.onInit, which looked up the header views this uses.
        bindDate(item);
        titleText.setLines(1);
        titleText.setText(homeworkItem.masteryDegreeUpText);
        contentText.setText(homeworkItem.contentSummary);
        contentText.setVisibility(View.VISIBLE);
        typeText.setText(homeworkItem.masteryText);
        // Started only when not already running, so rebinding during playback does not restart it;
        // it plays once at half scale.
        if (!upTagAnim.isAnimating()) {
            upTagAnim.loop(false);
            upTagAnim.setScale(0.5f);
            upTagAnim.playAnimation();
        }
    }
}
