package com.pelnotec.xinstalldemo;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/** Starts stubs/server/stub_server.py once per test JVM and gives its base URL. */
public final class StubServer {
    private StubServer() {
    }

    /** "http://127.0.0.1:PORT". The port is kept in a system property, which every
     *  Robolectric sandbox class loader sees, so the server starts only once. */
    public static synchronized String url() {
        String port = System.getProperty("stub.server.port");
        if (port == null) {
            try {
                File script = new File("../stubs/server/stub_server.py");
                Process p = new ProcessBuilder("python3", "-u", script.getPath(), "0").redirectErrorStream(true).start();
                BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8));
                String first = out.readLine();
                port = first.substring(first.lastIndexOf(' ') + 1).trim();
                Thread echo = new Thread(() -> {
                    try {
                        for (String line; (line = out.readLine()) != null; ) {
                            System.out.println("[stub] " + line);
                            if (line.startsWith("SMS to ")) System.setProperty("stub.sms." + line.substring(7, line.indexOf(':')), line.substring(line.lastIndexOf(' ') + 1));
                        }
                    } catch (Exception ignored) {
                    }
                });
                echo.setDaemon(true);
                echo.start();
                Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
                System.setProperty("stub.server.port", port);
            } catch (Exception e) {
                throw new IllegalStateException("stub server did not start", e);
            }
        }
        return "http://127.0.0.1:" + port;
    }

    /** The last SMS code the server printed for this mobile, waiting up to 5 s for it. */
    public static String lastSmsCode(String mobile) throws InterruptedException {
        for (int i = 0; i < 100 && System.getProperty("stub.sms." + mobile) == null; i++) Thread.sleep(50);
        return System.getProperty("stub.sms." + mobile);
    }
}
