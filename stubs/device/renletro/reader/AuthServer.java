/*
 * Stands in for the licence (authorisation) server at /idreader/call.do on this machine: it reads
 * the request (URL-encoded, 3DES with the client's message key, JSON), keeps it, and always
 * refuses: AUTH_CODE 21 when the request carries no token, else 99.
 */
package renletro.reader;

import com.renletro.bb.TripleDes;
import com.renletro.reader.AuthClient;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

public class AuthServer {
    private final HttpServer server;
    public volatile JSONObject lastRequest;

    /** Starts on a free local port and points the client's port setting at it. */
    public AuthServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/idreader/call.do", exchange -> {
            InputStream body = exchange.getRequestBody();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = body.read(buf)) != -1; )
                data.write(buf, 0, n);
            JSONObject reply = new JSONObject();
            try {
                lastRequest = new JSONObject(TripleDes.decrypt3des(
                        URLDecoder.decode(data.toString("UTF-8"), "UTF-8"), AuthClient.INSTANCE.getKey()));
                boolean token = !lastRequest.optString("TOKEN").isEmpty();
                reply.put("AUTH_CODE", token ? 99 : 21);
                reply.put("MESSAGE", token ? "认证失败" : "没有传入令牌");
            } catch (Exception e) {
                throw new IOException(e);
            }
            byte[] out = reply.toString().getBytes("UTF-8");
            exchange.sendResponseHeaders(200, out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        });
        server.start();
        AuthClient.port = server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
