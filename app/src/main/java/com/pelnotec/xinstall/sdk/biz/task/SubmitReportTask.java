/*
 * Performs one upload pass of locally stored report records. It proceeds only when initialised and
 * online, reads the pending records from the report file, and posts them with the install ID to
 * the "report2" endpoint. Then it applies any config in the reply. A success state deletes the
 * file and records the time; RESP588 sets a permanent prohibition; other states keep the file for
 * a later pass. Once report status is set to 1, every path resets it to 0.
 */
package com.pelnotec.xinstall.sdk.biz.task;

import com.pelnotec.xinstall.sdk.biz.ReportManage;
import com.pelnotec.xinstall.sdk.entity.ResponsData;
import com.pelnotec.xinstall.sdk.net.HttpClient;
import com.pelnotec.xinstall.sdk.net.ReqStat;
import com.pelnotec.xinstall.sdk.util.FileUtil;
import com.pelnotec.xinstall.sdk.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitReportTask implements Runnable {

    private ReportManage reportManage;
    public SubmitReportTask(ReportManage reportManage){
        this.reportManage=reportManage;
    }

    @Override
    public void run() {
        try {

            // Early exits here and below leave report status untouched.
            if(!reportManage.getStatusWatcher().hasInit()){
                LogUtil.d("未初始化:" + reportManage.getSpManage().getInitMsg());
                return;
            }

            // 判断是否有网
            if (!HttpClient.isConnected()) {
                // 无网
                LogUtil.d("日志上报失败，当前网络不可用");
                return;
            }
            // 读取日志文件
            JSONArray jsonArray = FileUtil.readReport(reportManage.getReportFile());
            // An empty array means nothing is pending, so no request is made.
            if(jsonArray.length() == 0){
                return;
            }
            LogUtil.d("本次上报:" + jsonArray.length() + "条");

            // Marks an upload in progress; both catches below reset it to 0.
            reportManage.setReportStatus(1);

            // 封装json
            JSONObject jsonObject = new JSONObject();
            // If a put fails, the partly filled body is still sent.
            try {
                jsonObject.put("xinstallId", reportManage.getConfigData().getXinstallId());
                jsonObject.put("report", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Request id is the current epoch time in milliseconds as text.
            String reqId = String.valueOf(System.currentTimeMillis());
            // 请求服务器
            ResponsData call = HttpClient.getHttpClient(false).doJsonBodyRequest(reportManage.getUrl("report2"), reportManage.getPackageInfos(), jsonObject.toString(), reqId, true);
            // 解析配置信息
            try {
                // Config errors, including a null reply, are only logged so the state handling
                // below still runs.
                reportManage.checkConfigData(call.getConfig());
            } catch (Exception e) {

                LogUtil.d("上报出错" + e.getMessage());
            }

            // 判断响应状态，成功则删除文件
            try {

                ReqStat state = call.getState();
                // Deleting the file only on an accepted state means rejected or failed batches are
                // read and sent again next pass.
                if(state == ReqStat.SUCCESS || state == ReqStat.RESP200){
                    if(LogUtil.debug){
                        LogUtil.d("上报成功:" + call.getRetMsg());
                    }
                    if (reportManage.getReportFile().exists()) {
                        reportManage.getReportFile().delete();
                    }
                    reportManage.setLastReportTime(System.currentTimeMillis());
                }else if(state == ReqStat.RESP588){
                    LogUtil.e("上报失败: " + call.getRetMsg());
                    reportManage.getProhibitManage().setProhibitForever();
                }else{
                    if(LogUtil.debug){
                        LogUtil.e("上报失败: " + call.getRetMsg());
                    }
                }

                // RESPUNCONNECT also goes through the else branch above, so it is logged twice.
                if(state == ReqStat.RESPUNCONNECT){
                    LogUtil.d("日志上报失败，当前网络不可用");
                }

                reportManage.setReportStatus(0);

            } catch (Exception e) {

                // Reached when the state check fails; records may already be deleted or kept, as
                // the log message warns.
                reportManage.setReportStatus(0);
                LogUtil.e("上报出现问题，可能导致事件重复传递 "  + call.getRetMsg());
            }
        } catch (Exception e) {
            reportManage.setReportStatus(0);
            LogUtil.e("上报出现问题， " + e.getMessage());
        }
    }
}
