/*
 * Stand-in for the log collector at logs.example, which can't be had here. A small working HTTPS
 * server on 127.0.0.1 (the JDK's com.sun.net.httpserver), reached through a CONNECT proxy on
 * getPort(), as the code's APN proxy setting reaches it: it reads the multipart/form-data body
 * that LegoLogHelper posts, unzips each file part, keeps each upload's fields and log lines by
 * path, and answers "true" when it got a readable zip of log lines, "false" otherwise. Its key and
 * certificate for logs.example are made by the JDK's keytool into getKeyStore() (password
 * PASSWORD), which a client takes as its trust store.
 */
package logcollector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class LogCollector implements HttpHandler {

    /** One upload: its form fields and the URL-decoded log lines of its zip files. */
    public static class Upload {
        public final Map<String, String> fields = new HashMap<String, String>();
        public final List<String> lines = new ArrayList<String>();
    }

    private static final String LATIN1 = "ISO-8859-1";

    /** The password of getKeyStore(). */
    public static final String PASSWORD = "collector";

    private static File keyStore;

    private final HttpsServer server;
    private final ServerSocket proxy;
    private final Map<String, List<Upload>> uploads = new HashMap<String, List<Upload>>();

    public LogCollector() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        FileInputStream in = new FileInputStream(getKeyStore());
        keys.load(in, PASSWORD.toCharArray());
        in.close();
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
        keyManagers.init(keys, PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this);
        server.start();
        proxy = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            try {
                while (true) {
                    Socket client = proxy.accept();
                    new Thread(() -> tunnel(client)).start();
                }
            } catch (IOException closed) {
            }
        }).start();
    }

    /** A PKCS12 file with a key and a certificate for logs.example, made once by keytool. */
    public static synchronized String getKeyStore() throws Exception {
        if (keyStore == null) {
            File file = File.createTempFile("logcollector", ".p12");
            file.delete();
            file.deleteOnExit();
            String keytool = System.getProperty("java.home") + "/bin/keytool";
            Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "logs",
                    "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                    "-dname", "CN=logs.example", "-ext", "SAN=dns:logs.example",
                    "-storetype", "PKCS12", "-keystore", file.getPath(),
                    "-storepass", PASSWORD, "-keypass", PASSWORD).inheritIO().start();
            if (process.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            keyStore = file;
        }
        return keyStore.getPath();
    }

    /** The port of the CONNECT proxy in front of the HTTPS server. */
    public int getPort() {
        return proxy.getLocalPort();
    }

    public void stop() {
        try {
            proxy.close();
        } catch (IOException e) {
        }
        server.stop(0);
    }

    /** Answers a CONNECT with a tunnel to the HTTPS server; any other request gets a 405. */
    private void tunnel(Socket client) {
        try {
            InputStream in = client.getInputStream();
            StringBuilder head = new StringBuilder();
            while (!head.toString().endsWith("\r\n\r\n")) {
                int c = in.read();
                if (c < 0) {
                    client.close();
                    return;
                }
                head.append((char) c);
            }
            OutputStream out = client.getOutputStream();
            if (!head.toString().startsWith("CONNECT ")) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n"
                        .getBytes(LATIN1));
                client.close();
                return;
            }
            Socket target = new Socket("127.0.0.1", server.getAddress().getPort());
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(LATIN1));
            new Thread(() -> pipe(target, client)).start();
            pipe(client, target);
        } catch (IOException e) {
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buffer = new byte[4096];
            int size;
            while ((size = in.read(buffer)) > 0) {
                out.write(buffer, 0, size);
                out.flush();
            }
        } catch (IOException e) {
        }
        try {
            from.close();
            to.close();
        } catch (IOException e) {
        }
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
