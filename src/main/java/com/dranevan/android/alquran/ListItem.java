/*
 * Holds one list row's five strings, set once in the constructor and then only read through
 * getters. SuraListAdapter chooses a row's look from type, and for verse rows reads content as
 * global#sura#ayah, with title and info naming the page type and number.
 */
package com.dranevan.android.alquran;

/**
 * One row of SuraListAdapter; type chooses how the row shows content, title, info and extra.
 */
public class ListItem {
    private String type;
    private String content;
    private String title;
    private String info;
    private String extra;

    public ListItem(String type, String content, String title, String info, String extra) {
        this.type = type;
        this.content = content;
        this.title = title;
        this.info = info;
        this.extra = extra;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getInfo() {
        return info;
    }

    public String getExtra() {
        return extra;
    }
}
