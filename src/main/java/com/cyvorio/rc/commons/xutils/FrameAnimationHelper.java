/*
 * Plays a sequence of drawable resources as a looping or one-shot frame animation in an ImageView.
 * The constructor decodes every frame and attaches the animation to the view, start runs it, and
 * release detaches it and frees the bitmaps; start must not follow release, which nulls the
 * animation.
 */
package com.cyvorio.rc.commons.xutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.solsabex.framework.utils.BaseApp;

public class FrameAnimationHelper {
    private int[] frameResIds;
    private ImageView imageView;
    private AnimationDrawable animation = new AnimationDrawable();

    /**
     * 图片序列抽象
     * @param imageView 播放动画的imageview
     * @param frameResIds 每个动画帧对应的图片的resId
     * @param frameDuration 各帧的播放时间(单位：ms)
     * @param isOneShot true标识动画只播放一次, 反之循环播放
     */
    public FrameAnimationHelper(ImageView imageView, int[] frameResIds, int frameDuration, boolean isOneShot) {
        this.frameResIds = frameResIds;
        this.imageView = imageView;

        // Every resource is decoded into its own Bitmap up front, so memory grows with the frame
        // count; all frames share one duration.
        for (int i = 0; i < this.frameResIds.length; i++) {
            Bitmap bitmap = BitmapFactory.decodeResource(BaseApp.getAppContext().getResources(), this.frameResIds[i]);
            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            animation.addFrame(drawable, frameDuration);
        }
        animation.setOneShot(isOneShot);
        this.imageView.setImageDrawable(animation);
    }

    public void start() {
        animation.start();
    }

    /**
     * The view's image is cleared before recycling so it no longer draws these bitmaps; the
     * BitmapDrawable cast holds because the constructor adds only BitmapDrawable frames.
     */
    public void release(){
        if (imageView != null){
            imageView.setImageResource(0);
        }

        if (animation != null){
            animation.stop();

            int count = animation.getNumberOfFrames();
            for (int i = 0; i< count; i++){
                BitmapDrawable drawable = (BitmapDrawable) animation.getFrame(i);
                Bitmap bitmap = drawable.getBitmap();
                if (bitmap != null && !bitmap.isRecycled()){
                    bitmap.recycle();
                }
            }
            animation.setCallback(null);
            animation = null;
        }
    }
}
