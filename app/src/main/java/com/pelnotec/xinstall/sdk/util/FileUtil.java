package com.pelnotec.xinstall.sdk.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * The report file holds one report as JSON on each line.
 */
public class FileUtil {

    public static synchronized void appendReport(File file, JSONObject report) {
        try (Writer w = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            w.write(report.toString() + "\n");
        } catch (Exception e) {
            LogUtil.e("写入上报文件失败 " + e.getMessage());
        }
    }

    /** Every readable line of the file; a missing file gives an empty array. */
    public static synchronized JSONArray readReport(File file) {
        JSONArray array = new JSONArray();
        if (!file.exists()) {
            return array;
        }
        try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                try {
                    array.put(new JSONObject(line));
                } catch (Exception ignored) {
                    // a broken line is skipped
                }
            }
        } catch (Exception e) {
            LogUtil.e("读取上报文件失败 " + e.getMessage());
        }
        return array;
    }
}
