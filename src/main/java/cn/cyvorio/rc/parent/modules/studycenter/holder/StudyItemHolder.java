/*
 * Fills a study-center card row from a StudyItem and its HomeworkItem, and routes taps on it.
 * onInit caches the child views once; onBind then sets icon, title, content, deadline, teacher and
 * submit count by cardType (and noticeType for cardType 2), and finishes with bindStatus and
 * updateSignButton, which set the status label, star rating and action button. The shared
 * clickListener reads the holder's data field when tapped, logs a stat event and navigates through
 * PageRouter, so it follows whichever item is bound at that moment. Views are reused between
 * bindings, so a view a branch does not set keeps what the last bound item left there.
 */
package cn.cyvorio.rc.parent.modules.studycenter.holder;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.rc.parent.PageRouter;
import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.adapter.ParamsProvider;
import cn.cyvorio.rc.parent.modules.studycenter.MainStudyCenterFragment;
import cn.cyvorio.rc.parent.modules.studycenter.model.HomeworkItem;
import cn.cyvorio.rc.parent.modules.studycenter.model.StudyItem;
import cn.cyvorio.rc.parent.modules.xutils.PracticeTypeUtils;
import cn.cyvorio.rc.parent.widgets.RatingBar;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.imageloader.core.target.CircleImageViewTarget;
import com.solsabex.framework.utils.DensityUtils;
import com.solsabex.framework.utils.ImageHelper;
import com.cyvorio.rc.commons.xutils.StatLogger;

import java.util.HashMap;
import java.util.Map;

public class StudyItemHolder extends DateHeaderHolder<StudyItem> {

    /**
     * One dip in pixels, computed once when the class loads and used as the border width of the
     * circular teacher avatar.
     */
    private static final int strokeWidth = DensityUtils.dip2px(1.0F);

    private ImageView typeIcon;
    private TextView typeText;
    private TextView statusText;
    private TextView titleText;
    private TextView contentText;
    private TextView endDateText;
    private ImageView teacherAvatar;
    private TextView teacherNameText;
    private View separatorView;
    private TextView submitStudentText;
    private TextView signText;
    private RatingBar ratingBar;
    private View bottomLayout;
    public StudyItemHolder(ParamsProvider pp, View itemView) {
        super(pp, itemView);
    }

    @Override
    protected void onInit() {
        super.onInit();
        typeIcon = (ImageView) findView(R.id.image_type);
        typeText = (TextView) findView(R.id.text_type);
        statusText = (TextView) findView(R.id.text_status);
        titleText = (TextView) findView(R.id.text_title);
        contentText = (TextView) findView(R.id.text_content);
        endDateText = (TextView) findView(R.id.text_end_date);
        teacherAvatar = (ImageView) findView(R.id.image_teacher_avatar);
        teacherNameText = (TextView) findView(R.id.text_teacher_name);
        separatorView = findView(R.id.view_seperator);
        submitStudentText = (TextView) findView(R.id.text_submit_student);
        signText = (TextView) findView(R.id.text_sigin);
        ratingBar = (RatingBar) findView(R.id.rb_generate_star);
        bottomLayout=findView(R.id.layout_bottom_part);
    }

