/*
 * Builds, entirely in code, a vertical strip of three horizontal rows: three pass-rate labels on
 * top, a rounded grey bar in the middle that alternates four small markers with three stage
 * labels, and four head-count labels at the bottom. initViews creates every child and sizes the
 * gaps from the screen width once, at construction. setData later fills the ten labels from a
 * QuestionRoute, so it must run after the constructor, and the views it writes to are the same
 * ones kept in the fields.
 */
package cn.cyvorio.homeworkquestion.widgets;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.homeworkquestion.R;
import cn.cyvorio.homeworkquestion.model.QuestionRoute;

import com.solsabex.framework.utils.DensityUtils;

public class QuestionStepPassView extends LinearLayout {

	/**
	 * Kept as fields so that setData can write into the labels that initViews created and added.
	 */
	private TextView passRateText1, passRateText2, passRateText3, stepText1, stepText2, stepText3, countText1, countText2, countText3, countText4;
	/**
	 * These are computed once in initViews and are not updated afterwards, so later changes in the
	 * view's size do not move the cells.
	 */
	private int screenWidth, cellWidth, countCellWidth;

	public QuestionStepPassView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		// The cast needs the view to be inflated with an Activity context; any other Context type
		// throws ClassCastException here.
		screenWidth = DensityUtils.getScreenWidth((Activity) getContext());
		// If dip2px(305) is 610px on a 1080px-wide screen, the gap is (1080 - 610) / 6 = 78px; on
		// a screen narrower than 305dp the result is negative and so are every margin built from
		// it.
		cellWidth = (screenWidth - DensityUtils.dip2px(305.0F)) / 6;
		// If dip2px(62) is 124px on a 1080px-wide screen, each count label gets (1080 - 124) / 3 =
		// 318px.
		countCellWidth = (screenWidth - DensityUtils.dip2px(62.0F)) / 3;

		setOrientation(LinearLayout.VERTICAL);
		LinearLayout topLayout = new LinearLayout(getContext());
		topLayout.setOrientation(HORIZONTAL);
		LayoutParams topParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		topParams.setMargins(DensityUtils.dip2px(20.0F), 0, DensityUtils.dip2px(20.0F), 0);
		topLayout.setLayoutParams(topParams);
		passRateText1 = new TextView(getContext());
		passRateText2 = new TextView(getContext());
		passRateText3 = new TextView(getContext());

		// Each margin is measured from the right edge of the previous label in the horizontal row,
		// so the first label is offset by one gap and the next two by two gaps each.
		styleRateText(passRateText1, cellWidth + DensityUtils.dip2px(10.0F));
		styleRateText(passRateText2, cellWidth * 2 + DensityUtils.dip2px(10.0F));
		styleRateText(passRateText3, cellWidth * 2 + DensityUtils.dip2px(10.0F));

		topLayout.addView(passRateText1);
		topLayout.addView(passRateText2);
		topLayout.addView(passRateText3);

		addView(topLayout);

