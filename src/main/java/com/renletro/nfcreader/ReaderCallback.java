package com.renletro.nfcreader;

import android.content.Context;

import com.renletro.icardreader.model.IdentityCardZ;
import com.renletro.reader.ManagerInfo;

/**
 * NfcIdCardReader 的卡片一侧: 读卡帧(55 AA, 长度, 命令, 状态, 数据, 校验)由卡的应答组成,
 * 结果、错误码与进度(handlerMessage(20000002, 百分比))交回调用方
 */
public interface ReaderCallback {
    public ManagerInfo getManagerInfo();

    public Context getmContext();

    /** 打开身份证, 返回读卡帧 */
    public byte[] openId();

    /** 把服务器的认证数据交给卡, 返回读卡帧 */
    public byte[] authId(byte[] data);

    /** 把服务器的读信息数据交给卡, 返回读卡帧 */
    public byte[] readInfo(byte[] data);

    /** 卡片一侧最近一次失败的错误码 */
    public int getFailCode();

    public void readIDSuccess(IdentityCardZ card);

    public void handlerError(int code);

    public void handlerMessage(int what, int arg);
}
