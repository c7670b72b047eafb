// Small working replacement for the app's two web servers, which can't be had here: the news site's
// posts feed (Remote Config "feedLink") and the channel list ("liveChannels"). Serves the files of
// one folder over HTTP on 127.0.0.1 at a free port; in every file but a PNG, {{host}} becomes this
// server's own address, so the URLs inside the files point back at it. The data files sit beside
// this class: feed.json, channels.json, two one-line playlists and placeholder pictures.
package web;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class WebServer {

    private final HttpServer server;

    public WebServer(File folder) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath());
            if (!file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] body = Files.readAllBytes(file.toPath());
            if (!file.getName().endsWith(".png"))
                body = new String(body, StandardCharsets.UTF_8).replace("{{host}}", url(""))
                        .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }
}
