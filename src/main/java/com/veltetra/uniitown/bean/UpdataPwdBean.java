/*
 * The two uses differ only in which fields are filled: username in one, id in the other, and
 * password in both.
 */
package com.veltetra.uniitown.bean;

/**
 * 设置新密码 (student/replace). 两种用法:
 * 忘记密码: 无参构造, username 填手机号 (已用短信验证码验证);
 * 修改密码: UpdataPwdBean(会员id, 新密码), 以 id 指明会员.
 * 没填的字段不发送.
 */
public class UpdataPwdBean {
    public String id;
    public String username;
    public String password;

    public UpdataPwdBean() {
    }

    public UpdataPwdBean(String id, String password) {
        this.id = id;
        this.password = password;
    }
}
