/*
 * Marks the load-more footer row, with type code 1000 and no value.
 */
package com.cyvorio.rc.ocr.model;

public class LoadMoreItem extends RecordItem {


    @Override
    public int getItemType() {
        return 1000;
    }
}
