/*
 * Carries one reader's settings. Setters named after their field return this, so callers can chain
 * the access settings. The void setters record state during a read, such as the connection method
 * and the serial number that AuthClient sends. Unset strings default to empty, except
 * mashanggouSign, redisServer and host, which stay null.
 */
package com.renletro.reader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 控件参数: 调用方给出的接入设置(账号类型、应用、令牌、密钥、服务器)与读卡时记下的状态(连接方式、序列号、流水号)
 */
public class ManagerInfo {
    private String accessAccount = "";
    private String appid = "";
    private String token = "";
    private String key = "";
    private boolean authorise;
    private int channel;
    private String mashanggouSign;
    private String authCode = "";
    private String crmSn = "";
    private String redisServer;
    private String identity = "";
    /**
     * Decode servers set by setServer. The list stays empty until then, which ReadIDCardDriver
     * reports as -10.
     */
    private List<ReaderServerInfo> servers = new ArrayList<ReaderServerInfo>();
    /**
     * host and hostPort describe the single preferred server that preferServers builds.
     */
    private String host;
    private int hostPort;

    private int connectMethod;
    private String deviceSn = "";
    private String readerSN = "";
    private String terminalSn = "";
    private String signRandom = "";

    /** 接入账号类型: china_telecom, unicom_china, china_mobile */
    public String accessAccount() {
        return accessAccount;
    }

    public ManagerInfo accessAccount(String accessAccount) {
        this.accessAccount = accessAccount;
        return this;
    }

    public String appid() {
        return appid;
    }

    public ManagerInfo appid(String appid) {
        this.appid = appid;
        return this;
    }

    public String token() {
        return token;
    }

    public ManagerInfo token(String token) {
        this.token = token;
        return this;
    }

    /** 解密身份证数据的 AES 密钥(十六进制) */
    public String key() {
        return key;
    }

    public ManagerInfo key(String key) {
        this.key = key;
        return this;
    }

    /** 是否授权解码(结果加密返回) */
    public boolean authorise() {
        return authorise;
    }

    public ManagerInfo authorise(boolean authorise) {
        this.authorise = authorise;
        return this;
    }

    public int getChannel() {
        return channel;
    }

    public ManagerInfo channel(int channel) {
        this.channel = channel;
        return this;
    }

    public String getMashanggouSign() {
        return mashanggouSign;
    }

    public ManagerInfo mashanggouSign(String sign) {
        this.mashanggouSign = sign;
        return this;
    }

    public String getAuthCode() {
        return authCode;
    }

    public ManagerInfo authCode(String authCode) {
        this.authCode = authCode;
        return this;
    }

    public String crmSn() {
        return crmSn;
    }

    public ManagerInfo crmSn(String crmSn) {
        this.crmSn = crmSn;
        return this;
    }

    public String redisServer() {
        return redisServer;
    }

    public ManagerInfo redisServer(String redisServer) {
        this.redisServer = redisServer;
        return this;
    }

    /**
     * Fixed version string, sent as SDK_VERSION in authorisation requests.
     */
    public String driverVersion() {
        return "1.0";
    }

    public ManagerInfo identity(String identity) {
        this.identity = identity;
        return this;
    }

    /**
     * AuthClient reads package-private values such as this one and readerSN when it builds its
     * request.
     */
    String identity() {
        return identity;
    }

    /**
     * 设置解析服务器和预设(备用)服务器, 地址为空则不设
     */
    public ManagerInfo setServer(String host, int port, String preferHost, int preferPort) {
        // Each call replaces the list instead of appending to it, so only the latest decode server
        // remains; a null or empty host leaves the list empty. The preferred address is stored
        // even when it is empty.
        servers = new ArrayList<ReaderServerInfo>();
        if (host != null && !host.equals("")) {
            servers.add(new ReaderServerInfo(host, port));
        }
        this.host = preferHost;
        this.hostPort = preferPort;
        return this;
    }

    public List<ReaderServerInfo> theSetServer() {
        // Returns the live list, so changes made by the caller show in later reads.
        return servers;
    }

    /** 预设服务器地址 */
    public String host() {
        return host;
    }

    public Collection<ReaderServerInfo> preferServers() {
        // Built fresh on each call with at most one entry; a null or empty host gives an empty
        // list and no fallback attempts.
        List<ReaderServerInfo> list = new ArrayList<ReaderServerInfo>();
        if (host != null && !host.equals("")) {
            list.add(new ReaderServerInfo(host, hostPort));
        }
        return list;
    }

    /** 连接方式: 0 NFC, 1 蓝牙, 2 OTG, 3 串口 */
    public int connectMethod() {
        return connectMethod;
    }

    public void setConnectMethod(int connectMethod) {
        // ReadIDCardDriver sets this to 3 before each read.
        this.connectMethod = connectMethod;
    }

    public String deviceSn() {
        return deviceSn;
    }

    public ManagerInfo deviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
        return this;
    }

    public void setReaderSN(String readerSN) {
        this.readerSN = readerSN;
    }

    String readerSN() {
        return readerSN;
    }

    public String getTerminalSn() {
        return terminalSn;
    }

    public void setTerminalSn(String terminalSn) {
        this.terminalSn = terminalSn;
    }

    /** 本次读卡流水号 */
    public void setSignRandom(String signRandom) {
        // Stored under the name signRandom but read back through getSerialNumber.
        this.signRandom = signRandom;
    }

    public String getSerialNumber() {
        // Empty until setSignRandom is called.
        return signRandom;
    }
}
