/*
 * Declares the app's custom push-message permission name as a constant.
 */
package com.bm.yinghaoyongjia;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.bm.yinghaoyongjia.permission.JPUSH_MESSAGE";
    }
}
