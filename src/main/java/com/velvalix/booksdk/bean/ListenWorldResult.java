/*
 * Holds a command, a unit id and an untyped test list, each set separately before the object is
 * handed on; setUnitId writes the field unit_id.
 */
package com.velvalix.booksdk.bean;

import java.util.ArrayList;

/**
 * 单词听写的结果，以 JSON 交给网页
 */
public class ListenWorldResult {
    private String command;
    private String unit_id;
    private ArrayList testList;

    public void setCommand(String command) {
        this.command = command;
    }

    public void setUnitId(String unitId) {
        this.unit_id = unitId;
    }

    public void setTestList(ArrayList testList) {
        this.testList = testList;
    }
}
