/*
 * Stand-in for ShareSDK's cn.sharesdk.tencent.qq.QQClientNotExistException: what the QQ platforms
 * report when the QQ app is not installed.
 */
package cn.sharesdk.tencent.qq;

public class QQClientNotExistException extends Throwable {

    public QQClientNotExistException() {
        super("QQ client is not installed");
    }
}
