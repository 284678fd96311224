/*
 * A toolbar block that inflates its layout into itself and exposes the avatar image and the
 * username text as public fields for callers to fill in.
 */
package cn.cyvorio.rc.parent.modules.homework;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;

public class ToolBarUserInfoView extends LinearLayout {

    public ImageView avatarView;
    public TextView usernameView;

    public ToolBarUserInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ToolBarUserInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The fields are assigned right after inflation, so they are ready as soon as either
     * constructor returns.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_toolbar_userinfo, this);
        avatarView = (ImageView) findViewById(R.id.homework_toolbar_avatar);
        usernameView = (TextView) findViewById(R.id.homework_toolbar_username);
    }
}
