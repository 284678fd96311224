/*
 * Compound header that inflates its layout into itself and shows a background image, two circular
 * avatars and a name. Each setter skips empty values, so whatever was shown before stays in place.
 */
package cn.cyvorio.rc.parent.modules.children.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.xcoms.model.HomeInfo;

import com.solsabex.framework.imageloader.core.target.CircleImageViewTarget;
import com.solsabex.framework.utils.ImageHelper;

public class ChildrenListHeaderView extends LinearLayout {
	
	private ImageView parentLogoView;
	private ImageView childrenLogoView;
	private ImageView bgView;
	private TextView nameView;
	
	public ChildrenListHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * The three-argument LinearLayout constructor exists only from API 11, hence the target
	 * annotation.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ChildrenListHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
	
	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the root attaches the layout's views as children, so the returned
		// view is this header and the lookups below search it.
		View view = inflater.inflate(R.layout.layout_children_list_header, this);
		
		bgView = (ImageView) view.findViewById(R.id.image_bg);
		parentLogoView = (ImageView) view.findViewById(R.id.edit_parent_logo);
		childrenLogoView = (ImageView) view.findViewById(R.id.edit_children_logo);
		nameView = (TextView) view.findViewById(R.id.text_children_name);
	}
	
	/** 设置家长孩子头像和名字 */
	public void setParentAndChildrenInfo(HomeInfo info) {
		
		// A null info changes nothing. When info is non-null, info.parent and info.children are
		// read without checks, so both must be set.
		if(info != null) {
			if(!TextUtils.isEmpty(info.parent.headPhoto)) {
				// The parent photo loads through a CircleImageViewTarget wrapping the view, with a
				// parent default drawable passed along with the url.
				ImageHelper.getInstance().displayImage(info.parent.headPhoto, new CircleImageViewTarget(parentLogoView), R.drawable.ic_parent_default);
			}
			
			if(!TextUtils.isEmpty(info.children.headPhoto)) {
				ImageHelper.getInstance().displayImage(info.children.headPhoto, new CircleImageViewTarget(childrenLogoView), R.drawable.ic_children_default);
			}
			
			// The name text comes from info.parent.name, and an empty name keeps the previous
			// text.
			if(!TextUtils.isEmpty(info.parent.name)) {
				nameView.setText(info.parent.name);
			}
		}
	}
	
	public void setImageBackground(String url) {
		// An empty or null url keeps the current background.
		if (!TextUtils.isEmpty(url)) {
			ImageHelper.getInstance().displayImage(url, bgView, R.drawable.bg_parent_children);
		}
		
	}

}
