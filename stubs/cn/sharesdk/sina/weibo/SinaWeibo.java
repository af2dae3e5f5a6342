/*
 * Stand-in for ShareSDK's cn.sharesdk.sina.weibo.SinaWeibo platform (see cn.sharesdk.framework.Platform).
 */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

    public static final String NAME = "SinaWeibo";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected String getClientPackage() {
        return "com.sina.weibo";
    }
}
