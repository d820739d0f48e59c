/*
 * Holds one album folder as the caller fills it through setters: its directory, the path of its
 * first image and an image count; only the directory can be read back.
 */
package com.veltetra.uniitown.bean;

/**
 * 本地相册里的一个图片文件夹
 */
public class ImageFloder {

    private String dir;
    private String firstImagePath;
    private int count;

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
