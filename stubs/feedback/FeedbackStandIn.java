// Stands in for the game's feedback server: on 127.0.0.1 it takes the multipart form the
// feedback dialog posts, prints its fields and the entry names of the attached zip, and answers 200.
// Run: java stubs/feedback/FeedbackStandIn.java [port]   (default port 8077)
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FeedbackStandIn {
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8077;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = exchange.getRequestBody().readAllBytes();
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            // ISO-8859-1 maps each byte to one char, so the zip's bytes survive the split.
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String headers = part.substring(0, split);
                String value = part.substring(split + 4, part.length() - 2);
                String name = headers.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
                if (!headers.contains("filename=")) {
                    System.out.println(name + ": " + new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                    continue;
                }
                System.out.println(name + ": zip with entries");
                try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(value.getBytes(StandardCharsets.ISO_8859_1)))) {
                    for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) System.out.println("  " + entry.getName());
                }
            }
            System.out.flush();
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        System.out.println("feedback stand-in on http://127.0.0.1:" + port + "/");
    }
}
