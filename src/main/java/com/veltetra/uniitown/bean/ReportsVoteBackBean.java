/*
 * Holds a public status code plus a list of VotePostInfos; it has no logic.
 */
package com.veltetra.uniitown.bean;

import java.util.ArrayList;

/**
 * 投票举报返回json解析类
 */

public class ReportsVoteBackBean {

    public int status;
    public ArrayList<VotePostInfos> data;


}
