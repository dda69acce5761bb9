/*
 * Serializable pair of a column name and id, so it can go into a Bundle; the name is null and the
 * id 0 until set.
 */
package com.galvovex.fendou.bean;

import java.io.Serializable;

public class NewColumn implements Serializable {
    private String columnName;
    private int columnID;

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public int getColumnID() {
        return columnID;
    }

    public void setColumnID(int columnID) {
        this.columnID = columnID;
    }
}
