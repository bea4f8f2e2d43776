package com.dralero.mid.inf;

import com.dralero.mid.bean.HSMObjectProperty;
import com.dralero.mid.exception.DraleroApiException$DevOperateException;

import java.util.List;

/**
 * Objects are addressed by HSMObjectProperty. Failures surface as DevOperateException, except in
 * saveObject, which returns an int and declares none.
 */
public interface HsmDevInf {

    //导入导出对象（证书、私钥）时的数据 编码（格式）
    public static final int HSM_OBJECT_DATA_TYPE_pem=0;    // 密钥或证书为  PEM  格式
    /**
     * Format codes for nodetTpe in loadObject and saveObject. loadObject's doc allows only pem (0)
     * and der (1).
     */
    public static final int HSM_OBJECT_DATA_TYPE_der=1;    // 密钥或证书为  DER  格式
    public static final int HSM_OBJECT_DATA_TYPE_p7b=2;    // 仅用于证书的导出
    public static final int HSM_OBJECT_DATA_TYPE_pfx=3;    // 仅用于私钥的导出

    //密钥算法
    public static final int ALGORITHM_RSA = 0;    // RSA密钥
    /**
     * Algorithm codes passed as kType to generateKeyPair. Its doc gives sizes of 512-2048 for RSA
     * and 256/384 for EC.
     */
    public static final int ALGORITHM_DSA = 1;    // DSA密钥
    public static final int ALGORITHM_ECKEY = 2;    // ECC密钥
    /**
     * generateKeyPair's doc gives no size range for DH, unlike RSA and EC.
     */
    public static final int ALGORITHM_DH = 3;
    /**
     * 打开
     */
    void open() throws DraleroApiException$DevOperateException;

    /**
     * 关闭
     */
    void close() throws DraleroApiException$DevOperateException;

    /**
     * 使用密钥解密数据。
     * @param kType 证书密钥类型
     * @param keyProperty 密钥属性
     */
    byte[] decrypt(int kType,HSMObjectProperty keyProperty, byte[] banck) throws DraleroApiException$DevOperateException;

    /**
     * 删除指定标签的对象及属性。
     * @param keyProperty 私钥证书属性
     */
    void deleteObject(HSMObjectProperty keyProperty) throws DraleroApiException$DevOperateException;

    /**
     * 删除所有内容，慎用！
     */
    void deleteAll() throws DraleroApiException$DevOperateException;

    /**
     * 将有私钥的证书导出为pfx格式文件，该函数不能仅导出证书，也就是说，必须基于 私钥属性: keyProperty 本身有私钥并且要导出为pfx
     * @param keyProperty 私钥证书属性
     * @param pfxProperty pfx证书文件属性
     */
    void certToPfx(HSMObjectProperty keyProperty, HSMObjectProperty pfxProperty) throws DraleroApiException$DevOperateException;

    /**
     * 使用密钥加密数据。
     * @param kType 证书密钥
     * @param keyProperty 密钥属性
     */
    byte[] encrypt(int kType, HSMObjectProperty keyProperty, byte[] banck) throws DraleroApiException$DevOperateException;

    /**
     * 产生密钥对 作用于（将生成的公钥为“label.pub”的对象，将生成的私钥为“label.prv”的对象。）
     * @param keyProperty 密钥属性。label 密钥label属性；
     * @param kType algorithm 密钥算法（RSA、DSA、EC） size	密钥长度（RSA：512-2048, EC：256/384）
     */
    void generateKeyPair(HSMObjectProperty keyProperty, int kType, int len) throws DraleroApiException$DevOperateException;

    /**
     * 产生证书请求
     * @param keyProperty 密钥属性
     * @param distinguishedName 标识名
     */
    byte[] generateCSR(HSMObjectProperty keyProperty, String distinguishedName) throws DraleroApiException$DevOperateException;

    /**
     * 产生指定长度的随机数据。
     * @param len
     */
    byte[] generateRandom(int len) throws DraleroApiException$DevOperateException;

    /**
     * 从加密模块中读取指定对象的数据。 该函数仅读取Label对应的全部属性及其对称密钥、证书对应的私钥、证书数据。如需读取部分属性，请使用HSM_GetAttribute()、 HSM_GetKeyValue()、 HSM_GetPrivateKeyValue()、 HSM_GeTCertificateValue()等函数。
     * @param keyProperty 密钥属性
     * @param nodetTpe 数据编码（格式） HSM_OBJECT_DATA_TYPE_pem HSM_OBJECT_DATA_TYPE_der 注：取到的私钥以二进制形式返回，私钥文件格式为“type.der”。
     */
    byte[] loadObject(HSMObjectProperty keyProperty, int nodetTpe) throws DraleroApiException$DevOperateException;

    /**
     * 从加密模块中读取空闲空间大小
     */
    long getFreeSpace() throws DraleroApiException$DevOperateException;

    /**
     * 将给定的数据保存到加密模块中。
     * @param keyProperty 密钥属性
     * @param nodetTpe 数据编码（格式）
     * @param value 要保存的密钥或证书数据
     */
    int saveObject(HSMObjectProperty keyProperty, int nodetTpe, byte[] value);

    /**
     * 检查加密模块防拆包是否被触发，如果被触发，密码模块中的密钥将会被清除。
     */
    boolean isTampered() throws DraleroApiException$DevOperateException;

    /**
     * 获取证书名称列表
     */
    List getLabels() throws DraleroApiException$DevOperateException;
}