    @Override
    protected void onBind(int pos, StudyItem data) {
        final HomeworkItem item = data.homework;
        // Set on every bind so the whole row opens the item; ActionStudyItemHolder removes it
        // again right after this call.
        itemView.setOnClickListener(clickListener);
        // Card types 1, 6 and 8 pick the icon by subject, every other type by noticeType; for
        // example cardType 2 with noticeType 3 passes 3 as the second argument.
        typeIcon.setImageResource(
                HomeworkItem.getIconResId(item.cardType, item.cardType == 1 ||
                                item.cardType == 6 ||
                        item.cardType == 8
                                ? item.subject
                                : item.noticeType));
        bindDate(data);
        bottomLayout.setVisibility(View.VISIBLE);
        // Only cardType 1, 2, 3, 6 and 8 match a branch; for cardType 4 or any other value the
        // title, content and type label keep their previous text and visibility.
        if (item.cardType == 1) {
            titleText.setLines(1);
            titleText.setText(item.subTitle);
            contentText.setText(item.contentSummary);
            contentText.setVisibility(View.VISIBLE);
            typeText.setText(PracticeTypeUtils.getPracticeTypeName(item.questionType, item.subject));
        } else if (item.cardType == 2) {
            // Notice types 1 and 3 hide the summary, type 1 allowing a two-line title and type 3
            // one line; every other notice type shows the summary under a one-line title.
            if (item.noticeType == 1 || item.noticeType == 3) {
                if (item.noticeType == 1) {
                    titleText.setLines(2);
                } else {
                    titleText.setLines(1);
                }
                // Without subTitleInfo the title is cleared, so a recycled view does not keep its
                // old text.
                if (item.subTitleInfo != null) {
                    titleText.setText(item.subTitleInfo.text);
                } else {
                    titleText.setText("");
                }
                contentText.setVisibility(View.GONE);
            } else {
                titleText.setLines(1);
                if (item.subTitleInfo != null) {
                    titleText.setText(item.subTitleInfo.text);
                } else {
                    titleText.setText("");
                }
                contentText.setText(item.contentSummary);
                contentText.setVisibility(View.VISIBLE);
            }
            typeText.setText(HomeworkItem.getNoticeTypeName(item.noticeType));
        } else if (item.cardType == 3) {
            titleText.setLines(1);
            titleText.setText(item.subTitle);
            // Report cards put timeDuringStr in the content line rather than contentSummary.
            contentText.setText(item.timeDuringStr);
            contentText.setVisibility(View.VISIBLE);
            typeText.setText("学情报告");
        } else if (item.cardType == 6) {
            titleText.setLines(1);
            titleText.setText(item.subTitle);
            contentText.setText(item.contentSummary);
            contentText.setVisibility(View.VISIBLE);
            typeText.setText("家庭练习");
        } else if (item.cardType == 8) {
            titleText.setLines(1);
            titleText.setText(item.subTitle);
            contentText.setText(item.contentSummary);
            contentText.setVisibility(View.VISIBLE);
            typeText.setText("假期练习");
        }


        // Types 3, 4 and 6 hide the deadline with INVISIBLE, which keeps its space in the layout;
        // types 1, 2 and 8 show it, and any other type leaves its visibility unchanged.
        if (item.cardType == 3 || item.cardType == 4 || item.cardType == 6) {
            endDateText.setVisibility(View.INVISIBLE);
        } else if (item.cardType == 1 || item.cardType == 2 || item.cardType == 8) {
            endDateText.setVisibility(View.VISIBLE);
            // A negative finishTimestamp, for example -1, is shown as the fixed no-limit text,
            // while 0 or more shows finishTimeText.
            if (item.finishTimestamp < 0) {
                endDateText.setText("截止时间不限");
            } else {
                endDateText.setText(item.finishTimeText);
            }
        }
        teacherNameText.setText(item.teacherName);
        // Separator and count appear only for a positive submitNum, with wording chosen by card
        // and notice type, for example submitNum 5 on cardType 3 gives the parents-viewed text
        // with 5. cardType 6 hides both anyway, and a type not listed below makes them visible
        // while keeping the previous text.
        if (item.submitNum > 0) {
            separatorView.setVisibility(View.VISIBLE);
            submitStudentText.setVisibility(View.VISIBLE);
            if (item.cardType == 1 || item.cardType == 8) {
                submitStudentText.setText(item.submitNum + "位同学已提交");
            } else if (item.cardType == 2) {
                if (item.noticeType == 1) {
                    submitStudentText.setText(item.submitNum + "位学生已提交");
                } else if (item.noticeType == 2) {
                    submitStudentText.setText(item.submitNum + "位家长已参与");
                } else if (item.noticeType == 3) {
                    submitStudentText.setText(item.submitNum + "位家长已读");
                } else {//其它
                    submitStudentText.setText(item.submitNum + "位家长已读");
                }
            } else if (item.cardType == 3) {
                submitStudentText.setText(item.submitNum + "位家长已查看");
            } else if (item.cardType == 6) {
                separatorView.setVisibility(View.GONE);
                submitStudentText.setVisibility(View.GONE);
            }
        } else {
            separatorView.setVisibility(View.GONE);
            submitStudentText.setVisibility(View.GONE);
        }

        // The avatar is drawn round with a one-dip border, and icon_default_avatar is handed to
        // the loader as the default image.
        ImageHelper.getInstance().displayImage(item.teacherPhoto,
                new CircleImageViewTarget(teacherAvatar, 0xFFD5C5AC, strokeWidth),
                R.drawable.icon_default_avatar);

        // Status and action button are set last; updateSignButton takes no argument and reads the
        // holder's data field rather than the data parameter.
        bindStatus(pos, item);
        updateSignButton();
    }

