/*
 * Role option built from a fixed layout holding a logo, a name and a selection tag. The logo and
 * name are filled from the view's attributes, and the tag shows only while the view is selected.
 */
package cn.cyvorio.rc.parent.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;

public class SelectRoleView extends LinearLayout {

    private ImageView logoView;
    private ImageView selectTagView;
    private TextView nameView;

    public SelectRoleView(Context context) {
        super(context);
        initViews(null);
    }

    public SelectRoleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    public SelectRoleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(attrs);
    }

    private void initViews(AttributeSet attrs) {
        // The layout is inflated without a parent, so the root's own layout_ attributes are
        // dropped and it gets this view's default child parameters.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_select_role, null);
        addView(rootView);

        // These lookups search this view's subtree, so they only work after the addView above.
        logoView = (ImageView) findViewById(R.id.image_logo);
        selectTagView = (ImageView) findViewById(R.id.image_select_tag);
        nameView = (TextView) findViewById(R.id.textName);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SelectRoleView);

        // Missing attributes give a null drawable and null text.
        Drawable logoDrawable = a.getDrawable(0);
        String name = a.getString(1);
        logoView.setImageDrawable(logoDrawable);
        nameView.setText(name);

        a.recycle();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            selectTagView.setVisibility(VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so an unselected option does not reserve space for the
            // tag.
            selectTagView.setVisibility(GONE);
        }
    }
}
