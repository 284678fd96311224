/*
 * A row holding one DayRecord as its value, with type code 1002.
 */
package com.cyvorio.rc.ocr.model;

public class SingleInfoItem extends RecordItem<RecordListResponse.DayRecord> {


    @Override
    public int getItemType() {
        return 1002;
    }

}
