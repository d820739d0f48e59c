/*
 * Holds a public status code plus a list of CircleChannelInforsEntity entries; it has no logic.
 */
package com.veltetra.uniitown.bean;

import java.util.ArrayList;

/**
 * 我的关注界面Json解析数据类
 */

public class FriendShipCircleBean {

    public int status;
    public ArrayList<CircleChannelInforsEntity> data;


}
