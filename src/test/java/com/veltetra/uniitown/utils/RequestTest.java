/*
 * Runs Request against a local HttpServer with four paths: one echoes the body back, one answers
 * 500, one fakes an upload reply, and one holds its answer until released. Replies arrive on the
 * main-looper Handler, which records msg.what and the Result. Each test waits for that record and
 * checks the code, the tag and the body. Server handlers store the request's content type and
 * bytes, so a test can check exactly what Request sent.
 */
package com.veltetra.uniitown.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.veltetra.uniitown.AppScreen;
import com.veltetra.uniitown.bean.LoginBean;
import com.veltetra.uniitown.bean.Result;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Request against a small local HTTP server: what the handler is told for each kind of answer. */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {
    private HttpServer server;
    private String base;
    /**
     * Written on a server thread and read by the test, so these are volatile.
     */
    private volatile String contentType;
    private volatile byte[] received;
    /**
     * Holds the /slow answer until the test releases it, or for at most 5 s.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    /**
     * Filled by the handler on the main looper; the tests read them only after AppScreen.waitFor.
     */
    private final List<Integer> whats = new ArrayList<>();
    private final List<Result> results = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            whats.add(msg.what);
            results.add((Result) msg.obj);
        }
    };

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                take(exchange);
                // Echoing the received bytes makes the Result's body equal to what Request sent.
                answer(exchange, 200, received);
            }
        });
        server.createContext("/broken", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                take(exchange);
                answer(exchange, 500, "{}".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/file/upload/png", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                take(exchange);
                answer(exchange, 200, "{\"status\":1,\"url\":\"http://file.example/a.png\"}".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/slow", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                take(exchange);
                try {
                    // The wait is capped at 5 s, so a test that never releases cannot block the
                    // server for good.
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                answer(exchange, 200, received);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // Stops at once, with no grace period for exchanges still open.
        server.stop(0);
    }

    @Test
    public void postSendsTheBeanAsJsonAndAnswersWhat1WithBodyAndTag() {
        new Request(handler).post("login", base + "/echo", new LoginBean("13812345678", "secret"));

        awaitAnswer();
        assertEquals(1, (int) whats.get(0));
        assertEquals("login", results.get(0).tag);
        // The bean is serialised with its field names, username then password.
        assertEquals("{\"username\":\"13812345678\",\"password\":\"secret\"}", results.get(0).result);
        assertTrue(contentType.startsWith("application/json"));
    }

    @Test
    public void nullBeanIsSentAsAnEmptyObject() {
        // A null bean goes out as an empty JSON object, which the echo returns.
        new Request(handler).post("city", base + "/echo", null);

        awaitAnswer();
        assertEquals(1, (int) whats.get(0));
        assertEquals("{}", results.get(0).result);
    }

    @Test
    public void httpErrorAnswersWhat2() {
        new Request(handler).post("x", base + "/broken", new LoginBean("a", "b"));

        awaitAnswer();
        // An HTTP 500 is reported as what 2, with the tag kept.
        assertEquals(2, (int) whats.get(0));
        assertEquals("x", results.get(0).tag);
    }

    @Test
    public void unreachablePortAnswersWhat3() throws IOException {
        // Binding port 0 and then closing the socket leaves a port that was free a moment ago and
        // now has no listener, so the connection fails and what 3 is reported.
        ServerSocket socket = new ServerSocket(0);
        int closedPort = socket.getLocalPort();
        socket.close();

        new Request(handler).post("y", "http://127.0.0.1:" + closedPort + "/echo", null);

        awaitAnswer();
        assertEquals(3, (int) whats.get(0));
        assertEquals("y", results.get(0).tag);
    }

    @Test
    public void uploadSendsTheWholeFileAsMultipart() throws IOException {
        // 100000 bytes of i*31 cut to a byte cover every byte value and span many 8192-byte reads.
        byte[] content = new byte[100000];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i * 31);
        }
        File file = File.createTempFile("upload", ".png");
        OutputStream out = new FileOutputStream(file);
        out.write(content);
        out.close();

        new Request(handler).upLoadFile("upload", base + "/file/upload/png", file);

        awaitAnswer();
        assertEquals(1, (int) whats.get(0));
        assertEquals("{\"status\":1,\"url\":\"http://file.example/a.png\"}", results.get(0).result);
        assertTrue(contentType.startsWith("multipart/form-data; boundary="));
        // The boundary is whatever follows the first '=' in the content type.
        String boundary = contentType.substring(contentType.indexOf('=') + 1);
        String head = "--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n";
        // ISO-8859-1 maps each byte to one char, so string indexes are byte offsets into received.
        String text = new String(received, StandardCharsets.ISO_8859_1);
        assertTrue(text.startsWith(head));
        // The part's headers end at the first blank line; the file bytes start 4 bytes later.
        int start = text.indexOf("\r\n\r\n") + 4;
        // The file bytes end just before CRLF and the closing boundary.
        int end = text.lastIndexOf("\r\n--" + boundary + "--");
        assertArrayEquals(content, Arrays.copyOfRange(received, start, end));
        file.delete();
    }

    @Test
    public void stopDropsTheAnswer() {
        Request request = new Request(handler);
        request.post("late", base + "/slow", null);
        // stop comes before the server is released, so the answer arrives only after the request
        // has been stopped.
        request.stop();
        release.countDown();

        // Waits 500 ms for any reply; the list has to stay empty.
        AppScreen.waitFor(() -> !whats.isEmpty(), 500);
        assertTrue(whats.isEmpty());
    }

    private void awaitAnswer() {
        // Allows up to 10 s for the handler to receive a reply.
        assertTrue("no answer", AppScreen.waitFor(() -> !whats.isEmpty(), 10000));
    }

    private void take(HttpExchange exchange) throws IOException {
        // Stores the content type and the full body for the tests to check.
        contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            body.write(buffer, 0, len);
        }
        received = body.toByteArray();
    }

    private static void answer(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        // The body length is known up front, so the reply is sent with a fixed length.
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
