package cn.cyvorio.rc.parent.util;

import android.text.TextUtils;

import com.solsabex.framework.log.Logger2;
import com.umeng.analytics.MobclickAgent;

import cn.cyvorio.rc.parent.App;

import java.util.Map;

public class UmengEvents {

    /**
     * tab_children 孩子页面
     */
    public static String tabChildren = "tab_children";

    /**
     * children_study_record 本次学习
     */
    public static String childrenStudyRecord = "children_study_record";

    /**
     * children_school_award 在校表现
     */
    public static String childrenSchoolAward = "children_school_award";



    /**
     * children_time_selection 学习时间 页面
     */
    public static String childrenTimeSelection = "children_time_selection";

    /**
     * children_today_selection 学习时间 今日按钮
     */
    public static String childrenTodaySelection = "children_today_selection";

    /**
     * children_7days_selection 学习时间 七日按钮
     */
    public static String children7daysSelection = "children_7days_selection";

    /**
     * children_30days_selection 学习时间 30日按钮
     */
    public static String children30daysSelection = "children_30days_selection";



    /**
     * tab_story 妈妈时间页面
     */
    public static String tabStory = "tab_story";

    /**
     * story_feed_pic_click 点击图片
     */
    public static String storyFeedPicClick = "story_feed_pic_click";

    /**
     * story_feed_pic_save 点击保存图片
     */
    public static String storyFeedPicSave = "story_feed_pic_save";

    /**
     * story_feed_like 点击赞
     */
    public static String storyFeedLike = "story_feed_like";

    /**
     * story_feed_unlike 点击取消赞
     */
    public static String storyFeedUnlike = "story_feed_unlike";

    /**
     * story_feed_comment_button 点击评论
     */
    public static String storyFeedCommentButton = "story_feed_comment_button";

    /**
     * story_feed_comment_area 点击评论区域
     */
    public static String storyFeedCommentArea = "story_feed_comment_area";

    /**
     * story_feed_comment_send 点击发送评论
     */
    public static String storyFeedCommentSend = "story_feed_comment_send";

    /**
     * story_feed_comment_delete 点击删除评论
     */
    public static String storyFeedCommentDelete = "story_feed_comment_delete";

    /**
     * story_feed_new_message 点击新消息
     */
    public static String storyFeedNewMessage = "story_feed_new_message";



    /**
     * story_desc 妈妈说页面
     */
    public static String storyDesc = "story_desc";

    /**
     * story_desc_like 点击赞
     */
    public static String storyDescLike = "story_desc_like";

    /**
     * story_desc_unlike 点击取消赞
     */
    public static String storyDescUnlike = "story_desc_unlike";

    /**
     * story_desc_comment_button 点击评论
     */
    public static String storyDescCommentButton = "story_desc_comment_button";



    /**
     * tab_analysis 分析页面
     */
    public static String tabAnalysis = "tab_analysis";

    /**
     * analysis_grade_selection 分析页面 点击切换年级
     */
    public static String analysisGradeSelection = "analysis_grade_selection";
    /**
     * analysis_grade_confirmation 分析页面 确定点击切换年级
     */
    public static String analysisGradeConfirmation = "analysis_grade_confirmation";

    /**
     * analysis_legend 分析界面 点击查看图例
     */
    public static String analysisLegend = "analysis_legend";

    /**
     * analysis_sector_S 分析界面 点击S扇区
     */
    public static String analysisSectorS = "analysis_sector_S";

    /**
     * analysis_sector_A 分析界面 点击A扇区
     */
    public static String analysisSectorA = "analysis_sector_A";

    /**
     * analysis_sector_B 分析界面 点击B扇区
     */
    public static String analysisSectorB = "analysis_sector_B";

    /**
     * analysis_sector_C 分析界面 点击C扇区
     */
    public static String analysisSectorC = "analysis_sector_C";

    /**
     * analysis_sector_D 分析界面 点击D扇区
     */
    public static String analysisSectorD = "analysis_sector_D";

    /**
     * analysis_sector_E 分析界面 点击E扇区
     */
    public static String analysisSectorE = "analysis_sector_E";

    /**
     * analysis_sector_center 分析界面 点击块
     */
    public static String analysisSectorCenter = "analysis_sector_center";

    /**
     * analysis_all_knowledge 可学用户点击知识点详情
     */
    public static String analysisAllKnowledge = "analysis_all_knowledge";
    /**
     * analysis_knowledge_desc 不可学用户点击知识点详情
     */
    public static String analysisKnowledgeDesc = "analysis_knowledge_desc";

    /**
     * Names below are Umeng event ids sent as-is; changing a string splits statistics from
     * previously reported events.
     */
    public static String studyBanner = "study_banner";

    /**
     * tab_study 学习页面
     */
    public static String tabStudy = "tab_study";

    /**
     * study_aoshu_entry 奥数入口按钮
     */
    public static String studyAoshuEntry = "study_aoshu_entry";

    /**
     * study_vip_entyr 尊贵按钮
     */
    public static String studyVipEntry = "study_vip_entyr";

    /**
     * 亲子学习记录
     */
    public static String buttonQinziLearningRecord = "button_qinzi_learning_record";

    /**
     * 亲子学习分析
     */
    public static String buttonQinziLearningAnalysis = "button_qinzi_learning_analysis";

    /**
     * 学习记录 奖励按钮 被点击
     */
    public static String parentsRewardBeClick = "parents_reward_be_click";
    /**
     * 学习记录 分享按钮 被点击
     */
    public static String parentsRewardShareBeClick = "parents_reward_share_be_click";

