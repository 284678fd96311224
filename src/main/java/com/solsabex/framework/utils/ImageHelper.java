/*
 * Thin singleton front for the image loader, always passing the application context. It turns the
 * various displayImage overloads into either an explicit target with a corner radius or an
 * anonymous target that supplies size and tag.
 */
package com.solsabex.framework.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.solsabex.framework.imageloader.ImageLoader;
import com.solsabex.framework.imageloader.core.ImageLoadListener;
import com.solsabex.framework.imageloader.core.ImageSize;
import com.solsabex.framework.imageloader.core.ImageTarget;
import com.solsabex.framework.imageloader.base.impl.BaseImageTarget;
import com.solsabex.framework.imageloader.core.target.ImageViewTarget;

public class ImageHelper {
	private static ImageHelper instance;
	
	private ImageHelper() {
		
	}

	public static ImageHelper getInstance() {
		// Created lazily on the first call.
		if (instance == null) {
			instance = new ImageHelper();
		}
		
		return instance;
	}

	public Bitmap loadBitmap(String url) {
		// No listener or options are passed for this load.
		return ImageLoader.getInstance().loadBitmap(BaseApp.getAppContext(), url, null);
	}
	
	/**
	 * @param url
	 * @param view
	 * @param radius 圆角,pixel
	 */
	public void displayImage(String url, ImageView view, int radius) {
		// Wraps the view in a target using the view's own context and no listener.
		this.displayImage(url, new ImageViewTarget(view.getContext(), view), radius, null);
	}

	/**
	 * @param imgUrl
	 * @param imageTarget
	 * @param radius 圆角
	 */
	public void displayImage(String imgUrl, ImageTarget imageTarget, int radius) {
		this.displayImage(imgUrl, imageTarget, radius, null);
	}

	/**
	 * @param imgUrl
	 * @param tag
	 * @param listener
	 */
	public void displayImage(String imgUrl, final Object tag, final ImageLoadListener listener) {
		// No size is given, so the anonymous target falls back to the base target's width and
		// height.
		this.displayImageWithSize(imgUrl, null, tag, listener);
	}

	/**
	 * @param imgUrl
	 * @param imageTarget
	 * @param radius radius
	 * @param listener
	 */
	public void displayImage(String imgUrl, ImageTarget imageTarget, int radius, ImageLoadListener listener) {
		// The same radius is passed for both radius arguments of the loader.
		ImageLoader.getInstance().displayImage(BaseApp.getAppContext(), 
				imgUrl, imageTarget, radius, radius, listener);
	}

	/**
	 * Shows the default image, then the loaded one.
	 */
	public void loadImage(String imgUrl, ImageTarget imageTarget, int defaultResId) {
		// A resource id of 0 skips the placeholder; otherwise it is set on the target before
		// loading starts.
		if (defaultResId != 0) {
			imageTarget.setDrawable(BaseApp.getAppContext().getResources().getDrawable(defaultResId));
		}
		this.displayImage(imgUrl, imageTarget, 0, null);
	}

	/**
	 * Same as displayImageWithSize.
	 */
	public void displayImage(String imgUrl, ImageSize size, Object tag, ImageLoadListener listener) {
		this.displayImageWithSize(imgUrl, size, tag, listener);
	}

	/**
	 * @param imgUrl
	 * @param size
	 * @param tag
	 * @param listener
	 */
	public void displayImageWithSize(final String imgUrl, final ImageSize size, final Object tag, final ImageLoadListener listener) {
		// The anonymous target answers width and height from size when it is given, for example
		// 200x100. Otherwise it uses the base target's defaults. It reports the caller's tag, and
		// no corner radius is applied.
		ImageLoader.getInstance().displayImage(BaseApp.getAppContext(), imgUrl, new BaseImageTarget(BaseApp.getAppContext()) {
			@Override
			public int getWidth() {
				return size != null ? size.getWidth() : super.getWidth();
			}

			@Override
			public int getHeight() {
				return size != null ? size.getHeight() : super.getHeight();
			}

			@Override
			public Object getTag() {
				return tag;
			}
		}, 0, 0, listener);
	}
}
