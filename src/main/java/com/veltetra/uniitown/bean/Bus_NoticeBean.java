/*
 * Empty marker type with no fields; only its type carries meaning.
 */
package com.veltetra.uniitown.bean;

public class Bus_NoticeBean {
}
