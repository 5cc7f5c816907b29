// Stand-in for the online ad config server behind unnamed.GameAdUrls (not to be had here): answers
// POST /api/ads/game_init_ads from the config file of the requesting app id and user type.
package standin.servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Config files are {@code <dir>/<appid>/<user type>.json}, each the config object the client
 * decrypts (version, data, configs, init_data). The request names the user type by its upper-case
 * hex MD5, so the file whose name has that MD5 is taken. The answer is
 * {"code":200,"data":Base64(DES/ECB/NoPadding(key, file padded with spaces to 8 bytes))}; with no
 * such file it is {"code":404,"data":""}. Reach it through the JVM's proxy setting
 * (http.proxyHost/http.proxyPort): the path is routed whatever the host.
 */
public class AdConfigServer {
    /** The key ADManager passes to DesCrypto. */
    static final String KEY = "KEY_PLACEHOLDER";

    /** Starts on the port (0 = any free one), answering from the config files under dir. */
    public static HttpServer start(int port, final File dir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/ads/game_init_ads", exchange -> {
            Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String answer = "{\"code\":404,\"data\":\"\"}";
            File[] files = new File(dir, String.valueOf(form.get("appid"))).listFiles();
            for (File f : files == null ? new File[0] : files) {
                String type = f.getName().replaceFirst("\\.json$", "");
                if (md5(type).equals(form.get("usertype"))) {
                    answer = "{\"code\":200,\"data\":\"" + encrypt(Files.readString(f.toPath())) + "\"}";
                }
            }
            send(exchange, answer);
        });
        server.start();
        return server;
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String encrypt(String json) {
        try {
            StringBuilder padded = new StringBuilder(json);
            while (padded.toString().getBytes(StandardCharsets.UTF_8).length % 8 != 0) {
                padded.append(' ');
            }
            Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY.getBytes(StandardCharsets.UTF_8))));
            return Base64.getEncoder().encodeToString(cipher.doFinal(padded.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void send(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** By hand, from the project folder: java -cp target/classes standin.servers.AdConfigServer [port] [dir] */
    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, new File(args.length > 1 ? args[1] : "stubs/data/adconfig"));
        System.out.println("ad config stand-in on 127.0.0.1:" + server.getAddress().getPort());
    }
}
