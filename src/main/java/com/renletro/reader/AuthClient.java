/*
 * Singleton that asks an authorisation server for permission. The static block fills the host
 * list, port and key from auth.properties once per class load. authenticate encrypts the request
 * fields with 3DES under that key and posts them to each host in file order until one returns a
 * usable JSON reply. authenticateViaReader sends the same fields as a JsonFrame over an already
 * open Transport and reads the code from the reply header. Both build their fields through
 * requestParams from the caller's ManagerInfo.
 */
package com.renletro.reader;

import com.renletro.az.Frame;
import com.renletro.az.JsonFrame;
import com.renletro.bb.TripleDes;
import com.renletro.transport.Transport;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 授权认证: 每次读卡前向授权服务器申请授权, 0 为通过。
 * 服务器、端口和报文密钥来自 auth.properties。
 */
public enum AuthClient {
    INSTANCE;

    /**
     * Command byte of the authorisation frame sent over a Transport.
     */
    static final byte AUTH_CMD = 0x30;
    /**
     * Port used for every host; replaced by the properties value when the class loads.
     */
    public static int port = 80;
    /** 授权服务器主机名 -> 缓存的 IP */
    public Map<String, String> servers = new LinkedHashMap<String, String>();
    private String key = "";

    static {
        // Enum constants are built before this block runs, so INSTANCE and its servers map already
        // exist here.
        Properties settings = new Properties();
        try {
            // The relative name resolves in this class's package. A missing file leaves all
            // settings at their defaults, and authenticate then returns -10.
            InputStream in = AuthClient.class.getResourceAsStream("auth.properties");
            if (in != null) {
                settings.load(in);
                in.close();
            }
        } catch (IOException e) {
            AppLog.errorTagged("AuthClient", e.getMessage());
        }
        // Blank entries between commas are skipped, and a repeated host collapses into one map
        // key. For example, "a, b,,a" yields hosts a and b, each with an empty cached IP.
        for (String host : settings.getProperty("servers", "").split(",")) {
            if (!host.trim().equals("")) {
                INSTANCE.servers.put(host.trim(), "");
            }
        }
        // The value must parse as an integer; otherwise parseInt throws while the class is being
        // loaded.
        port = Integer.parseInt(settings.getProperty("port", "80").trim());
        INSTANCE.key = settings.getProperty("key", "").trim();
    }

    public String getKey() {
        return key;
    }

    /**
     * 向授权服务器申请授权
     *
     * @return 0 通过; 服务器拒绝时为其 AUTH_CODE; -10 未设置服务器; -3 无法与服务器通讯
     */
    public int authenticate(ManagerInfo info) {
        if (servers.isEmpty()) {
            return -10;
        }
        String body;
        try {
            // The body is the request JSON encrypted with the configured key, then URL-encoded as
            // UTF-8 for the form post. Any failure here returns -3 before any host is contacted.
            body = URLEncoder.encode(TripleDes.encrypt3des(requestParams(info).toString(), key), "UTF-8");
        } catch (Exception e) {
            AppLog.errorTagged("AuthClient", "encrypt: " + e.getMessage());
            return -3;
        }
        for (String host : servers.keySet()) {
            String ip = servers.get(host);
            // A non-empty cached IP is used in place of the host name.
            ApduResult result = HttpClient.post("http://" + (ip.equals("") ? host : ip) + ":" + port
                    + "/idreader/call.do?action=auth", body);
            // Only HTTP 200 with a body is parsed; other statuses and network failures move on to
            // the next host.
            if (result.getStatus() == 200 && result.getText() != null) {
                try {
                    JSONObject reply = new JSONObject(result.getText());
                    AppLog.infoTagged("AuthClient", reply.optString("MESSAGE"));
                    // The first parseable reply ends the loop, whatever its AUTH_CODE. A reply
                    // that is not JSON or lacks an integer AUTH_CODE throws here, is logged, and
                    // the next host is tried.
                    return reply.getInt("AUTH_CODE");
                } catch (JSONException e) {
                    AppLog.errorTagged("AuthClient", e.getMessage());
                }
            }
        }
        // Reached when no host gave a usable reply.
        return -3;
    }

    /**
     * 通过解析服务器的连接申请授权, 返回应答头中的 CODE
     */
    public int authenticateViaReader(Transport transport, ManagerInfo info) throws IOException {
        JsonFrame request = new JsonFrame();
        request.setCmd(AUTH_CMD);
        JSONObject params = requestParams(info);
        // Each request field is copied into the frame body under the same name.
        for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
            String name = keys.next();
            request.putBodyValue(name, params.opt(name));
        }
        transport.send(request);
        // An IOException from send or receive propagates to the caller instead of becoming -3.
        Frame reply = transport.receive(new Frame());
        JsonFrame answer = new JsonFrame();
        answer.setBody(reply.getBody());
        Integer code = answer.getCode();
        // A reply header without CODE is reported as -3, the same value authenticate uses when
        // communication fails.
        return code == null ? -3 : code;
    }

    private JSONObject requestParams(ManagerInfo info) {
        // Every field is read from info at call time, so each request carries the serial number
        // and connection method set just before it.
        JSONObject json = new JSONObject();
        try {
            json.put("APP_ID", info.appid());
            json.put("TOKEN", info.token());
            json.put("ACCESS_ACCOUNT", info.accessAccount());
            json.put("READER_TYPE", info.connectMethod());
            json.put("READER_SERIAL", info.deviceSn());
            json.put("READER_SN", info.readerSN());
            json.put("TERMINAL_SERIAL", info.getTerminalSn());
            json.put("AUTH_CODE", info.getAuthCode());
            json.put("IDENTITY", info.identity());
            json.put("BUSI_SERIAL", info.getSerialNumber());
            json.put("SDK_VERSION", info.driverVersion());
        } catch (JSONException e) {
            AppLog.errorTagged("AuthClient", e.getMessage());
        }
        return json;
    }
}
