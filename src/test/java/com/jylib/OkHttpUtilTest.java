package com.jylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jylib.callback.Callback;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Requests go to yunnan.server (path and query kept), POST params as a form, replies on the main looper. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OkHttpUtilTest {
    private HttpServer server;
    private String received;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            for (int b; (b = in.read()) >= 0; ) body.write(b);
            received = exchange.getRequestURI().getRawPath() + "?" + exchange.getRequestURI().getRawQuery()
                    + " " + body.toString("UTF-8");
            boolean fail = exchange.getRequestURI().getRawQuery().contains("method=Broken");
            byte[] reply = (fail ? "down" : "{\"Result\":\"1\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(fail ? 500 : 200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        System.setProperty("yunnan.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        System.clearProperty("yunnan.server");
        server.stop(0);
    }

    @Test
    public void postFormReachesServerAndRepliesOnMainLooper() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("USERID", "ab+c=");
        String[] outcome = new String[1];
        OkHttpUtil.Builder().setCacheType(2).build(this).doPostAsync(HttpInfo.Builder()
                .setUrl("https://www.portal.example/ipad/default.aspx?method=ValidateUser").addParams(params).build(),
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) {
                        assertSame(Looper.getMainLooper(), Looper.myLooper());
                        outcome[0] = "ok " + info.getRetDetail();
                    }

                    @Override
                    public void onFailure(HttpInfo info) {
                        outcome[0] = "failed " + info.getRetCode();
                    }
                });
        await(outcome);
        assertEquals("/ipad/default.aspx?method=ValidateUser USERID=ab+c=", received);
        assertEquals("ok {\"Result\":\"1\"}", outcome[0]);
    }

    @Test
    public void serverErrorGoesToOnFailure() throws Exception {
        String[] outcome = new String[1];
        OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder()
                .setUrl("https://www.portal.example/ipad/default.aspx?method=Broken").setRequestType(1).build(),
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) {
                        outcome[0] = "ok";
                    }

                    @Override
                    public void onFailure(HttpInfo info) {
                        outcome[0] = "failed " + info.getRetCode();
                    }
                });
        await(outcome);
        assertEquals("failed 500", outcome[0]);
    }

    private static void await(String[] outcome) throws InterruptedException {
        for (int i = 0; i < 500 && outcome[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
