/*
 * Stand-in for the ad platform's log server (not rebuilt here): it listens on 127.0.0.1 at the
 * port of log_url in com/ij/gdt/net/api.properties, accepts each POST and prints its body.
 * Start it with: java -cp target/classes LogServer
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Properties;

public class LogServer {
    public static void main(String[] args) throws IOException {
        Properties properties = new Properties();
        properties.load(LogServer.class.getResourceAsStream("/com/ij/gdt/net/api.properties"));
        URL url = new URL(properties.getProperty("log_url"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", url.getPort()), 0);
        server.createContext(url.getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                System.out.println(body.toString("UTF-8"));
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            }
        });
        server.start();
        System.out.println("LogServer listening at " + url);
    }
}
