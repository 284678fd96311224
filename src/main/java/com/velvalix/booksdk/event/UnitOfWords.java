/*
 * Unit data (id, name, word list) exposed through getters only, plus a Parcelable word type so
 * that words can travel in Intent extras. The parcel writes word, spell and right in that order
 * and reads them back in the same order. right is stored as an int: 1 for true, 0 for false.
 */
package com.velvalix.booksdk.event;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 一个单元的词
 */
public class UnitOfWords {
    private String unit_id;
    private String unit_name;
    private List<WordsBean> words;

    public String getUnit_id() {
        return unit_id;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public List<WordsBean> getWords() {
        return words;
    }

    /**
     * 一个词；听写页面回传时带上是否写对
     */
    public static class WordsBean implements Parcelable {
        public String word;
        public String spell;
        public boolean right;

        public WordsBean() {
        }

        /**
         * The read order must match writeToParcel exactly, or values shift into the wrong fields.
         */
        protected WordsBean(Parcel in) {
            word = in.readString();
            spell = in.readString();
            right = in.readInt() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(word);
            dest.writeString(spell);
            dest.writeInt(right ? 1 : 0);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<WordsBean> CREATOR = new Creator<WordsBean>() {
            @Override
            public WordsBean createFromParcel(Parcel in) {
                return new WordsBean(in);
            }

            @Override
            public WordsBean[] newArray(int size) {
                return new WordsBean[size];
            }
        };
    }
}
