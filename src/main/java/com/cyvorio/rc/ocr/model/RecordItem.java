/*
 * Base for record list rows: each subclass gives a type code and carries one value of its own
 * type.
 */
package com.cyvorio.rc.ocr.model;

public abstract class RecordItem<T> {

    private T value;


    public abstract int getItemType();

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
