/*
 * Parsed reply listing circles; each row inherits every field from CircleChannelInforsEntity and
 * adds none, so list code can treat rows as that type.
 */
package com.veltetra.uniitown.bean;

import java.util.List;

/**
 * 我创建的 / 我关注的圈子; 每行即圈子条目 CircleChannelInforsEntity
 */
public class MineFollowCircle {

    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean extends CircleChannelInforsEntity {
    }
}