    /**
     * Sets the gift tag, star rating and status label for the bound item; cardType 4 and other
     * unlisted types change only the gift tag, leaving label and stars as the reused view had
     * them.
     */
    private void bindStatus(int pos, HomeworkItem item) {
        // A selected item gets the gift drawable at the label's left with 7dp left padding;
        // otherwise the drawable is removed and the padding is not touched.
        if (item.selected) {
            Resources resources = getContext2().getResources();
            Drawable drawable = resources.getDrawable(R.drawable.icon_tag_gift_package);
            statusText.setPadding(DensityUtils.dip2px(7.0F), 0, 0, 0);
            statusText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            statusText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        // For cards 1, 6 and 8 a signed item shows its stars in place of the label; an unsigned
        // one hides the stars and shows a label from submission and expiry.
        if (item.cardType == 1 || item.cardType == 6 || item.cardType == 8){
            if (item.isSigned) {
                ratingBar.setVisibility(View.VISIBLE);
                ratingBar.setStar(item.stars);
                statusText.setVisibility(View.GONE);
            } else {
                ratingBar.setVisibility(View.GONE);
                statusText.setVisibility(View.VISIBLE);
                String text = "";
                int textColor = 0xFFF5833D;
                // isSigned is already false in this branch, so the inner !isSigned checks always
                // pass. Submitted and ended gives the late-submission label when submitTimestamp
                // is at or after finishTimestamp, for example 200 against 150, else the submitted
                // label, both grey; with a negative finishTimestamp any submitTimestamp of 0 or
                // more counts as late. Submitted but still open asks for parent confirmation in
                // orange; unsubmitted is grey once ended, orange before.
                if (item.isSubmitted) {
                    if (item.isEnded) {
                        if (!item.isSigned) {
                            if (item.submitTimestamp >= item.finishTimestamp) {
                                text = "已补交";
                                textColor = 0xFFD0D1D7;
                            } else {
                                text = "作业已提交";
                                textColor = 0xFFD0D1D7;
                            }
                        }
                    } else {
                        if (!item.isSigned) {
                            text = "家长待确认";
                            textColor = 0xFFF5833D;
                        }
                    }
                } else {
                    if (item.isEnded) {
                        text = "练习过期未提交";
                        textColor = 0xFFD0D1D7;
                    } else {
                        text = "练习未提交";
                        textColor = 0xFFF5833D;
                    }
                }
                statusText.setText(text);
                statusText.setTextColor(textColor);
            }
        }else if (item.cardType == 2) {
            ratingBar.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);

            String text = "";
            int textColor = 0xFFF5833D;
            switch (item.noticeType) {
                case 1:
                    if (item.isSubmitted) {
                        text = "练习已提交";
                        textColor = 0xFFD0D1D7;
                    } else {
                        if (item.isEnded) {
                            text = "练习过期未提交";
                            textColor = 0xFFD0D1D7;
                        } else {
                            text = "练习未提交";
                            textColor = 0xFFF5833D;
                        }
                    }
                    break;
                case 2:
                    if (item.isSubmitted) {
                        text = "已参与";
                        textColor = 0xFFD0D1D7;
                    } else {
                        if (item.isEnded) {
                            text = "已结束";
                            textColor = 0xFFD0D1D7;
                        } else {
                            text = "未参与";
                            textColor = 0xFFF5833D;
                        }
                    }
                    break;
                case 3:
                    if (item.isSubmitted) {
                        text = "已读";
                        textColor = 0xFFD0D1D7;
                    } else {
                        if (item.isEnded) {
                            text = "已过期";
                            textColor = 0xFFD0D1D7;
                        } else {
                            text = "未读";
                            textColor = 0xFFF5833D;
                        }
                    }
                    break;
                default:
                    break;
            }
            statusText.setText(text);
            statusText.setTextColor(textColor);
        }else if (item.cardType == 3){
            ratingBar.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
            if (item.isChecked) {
                statusText.setText("已查看");
                statusText.setTextColor(0xFFD0D1D7);
            } else {
                statusText.setText("未查看");
                statusText.setTextColor(0xFFF5833D);
            }
        }
    }

