/*
 * post and upLoadFile both open the same POST connection, stream a fixed-length body and pass the
 * connection to answer. answer turns the HTTP status into a what code for deliver, so a caller
 * matches replies by tag on the Handler's thread. Submitted Futures are kept in tasks so stop can
 * cancel them. The volatile stopped flag then drops any reply that still finishes, so a stopped
 * instance stays silent.
 */
package com.veltetra.uniitown.utils;

import android.os.Handler;

import com.google.gson.Gson;
import com.veltetra.uniitown.bean.Result;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

/**
 * 网络请求: 每个请求在线程池里用 HttpURLConnection 发出, 结果交给构造时传入的 Handler.
 * what 1: HTTP 2xx, obj 为 Result{result = 返回的正文, tag};
 * what 2: 其他 HTTP 状态, obj 为 Result{result = 错误正文, tag};
 * what 3: 出现异常 (连不上, 超时...), obj 为 Result{result = null, tag}.
 */
public class Request {
    private static final int SUCCESS = 1;
    private static final int FAILED = 2;
    private static final int ERROR = 3;

    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    private final Handler handler;
    private final Gson gson = new Gson();
    private final List<Future<?>> tasks = new ArrayList<>();
    /**
     * Volatile because stop sets it on the caller's thread while deliver reads it on pool threads.
     */
    private volatile boolean stopped;

    public Request(Handler handler) {
        this.handler = handler;
    }

    /**
     * 把 bean 转成 JSON 作为请求体 POST 到 url; bean 为 null 时发送空对象 {}.
     */
    public void post(final String tag, final String url, Object bean) {
        // Serialized on the calling thread before submission, so later changes to bean do not
        // affect the request, and the body length is known for fixed-length streaming.
        final byte[] body = (bean == null ? "{}" : gson.toJson(bean)).getBytes(StandardCharsets.UTF_8);
        submit(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = open(url);
                    conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    conn.setFixedLengthStreamingMode(body.length);
                    OutputStream out = conn.getOutputStream();
                    out.write(body);
                    out.close();
                    answer(tag, conn);
                } catch (Exception e) {
                    // Any exception, including one raised while reading the reply in answer, is
                    // reported as ERROR with a null body.
                    deliver(ERROR, tag, null);
                }
            }
        });
    }

    /**
     * 以 multipart/form-data 上传文件 (表单字段名 "file"), 服务器返回 {status, url}.
     */
    public void upLoadFile(final String tag, final String url, final File file) {
        submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The boundary comes from the current time. The part header names the field
                    // "file", uses the file's own name and guesses the content type from it,
                    // falling back to application/octet-stream.
                    String boundary = "----uniitown" + System.currentTimeMillis();
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    byte[] head = ("--" + boundary + "\r\n"
                            + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
                            + "Content-Type: " + (type == null ? "application/octet-stream" : type) + "\r\n\r\n")
                            .getBytes(StandardCharsets.UTF_8);
                    byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);

                    HttpURLConnection conn = open(url);
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    // The declared length is head + file bytes + tail. For example, a 1000-byte
                    // file with a 120-byte head and 40-byte tail must stream exactly 1160 bytes,
                    // so the file must not change size while uploading.
                    conn.setFixedLengthStreamingMode(head.length + file.length() + tail.length);
                    OutputStream out = conn.getOutputStream();
                    out.write(head);
                    InputStream in = new FileInputStream(file);
                    try {
                        copy(in, out);
                    } finally {
                        in.close();
                    }
                    out.write(tail);
                    out.close();
                    answer(tag, conn);
                } catch (Exception e) {
                    deliver(ERROR, tag, null);
                }
            }
        });
    }

    /**
     * 取消还没完成的请求, 之后不再向 Handler 发送任何结果.
     */
    public void stop() {
        stopped = true;
        // Cancelling with interrupt stops tasks still waiting to run. A task already blocked on
        // network I/O may still finish, which is why deliver also checks stopped.
        synchronized (tasks) {
            for (Future<?> task : tasks) {
                task.cancel(true);
            }
            tasks.clear();
        }
    }

    private void submit(Runnable job) {
        synchronized (tasks) {
            // Finished Futures are pruned on every submit. The loop walks backwards so removals do
            // not shift indexes it has not visited yet.
            for (int i = tasks.size() - 1; i >= 0; i--) {
                if (tasks.get(i).isDone()) {
                    tasks.remove(i);
                }
            }
            tasks.add(ThreadUtil.getThreadPool().submit(job));
        }
    }

    private HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        return conn;
    }

    private void answer(String tag, HttpURLConnection conn) throws IOException {
        try {
            int code = conn.getResponseCode();
            // Any 2xx counts as success; everything else, such as 404 or 500, becomes FAILED with
            // the error body.
            if (code >= 200 && code < 300) {
                deliver(SUCCESS, tag, read(conn.getInputStream()));
            } else {
                // getErrorStream can return null when there is no body, and read turns that into
                // "".
                deliver(FAILED, tag, read(conn.getErrorStream()));
            }
        } finally {
            // Disconnects even when reading throws, before the exception reaches the task's catch.
            conn.disconnect();
        }
    }

    private void deliver(int what, String tag, String body) {
        // Checked just before sending, so replies that finish after stop are dropped.
        if (stopped) {
            return;
        }
        Result result = new Result();
        result.result = body;
        result.tag = tag;
        handler.obtainMessage(what, result).sendToTarget();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            copy(in, out);
        } finally {
            in.close();
        }
        // Decoded as UTF-8 regardless of the charset the server declares.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
