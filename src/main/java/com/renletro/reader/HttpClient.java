/*
 * Posts a form-encoded UTF-8 body and collects the status and the whole response body into an
 * ApduResult. The connect and read steps each time out after 5000 ms.
 */
package com.renletro.reader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP POST, 结果为状态码与应答内容; 网络失败时状态为 -1
 */
public class HttpClient {
    public static ApduResult post(String url, String body) {
        ApduResult result = new ApduResult();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // getResponseCode sends the request and waits for the status; later calls return the
            // same cached value without a second request.
            result.setStatus(conn.getResponseCode());
            // Statuses of 400 and above carry their body on the error stream, which can be null;
            // in that case no data is set.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in != null) {
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) != -1; ) {
                    data.write(buf, 0, n);
                }
                in.close();
                result.setData(data.toByteArray());
            }
        } catch (IOException e) {
            // On a network failure the result keeps whatever status and data were set before the
            // failure.
            AppLog.errorTagged("HttpClient", url + " " + e.getMessage());
        } finally {
            if (conn != null) {
                // disconnect runs on both paths and releases the connection.
                conn.disconnect();
            }
        }
        return result;
    }
}
