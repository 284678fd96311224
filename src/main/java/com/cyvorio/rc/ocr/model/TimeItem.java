/*
 * A time header row whose string value is the text shown, with type code 1001.
 */
package com.cyvorio.rc.ocr.model;

public class TimeItem extends RecordItem<String> {

    public String timeText;


    @Override
    public int getItemType() {
        return 1001;
    }
}
