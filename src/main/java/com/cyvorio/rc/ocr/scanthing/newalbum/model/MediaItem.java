/*
 * Names a media file by path: equality and hash use only the path, while ordering uses the
 * timestamp.
 */
package com.cyvorio.rc.ocr.scanthing.newalbum.model;

import android.text.TextUtils;

import java.io.Serializable;

public class MediaItem implements Serializable, Comparable {
	/**
	 * 文件路径
	 */
	public String path;
	/**
	 * 时间戳
	 */
	public long timestamp;

	public MediaItem() {
	}

	public MediaItem(String path) {
		this.path = path;
	}

	/**
	 * Returns other minus this, clamped to plus or minus Integer.MAX_VALUE, so sorting puts larger
	 * timestamps first. Example: this 1000 and other 5000 give 4000, placing this after other.
	 */
	public int timeDifference(MediaItem s) {
		long diff = s.timestamp - this.timestamp;
		if (diff > Integer.MAX_VALUE) {
			return Integer.MAX_VALUE;
		}
		if (diff < -Integer.MAX_VALUE) {
			return -Integer.MAX_VALUE;
		}
		return (int) diff;
	}

	@Override
	public int compareTo(Object another) {
		return timeDifference((MediaItem) another);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof MediaItem)) {
			return false;
		}
		MediaItem other = (MediaItem) o;
		return TextUtils.equals(path, other.path);
	}

	@Override
	public int hashCode() {
		return path.hashCode();
	}

	@Override
	public String toString() {
		return path + "\n";
	}

}
