/*
 * Binds a list of image URLs to reusable rows of a dynamic item view, loading each URL into the
 * row's image through the shared image loader with default_img as the placeholder.
 */
package cn.cyvorio.rc.parent.modules.homeschool.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.widgets.RoundCropTarget;
import cn.cyvorio.rc.parent.widgets.dynamicview.DynamicItemAdapter;

import com.solsabex.framework.utils.DensityUtils;
import com.solsabex.framework.utils.ImageHelper;

import java.util.List;

public class ImageDetailAdapter extends DynamicItemAdapter<String> {

    public ImageDetailAdapter(Context c, List<String> data) {
        super(c, data);
    }

    @Override
    public View getView(int position, String item, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is offered; otherwise the old view is bound
        // to the new URL.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_ss_detail_image, parent,
                    false);
        }

        ImageView imgDetail = (ImageView)convertView.findViewById(R.id.image_detail);
        ImageHelper.getInstance().displayImage(item, new RoundCropTarget(imgDetail, DensityUtils.dpToPx(0f), DensityUtils.dpToPx(0f), 0, 1), R.drawable.default_img);
        return convertView;
    }
}
