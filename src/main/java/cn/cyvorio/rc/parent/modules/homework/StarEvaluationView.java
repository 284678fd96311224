/*
 * A row of three star images inflated from a layout. setStar marks the first N images as selected,
 * so each image's background drawable decides how selected and unselected stars look. setStarImage
 * gives all three images the same background resource.
 */
package cn.cyvorio.rc.parent.modules.homework;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.cyvorio.rc.parent.R;

public class StarEvaluationView extends LinearLayout {

    public ImageView starImage1;
    public ImageView starImage2;
    public ImageView starImage3;

    public StarEvaluationView(Context context) {
        super(context);
        initView(context);
    }

    public StarEvaluationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public StarEvaluationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the layout directly into this view, so the three images are looked up as children
     * right after inflation; every constructor calls this.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_star_evaluation, this);
        starImage1 = (ImageView) findViewById(R.id.image_star_evaluation_1);
        starImage2 = (ImageView) findViewById(R.id.image_star_evaluation_2);
        starImage3 = (ImageView) findViewById(R.id.image_star_evaluation_3);
    }

    /**
     * Sets the same background on all three images, replacing any earlier one; their selected
     * states are kept.
     */
    public void setStarImage(int resId) {
        starImage1.setBackgroundResource(resId);
        starImage2.setBackgroundResource(resId);
        starImage3.setBackgroundResource(resId);
    }

    /**
     * Counts are clamped: below 1 selects none and 3 or more selects all three, so setStar(5)
     * behaves like setStar(3).
     */
    public void setStar(int starNum) {
        if (starNum < 1) {
            starImage1.setSelected(false);
            starImage2.setSelected(false);
            starImage3.setSelected(false);
        } else if (starNum == 1) {
            starImage1.setSelected(true);
            starImage2.setSelected(false);
            starImage3.setSelected(false);
        } else if (starNum == 2) {
            starImage1.setSelected(true);
            starImage2.setSelected(true);
            starImage3.setSelected(false);
        } else if (starNum >= 3) {
            starImage1.setSelected(true);
            starImage2.setSelected(true);
            starImage3.setSelected(true);
        }
    }
}
