/*
 * Serializable holder of a single column id, which stays 0 until set.
 */
package com.galvovex.fendou.bean;

import java.io.Serializable;

public class Column implements Serializable {
    private int columnId;

    public int getColumnId() {
        return columnId;
    }

    public void setColumnId(int columnId) {
        this.columnId = columnId;
    }
}
