package com.pelnotec.xinstall.sdk.biz;

import android.content.Context;

import com.pelnotec.xinstall.sdk.biz.task.SubmitReportTask;
import com.pelnotec.xinstall.sdk.entity.ConfigData;
import com.pelnotec.xinstall.sdk.entity.Report;
import com.pelnotec.xinstall.sdk.util.FileUtil;
import com.pelnotec.xinstall.sdk.util.LogUtil;

import java.io.File;

/**
 * Reports are appended to the report file and the file is sent at once, unless reporting is
 * prohibited; what is not sent stays in the file for the next time.
 */
public class ReportManage extends ABManage {
    private final File reportFile;
    private volatile int reportStatus;
    private volatile long lastReportTime;

    public ReportManage(Context context, StatusWatcher statusWatcher, ConfigData configData, SPManage spManage) {
        super(context, statusWatcher, configData, spManage);
        reportFile = new File(context.getFilesDir(), "xinstall_report");
        // A new config (the init answer) sends what earlier runs left in the file. Answers to a
        // report come while reportStatus is 1 and start nothing.
        configData.setOnChangeListener(() -> {
            if (reportStatus == 0 && reportFile.exists()) {
                executor.execute(this::submit);
            }
        });
    }

    public void report(final Report report) {
        executor.execute(() -> {
            FileUtil.appendReport(reportFile, report.toJsonObject());
            submit();
        });
    }

    private void submit() {
        if (isProhibit()) {
            LogUtil.d("上报已被禁止");
        } else {
            new SubmitReportTask(this).run();
        }
    }

    /** Prohibited for good, or until the deadline of an earlier prohibit answer. */
    private boolean isProhibit() {
        return prohibitManage.prohibitForever || System.currentTimeMillis() < spManage.getProhibitTime();
    }

    public File getReportFile() {
        return reportFile;
    }

    public void setReportStatus(int reportStatus) {
        this.reportStatus = reportStatus;
    }

    public void setLastReportTime(long lastReportTime) {
        this.lastReportTime = lastReportTime;
    }
}
