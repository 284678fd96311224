/*
 * Draws a three-step homework progress bar: arranged, done, checked. The three setters only store
 * times in seconds; setStatusValue reads them and rebuilds every label, so the times must be set
 * before that call, and later setter calls show only after it runs again. A time of 0 hides its
 * label with INVISIBLE, so the label keeps its space. Steps already reached get full alpha,
 * colored icons and blue connecting lines; steps not reached get gray icons, gray lines and 0.4
 * alpha on their text.
 */
package cn.cyvorio.rc.parent.modules.children.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.util.TimeFormatter;

public class HomeworkDetailStatusView extends LinearLayout {
	
	/**
	 * The steps run in order ARRANGE, DONE, CHECK, and each later status shows every earlier step
	 * as reached.
	 */
	public enum HomeworkStatus {
		/** 已安排未完成 */
		ARRANGE,
		/** 已完成未查看 */
		DONE,
		/** 已完成已查看 */
		CHECK
	}
	private ImageView doneIconView;
	private ImageView checkIconView;
	private View lineOneView;
	private View lineTwoView;
	/** 安排作业时间 */
	private TextView arrangeTimeView;
	/** 完成作业时间 */
	private TextView completeTimeView;
	/** 查看作业时间 */
	private TextView checkTimeView;
	/** 布置状态 */
	private TextView arrangeTextView;
	/** 完成状态 */
	private TextView doneTextView;
	/** 查看状态 */
	private TextView checkTextView;
	
	/** 布置时间 */
	private long pubTime = 0;
	/** 完成时间 */
	private long completedTime = 0;
	/** 查看时间 */
	private long checkTime = 0;

	public HomeworkDetailStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public HomeworkDetailStatusView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * The three-argument LinearLayout constructor exists only from API 11, hence the target
	 * annotation.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public HomeworkDetailStatusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
	
	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the root attaches the layout's views as children, so the lookups
		// below search this view.
		View view = inflater.inflate(R.layout.layout_homework_detail_status_view, this);
		doneIconView = (ImageView) view.findViewById(R.id.status_done_image);
		checkIconView = (ImageView) view.findViewById(R.id.status_check_image);
		lineOneView = view.findViewById(R.id.line_one_image);
		lineTwoView = view.findViewById(R.id.line_two_image);
		
		arrangeTimeView = (TextView) view.findViewById(R.id.text_arrange_time);
		completeTimeView = (TextView) view.findViewById(R.id.text_complete_time);
		checkTimeView = (TextView) view.findViewById(R.id.text_check_time);
		
