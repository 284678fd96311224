/*
 * Shows the image at url in target with rounded corners, converting radius from dp to pixels and
 * passing defaultResId on to ImageHelper.
 */
package cn.cyvorio.homeworkquestion.support;

import android.widget.ImageView;

import com.solsabex.framework.utils.DensityUtils;
import com.solsabex.framework.utils.ImageHelper;
import com.cyvorio.rc.commons.widgets.RoundedImageDisplayer;

/**
 * 图片加载
 *
 */
public class ImageLoader {
    public static void loadImage(String url, int radius, ImageView target, int defaultResId) {
        ImageHelper.getInstance().displayImage(url,
                new RoundedImageDisplayer(target, DensityUtils.dip2px(radius)),defaultResId);
    }
}
