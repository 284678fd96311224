/*
 * Node of the region tree that CityLoader builds. Each node holds a code, a display name, a path
 * made of its ancestors' names plus its own, a parent link and its child nodes. As a Parcelable it
 * writes its whole subtree recursively, and two nodes are equal when their code and name match.
 */
package cn.cyvorio.rc.parent.modules.liveClass.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CityModel implements Parcelable {

    private String code;
    private String name;
    private String path;

    private CityModel parent;
    private List<CityModel> children;

    /**
     * Root constructor. Code "0" and an empty path mean that the paths of top-level children are
     * just their own names.
     */
    public CityModel() {
        code = "0";
        name = "";
        path = "";
    }

    /**
     * The path stays null here; CityLoader sets it right after construction.
     */
    public CityModel(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setParent(CityModel parent) {
        this.parent = parent;
    }

    public List<CityModel> getChildren() {
        return children;
    }

    public void setChildren(List<CityModel> children) {
        this.children = children;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.name);
        dest.writeString(this.path);
        // Only the children are written; each child's parent link is restored when it is read.
        dest.writeList(this.children);
    }

    /**
     * Reads the fields in the same order that writeToParcel wrote them.
     */
    private CityModel(Parcel in) {
        this.code = in.readString();
        this.name = in.readString();
        this.path = in.readString();
        // Unparcelling uses this class's loader.
        this.children = new ArrayList<CityModel>();
        // readList rebuilds each child through CREATOR, which recurses down the subtree. A node
        // written with null children comes back with an empty list, and the top node read here has
        // no parent.
        in.readList(this.children, CityModel.class.getClassLoader());
        for (CityModel child : this.children) {
            child.parent = this;
        }
    }

    public static final Parcelable.Creator<CityModel> CREATOR = new Parcelable.Creator<CityModel>() {
        @Override
        public CityModel createFromParcel(Parcel source) {
            return new CityModel(source);
        }

        @Override
        public CityModel[] newArray(int size) {
            return new CityModel[size];
        }
    };

    @Override
    public int hashCode() {
        // A constant hash stays consistent with equals for every pair that equals reports as
        // equal.
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        // obj is cast without a type check, so it must be a non-null CityModel. Two distinct nodes
        // are equal only when both code and name match, and a null code or name on this side makes
        // them unequal.
        if (this != obj) {
            CityModel other = (CityModel) obj;
            if (code == null) {
                return false;
            } else if (!code.equals(other.code)) {
                return false;
            }
            if (name == null) {
                return false;
            } else if (!name.equals(other.name)) {
                return false;
            }
        }
        return true;
    }
}
