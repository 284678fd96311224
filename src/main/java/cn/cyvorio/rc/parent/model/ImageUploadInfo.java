/*
 * Serializable network result that describes an uploaded image set: a name, an owner with profile
 * and recorded-audio details, and the list of image items. The image list starts empty, so a newly
 * built instance never holds a null list.
 */
package cn.cyvorio.rc.parent.model;

import cn.cyvorio.rc.parent.widgets.ImagePicker.bean.ImageItem;

import com.solsabex.framework.net.NetResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageUploadInfo extends NetResult implements Serializable {

    public String name;
    public Owner owner;
    public List<ImageItem> images = new ArrayList<ImageItem>();

    public static class Owner implements Serializable {
        public String name;
        public String avatar;
        /** The owner's recorded answer, its length as shown and its length in milliseconds. */
        public String audioUrl;
        public String audioTime;
        public long audioLength;
    }
}
