/*
 * Reads system properties through reflection and runs shell commands, giving back null or empty
 * text instead of throwing.
 */
package com.pelnotec.xinstall.sdk.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class SystemPropertiesUtil {

    private static final SystemPropertiesUtil INSTANCE = new SystemPropertiesUtil();

    public static SystemPropertiesUtil getInstance() {
        return INSTANCE;
    }

    /** android.os.SystemProperties.get(key), through reflection (hidden API); null on failure. */
    public String getSystemPropertieInfo(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            // A null receiver is passed because get is a static method.
            return (String) c.getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }

    /** Output of a shell command, "" when it cannot run. */
    public String execCommand(String command) {
        StringBuilder out = new StringBuilder();
        try {
            // exec splits the command on whitespace and uses no shell, so pipes or quotes are not
            // interpreted; only standard output is read, and the process is not waited for.
            Process p = Runtime.getRuntime().exec(command);
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            for (String line; (line = reader.readLine()) != null; ) {
                out.append(line).append('\n');
            }
            reader.close();
        } catch (Exception e) {
            return "";
        }
        return out.toString();
    }
}
