/*
 * Shows one award as an icon, a name and an optional extra value line. The constructors inflate
 * the layout into this view and bind the three child views, and setData fills them from an Award.
 * HomeworkGiftContentView creates one of these views per award.
 */
package cn.cyvorio.rc.parent.modules.homework;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.homework.model.Award;

import com.solsabex.framework.utils.ImageHelper;

/**
 * 礼物列表项
 */
public class HomeworkGiftContentIconView extends LinearLayout {

    public ImageView iconImage;

    public TextView nameText;

    public TextView extendText;

    public HomeworkGiftContentIconView(Context context) {
        super(context);
        initView(context);
    }

    public HomeworkGiftContentIconView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeworkGiftContentIconView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_homework_gift_content_icon, this);
        iconImage = v.findViewById(R.id.gift_content_icon_image);
        extendText = v.findViewById(R.id.gift_content_icon_extend_text);
        nameText = v.findViewById(R.id.gift_content_icon_name_text);
    }

    public void setData(Award award) {
        // A null award changes nothing, so the view keeps whatever it showed before.
        if (award != null) {
            // Without an icon URL the image is left as it was. Otherwise ImageHelper loads the
            // icon and is passed a default drawable resource alongside it.
            if (award.icon != null) {
                ImageHelper.getInstance().displayImage(award.icon, iconImage, R.drawable.icon_default_f2f2f4);
            }
            nameText.setText(award.text);
            // When the value is null or empty the line is INVISIBLE rather than GONE, so its space
            // stays in the layout. For example, "" hides the line and "x2" shows it.
            if (award.extendValue != null && award.extendValue.length() > 0) {
                extendText.setVisibility(VISIBLE);
                extendText.setText(award.extendValue);
            } else {
                extendText.setVisibility(INVISIBLE);
            }
        }
    }
}
