/*
 * Stand-in for the log collector at logs.example, which can't be had here. A small working HTTP
 * server on 127.0.0.1 (the JDK's com.sun.net.httpserver): it reads the multipart/form-data body
 * that LegoLogHelper posts, unzips each file part, keeps each upload's fields and log lines by
 * path, and answers "true" when it got a readable zip of log lines, "false" otherwise.
 */
package logcollector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class LogCollector implements HttpHandler {

    /** One upload: its form fields and the URL-decoded log lines of its zip files. */
    public static class Upload {
        public final Map<String, String> fields = new HashMap<String, String>();
        public final List<String> lines = new ArrayList<String>();
    }

    private static final String LATIN1 = "ISO-8859-1";

    private final HttpServer server;
    private final Map<String, List<Upload>> uploads = new HashMap<String, List<Upload>>();

    public LogCollector() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The uploads received at a path such as /v1/normal, oldest first. */
    public synchronized List<Upload> getUploads(String path) {
        List<Upload> list = uploads.get(path);
        return list == null ? new ArrayList<Upload>() : new ArrayList<Upload>(list);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String answer = "false";
        try {
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            String boundary = contentType.substring(contentType.indexOf("boundary=") + 9);
            Upload upload = parse(new String(readAll(exchange.getRequestBody()), LATIN1), boundary);
            if (!upload.lines.isEmpty()) {
                synchronized (this) {
                    String path = exchange.getRequestURI().getPath();
                    if (!uploads.containsKey(path)) {
                        uploads.put(path, new ArrayList<Upload>());
                    }
                    uploads.get(path).add(upload);
                }
                answer = "true";
            }
        } catch (Exception e) {
            answer = "false: " + e;
        }
        byte[] body = answer.getBytes("utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Splits the body (read as Latin-1, one char a byte) at the boundary into its parts. */
    private static Upload parse(String body, String boundary) throws IOException {
        Upload upload = new Upload();
        String[] parts = body.split("--" + java.util.regex.Pattern.quote(boundary));
        for (String part : parts) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, part.lastIndexOf("\r\n"));
            String name = attribute(headers, "name");
            if (attribute(headers, "filename") == null) {
                upload.fields.put(name, new String(content.getBytes(LATIN1), "utf-8"));
            } else {
                unzip(content.getBytes(LATIN1), upload.lines);
            }
        }
        return upload;
    }

    private static String attribute(String headers, String key) {
        int start = headers.indexOf(" " + key + "=\"");
        if (start < 0) {
            return null;
        }
        start += key.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static void unzip(byte[] zip, List<String> lines) throws IOException {
        ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
        ZipEntry entry;
        while ((entry = in.getNextEntry()) != null) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    new ByteArrayInputStream(readAll(in)), "utf-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.length() > 0) {
                    lines.add(URLDecoder.decode(line, "utf-8"));
                }
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int size;
        while ((size = in.read(buffer)) > 0) {
            out.write(buffer, 0, size);
        }
        return out.toByteArray();
    }
}
