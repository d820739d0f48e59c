package com.yixia.weibo.sdk.model;

import java.io.File;
import java.io.Serializable;

/**
 * Stand-in for yixia VCamera's MediaObject: one recording, named by the video file it is written
 * to. delete() removes that file once the app has copied it out.
 */
public class MediaObject implements Serializable {
    private final String outputVideoPath;

    public MediaObject(String outputVideoPath) {
        this.outputVideoPath = outputVideoPath;
    }

    public String getOutputVideoPath() {
        return outputVideoPath;
    }

    public void delete() {
        new File(outputVideoPath).delete();
    }
}
