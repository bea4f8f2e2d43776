package com.newland.mtype.module.common.emv;

/**
 * 联机 PIN 的配置，由 EMV 模块保存并交给交易
 */
public class OnlinePinConfig {
}