		LinearLayout midLayout = new LinearLayout(getContext());
		midLayout.setOrientation(HORIZONTAL);
		LayoutParams midParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(20.0F));
		midParams.setMargins(DensityUtils.dip2px(15.0F), DensityUtils.dip2px(5.0F), DensityUtils.dip2px(15.0F), 0);
		midLayout.setLayoutParams(midParams);
		midLayout.setBackgroundResource(R.drawable.bg_corner_f0f0f0);
		midLayout.setGravity(Gravity.CENTER_VERTICAL);

		View v1 = new View(getContext());
		View v2 = new View(getContext());
		View v3 = new View(getContext());
		View v4 = new View(getContext());

		// The first marker sits 5dp from the bar's edge, and each later marker sits one gap after
		// the stage label before it.
		styleDivider(v1, DensityUtils.dip2px(5.0F));
		styleDivider(v2, cellWidth);
		styleDivider(v3, cellWidth);
		styleDivider(v4, cellWidth);

		stepText1 = new TextView(getContext());
		stepText2 = new TextView(getContext());
		stepText3 = new TextView(getContext());

		styleStepText(stepText1);
		styleStepText(stepText2);
		styleStepText(stepText3);

		// Adding order makes the bar read marker, stage, marker, stage, marker, stage, marker.
		midLayout.addView(v1);
		midLayout.addView(stepText1);
		midLayout.addView(v2);
		midLayout.addView(stepText2);
		midLayout.addView(v3);
		midLayout.addView(stepText3);
		midLayout.addView(v4);

		addView(midLayout);

		LinearLayout bottomLayout = new LinearLayout(getContext());
		bottomLayout.setOrientation(HORIZONTAL);
		LayoutParams bottomParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		bottomParams.setMargins(DensityUtils.dip2px(17.0F), DensityUtils.dip2px(2.0F), DensityUtils.dip2px(5.0F), 0);
		bottomLayout.setLayoutParams(bottomParams);

		countText1 = new TextView(getContext());
		countText2 = new TextView(getContext());
		countText3 = new TextView(getContext());
		countText4 = new TextView(getContext());

		styleCountText(countText1, countCellWidth);
		styleCountText(countText2, countCellWidth);
		styleCountText(countText3, countCellWidth);
		// The last count label has a fixed 40dp width rather than a share of the screen width.
		styleCountText(countText4, DensityUtils.dip2px(40.0F));

		bottomLayout.addView(countText1);
		bottomLayout.addView(countText2);
		bottomLayout.addView(countText3);
		bottomLayout.addView(countText4);

		addView(bottomLayout);
	}

	/**
	 * Every rate label is 75dp by 34dp, and only its left margin varies. The 4dp bottom padding
	 * shrinks the content area, which moves the centred text 2dp above the middle of the
	 * background.
	 */
	private void styleRateText(TextView v, int marginLeft) {
		LayoutParams params = new LayoutParams(DensityUtils.dip2px(75.0F), DensityUtils.dip2px(34.0F));
		params.setMargins(marginLeft, 0, 0, 0);
		v.setBackgroundResource(R.drawable.bg_step_question_pass_rate);
		v.setGravity(Gravity.CENTER);
		v.setPadding(0, 0, 0, DensityUtils.dip2px(4.0F));
		v.setTextColor(ContextCompat.getColor(getContext(), R.color.color_01affe));
		v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		v.setLayoutParams(params);
	}

	/**
	 * Uses the field cellWidth as the left margin, so each stage label sits one gap after the
	 * marker before it.
	 */
	private void styleStepText(TextView v) {
		LayoutParams params = new LayoutParams(DensityUtils.dip2px(75.0F), DensityUtils.dip2px(34.0F));
		params.setMargins(cellWidth, 0, 0, 0);
		v.setGravity(Gravity.CENTER);
		v.setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));
		v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		v.setLayoutParams(params);
	}

	private void styleCountText(TextView v, int width) {
		LayoutParams params = new LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		v.setTextColor(ContextCompat.getColor(getContext(), R.color.color_8f969e));
		v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		v.setLayoutParams(params);
	}

	/**
	 * The parameter shadows the field cellWidth, so the margin comes from the caller; this lets
	 * the first marker use 5dp while the others use the gap.
	 */
	private void styleDivider(View v, int cellWidth) {
		LayoutParams params = new LayoutParams(DensityUtils.dip2px(10.0F), DensityUtils.dip2px(10.0F));
		params.setMargins(cellWidth, 0, 0, 0);
		v.setLayoutParams(params);
		v.setBackgroundResource(R.drawable.bg_corner_c1c4c9);
	}

	/**
	 * Expects passRates to have at least 3 entries, stageInfo at least 3 and passCounts at least
	 * 4; shorter data throws an index exception and a null route throws NullPointerException. For
	 * example, passRates[0] = 85 shows "通过率85%" and passCounts[3] = 12 shows "12人".
	 */
	public void setData(QuestionRoute route) {
		passRateText1.setText("通过率" + route.passRates[0] + "%");
		passRateText2.setText("通过率" + route.passRates[1] + "%");
		passRateText3.setText("通过率" + route.passRates[2] + "%");

		stepText1.setText(route.stageInfo.get(0));
		stepText2.setText(route.stageInfo.get(1));
		stepText3.setText(route.stageInfo.get(2));

		countText1.setText(route.passCounts[0] + "人");
		countText2.setText(route.passCounts[1] + "人");
		countText3.setText(route.passCounts[2] + "人");
		countText4.setText(route.passCounts[3] + "人");
	}
}
