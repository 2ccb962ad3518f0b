package com.elraVan.yirimao;

import com.elraVan.yirimao.bean.user.UserBean;
import com.telrofen.cmnObject.util.GsonUtil;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

/**
 * Base of the app's tests: a fresh stand-in server for each test class, the app pointed at it, and a
 * host that plays the user (see {@link Host}).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class AppTest {
    protected static StubServer server;
    protected BaseApplication app;
    protected Host host;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer(0);
        server.start();
        System.setProperty("yirimao.server", server.baseUrl());
        System.setProperty("host.quiet", "true");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUpHost() {
        app = (BaseApplication) RuntimeEnvironment.getApplication();
        host = new Host(app, server::busy);
        host.settle();
    }

    /** The user has been through the welcome video before: a launch goes to the main screen. */
    protected void welcomed() {
        app.getSpUtil().putBoolean("isfirstStartCricle", true);
    }

    /** Stores the seed user behind the token as the logged-in user, as a login does. */
    protected UserBean signIn(String token) throws Exception {
        JSONObject answer = new JSONObject(call("v1/user/user/info", "token=" + URLEncoder.encode(token, "UTF-8")));
        UserBean user = GsonUtil.toBean(answer.getString("data"), UserBean.class);
        user.setToken(token);
        app.setUser(user);
        return user;
    }

    /** Calls the stand-in server as another client would (e.g. another user acting), returns the answer. */
    protected static String call(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
