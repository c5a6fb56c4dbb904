/*
 * Stand-in for the app store's backend (a reward and ad service that can't be had here): a plain
 * HTTP server on localhost, JDK only. Run from the project root:
 *     java stubs/AppStoreServer.java PORT DATA_DIR
 * For each request to /<suffix> it prints the method, path, plain params and the JSON decrypted
 * from blackParams (with stubs/rsa_private_key.txt), then answers {"code", "msg", "data"}:
 * 1000 with DATA_DIR/<suffix>.json as data when that file exists; else 1000 with {} when the call
 * carries a guid, 1001 "not logged in" when it does not; 1002 when blackParams does not decrypt.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

public class AppStoreServer {

    private static final Pattern GUID = Pattern.compile("\"guid\"\\s*:\\s*\"([^\"]+)\"");

    public static void main(String[] args) throws Exception {
        Path dataDir = Path.of(args[1]);
        RSAPrivateKey key = (RSAPrivateKey) KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(
                Base64.getDecoder().decode(Files.readString(Path.of("stubs", "rsa_private_key.txt")).trim())));
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            try {
                answer(exchange, dataDir, key);
            } catch (Exception e) {
                e.printStackTrace();
                exchange.sendResponseHeaders(500, -1);
            }
            exchange.close();
        });
        server.start();
        System.out.println("AppStoreServer listening on localhost:" + args[0]);
    }

    private static void answer(HttpExchange exchange, Path dataDir, RSAPrivateKey key) throws Exception {
        String suffix = exchange.getRequestURI().getPath().substring(1);
        String query = exchange.getRequestURI().getRawQuery();
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = parse("GET".equals(exchange.getRequestMethod()) ? query : form);
        String json = "";
        String answer;
        try {
            if (params.containsKey("blackParams")) {
                json = decrypt(params.remove("blackParams"), key);
            }
            Path data = dataDir.resolve(suffix + ".json");
            Matcher guid = GUID.matcher(json);
            if (Files.exists(data)) {
                answer = "{\"code\":1000,\"msg\":\"success\",\"data\":" + Files.readString(data) + "}";
            } else if (!params.getOrDefault("guid", "").isEmpty() || guid.find()) {
                answer = "{\"code\":1000,\"msg\":\"success\",\"data\":{}}";
            } else {
                answer = "{\"code\":1001,\"msg\":\"not logged in\",\"data\":null}";
            }
        } catch (Exception e) {
            answer = "{\"code\":1002,\"msg\":\"blackParams: " + e + "\",\"data\":null}";
        }
        System.out.println(exchange.getRequestMethod() + " /" + suffix + " " + params + " " + json);
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> params = new LinkedHashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /** Decrypts the Base64 blocks one by one, each as long as the key, and joins their bytes. */
    private static String decrypt(String blackParams, RSAPrivateKey key) throws Exception {
        byte[] bytes = Base64.getDecoder().decode(blackParams);
        int blockSize = (key.getModulus().bitLength() + 7) / 8;
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < bytes.length; offset += blockSize) {
            out.write(cipher.doFinal(bytes, offset, Math.min(blockSize, bytes.length - offset)));
        }
        return out.toString(StandardCharsets.UTF_8);
    }
}
