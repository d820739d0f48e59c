/*
 * Mutable state for one text item: a flag plus a minimum height, a maximum height and a line
 * count. Each has a plain getter and setter, and nothing links one value to another.
 */
package com.veltetra.uniitown.bean;

/**
 * 控制文字的展开和折叠的JavaBean
 */
public class ItemSpreadBean {

    /**
     * 是否展开,默认为false
     */
    private boolean flag;
    /**
     * 文本框的最小高度
     */
    private int minHeight;
    /**
     * 文本框的最大高度
     */
    private int maxHeight;
    /**
     * TextView的行数
     */
    private int lines;

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /**
     * Values are stored as given; nothing compares minHeight against maxHeight or rejects
     * negatives.
     */
    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setLines(int lines) {
        this.lines = lines;
    }

    public boolean isFlag() {
        return flag;
    }

    public int getMinHeight() {
        return minHeight;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public int getLines() {
        return lines;
    }
}
