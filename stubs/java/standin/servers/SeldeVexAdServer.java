// Stand-in for the SeldeVex ad server behind com.seldevex.ads (not to be had here): answers
// GET /ads/online/config from a file of ads and serves their images under /ads/images/.
package standin.servers;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.Properties;

/**
 * The file of ads ({@code <dir>/ads.properties}) gives per ad id: image, close (file names in
 * {@code <dir>/images}), linkUrl, linkApp, showNum and clickNum. The answer to
 * ?aid=..&packagename=.. is {"code":200,"data":{"aid",...}} with the image URLs on the host asked
 * for; an unknown ad id, or an ad that would send the app to itself, is {"code":404}. Reach it
 * through the JVM's proxy setting (http.proxyHost/http.proxyPort): paths are routed whatever the
 * host.
 */
public class SeldeVexAdServer {

    /** Starts on the port (0 = any free one), answering from the ads under dir. */
    public static HttpServer start(int port, final File dir) throws IOException {
        final Properties ads = new Properties();
        try (FileReader reader = new FileReader(new File(dir, "ads.properties"))) {
            ads.load(reader);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/ads/online/config", exchange -> {
            Map<String, String> query = AdConfigServer.parseForm(String.valueOf(exchange.getRequestURI().getRawQuery()));
            String aid = query.get("aid");
            String answer = "{\"code\":404}";
            if (ads.getProperty(aid + ".image") != null && !ads.getProperty(aid + ".linkApp", "").equals(query.get("packagename"))) {
                String images = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/ads/images/";
                answer = "{\"code\":200,\"data\":{\"aid\":\"" + aid + "\""
                        + ",\"imageUrl\":\"" + images + ads.getProperty(aid + ".image") + "\""
                        + ",\"closeUrl\":\"" + images + ads.getProperty(aid + ".close") + "\""
                        + ",\"linkUrl\":\"" + ads.getProperty(aid + ".linkUrl") + "\""
                        + ",\"linkApp\":\"" + ads.getProperty(aid + ".linkApp") + "\""
                        + ",\"showNum\":" + ads.getProperty(aid + ".showNum", "0")
                        + ",\"clickNum\":" + ads.getProperty(aid + ".clickNum", "0") + "}}";
            }
            AdConfigServer.send(exchange, answer);
        });
        server.createContext("/ads/images/", exchange -> {
            File image = new File(new File(dir, "images"), new File(exchange.getRequestURI().getPath()).getName());
            if (!image.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] bytes = Files.readAllBytes(image.toPath());
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    /** By hand, from the project folder: java -cp target/classes standin.servers.SeldeVexAdServer [port] [dir] */
    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8081, new File(args.length > 1 ? args[1] : "stubs/data/seldevex"));
        System.out.println("SeldeVex ad server stand-in on 127.0.0.1:" + server.getAddress().getPort());
    }
}
