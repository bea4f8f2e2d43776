package sunrise.jiebaopos;

/**
 * 银行卡寻卡回调, 由 JBPosNFC.setBankCardCallback 设置
 */
public interface IJBPOSBankCardCallback {
}
