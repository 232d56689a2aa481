/*
 * Tests HttpRequest.httpPostRequest against a real HTTP server on the loopback address, started
 * before each test and stopped after it. Each Answer handler stores the Content-Type header and
 * body of the request it received in the test's fields, then replies with a fixed status and JSON
 * body. The tests then check the parsed code and body, and the exact form encoding the server saw.
 * They cover a success, an error status whose body is still returned, and a connection to a port
 * with no listener, which must throw IOException.
 */
package com.wa.sdk.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    private HttpServer server;
    private String baseUrl;
    private String receivedBody;
    private String receivedType;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port, so the test never depends on a fixed one.
        // Backlog 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ok.do", new Answer(200, "{\"code\":200}"));
        server.createContext("/bad.do", new Answer(500, "{\"code\":500,\"msg\":\"fail\"}"));
        server.start();
        // The real port is only known after binding, so the base URL is built from the server's
        // address.
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, without waiting for open exchanges to finish.
        server.stop(0);
    }

    @Test
    public void postsFormAndReturnsCodeAndBody() throws IOException {
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("appId", "demo app");
        params.put("level", 7);
        params.put("osign", null);

        HttpResult<String> result = HttpRequest.httpPostRequest("test", baseUrl + "/ok.do", params);

        assertEquals(200, result.getResponseCode());
        assertEquals("{\"code\":200}", result.getResponseData());
        assertEquals("appId=demo+app&level=7", receivedBody);
        assertEquals("application/x-www-form-urlencoded; charset=UTF-8", receivedType);
    }

    @Test
    public void returnsTheBodyOfAnErrorStatus() throws IOException {
        HttpResult<String> result = HttpRequest.httpPostRequest("test", baseUrl + "/bad.do",
                new LinkedHashMap<String, String>());

        assertEquals(500, result.getResponseCode());
        assertEquals("{\"code\":500,\"msg\":\"fail\"}", result.getResponseData());
    }

    @Test
    public void unreachableServerThrowsIOException() throws IOException {
        // A socket is bound to a free port and closed at once, so the port number is known but
        // nothing listens there and the connect is refused.
        ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        int closedPort = socket.getLocalPort();
        socket.close();
        try {
            HttpRequest.httpPostRequest("test", "http://127.0.0.1:" + closedPort + "/ok.do",
                    new LinkedHashMap<String, String>());
            fail("expected IOException");
        } catch (IOException expected) {
            // transport failure
        }
    }

    private final class Answer implements HttpHandler {
        private final int code;
        private final String body;

        Answer(int code, String body) {
            this.code = code;
            this.body = body;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            // No executor is set on the server, so these fields are written on its dispatcher
            // thread before the response is sent. The test reads them after the call returns.
            receivedType = exchange.getRequestHeaders().getFirst("Content-Type");
            receivedBody = read(exchange.getRequestBody());
            byte[] bytes = body.getBytes("UTF-8");
            // Passing the exact byte length makes the server send a fixed-length response rather
            // than a chunked one.
            exchange.sendResponseHeaders(code, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        // Decodes as UTF-8, the charset the request's Content-Type is expected to declare.
        return out.toString("UTF-8");
    }
}
