/*
 * Holds one industry keyword search entry: the keyword text and an int search count.
 */
package com.quanoro.baifenbaikeguan.bean;

/**
 * 行业关键字搜索记录
 */
public class SearchType {
    private String typeName;//关键字
    private int typeTime;//搜索次数

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setTypeTime(int typeTime) {
        this.typeTime = typeTime;
    }
}
