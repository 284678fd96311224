/*
 * Shows the result screen after homework is signed. initArguments parses string arguments into the
 * star count, practice type, wrong-answer count, revision state and score, and logs the rating.
 * initViews picks the title from the star count and builds the summary text from the practice type
 * and revision state; onStartImpl then shows the stars and chains their animations through
 * listeners. initViews and onStartImpl read fields set by initArguments, and onStartImpl uses the
 * star views found in initViews, so those steps must run first. The confirm button closes the
 * screen and broadcasts that signing was confirmed.
 */
package cn.cyvorio.rc.parent.modules.homework;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.base.fragments.MyBaseUIFragment;
import cn.cyvorio.rc.parent.modules.studycenter.GiftDialogManager;

import com.airbnb.lottie.LottieAnimationView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.utils.MsgCenter;
import com.cyvorio.rc.commons.xutils.StatLogger;

import java.util.HashMap;

public class HomeworkSignSuccessFragment extends MyBaseUIFragment {

    /**
     * Number of stars earned; only 0 to 3 change the title or animations, and any other value
     * leaves the layout's defaults in place.
     */
    public int stars = 0;

    /**
     * 1 shows the wrong-answer summary, 2 the score, 3 a completion message; any other value keeps
     * the raw info text.
     */
    public int practiceType = 1;

    public String info;

    public int wrongNum = 0;

    /**
     * Revision state used when practiceType is 1: 0 all correct, 1 all revised, 2 not revised
     * (also shows the fix note), 3 revision not supported.
     */
    public int noRevising = 0;

    public int score = 0;

    public TextView titleView;

    public LottieAnimationView lottieStar1;
    public LottieAnimationView lottieStar2;
    public LottieAnimationView lottieStar3;

    public TextView infoTextView;

    public View fixNoteView;

