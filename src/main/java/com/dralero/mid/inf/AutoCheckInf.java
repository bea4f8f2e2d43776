package com.dralero.mid.inf;

/**
 * 一体机自检
 */
public interface AutoCheckInf {

    /**
     * 检查 安全芯片
     */
    int checkSecurityChip() throws Exception;  // 安全芯片

    /**
     * 检查 触摸屏
     */
    int checkTouch() throws Exception; // 触摸屏  

    /**
     * 检查 存储卡
     *
     */
    int checkSD() throws Exception; // 存储卡

    /**
     * 检查 3G模块
     */
    int check3G() throws Exception; //3g module

    /**
     * 检查 wifi模块
     */
    int checkWIFI() throws Exception; //wifi module

    /**
     * 检查 照相模块
     */
    int checkCamera() throws Exception; //camera module

    /**
     * 检查 打印机
     */
    int checkPrinter() throws Exception; //printer
}
