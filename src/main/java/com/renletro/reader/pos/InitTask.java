/*
 * Defers reader.getNetTime onto whatever thread runs this task; it keeps only the reader
 * reference.
 */
package com.renletro.reader.pos;

/**
 * HuazhirongPosReader.init 的后台任务: 取网络时间并检查授权
 */
class InitTask implements Runnable {
    private final HuazhirongPosReader reader;

    InitTask(HuazhirongPosReader reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        reader.getNetTime();
    }
}
