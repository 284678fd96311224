package cn.cyvorio.rc.parent.widgets.ImagePicker;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import cn.cyvorio.rc.parent.widgets.ImagePicker.bean.ImageItem;

import com.solsabex.framework.app.fragment.BaseUIFragment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Shared state of the image picker: the device images shown in the grid, the current selection
 * and its limit, the photo being taken by the camera, and the callback that receives the picked
 * images on commit.
 */
public class ImagePickerManager {

    /**
     * Receives the picked images when the picker commits.
     */
    public static abstract class ImagePickerCallback {
        public void onImagesPicked(List<ImageItem> images) {
        }
    }

    /**
     * Hears each change of the selection.
     */
    public static abstract class ImageSelectListener {
        public void onImageSelectChange(int position, ImageItem item, int selectedItemsCount, int maxSelectLimit) {
        }
    }

    /**
     * One picker is shared by the whole app; each openAlbum overwrites the mode and callback of
     * the last.
     */
    private static ImagePickerManager instance;

    /** True when the album returns just one image. */
    public boolean singleChoice;

    private int maxCount = 9;
    private final List<ImageItem> images = new ArrayList<>();
    private final List<ImageItem> selectedImages = new ArrayList<>();
    private final List<ImageSelectListener> selectListeners = new ArrayList<>();
    private ImagePickerCallback callback;
    private String currentPhotoPath;

    public static synchronized ImagePickerManager getInstance() {
        if (instance == null) {
            instance = new ImagePickerManager();
        }
        return instance;
    }

    /**
     * 0: a tap picks one image at once; 1: images are ticked and confirmed.
     */
    public int getSelectMode() {
        // A limit of 1 forces mode 0 even without singleChoice.
        return maxCount > 1 && !singleChoice ? 1 : 0;
    }

    public boolean hasCameraItem() {
        return false;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setCallback(ImagePickerCallback callback) {
        this.callback = callback;
    }

    /** The device images shown in the grid. */
    public List<ImageItem> getImages() {
        // This is the live list, not a copy. The grid adapter reads it directly, and loadImages
        // refills it.
        return images;
    }

    /** The images a preview pages through: the selection. */
    public List<ImageItem> getPreviewList() {
        // A copy, so a preview is not affected by later selection changes.
        return new ArrayList<>(selectedImages);
    }

    public int getSelectedCount() {
        return selectedImages.size();
    }

    public boolean isSelected(ImageItem item) {
        // Matches by path, since ImageItem equality compares paths only.
        return selectedImages.contains(item);
    }

    /**
     * Adds the image to the selection, or removes it when already selected; nothing is added
     * past the limit.
     */
    public void selectItem(int position, ImageItem item) {
        if (item == null) {
            return;
        }
        // A tap on a selected image removes it. A tap past the limit changes nothing and notifies
        // no one.
        if (selectedImages.contains(item)) {
            selectedImages.remove(item);
        } else if (selectedImages.size() < maxCount) {
            selectedImages.add(item);
        } else {
            return;
        }
        notifySelectChange(position, item);
    }

    /**
     * Adds an image to the selection at the position (-1 appends).
     */
    public void addImage(int position, ImageItem item) {
        // Any out-of-range position appends. Neither the limit nor duplicates are checked here.
        if (position < 0 || position > selectedImages.size()) {
            selectedImages.add(item);
        } else {
            selectedImages.add(position, item);
        }
        notifySelectChange(position, item);
    }

    public void removeItem(int position, ImageItem item) {
        // Listeners are notified even when the item was not selected.
        selectedImages.remove(item);
        notifySelectChange(position, item);
    }

    public void addSelectListener(ImageSelectListener listener) {
        if (listener != null && !selectListeners.contains(listener)) {
            selectListeners.add(listener);
        }
    }

    private void notifySelectChange(int position, ImageItem item) {
        // A copy is iterated, so a listener may add or remove listeners while being notified.
        for (ImageSelectListener l : new ArrayList<>(selectListeners)) {
            l.onImageSelectChange(position, item, selectedImages.size(), maxCount);
        }
    }

    /** Clears the selection and the grid's listeners. */
    public void clear() {
        // The callback and the grid images are kept.
        selectedImages.clear();
        selectListeners.clear();
    }

    public void clearSelected() {
        selectedImages.clear();
    }

    /** Hands the selection to the callback. */
    public void commit() {
        notifyChanged();
    }

    public void notifyChanged() {
        if (callback != null) {
            callback.onImagesPicked(new ArrayList<>(selectedImages));
        }
    }

    /** Drops the callback, listeners and selection when the host page closes. */
    public void release() {
        callback = null;
        selectListeners.clear();
        selectedImages.clear();
        images.clear();
    }

    public String getCurrentPhotoPath() {
        return currentPhotoPath;
    }

    /**
     * Opens the album grid over the fragment; picked images go to the callback.
     */
    public void openAlbum(BaseUIFragment<?> fragment, boolean singleChoice, ImagePickerCallback callback) {
        this.singleChoice = singleChoice;
        this.callback = callback;
        // Images are loaded on the calling thread before the grid is shown, because the grid reads
        // getImages when it is built.
        loadImages(fragment.getActivity());
        BaseUIFragment<?> grid = BaseUIFragment.newFragment(fragment.getActivity(), ImageGridFrameFragment.class);
        grid.setArguments(new android.os.Bundle());
        fragment.showFragment(grid);
    }

    /**
     * Starts the camera writing to a new file; the fragment's onActivityResult gets requestCode.
     */
    public void openCamera(BaseUIFragment<?> fragment, int requestCode) throws IOException {
        Context context = fragment.getActivity();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            // The external files dir is null when shared storage is unavailable; the internal dir
            // is used then.
            dir = context.getFilesDir();
        }
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // Names have second resolution, so two shots in the same second share a name. Locale.US
        // keeps the digits ASCII.
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
        File photo = new File(dir, name);
        // Kept so the photo can be found in onActivityResult, since the camera writes to the uri
        // and returns no path.
        currentPhotoPath = photo.getAbsolutePath();
        // The authority must match the FileProvider declared for this package.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The camera app writes through the uri, so it needs write permission.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        fragment.startActivityForResult(intent, requestCode);
    }

    /** Reads the device's images, newest first. */
    private void loadImages(Context context) {
        images.clear();
        if (context == null) {
            return;
        }
        Cursor cursor = null;
        try {
            // The column order fixes the indices read below: path, name, then time added.
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                            MediaStore.Images.Media.DATE_ADDED},
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                images.add(new ImageItem(cursor.getString(0), cursor.getString(1), cursor.getLong(2)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** Adds a taken photo to the device's gallery. */
    public static void saveToGallery(Context context, String path) {
        if (context == null || path == null) {
            return;
        }
        try {
            ContentValues values = new ContentValues();
            // Registers the existing file by its path; the file itself is not copied.
            values.put(MediaStore.Images.Media.DATA, path);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
