package com.dralero.mid.bean;

/**
 * 刷卡命令：即设备层的MagCardCmd（模式、工作密钥号、随机数）
 */
public class MagCardCmd extends com.dralero.dev.magcard.MagCardCmd {
}
