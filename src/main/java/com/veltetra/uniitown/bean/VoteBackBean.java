/*
 * Result of a vote request, holding a public message string and a public int status.
 */
package com.veltetra.uniitown.bean;

public class VoteBackBean {

    /**
     * msg :
     * status : 1
     */

    public String msg;
    public int status;
}
