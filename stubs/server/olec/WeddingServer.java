// Stand-in for the wedding server, for tests and tries on this machine. It speaks the protocol that
// UserManager and ImageUploadManager use: users kept in memory, pictures in a folder.
package olec;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class WeddingServer {

    private static final int THUMB_WIDTH = 300;

    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final File folder;

    private WeddingServer(File folder) {
        this.folder = folder;
    }

    // Serves on localhost at the given port (0 takes a free one).
    public static HttpServer start(int port, File folder) throws IOException {
        final WeddingServer server = new WeddingServer(folder);
        HttpServer http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/hochzeit_olec/", exchange -> server.handle(exchange));
        http.start();
        return http;
    }

    // Arguments: the pictures' folder (a temporary one without); the port is that of Parameter.host.
    public static void main(String[] args) throws IOException {
        File folder = args.length > 0 ? new File(args[0]) : Files.createTempDirectory("hochzeit").toFile();
        folder.mkdirs();
        start(Integer.parseInt(Parameter.host.substring(Parameter.host.lastIndexOf(':') + 1)), folder);
        System.out.println("Wedding server stand-in at http://" + Parameter.host + "/hochzeit_olec, pictures in " + folder);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String name = query != null && query.startsWith("name=") ? URLDecoder.decode(query.substring(5), "UTF-8") : null;
        int status = 200;
        byte[] answer = "OK".getBytes("UTF-8");
        try (InputStream body = exchange.getRequestBody()) {
            switch (exchange.getRequestURI().getPath().substring("/hochzeit_olec".length())) {
                case "/user/add": {
                    JsonObject user = json(body);
                    status = users.putIfAbsent(user.get("username").getAsString(), user) == null ? 200 : 409;
                    break;
                }
                case "/user/delete":
                    status = users.remove(json(body).get("username").getAsString()) == null ? 404 : 200;
                    break;
                case "/user/login": {
                    JsonObject login = json(body);
                    JsonObject user = users.get(login.get("username").getAsString());
                    status = user != null && user.get("password").equals(login.get("password")) ? 200 : 401;
                    break;
                }
                case "/user/display": {
                    JsonArray list = new JsonArray();
                    for (JsonObject user : users.values()) {
                        JsonObject shown = user.deepCopy();
                        shown.remove("password");
                        list.add(shown);
                    }
                    answer = list.toString().getBytes("UTF-8");
                    break;
                }
                case "/image/upload": {
                    File file = new File(folder, name);
                    Files.write(file.toPath(), readAll(body));
                    writeThumb(file, new File(folder, "thumb_" + name));
                    break;
                }
                case "/image/download": {
                    File file = new File(folder, name);
                    if (file.isFile()) {
                        answer = Files.readAllBytes(file.toPath());
                    } else {
                        status = 404;
                    }
                    break;
                }
                case "/image/delete": {
                    String image = json(body).get("name").getAsString();
                    new File(folder, "thumb_" + image).delete();
                    status = new File(folder, image).delete() ? 200 : 404;
                    break;
                }
                case "/image/display": {
                    JsonArray list = new JsonArray();
                    for (String file : folder.list()) {
                        if (!file.startsWith("thumb_")) {
                            JsonObject image = new JsonObject();
                            image.addProperty("name", file);
                            list.add(image);
                        }
                    }
                    answer = list.toString().getBytes("UTF-8");
                    break;
                }
                default:
                    status = 404;
            }
        } catch (RuntimeException e) {
            status = 400;
        }
        if (status != 200) {
            answer = new byte[0];
        }
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        exchange.getResponseBody().write(answer);
        exchange.close();
    }

    private static JsonObject json(InputStream body) {
        return JsonParser.parseReader(new InputStreamReader(body)).getAsJsonObject();
    }

    private static byte[] readAll(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int length;
        while ((length = input.read(buffer)) > 0) {
            output.write(buffer, 0, length);
        }
        return output.toByteArray();
    }

    // The thumbnail is the picture scaled down to THUMB_WIDTH pixels wide, as JPEG.
    private static void writeThumb(File picture, File thumb) throws IOException {
        BufferedImage image = ImageIO.read(picture);
        if (image == null) {
            return;
        }
        int width = Math.min(THUMB_WIDTH, image.getWidth());
        int height = Math.max(1, image.getHeight() * width / image.getWidth());
        BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        scaled.createGraphics().drawImage(image.getScaledInstance(width, height, java.awt.Image.SCALE_SMOOTH), 0, 0, null);
        ImageIO.write(scaled, "jpg", thumb);
    }
}