    /**
     * 控件名称：家长奖励 右上角分享小图标 被点击  点击分享给
     */
    public static String parentsRewardClickShareTo = "parents_reward_click_Share_to";

    /**
     * 控件名称：学习分析tab 按钮 完成页面 被展示
     */
    public static String learnAnalysisLoading = "learn_analysis_loading";

    /**
     * 控件名称：大象家长页面 按钮 完成页面 被展示
     */
    public static String elephantParentsLoading = "elephant_parents_loading";

    /**
     * 控件名称：学习记录页面 按钮 完成页面 被展示
     */
    public static String learningRecordLoading = "learning_record_loading";

    /**
     * 控件名称：班级动态页面 按钮 完成页面 被展示
     */
    public static String classDynamicsLoading = "class_dynamics_loading";

    /**
     * 控件名称：在校表现页面 按钮 完成页面 被展示
     */
    public static String schoolPerformanceLoading = "school_performance_loading";

    /**
     * 控件名称：直播预告宫格形式 按钮 被点击
     */
    public static String recommendBeLoading = "recommend_be_loading";

    /**
     * 控件名称：直播页面 按钮 被展示
     */
    public static String myLearnBeLoading = "my_learn_be_loading";

    /**
     * 控件名称：直播课程封面 按钮 被点击
     */
    public static String myLearnCourseBeClick = "my_learn_course_be_click";

    /**
     * 控件名称：直播课程详情页面 按钮 被展示
     */
    public static String myLearnCourseBeLoading = "my_learn_course_be_loading";

    /**
     * 控件名称：直播-课程详情页 按钮 被点击  在课程页面点击视频按钮
     */
    public static String liveClassClickOnVideo = "live_class_click_on_Video";

    /**
     * 控件名称：直播选课 按钮 被展示
     */
    public static String myLearnCourseBeLoadingShown = "my_learn_course_be_loading";

    /**
     * 控件名称：直播按钮，tab上 按钮 被点击
     */
    public static String liveClassBeClick = "live_class_be_click";

    /**
     * 控件名称：直播-选课页面 按钮 被点击  点击确认选课
     */
    public static String liveClassClickConfirmChooseCourse = "live_class_click_confirm_Choose_course";

    /**
     * 控件名称：直播-填写地址页面 按钮 被点击 点击生成订单
     */
    public static String liveClassClickSubmitOrderForGoods = "live_class_click_submit_order_for_goods";

    /**
     * 控件名称：亲子学习右上角的按钮 (一起学习瞬间) 被点击
     */
    public static String buttonQinziLearningMoments = "button_qinzi_learning_moments";

    /**
     * 控件名称：亲子学习右上角的按钮 (校园表现) 被点击
     */
    public static String buttonQinziSchoolPerform = "button_qinzi_school_perform";

    /**
     * 控件名称：亲子学习右上角的按钮 (教育动态) 被点击
     */
    public static String buttonQinziSchoolEducationNews = "button_qinzi_school_education_news";

    /**
     * 控件名称：亲子学习右上角的按钮 (作业本) 被点击
     */
    public static String buttonQinziHomework = "button_qinzi_homework";

    /**
     * 控件名称：亲子学习右上角的按钮 (超级本)
     */
    public static String buttonQinziActivity = "button_qinzi_activity";

    /**
     * 控件名称：首页上的入口，家长圈的入口 被点击
     */
    public static String homepageParentsCircleClick = "homepage_parentsCircle_click";

    /**
     * 控件名称：像html分享页面，右上角分享按钮被点击
     */
    public static String buttonHtmlShare = "button_html_share";

    /**
     * 控件： qq 被点击
     */
    public static String buttonShareQq = "button_share_qq";

    /**
     * 控件： qq空间 被点击
     */
    public static String buttonShareQqzone = "button_share_qqzone";

    /**
     * 控件： 微信 被点击
     */
    public static String buttonShareWeixin = "button_share_weixin";

    /**
     * 控件： 朋友圈 被点击
     */
    public static String buttonSharePyq = "button_share_pyq";


    /*
    家长圈事件
     */

    /**
     * 控件： 家长圈 活动 被点击
     */
    public static String clickActivity = "click_activity";

    /**
     * 控件： 家长圈 更新 被点击
     */
    public static String clickNew = "click_new";

    /**
     * 控件： 家长圈 提问按钮 被点击
     */
    public static String circlePageAskBtnClick = "circlePage_askBtn_click";

    /**
     * 控件： 家长圈 更多锦囊 被点击
     */
    public static String articlesClick = "articles_click";

    /**
     * 控件： 家长圈 更多问答 被点击
     */
    public static String qaClick = "qa_click";

    /**
     * 控件： 家长圈 提升家长 加入 被点击
     */
    public static String circlePageJoinBtnClick = "circlePage_joinBtn_click";


    /**
     * Skips logging when the event name is empty or params is null, so no event is sent in either
     * case. Also writes a debug log line tagged UMENG_TEST.
     */
    public static void logEventWithParams(String eventName, Map<String, String> params) {
        if(!TextUtils.isEmpty(eventName) && params != null) {
            MobclickAgent.onEvent(App.getAppContext(), eventName, params);
            Logger2.debug("UMENG_TEST", eventName + "," +params.toString());
        }
    }

    /**
     * An empty or null event name is silently ignored.
     */
    public static void logEvent(String eventName) {
        if(!TextUtils.isEmpty(eventName)) {
            MobclickAgent.onEvent(App.getAppContext(), eventName);
            Logger2.debug("UMENG_TEST", eventName);
        }
    }
}
