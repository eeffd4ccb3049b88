/*
 * Serializable user record held in one static instance.
 */
package com.bm.yinghaoyongjia.logic.dao;

import java.io.Serializable;

/**
 * 用户实体类
 */
public class UserInfo implements Serializable {
    private static final long serialVersionUID = 5557590223532891584L;

    /**
     * 主键
     */
    public String id;

    /**
     * 手机号码
     */
    public String phone;

    /**
     * 密码
     */
    public String password;

    /**
     * 创建时间
     */
    public String createDate;

    // 对象
    private static UserInfo instance = null;

    /**
     * Get实例
     */
    public static UserInfo Getinstance() {
        // Unlike AppInfo, nothing is created here: this returns null until Setinstance is called,
        // and Setinstance(null) clears it again.
        return instance;
    }

    /**
     * Set实例
     */
    public static void Setinstance(UserInfo _userInfo) {
        instance = _userInfo;
    }
}