    public View confirmButton;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_homework_sign_success;
    }

    @Override
    protected void initArguments(Bundle bundle) {
        // Reads getArguments() rather than the bundle parameter; every numeric value arrives as a
        // string, a missing key keeps the field's default, and a non-numeric string makes
        // Integer.valueOf throw NumberFormatException.
        Bundle args = getArguments();
        if (args != null) {
            String starStr = args.getString("stars");
            if (starStr != null) {
                stars = Integer.valueOf(starStr);
            }

            info = args.getString("info");

            String cntStr = args.getString("wrongnum");
            if (cntStr != null) {
                wrongNum = Integer.valueOf(cntStr);
            }

            String noRevisingStr = args.getString("norevising");
            if (noRevisingStr != null) {
                noRevising = Integer.valueOf(noRevisingStr);
            }

            String practiceTypeStr = args.getString("practicetype");
            if (practiceTypeStr != null) {
                practiceType = Integer.valueOf(practiceTypeStr);
            }

            String scoreStr = args.getString("score");
            if (scoreStr != null) {
                score = Integer.valueOf(scoreStr);
            }

            // The rating event is sent each time arguments are present, so with no "stars" key it
            // reports "0".
            HashMap<String, String> starMap = new HashMap<>();
            starMap.put("rating", String.valueOf(stars));
            StatLogger.logEvent("jz0015", starMap, false);

        }
    }

    @Override
    protected void initViews() {
        confirmButton = findView(R.id.homework_detail_confirm_btn);
        confirmButton.setOnClickListener(confirmClickListener);

        titleView = (TextView) findView(R.id.homework_sign_title);
        // Only star counts 1 to 3 replace the title; any other count leaves the title from the
        // layout.
        if(stars == 1)
        {
            titleView.setText(R.string.homework_sign_success_star1);
        } else if (stars == 2)
        {
            titleView.setText(R.string.homework_sign_success_star2);
        } else if (stars == 3)
        {
            titleView.setText(R.string.homework_sign_success_star3);
        }

        lottieStar1 = (LottieAnimationView) findView(R.id.homework_sign_lottie_star1);
        lottieStar2 = (LottieAnimationView) findView(R.id.homework_sign_lottie_star2);
        lottieStar3 = (LottieAnimationView) findView(R.id.homework_sign_lottie_star3);

        infoTextView = (TextView) findView(R.id.homework_sign_info_textview);
        // The raw info text is a fallback; the practice-type branches below overwrite it for types
        // 1, 2 and 3.
        infoTextView.setText(info);

        fixNoteView = findView(R.id.homework_sign_sucsess_fix_note);
        // Hidden by default and only made visible in the not-revised case, so the layout space
        // stays reserved.
        fixNoteView.setVisibility(View.INVISIBLE);

        if (practiceType == 1) {
            //根据noRevising的状态  显示不同的颜色和样式
            if (noRevising == 0) {
                //全部正确
                String allRightStr = "全部正确";
                infoTextView.setText(allRightStr);
            } else if (noRevising == 1) {
                //全部订正
                String allRevisedStr = "错" + wrongNum + "题 全部订正";
                int lenNum = String.valueOf(wrongNum).length();
                SpannableStringBuilder builder = new SpannableStringBuilder(allRevisedStr);
                ForegroundColorSpan spanNum = new ForegroundColorSpan(Color.parseColor("#e7be84"));
                // The span covers just the digits: for wrongNum 12 the text "错12题 全部订正" has 9
                // chars, and the span runs from 1 to 9 - 6 = 3.
                builder.setSpan(spanNum, "错".length(), builder.length() - "题 全部订正".length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                infoTextView.setText(builder);
            } else if (noRevising == 2) {
                //未订正，同时显示订正提示
                String notRevisedStr = "错" + wrongNum + "题 未订正";
                int lenNum = String.valueOf(wrongNum).length();
                SpannableStringBuilder builder = new SpannableStringBuilder(notRevisedStr);
                ForegroundColorSpan spanNum = new ForegroundColorSpan(Color.parseColor("#e7be84"));
                // Highlights the digits, from index 1 to 1 + lenNum.
                builder.setSpan(spanNum, "错".length(), lenNum + "错".length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                ForegroundColorSpan spanText = new ForegroundColorSpan(Color.parseColor("#e7be84"));
                // Highlights "未订正": for wrongNum 5 the text "错5题 未订正" has 7 chars, and the span
                // runs from 1 + 1 + 2 = 4 to 7.
                builder.setSpan(spanText, "错".length() + lenNum + "题 ".length(), "错".length() + lenNum + "题 ".length() + "未订正".length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                infoTextView.setText(builder);
                fixNoteView.setVisibility(View.VISIBLE);

            } else if (noRevising == 3) {
                //不支持订正
                String notRevisedStr = "错" + wrongNum + "题 不支持订正";
                int lenNum = String.valueOf(wrongNum).length();
                SpannableStringBuilder builder = new SpannableStringBuilder(notRevisedStr);
                ForegroundColorSpan spanNum = new ForegroundColorSpan(Color.parseColor("#e7be84"));
                // Only the count is highlighted here; "不支持订正" keeps the default text colour.
                builder.setSpan(spanNum, "错".length(), lenNum + "错".length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                infoTextView.setText(builder);
            }

        } else if (practiceType == 2) {
            //显示分数信息
            String infoStr = "获得" + score + "分";
            infoTextView.setText(infoStr);
        } else if (practiceType == 3) {
            //已完成
            String audioStr = "已完成";
            infoTextView.setText(audioStr);
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onStartImpl() {
        super.onStartImpl();

        // Only the first star is started here; stars two and three are shown and played by the end
        // listeners, so they appear one after another.
        if (stars == 0) {
            lottieStar1.setVisibility(View.INVISIBLE);
            lottieStar2.setVisibility(View.INVISIBLE);
            lottieStar3.setVisibility(View.INVISIBLE);
        } else if (stars == 1) {
            lottieStar1.setVisibility(View.VISIBLE);
            lottieStar1.playAnimation();
        } else if (stars == 2) {
            lottieStar1.setVisibility(View.VISIBLE);
            lottieStar1.playAnimation();
            // When star one ends, star2AnimListener shows and plays star two.
            lottieStar1.addAnimatorListener(star2AnimListener);
        } else if (stars == 3) {
            lottieStar1.setVisibility(View.VISIBLE);
            lottieStar1.playAnimation();
            lottieStar1.addAnimatorListener(star2AnimListener);
            // For three stars, star two's end triggers star three, completing the chain 1 → 2 → 3.
            lottieStar2.addAnimatorListener(star3AnimListener);

        }

    }


    /**
     * VdsAgent reports the click to analytics; the handler then closes the screen, clears the gift
     * dialog manager's showing flag and sends a local "action_sign_confirmed" broadcast for any
     * registered receivers.
     */
    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            finish();
            GiftDialogManager.getInstance().setShowing(false);
            Intent intent = new Intent("action_sign_confirmed");
            MsgCenter.sendLocalBroadcast(intent);
        }
    };

    /**
     * Paints linked text in the same highlight colour without an underline; a click is only
     * reported to analytics.
     */
    private ClickableSpan linkSpan = new ClickableSpan() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#e7be84"));
            ds.setUnderlineText(false);
        }
    };


    // 第一颗星播放结束后播放第二颗星
    private Animator.AnimatorListener star2AnimListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {


        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Re-checks the star count so star two is played only when at least two stars were
            // earned.
            if (stars >= 2) {
                lottieStar2.setVisibility(View.VISIBLE);
                lottieStar2.playAnimation();
            }

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }
    };


    // 第二颗星播放结束后播放第三颗星
    private Animator.AnimatorListener star3AnimListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animation) {


        }

        @Override
        public void onAnimationRepeat(Animator animation) {


        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Star three is played only for a full three-star result.
            if (stars == 3) {
                lottieStar3.setVisibility(View.VISIBLE);
                lottieStar3.playAnimation();
            }

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }
    };

}
