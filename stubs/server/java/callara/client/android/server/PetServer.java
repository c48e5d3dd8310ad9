// Backend replacement: a stand-in for the app's server, which can't be had here (README).
package callara.client.android.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.io.IOUtils;

import callara.client.android.library.http.gpb.FYPB;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend, which can't be had: a JDK HttpServer on 127.0.0.1 with one
 * handler per path that the app calls, its state in a ServerData seeded from stubs/server/seed.json.
 * <ul>
 * <li>App calls: POST of a protobuf FYPB.FY_CLIENT (params, or a bean as JSON in data); the answer
 * is a FY_CLIENT with code 200 and the JSON data, or the error code and message. Calls of a
 * signed-in user carry the param "sessionId" that login and register give. Paths: configuration,
 * hot patch, language, login and register, profile, walks, stickers, upload token, statistics
 * (see addHandlers).</li>
 * <li>Uploads (the Qiniu stand-in): POST /upload, multipart/form-data with the fields "token" and
 * "key" of an issued upload token and "file"; answers {"key", "hash"} (Qiniu's etag) or HTTP 401
 * {"error"}. The upload URL is also in the token: its third ':'-part is the URL-safe Base64 of a
 * JSON put policy {"scope", "deadline", "uploadUrl"}.</li>
 * <li>Files: GET /files/{key} serves uploads and the seed files in stubs/server/files.</li>
 * </ul>
 */
public class PetServer {

    public static final int CODE_SUCCESS = 200;
    public static final int CODE_NOT_REGISTERED = 4101;
    public static final int CODE_NOT_SIGNED_IN = 4102;
    public static final int CODE_DISABLED = 4103;
    public static final int CODE_WRONG_PASSWORD = 4104;
    public static final int CODE_REGISTERED = 4105;
    /** An app command that opens a web page (YourPetCommandHandlers). */
    private static final String WEB_COMMAND = "petstar://web?url=";

    private static PetServer sServer;

    private final HttpServer mHttpServer;
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final ServerData mData;
    private final File mFilesDir;
    private final String mBaseUrl;

    /**
     * Starts a server with fresh seed data on 127.0.0.1 (port 0: a free port), stopping one
     * started before, and gives its base URL, e.g. "http://127.0.0.1:41234". Seed files are read
     * from stubs/server under the working directory (the project root).
     */
    public static synchronized String start(int port) throws IOException {
        stop();
        sServer = new PetServer(new File("stubs/server"), port);
        return sServer.mBaseUrl;
    }

    public static synchronized void stop() {
        if (sServer != null) {
            sServer.mHttpServer.stop(0);
            sServer.mExecutor.shutdown();
            sServer = null;
        }
    }

    /** The running server's state, for tests to read. */
    public static synchronized ServerData getData() {
        return sServer.mData;
    }

    private PetServer(File dir, int port) throws IOException {
        mData = new ServerData(new File(dir, "seed.json"));
        mFilesDir = new File(dir, "files");
        mHttpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mBaseUrl = "http://127.0.0.1:" + mHttpServer.getAddress().getPort();
        mHttpServer.setExecutor(mExecutor);
        addHandlers();
        mHttpServer.start();
    }

    /**
     * An app call's answer from its params and JSON data (null: no data); a ServerException refuses
     * it. Each area's calls are in its own class (ShareApi, NewsApi...), added by addHandlers.
     */
    interface Answer {
        JsonElement answer(Map<String, String> params, String data);
    }

    /** Answers the app's calls to the path. */
    void handle(String path, final Answer answer) {
        mHttpServer.createContext(path, new FyHandler() {
            @Override
            JsonElement answer(Map<String, String> params, String data) {
                return answer.answer(params, data);
            }
        });
    }

    /** A web page's HTML from its path under the prefix, or null when there is none. */
    interface Page {
        String page(String path);
    }

    /** Serves the web pages under the prefix (GET): their HTML, or 404. */
    void handlePages(final String prefix, final Page page) {
        mHttpServer.createContext(prefix, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String html = page.page(exchange.getRequestURI().getPath().substring(prefix.length()));
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                send(exchange, html == null ? 404 : 200, html == null ? new byte[0] : html.getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    private void addHandlers() {
        mHttpServer.createContext("/login/getConfigure", new FyHandler() {
            @Override
            JsonElement answer(Map<String, String> params, String data) {
                return mData.getConfigure();
            }
        });
        mHttpServer.createContext("/login/getAndroidPatch", new FyHandler() {
            @Override
            JsonElement answer(Map<String, String> params, String data) {
                JsonObject patch = mData.getNewestPatch(Integer.parseInt(params.get("version")), Long.parseLong(params.get("lastTime")));
                if (patch == null) {
                    return null;
                }
                JsonObject result = new JsonObject();
                result.addProperty("patchVersion", patch.get("patchVersion").getAsInt());
                result.addProperty("time", patch.get("time").getAsLong());
                result.addProperty("url", "/files/" + patch.get("file").getAsString());
                return result;
            }
        });
        mHttpServer.createContext("/user/language/update", new FyHandler() {
            @Override
            JsonElement answer(Map<String, String> params, String data) {
                mData.updateUser(getSignedInUser(params), "language", new JsonPrimitive(Integer.parseInt(params.get("language"))));
                return null;
            }
        });
        mHttpServer.createContext("/login/login", new FyHandler() {
            @Override
            JsonElement answer(Map<String, String> params, String data) {
                int type = Integer.parseInt(params.get("type"));
                JsonObject user = mData.findUser(type, params.get("userName"));
                if (type == 1 && (user == null || !user.get("password").getAsString().equals(params.get("password")))) {
                    throw new ServerException(CODE_WRONG_PASSWORD, "Wrong mobile number or password");
                }
                if (user == null) {
                    throw new ServerException(CODE_NOT_REGISTERED, "Not registered");
                }
                return login(user);
            }
        });
        mHttpServer.createContext("/login/register", new FyHandler() {
            @Override
            JsonElement answer(Map<String, String> params, String data) {
                int type = Integer.parseInt(params.get("type"));
                if (mData.findUser(type, params.get("userName")) != null) {
                    throw new ServerException(CODE_REGISTERED, "Already registered");
                }
                JsonObject user = new JsonObject();
                if (type == 1) {
                    user.addProperty("mobile", params.get("userName"));
                    user.addProperty("password", params.get("password"));
                } else {
                    JsonObject thirdIds = new JsonObject();
                    thirdIds.addProperty(String.valueOf(type), params.get("userName"));
                    user.add("thirdIds", thirdIds);
                }
                user.addProperty("nickName", params.get("nickName"));
                user.addProperty("icon", params.get("icon"));
                user.addProperty("gender", Integer.parseInt(params.get("gender")));
                user.addProperty("cityId", Integer.parseInt(params.get("cityId")));
                return login(mData.addUser(user));
            }
        });
        mHttpServer.createContext("/user/updateInfo", new FyHandler() {
            @Override
            JsonElement answer(Map<String, String> params, String data) {
                JsonObject user = getSignedInUser(params);
                mData.updateUser(user, "nickName", new JsonPrimitive(params.get("nickName")));
                mData.updateUser(user, "gender", new JsonPrimitive(Integer.parseInt(params.get("gender"))));
                if (params.containsKey("icon")) {
                    mData.updateUser(user, "icon", new JsonPrimitive(params.get("icon")));
                }
                return null;
            }
        });
        mHttpServer.createContext("/user/updateAvatar", new FyHandler() {
            @Override
            JsonElement answer(Map<String, String> params, String data) {
                mData.updateUser(getSignedInUser(params), "icon", new JsonPrimitive(params.get("icon")));
                return null;
            }
        });
        mHttpServer.createContext("/walk/open", new FyHandler() {
            @Override
            JsonElement answer(Map<String, String> params, String data) {
                List<Long> petIds = new ArrayList<Long>();
                for (String petId : params.get("petIds").split(",")) {
                    petIds.add(Long.parseLong(petId));
                }
                JsonObject result = new JsonObject();
                result.addProperty("timeInterval", mData.openWalk(getSignedInUser(params), petIds));
                return result;
            }
        });
        mHttpServer.createContext("/walk/close", new FyHandler() {
            @Override
            JsonElement answer(Map<String, String> params, String data) {
                return mData.closeWalk(getSignedInUser(params), new JsonParser().parse(data).getAsJsonObject());
            }
        });
        mHttpServer.createContext("/system/sticker/categoryList", new FyHandler() {
            @Override
            JsonElement answer(Map<String, String> params, String data) {
                return mData.getStickerGroups();
            }
        });
        mHttpServer.createContext("/system/sticker/categoryInfo", new FyHandler() {
            @Override
            JsonElement answer(Map<String, String> params, String data) {
                return mData.getStickers(Long.parseLong(params.get("id")));
            }
        });
        mHttpServer.createContext("/upload/getToken", new FyHandler() {
            @Override
            JsonElement answer(Map<String, String> params, String data) {
                JsonObject token = mData.newUploadToken(Integer.parseInt(params.get("type")), Integer.parseInt(params.get("serviceType")));
                String key = token.get("fileId").getAsString();
                JsonObject putPolicy = new JsonObject();
                putPolicy.addProperty("scope", "petstar:" + key);
                putPolicy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
                putPolicy.addProperty("uploadUrl", mBaseUrl + "/upload");
                String encodedPolicy = Base64.getUrlEncoder().encodeToString(putPolicy.toString().getBytes(StandardCharsets.UTF_8));
                token.addProperty("token", "petstar:" + token.get("token").getAsString() + ":" + encodedPolicy);
                token.addProperty("url", "/files/" + key);
                return token;
            }
        });
        mHttpServer.createContext("/statistics/login", new FyHandler() {
            @Override
            JsonElement answer(Map<String, String> params, String data) {
                long ycid = mData.loginDevice(new JsonParser().parse(data).getAsJsonObject());
                JsonObject result = new JsonObject();
                result.addProperty("status", CODE_SUCCESS);
                result.addProperty("ycid", ycid);
                result.add("disabled", mData.getDisabledStatistics());
                return result;
            }
        });
        mHttpServer.createContext("/statistics/upload", new FyHandler() {
            @Override
            JsonElement answer(Map<String, String> params, String data) {
                mData.addStatistics(new JsonParser().parse(data).getAsJsonObject());
                return null;
            }
        });
        mHttpServer.createContext("/statistics/uploadList", new FyHandler() {
            @Override
            JsonElement answer(Map<String, String> params, String data) {
                for (JsonElement statistics : new JsonParser().parse(data).getAsJsonObject().getAsJsonArray("datas")) {
                    mData.addStatistics(statistics.getAsJsonObject());
                }
                return null;
            }
        });
        mHttpServer.createContext("/upload", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, byte[]> form = parseMultipart(IOUtils.toByteArray(exchange.getRequestBody()), exchange.getRequestHeaders().getFirst("Content-Type"));
                String token = new String(form.get("token"), StandardCharsets.UTF_8);
                String key = new String(form.get("key"), StandardCharsets.UTF_8);
                JsonObject result = new JsonObject();
                int status = 200;
                // Only the token's middle ':'-part goes to storeUpload, and the put policy's scope
                // and deadline are not read by this handler. Qiniu's own upload server instead
                // checks that middle part as the HMAC-SHA1 signature of the encoded put policy
                // under the account's secret key, and refuses a token whose deadline has passed.
                if (mData.storeUpload(token.substring(token.indexOf(':') + 1, token.lastIndexOf(':')), key, form.get("file"))) {
                    result.addProperty("key", key);
                    result.addProperty("hash", etag(form.get("file")));
                } else {
                    status = 401;
                    result.addProperty("error", "bad token");
                }
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                send(exchange, status, result.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        mHttpServer.createContext("/files/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String key = exchange.getRequestURI().getPath().substring("/files/".length());
                byte[] content = mData.getUpload(key);
                File seedFile = new File(mFilesDir, key);
                if (content == null && !key.contains("..") && seedFile.isFile()) {
                    content = Files.readAllBytes(seedFile.toPath());
                }
                if (content == null) {
                    send(exchange, 404, new byte[0]);
                } else {
                    exchange.getResponseHeaders().set("Content-Type", getContentType(key));
                    send(exchange, 200, content);
                }
            }
        });
        NewsApi.addHandlers(this, mData);
        ShareApi.addHandlers(this, mData);
        WebApi.addHandlers(this, mData);
        ServicesApi.addHandlers(this, mData);
        MomentsApi.addHandlers(this, mData);
        PetApi.addHandlers(this, mData);
        FaceApi.addHandlers(this, mData);
        WalkApi.addHandlers(this, mData);
        UsersApi.addHandlers(this, mData);
        CoinApi.addHandlers(this, mData);
        ProfessionalApi.addHandlers(this, mData);
        MeApi.addHandlers(this, mData);
    }

    /**
     * Handler of an app call: reads the FY_CLIENT, answers with code 200 and the JSON data, or
     * with the ServerException's code and message. A call in the session of a disabled account is
     * refused with 4103.
     */
    private abstract class FyHandler implements HttpHandler {

        abstract JsonElement answer(Map<String, String> params, String data);

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            FYPB.FY_CLIENT request = FYPB.FY_CLIENT.parseFrom(exchange.getRequestBody());
            FYPB.FY_CLIENT.Builder answer = FYPB.FY_CLIENT.newBuilder();
            try {
                String sessionId = request.getParamsMap().get("sessionId");
                if (sessionId != null && mData.getUserBySession(sessionId) != null) {
                    checkNotDisabled(mData.getUserBySession(sessionId));
                }
                JsonElement data = answer(request.getParamsMap(), request.getData());
                answer.setCode(CODE_SUCCESS);
                if (data != null) {
                    answer.setData(toAbsoluteUrls(data).toString());
                }
            } catch (ServerException e) {
                answer.setCode(e.mCode).setMessage(e.getMessage());
            }
            exchange.getResponseHeaders().set("Content-Type", "application/x-protobuf");
            send(exchange, 200, answer.build().toByteArray());
        }
    }

    /** A refused call: the code and message go back to the app. */
    static class ServerException extends RuntimeException {
        final int mCode;

        ServerException(int code, String message) {
            super(message);
            mCode = code;
        }
    }

    /**
     * Signs the user in: the app's LoginBean with a new session, or 4103 for a disabled account,
     * whose message is the JSON {uid, code} that the app's appeal page takes.
     */
    private JsonObject login(JsonObject user) {
        checkNotDisabled(user);
        JsonObject result = new JsonObject();
        result.addProperty("sessionId", mData.newSession(user));
        result.add("user", mData.getPublicUser(user));
        result.addProperty("isBindPhone", user.has("mobile") ? 1 : 0);
        result.addProperty("coin", CoinApi.balance(mData, user.get("uid").getAsLong(), 1));
        if (user.has("disabledEntries")) {
            result.add("disabled", user.get("disabledEntries"));
        }
        result.addProperty("sysTime", System.currentTimeMillis());
        return result;
    }

    private void checkNotDisabled(JsonObject user) {
        if (user.has("disabled")) {
            JsonObject appeal = new JsonObject();
            appeal.add("uid", user.get("uid"));
            appeal.add("code", user.get("disabled"));
            throw new ServerException(CODE_DISABLED, appeal.toString());
        }
    }

    JsonObject getSignedInUser(Map<String, String> params) {
        JsonObject user = params.containsKey("sessionId") ? mData.getUserBySession(params.get("sessionId")) : null;
        if (user == null) {
            throw new ServerException(CODE_NOT_SIGNED_IN, "Please sign in again");
        }
        return user;
    }

    /**
     * A copy of the data with the served paths ("/files/...", "/web/...") made absolute, also as
     * the address of an app command's web page ("petstar://web?url=%2Fweb%2F...").
     */
    private JsonElement toAbsoluteUrls(JsonElement element) {
        if (element.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                copy.add(entry.getKey(), toAbsoluteUrls(entry.getValue()));
            }
            return copy;
        } else if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : element.getAsJsonArray()) {
                copy.add(toAbsoluteUrls(item));
            }
            return copy;
        } else if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()
                && (element.getAsString().startsWith("/files/") || element.getAsString().startsWith("/web/"))) {
            return new JsonPrimitive(mBaseUrl + element.getAsString());
        } else if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString() && element.getAsString().startsWith(WEB_COMMAND + "%2F")) {
            try {
                return new JsonPrimitive(WEB_COMMAND + URLEncoder.encode(mBaseUrl, "UTF-8") + element.getAsString().substring(WEB_COMMAND.length()));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return element;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The parts of a multipart/form-data body by their field names. */
    static Map<String, byte[]> parseMultipart(byte[] body, String contentType) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + "boundary=".length()).replace("\"", "");
        byte[] delimiter = ("\r\n" + boundary).getBytes(StandardCharsets.UTF_8);
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        int start = indexOf(body, boundary.getBytes(StandardCharsets.UTF_8), 0) + boundary.length();
        while (start >= boundary.length() && body[start] != '-') {
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), start);
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int end = indexOf(body, delimiter, headersEnd + 4);
            int nameStart = headers.indexOf("name=\"") + "name=\"".length();
            parts.put(headers.substring(nameStart, headers.indexOf('"', nameStart)), Arrays.copyOfRange(body, headersEnd + 4, end));
            start = end + delimiter.length;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        for (int i = from; i <= data.length - pattern.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) {
                j++;
            }
            if (j == pattern.length) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Qiniu's etag: URL-safe Base64 of 0x16 and the SHA-1 of the content; above 4 MB, of 0x96
     * and the SHA-1 of the 4 MB blocks' SHA-1s.
     */
    static String etag(byte[] content) {
        try {
            int blockSize = 4 * 1024 * 1024;
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            byte[] hash;
            byte prefix;
            if (content.length <= blockSize) {
                prefix = 0x16;
                hash = sha1.digest(content);
            } else {
                prefix = (byte) 0x96;
                ByteArrayOutputStream blockHashes = new ByteArrayOutputStream();
                for (int offset = 0; offset < content.length; offset += blockSize) {
                    blockHashes.write(sha1.digest(Arrays.copyOfRange(content, offset, Math.min(offset + blockSize, content.length))));
                }
                hash = sha1.digest(blockHashes.toByteArray());
            }
            byte[] etag = new byte[hash.length + 1];
            etag[0] = prefix;
            System.arraycopy(hash, 0, etag, 1, hash.length);
            return Base64.getUrlEncoder().encodeToString(etag);
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String getContentType(String key) {
        if (key.endsWith(".png")) {
            return "image/png";
        } else if (key.endsWith(".jpg")) {
            return "image/jpeg";
        } else if (key.endsWith(".mp4")) {
            return "video/mp4";
        }
        return "application/octet-stream";
    }
}
