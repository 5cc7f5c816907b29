// Stand-in for the SeldeVex ad server behind com.seldevex.ads (not to be had here): answers
// GET /ads/online/config from a file of ads and serves their images under /ads/images/, over TLS.
package standin.servers;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Map;
import java.util.Properties;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The file of ads ({@code <dir>/ads.properties}) gives per ad id: image, close (file names in
 * {@code <dir>/images}), linkUrl, linkApp, showNum and clickNum. The answer to
 * ?aid=..&packagename=.. is {"code":200,"data":{"aid",...}} with the image URLs on the host asked
 * for; an unknown ad id, or an ad that would send the app to itself, is {"code":404}. Reach it
 * through the JVM's proxy setting for https (https.proxyHost/https.proxyPort): the port answers
 * each CONNECT, whatever its host, and relays it to the TLS server, whose self-signed certificate
 * for ads.example is {@code <dir>/ads.example.p12} (password "standin"; trust it with
 * javax.net.ssl.trustStore/trustStorePassword). Made once with: keytool -genkeypair -alias
 * ads.example -keyalg RSA -keysize 2048 -startdate 2000/01/01 -validity 50000 -dname CN=ads.example
 * -ext SAN=dns:ads.example -storetype PKCS12 -keystore ads.example.p12 -storepass standin
 */
public class SeldeVexAdServer {
    private static final char[] PASSWORD = "standin".toCharArray();

    /** Starts on the port (0 = any free one), answering from the ads under dir; closing the socket stops it. */
    public static ServerSocket start(int port, final File dir) throws IOException, GeneralSecurityException {
        final Properties ads = new Properties();
        try (FileReader reader = new FileReader(new File(dir, "ads.properties"))) {
            ads.load(reader);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(dir, "ads.example.p12"))) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        final HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/ads/online/config", exchange -> {
            Map<String, String> query = AdConfigServer.parseForm(String.valueOf(exchange.getRequestURI().getRawQuery()));
            String aid = query.get("aid");
            String answer = "{\"code\":404}";
            if (ads.getProperty(aid + ".image") != null && !ads.getProperty(aid + ".linkApp", "").equals(query.get("packagename"))) {
                String images = "https://" + exchange.getRequestHeaders().getFirst("Host") + "/ads/images/";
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
        final ServerSocket proxy = new ServerSocket(port, 0, InetAddress.getByName("127.0.0.1"));
        daemon(() -> {
            try {
                while (true) {
                    final Socket client = proxy.accept();
                    daemon(() -> tunnel(client, server.getAddress().getPort()));
                }
            } catch (IOException closed) {
                server.stop(0);
            }
        });
        return proxy;
    }

    /** Reads the CONNECT request up to its empty line, answers 200 and then relays both ways. */
    private static void tunnel(Socket client, int port) {
        try (Socket c = client; Socket target = new Socket("127.0.0.1", port)) {
            final InputStream in = c.getInputStream();
            for (int last = 0; last != 0x0d0a0d0a; ) {
                int b = in.read();
                if (b == -1) {
                    return;
                }
                last = last << 8 | b;
            }
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            final OutputStream out = target.getOutputStream();
            daemon(() -> {
                try {
                    in.transferTo(out);
                    target.shutdownOutput();
                } catch (IOException closed) {
                }
            });
            target.getInputStream().transferTo(c.getOutputStream());
        } catch (IOException closed) {
        }
    }

    private static void daemon(Runnable run) {
        Thread thread = new Thread(run);
        thread.setDaemon(true);
        thread.start();
    }

    /** By hand, from the project folder: java -cp target/classes standin.servers.SeldeVexAdServer [port] [dir] */
    public static void main(String[] args) throws IOException, GeneralSecurityException {
        ServerSocket server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8081, new File(args.length > 1 ? args[1] : "stubs/data/seldevex"));
        System.out.println("SeldeVex ad server stand-in on 127.0.0.1:" + server.getLocalPort());
    }
}