    /**
     * Shows or hides the action button. The first branch reads cardType from the StudyItem, the
     * later ones from its HomeworkItem, and types other than 1, 2, 3, 6 and 8 leave the button as
     * it was.
     */
    private void updateSignButton() {
        HomeworkItem item = data.homework;
        if (data.cardType == 1 || data.cardType == 6 || data.cardType == 8) {
            // The confirm button is offered only for submitted, unsigned items. With a deadline
            // (finishTimestamp 0 or more) an ended card turns the button grey and hides it when
            // submitTimestamp is at or after finishTimestamp, for example submit 120 with finish
            // 100; with no deadline an ended card keeps the grey button visible.
            if (!item.isSigned && item.isSubmitted) {
                if(item.finishTimestamp > -1) {
                    signText.setVisibility(View.VISIBLE);
                    signText.setText("去确认");
                    if (!item.isEnded) {
                        signText.setTextColor(0xFFFFFFFF);
                        signText.setBackgroundResource(R.drawable.bg_circle_15_e7be84);
                    } else {
                        signText.setTextColor(0xFFD0D1D7);
                        signText.setBackgroundResource(R.drawable.bg_circle_15_eaebf0);
                        if (item.submitTimestamp >= item.finishTimestamp) {
                            signText.setVisibility(View.GONE);
                        }
                    }
                }else {
                    signText.setVisibility(View.VISIBLE);
                    signText.setText("去确认");
                    if (!item.isEnded) {
                        signText.setTextColor(0xFFFFFFFF);
                        signText.setBackgroundResource(R.drawable.bg_circle_15_e7be84);
                    } else {
                        signText.setTextColor(0xFFD0D1D7);
                        signText.setBackgroundResource(R.drawable.bg_circle_15_eaebf0);
                    }
                }
            } else {
                signText.setVisibility(View.GONE);
            }
        }else if (item.cardType == 2) {
            // Only noticeType 2, which the click handler routes to the survey page, gets a join
            // button: hidden once submitted, white on the e7be84 background while open and grey
            // once ended.
            if (item.noticeType == 2) {
                if (item.isSubmitted) {
                    signText.setVisibility(View.GONE);
                } else {
                    signText.setVisibility(View.VISIBLE);
                    signText.setText("去参与");
                    if (!item.isEnded) {
                        signText.setTextColor(0xFFFFFFFF);
                        signText.setBackgroundResource(R.drawable.bg_circle_15_e7be84);
                    } else {
                        signText.setTextColor(0xFFD0D1D7);
                        signText.setBackgroundResource(R.drawable.bg_circle_15_eaebf0);
                    }
                }
            } else {
                signText.setVisibility(View.GONE);
            }
        }else if (item.cardType == 3){
            // Report cards show the view button until checked; only its text and white text color
            // are set here, so its background is whatever the view last had.
            if (item.isChecked) {
                signText.setVisibility(View.GONE);
            } else {
                signText.setTextColor(0xFFFFFFFF);
                signText.setVisibility(View.VISIBLE);
                signText.setText("去查看");
            }
        }
    }

    /**
     * Built once per holder but reads the outer data field at click time, so a recycled holder
     * acts on its current item; ActionStudyItemHolder passes this same listener to PrizeHolder.
     */
    protected View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            final HomeworkItem item = data.homework;
            Map<String, String> paramsMap = new HashMap<>();
            // paramsMap carries only the StudyItem id for the stat event; each branch builds its
            // own route params.
            paramsMap.put("id", String.valueOf(data.id));
            if (data.cardType == 1
                    || data.cardType == 6
                    || data.cardType == 8) {
                StatLogger.logEvent("jz0009", paramsMap, false);
                Map<String, String> params = new HashMap<>();
                params.put("type", "" + data.cardType);
                params.put("homeworkId", "" + item.id);
                // needShowPop mirrors the selected gift flag, and autoSign is 1 only for
                // submitted, unsigned homework, for example isSubmitted true with isSigned false.
                params.put("needShowPop", (item.selected ? "1" : "0"));
                if (item.isSigned || !item.isSubmitted) {
                    params.put("autoSign", "0");
                } else {
                    params.put("autoSign", "1");
                }
                String url = PageRouter.buildUrl("/homeworkDetail", params);
                PageRouter.getInstance().navigate(url, getCurrentFragment());
            } else if (item.cardType == 2) {
                Map<String, String> params = new HashMap<>();
                params.put("noticeId", "" + item.id);
                String url = "";
                if (item.noticeType == 1) {
                    StatLogger.logEvent("jz0012", paramsMap, false);
                    url = PageRouter.buildUrl("/oralHomework", params);
                    PageRouter.getInstance().navigate(url, getCurrentFragment());
                } else if (item.noticeType == 2) {
                    StatLogger.logEvent("jz0011", paramsMap, false);
                    url = PageRouter.buildUrl("/survey", params);
                    PageRouter.getInstance().navigate(url, getCurrentFragment());
                } else if (item.noticeType == 3) {
                    StatLogger.logEvent("jz0010", paramsMap, false);
                    url = PageRouter.buildUrl("/notification", params);
                    PageRouter.getInstance().navigate(url, getCurrentFragment());
                }
            } else  if (item.cardType == 3) {
                Map<String, String> params = new HashMap<>();
                params.put("url", item.clickUrl);
                String url = PageRouter.buildUrl("/openBrowser", params);
                BaseUIFragment fragment = getCurrentFragment();
                // Only inside MainStudyCenterFragment is the item marked checked in place: the
                // flag, label and button change at once without a rebind, and the fragment gets
                // the id. Navigation runs either way.
                if ((fragment instanceof MainStudyCenterFragment)) {
                    item.isChecked = true;
                    statusText.setText("已查看");
                    statusText.setTextColor(0xFFD0D1D7);
                    signText.setVisibility(View.GONE);
                    ((MainStudyCenterFragment) fragment).checkMatchReport("" + item.id);
                }
                PageRouter.getInstance().navigate(url, getCurrentFragment());
            }
        }
    };
}
