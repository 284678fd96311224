package com.solsabex.framework.database;

import java.io.Serializable;

/**
 * Base of list and table items: a row id, which callers also read as the dynamic, reply or user
 * id of the item.
 */
public class BaseItem implements Serializable {
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * The dynamic, reply and user ids all return the one row id, so setId changes all three.
     */
    public long getDynamicId() {
        return id;
    }

    public long getReplyId() {
        return id;
    }

    public long getUserId() {
        return id;
    }
}