		arrangeTextView = (TextView) view.findViewById(R.id.status_arrange_tv);
		doneTextView = (TextView) view.findViewById(R.id.status_done_tv);
		checkTextView = (TextView) view.findViewById(R.id.text_check_tv);
	}

	/** 设置布置时间发布时间 */
	public void setPubTime(long pubTime) {
		this.pubTime = pubTime;
	}

	/** 设置完成时间 */
	public void setCompletedTime(long completedTime) {
		this.completedTime = completedTime;
	}

	/** 设置查看时间 */
	public void setCheckTime(long checkTime) {
		this.checkTime = checkTime;
	}

	public void setStatusValue(HomeworkStatus status) {
		
		// A null status leaves every label, icon and line as it was.
		if(status != null) {
			if(status == HomeworkStatus.ARRANGE) {
				
				if(pubTime != 0) {
					arrangeTimeView.setVisibility(View.VISIBLE);
					// Seconds are multiplied by 1000 for formatDateTime. For example,
					// 1,600,000,000 becomes 1,600,000,000,000 ms, which fits easily in a long.
					arrangeTimeView.setText(TimeFormatter.formatDateTime(pubTime * 1000));
				} else {
					arrangeTimeView.setVisibility(View.INVISIBLE);
				}
				// In ARRANGE, the completion and check times stay hidden even if they have been
				// set.
				completeTimeView.setVisibility(View.INVISIBLE);
				checkTimeView.setVisibility(View.INVISIBLE);
				
				doneIconView.setImageResource(R.drawable.complete_icon_gray);
				checkIconView.setImageResource(R.drawable.see_icon_gray);
				
				com.nineoldandroids.view.ViewHelper.setAlpha(arrangeTextView, 1.0f);
				// A 0.4 alpha marks the done and check steps as not reached.
				com.nineoldandroids.view.ViewHelper.setAlpha(doneTextView, 0.4f);
				com.nineoldandroids.view.ViewHelper.setAlpha(checkTextView, 0.4f);
				
				doneTextView.setText("待完成");
				checkTextView.setText("待查看");
				
				// Both connecting lines are gray because no step after arranging has been reached.
				lineOneView.setBackgroundColor(getResources().getColor(R.color.color_cfd8d3));
				lineTwoView.setBackgroundColor(getResources().getColor(R.color.color_cfd8d3));
				
			} else if (status == HomeworkStatus.DONE) {
				
				if(pubTime != 0) {
					arrangeTimeView.setVisibility(View.VISIBLE);
					arrangeTimeView.setText(TimeFormatter.formatDateTime(pubTime * 1000));
				} else {
					arrangeTimeView.setVisibility(View.INVISIBLE);
				}
				
				if(completedTime != 0) {
					completeTimeView.setVisibility(View.VISIBLE);
					completeTimeView.setText(TimeFormatter.formatDateTime(completedTime * 1000));
				} else {
					completeTimeView.setVisibility(View.INVISIBLE);
				}
				// Until the homework is checked, the check time stays hidden even if it has been
				// set.
				checkTimeView.setVisibility(View.INVISIBLE);
				
				doneIconView.setImageResource(R.drawable.complete_icon);
				checkIconView.setImageResource(R.drawable.see_icon_gray);
				
				// Only this branch sets checkIconView's alpha; the other statuses leave whatever
				// alpha it already had.
				com.nineoldandroids.view.ViewHelper.setAlpha(checkIconView, 1.0f);
				com.nineoldandroids.view.ViewHelper.setAlpha(arrangeTextView, 1.0f);
				
				com.nineoldandroids.view.ViewHelper.setAlpha(doneTextView, 1.0f);
				com.nineoldandroids.view.ViewHelper.setAlpha(checkTextView, 0.4f);
				
				doneTextView.setText("已完成");
				checkTextView.setText("待查看");
				
				// The first line turns blue to join the arranged and done steps; the second stays
				// gray.
				lineOneView.setBackgroundColor(getResources().getColor(R.color.color_27b8f4));
				lineTwoView.setBackgroundColor(getResources().getColor(R.color.color_cfd8d3));
				
			} else if(status == HomeworkStatus.CHECK) {
				
				if(pubTime != 0) {
					arrangeTimeView.setVisibility(View.VISIBLE);
					arrangeTimeView.setText(TimeFormatter.formatDateTime(pubTime * 1000));
				} else {
					arrangeTimeView.setVisibility(View.INVISIBLE);
				}
				
				if(completedTime != 0) {
					completeTimeView.setVisibility(View.VISIBLE);
					completeTimeView.setText(TimeFormatter.formatDateTime(completedTime * 1000));
				} else {
					completeTimeView.setVisibility(View.INVISIBLE);
				}
				
				if(checkTime != 0) {
					checkTimeView.setVisibility(View.VISIBLE);
					checkTimeView.setText(TimeFormatter.formatDateTime(checkTime * 1000));
				} else {
					checkTimeView.setVisibility(View.INVISIBLE);
				}
				
				// In CHECK both the done and check icons show their reached images.
				doneIconView.setImageResource(R.drawable.complete_icon);
				checkIconView.setImageResource(R.drawable.see_icon);
				// All three status texts get full alpha, since every step has been reached.
				com.nineoldandroids.view.ViewHelper.setAlpha(arrangeTextView, 1.0f);
				com.nineoldandroids.view.ViewHelper.setAlpha(doneTextView, 1.0f);
				com.nineoldandroids.view.ViewHelper.setAlpha(checkTextView, 1.0f);
				
				doneTextView.setText("已完成");
				checkTextView.setText("已查看");
				
				// Both lines are blue, which completes the bar.
				lineOneView.setBackgroundColor(getResources().getColor(R.color.color_27b8f4));
				lineTwoView.setBackgroundColor(getResources().getColor(R.color.color_27b8f4));
				
			}
		}
		
	}

}
