package cn.cyvorio.rc.parent.widgets.ImagePicker.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One picked image: its local path or url, display name and time added. Pages pass lists of
 * them in bundles both as parcelables and as a serializable list.
 */
public class ImageItem implements Serializable, Parcelable {

    public String path;
    public String name;
    public long addTime;

    public ImageItem(String path, String name, long addTime) {
        this.path = path;
        this.name = name;
        this.addTime = addTime;
    }

    protected ImageItem(Parcel in) {
        // The read order must match writeToParcel: path, name, addTime.
        path = in.readString();
        name = in.readString();
        addTime = in.readLong();
    }

    /**
     * Two items are the same image when their paths match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImageItem)) {
            return false;
        }
        ImageItem other = (ImageItem) o;
        // Path-only equality lets a parceled or reloaded copy match the selected item in contains
        // and remove.
        return path == null ? other.path == null : path.equals(other.path);
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals; a null path hashes to 0.
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeLong(addTime);
    }

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            return new ImageItem(in);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
}
