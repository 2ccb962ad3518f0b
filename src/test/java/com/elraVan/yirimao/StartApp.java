package com.elraVan.yirimao;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubserver.StubServer;

/**
 * The start command: starts the stand-in server, points the app at it, launches the app from the
 * manifest's launcher intent and plays the user's part from a steps file (-Dsteps=FILE, one step a line).
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dsteps=FILE]
 * Not matched by surefire's default includes, so the test command skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer(Integer.getInteger("port", 0));
        server.start();
        System.setProperty("yirimao.server", server.baseUrl());
        System.out.println("stand-in server at " + server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        Host host = new Host(RuntimeEnvironment.getApplication(), server::busy);
        host.launch(3000);
        System.out.println("> start  [" + host.current().getClass().getSimpleName() + "]");
        String steps = System.getProperty("steps");
        if (steps != null) {
            // one line at a time, so a named pipe can feed the steps while the app runs
            try (BufferedReader in = Files.newBufferedReader(Paths.get(steps), StandardCharsets.UTF_8)) {
                for (String line; (line = in.readLine()) != null; ) {
                    host.step(line);
                }
            }
        }
        System.out.print(host.dump());
        System.out.println("shot " + host.shot("end").getAbsolutePath());
    }
}
