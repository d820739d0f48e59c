package com.yixia.weibo.sdk;

import com.yixia.weibo.sdk.model.MediaObject;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the yixia VCamera recorder device (camera and microphone): start() opens a new
 * recording in the video cache folder, stop() writes the recorded file. There is no camera here,
 * so the file holds a fixed-size run of empty frames rather than real video.
 */
public class MediaRecorderDevice {
    private MediaObject mediaObject;

    public MediaObject start() {
        mediaObject = new MediaObject(VCamera.getVideoCachePath() + System.currentTimeMillis() + ".mp4");
        return mediaObject;
    }

    public void stop() throws IOException {
        try (FileOutputStream out = new FileOutputStream(mediaObject.getOutputVideoPath())) {
            out.write(new byte[4096]);
        }
    }
}
