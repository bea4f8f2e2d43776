package com.dralero.dev.serial;

/**
 * 串口数据接收回调
 */
public interface SerialPortManager$SerialReceiver {
}
