/*
 * Downloads one file from a URL to a local path on its own thread with OkHttp and reports each
 * change through the given Handler. run checks the URL and target folder, then streams the
 * response body to disk. Its messages carry the byte size, a percent, a text message and an error
 * flag, which UpdateDialog uses to move its bar, show a toast or install. Other threads steer the
 * download through setPaused and setState, whose fields the copy loop checks on each pass.
 */
package com.brareria.ppy.update.download;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.brareria.ppy.R;
import com.brareria.ppy.crash.CrashHandler;
import com.brareria.ppy.util.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;

public class DownloadThread extends Thread {
    public final static int STATE_STOPPED = 0;
    public final static int STATE_RUNNING = 1;

    private int state;
    private String url;
    private String savePath;
    private int progress;// 下载进度
    private int error;// 错误信息
    private Handler handler;// 消息处理
    private int totalSize;
    private Context context;
    private String message;
    private boolean paused;

    public DownloadThread(Context context, Handler handler, String url, String savePath) {
        this.context = context;
        this.handler = handler;
        this.url = url;
        this.savePath = savePath;
        this.progress = 0;
        this.error = 0;
    }

    @SuppressWarnings("resource")
    @Override
    public void run() {
        // All counters are reset, and a first message with progress 0 and error 0 is sent before
        // any check, so the dialog starts from an empty bar.
        this.state = STATE_RUNNING;
        progress = 0;
        error = 0;
        totalSize = 0;
        paused = false;
        notifyProgress();

        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        // 判断download地址是否合法
        if (TextUtils.isEmpty(url)) {
            this.error = 1;
            this.state = STATE_STOPPED;
            message = context.getResources().getString(R.string.invalid_url);
            notifyProgress();
            return;
        }
        File f = new File(savePath);

        // Any earlier file at the target is removed first, so the new download starts from an
        // empty file.
        if (f.exists()) {
            f.delete();
        }
        if (!StorageUtils.ensureDir(f.getParent())) {
            this.error = 1;
            this.state = STATE_STOPPED;
            message = context.getResources().getString(R.string.save_file_fail);
            notifyProgress();
            return;
        }

        // Only http and https URLs pass this check; anything else ends the run here with the
        // network_or_url_fail message.
        if (!URLUtil.isNetworkUrl(url)) {
            this.error = 1;
            this.state = STATE_STOPPED;
            message = context.getResources().getString(R.string.network_or_url_fail);
            notifyProgress();
        } else {
            Request.Builder builder = new Request.Builder();
            try {
                builder.url(url);
            } catch (Throwable e) {
                this.error = 1;
                this.state = STATE_STOPPED;
                message = context.getResources().getString(R.string.network_or_url_fail);
                CrashHandler.getInstance().handleException(e, "ClientUpdateThreadUtils->builder.url(mClientUrl)", false);
                notifyProgress();
                return;
            }
            Request request = builder.build();
            Response httpResponse = null;
            try {
                httpResponse = OkHttpUtil.execute(request);
            } catch (IOException e) {
                this.error = 1;
                this.state = STATE_STOPPED;
                message = context.getResources().getString(R.string.network_or_url_fail);
                CrashHandler.getInstance().handleException(e, "ClientUpdateThreadUtils->OkHttpUtil.execute(mClientUrl)", false);
                notifyProgress();
                return;
            }

            if (httpResponse.isSuccessful()) {
                try {
                    // contentLength is -1 when the server sends no length. It is clamped to 0
                    // here, which keeps the percent below at 0.
                    this.totalSize = (int) Math.max(0, httpResponse.body().contentLength()); // 获取文件大小
                    inputStream = httpResponse.body().byteStream(); // 获取返回数据
                } catch (Throwable e) {
                    this.error = 1;
                    this.state = STATE_STOPPED;
                    message = context.getResources().getString(R.string.service_file_invalid);
                    CrashHandler.getInstance().handleException(e, "ClientUpdateThreadUtils->response.body()", false);
                    notifyProgress();
                    return;
                }

                try {
                    message = context.getResources().getString(R.string.file_downing);
                    outputStream = new FileOutputStream(f);
                    byte buf[] = new byte[2048];
                    int count = 0;
                    int numread = 0;
                    // Each pass reads up to 2048 bytes unless paused. While paused, nothing is
                    // read and the loop keeps cycling with count unchanged until it is unpaused or
                    // setState stops it.
                    do {
                        if (!paused) {
                            numread = inputStream.read(buf);
                            // A read result of 0 or -1 is taken as the end of the body. It leaves
                            // the loop with state still STATE_RUNNING, which counts as success
                            // below.
                            if (numread <= 0) {
                                break;
                            }
                            outputStream.write(buf, 0, numread);
                        } else {
                            numread = 0;
                        }
                        count += numread;
                        // 100 is sent only after the file is closed, as the dialog installs at 100;
                        // with no length from the server the percent stays 0 until then.
                        int percent = totalSize > 0 ? (int) (count * 100L / totalSize) : 0;
                        // The long multiplication above keeps large files from overflowing. With
                        // count 30,000,000, count * 100 is 3,000,000,000, above the int limit. For
                        // totalSize 4,000,000 and count 2,048,000 the percent is 51.
                        if (percent >= 100) {
                            percent = 99;
                        }
                        // A message goes out only when the whole percent changes, and none after
                        // the download has been stopped from outside.
                        if (this.state != STATE_STOPPED && percent != progress) {
                            progress = percent;
                            notifyProgress();// 更新下载状态
                        }
                    } while (this.state == STATE_RUNNING);
                } catch (Throwable e) {
                    this.error = 1;
                    this.state = STATE_STOPPED;
                    message = context.getResources().getString(R.string.file_save_fail);
                    CrashHandler.getInstance().handleException(e, "ClientUpdateThreadUtils->is.read(buf)", false);
                    notifyProgress();// 更新下载状态
                    return;
                } finally {
                    if (outputStream != null) {
                        try {
                            outputStream.flush();
                            outputStream.close();
                        } catch (IOException e) {
                        }
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                        }
                    }
                }

                // STATE_STOPPED here means setState stopped the download from outside. The empty
                // message makes UpdateDialog show its cancel toast.
                if (this.state == STATE_STOPPED) {
                    this.error = 1;
                    message = "";
                    notifyProgress();// 更新下载状态
                } else {
                    this.state = STATE_STOPPED;
                    message = context.getResources().getString(R.string.download_complete);
                    progress = 100;
                    notifyProgress();// 更新下载状态
                }
            } else {
                httpResponse.close();
                this.error = 1;
                this.state = STATE_STOPPED;
                message = context.getResources().getString(R.string.network_or_url_fail);
                notifyProgress();// 更新下载状态
            }
        }
    }

    /**
     * 设置暂停
     *
     * @param paused
     */
    public void setPaused(boolean paused) {
        // run resets this flag to false when it starts; after that only the copy loop reads it,
        // and the connection stays open while paused.
        this.paused = paused;
    }

    public void notifyProgress() {// 通过消息机制、更新下载进度
        // The bundle's "total" key carries the percent, and "size" carries the byte length. The
        // message is handled on the handler's own thread, not this one.
        Message msg = handler.obtainMessage();
        msg.what = 4;// 设置消息标示

        Bundle b = new Bundle();
        b.putInt("size", this.totalSize);
        b.putInt("total", this.progress);
        b.putString("message", this.message);
        b.putInt("iserror", this.error);
        msg.setData(b);
        // 发送
        handler.sendMessage(msg);
    }

    public void setState(int state) {
        // Stopping a running download sets the error flag at once, so every later message is
        // marked as an error, and the copy loop ends on its next check.
        if (this.state == STATE_RUNNING && state == STATE_STOPPED) {
            this.error = 1;
        }
        this.state = state;
    }
}
