/*
 * Enum singleton that tags reader logs with the app id at init and closes the open log files on
 * flush; later writes reopen them.
 */
package com.renletro.log;

import android.content.Context;

import com.renletro.logging.LogWriter;
import com.renletro.reader.ManagerInfo;
import com.renletro.reader.ReaderLog;

/**
 * 读卡日志收集: init 以应用标识标记日志, flush 在上传结果前写出并关闭日志文件
 */
public enum Logger {
    INSTANCSE;

    public void init(Context context, ManagerInfo managerInfo) {
        ReaderLog.setLogTag(managerInfo.appid());
    }

    public void flush() {
        LogWriter.flush();
    }
}
