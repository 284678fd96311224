/*
 * Supplies ViewPager pages that each show one MediaItem's image full screen. instantiateItem
 * builds a zoomable ImageViewTouch fit to the screen and starts loading the item's path into it.
 * It then adds the view to the container and returns it as the page key, and destroyItem removes
 * that same view. A null list gives zero pages.
 */
package com.cyvorio.rc.ocr.scanthing.newalbum.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.cyvorio.rc.ocr.scanthing.utils.ImageLoader;
import com.cyvorio.rc.ocr.scanthing.newalbum.model.MediaItem;
import com.cyvorio.rc.ocr.scanthing.widget.photoView.ImageViewTouch;
import com.cyvorio.rc.ocr.scanthing.widget.photoView.ImageViewTouchBase;

import java.util.List;

public class PreviewPagerAdapter extends PagerAdapter {

    private Context context;
    private List<MediaItem> items;

    public PreviewPagerAdapter(Context context,List<MediaItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the view itself, so identity comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        MediaItem item = items.get(position);
        // Pages are never reused; each call creates a fresh view.
        ImageViewTouch imageView = new ImageViewTouch(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        ImageLoader.display(item.path,imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
