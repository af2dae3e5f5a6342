/*
 * Stand-in for ShareSDK's cn.sharesdk.tencent.qzone.QZone platform (see cn.sharesdk.framework.Platform).
 */
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qq.QQClientNotExistException;

public class QZone extends Platform {

    public static final String NAME = "QZone";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected String getClientPackage() {
        return "com.tencent.mobileqq";
    }

    @Override
    protected Throwable clientNotExist() {
        return new QQClientNotExistException();
    }
}
