package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * A stand-in for the app's own server, which can't be had: written from the app's callers (what each screen sends
 * and which bean fields it reads), in memory, computed from what each user sent (rules in Store). Type 2 (writing)
 * answers are graded by a stand-in for a handwriting grader: a drawing with ink is right, a blank canvas wrong.
 * <p>
 * Every call is a form POST with one field, param (JSON), to the URL whose last part names it (login, home, detail,
 * report, rank, userInfo, medalList, updateUser, reviewList, submitExercise, questions, questionRecord); answers are
 * {"rc":0,"rv":...} (updateUser: {"rc":0}). GET /media/NAME serves placeholder media: .png images, a short .wav
 * sound, an .mp4 video, and the avatars users uploaded.
 */
public final class StubServer {
    private static boolean started;
    private static final Gson GSON = new Gson();

    private StubServer() {
    }

    /** Runs it alone: port from the first argument, 8090 by default. */
    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("stub server listening on 127.0.0.1:" + (args.length > 0 ? args[0] : "8090"));
    }

    /**
     * Starts it once per JVM; a port already bound (another classloader's copy, e.g. Robolectric's) counts as running.
     */
    public static synchronized void start(int port) {
        if (started) {
            return;
        }
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", StubServer::serve);
            server.start();
        } catch (BindException alreadyRunning) {
            // served by the instance that bound it
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        started = true;
    }

    private static void serve(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath();
            String host = x.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + x.getLocalAddress().getPort()) + "/";
            if (path.startsWith("/media/")) {
                byte[] body = media(path.substring("/media/".length()));
                if (body == null) {
                    send(x, 404, new byte[0]);
                    return;
                }
                String ext = path.substring(path.lastIndexOf('.') + 1);
                x.getResponseHeaders().set("Content-Type",
                        ext.equals("png") ? "image/png" : ext.equals("wav") ? "audio/wav" : "video/mp4");
                send(x, 200, body);
                return;
            }
            JsonObject param = new JsonObject();
            String form = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String field : form.split("&")) {
                if (field.startsWith("param=")) {
                    param = JsonParser.parseString(URLDecoder.decode(field.substring(6), StandardCharsets.UTF_8))
                            .getAsJsonObject();
                }
            }
            Map<String, Object> answer = Store.STORE.handle(path.substring(path.lastIndexOf('/') + 1), param, base);
            x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            send(x, answer == null ? 404 : 200, GSON.toJson(answer == null ? Store.m("rc", 1, "msg", "no such call")
                    : answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(x, 500, GSON.toJson(Store.m("rc", 1, "msg", String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange x, int status, byte[] body) throws IOException {
        x.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(body);
        }
    }

    /** Placeholder media by name: a solid-colour PNG (grey for "...gray.png"), a beep WAV, the shipped MP4. */
    static byte[] media(String name) throws IOException {
        if (name.startsWith("avatar/")) {
            byte[] uploaded = Store.STORE.avatarBytes(name.substring(7).replaceAll("-\\d+\\.png$", ""));
            if (uploaded != null) {
                return uploaded;
            }
        }
        if (name.endsWith(".png")) {
            int rgb = name.contains("gray") ? 0xBBBBBB : name.hashCode() & 0x3F3F3F | 0x808080;
            BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            int[] pixels = new int[48 * 48];
            Arrays.fill(pixels, rgb);
            img.setRGB(0, 0, 48, 48, pixels, 0, 48);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        }
        if (name.endsWith(".wav")) {
            int n = 2400;
            ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
            byte[] ascii = "RIFFWAVEfmt data".getBytes(StandardCharsets.US_ASCII);
            b.put(ascii, 0, 4).putInt(36 + n).put(ascii, 4, 8).putInt(16).putShort((short) 1).putShort((short) 1)
                    .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put(ascii, 12, 4).putInt(n);
            for (int i = 0; i < n; i++) {
                b.put((byte) (128 + 60 * Math.sin(2 * Math.PI * 660 * i / 8000)));
            }
            return b.array();
        }
        if (name.endsWith(".mp4")) {
            try (InputStream in = StubServer.class.getResourceAsStream("teach.mp4")) {
                return in.readAllBytes();
            }
        }
        return null;
    }
}
