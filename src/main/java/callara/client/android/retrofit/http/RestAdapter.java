/*
 * Builds dynamic proxies for protocol interfaces: each call reads its @Tag and @Body arguments and
 * its @POST path, sends the body as protobuf with HttpURLConnection, and parses the answer as an
 * FY_CLIENT, blocking the caller's thread. While a call runs, its connection is listed under its
 * tag in the shared sRunningCalls map, guarded by synchronizing on the map, so cancel from another
 * thread can disconnect it; the finally block removes it again. Any IOException, a non-200 status
 * included, becomes the HttpException from HttpExceptionFilter with the IOException as its cause.
 */
package callara.client.android.retrofit.http;

import callara.client.android.library.WebUrlConfig;
import callara.client.android.library.exception.HttpException;
import callara.client.android.library.exception.HttpExceptionFilter;
import callara.client.android.library.http.gpb.FYPB;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns a protocol interface into a proxy. Each method POSTs the bytes of its @Body FY_CLIENT to
 * the server URL (WebUrlConfig, read on every call) plus its @POST path and returns the answer's
 * FY_CLIENT. Calls run on the caller's thread; running calls are kept by their @Tag, so that
 * cancel(tag) can break them off. A failed connection throws the default HttpException.
 */
public class RestAdapter {

    /**
     * Tag to the connections of the calls now running with it; a tag whose list empties is
     * removed.
     */
    private static final Map<String, List<HttpURLConnection>> sRunningCalls = new HashMap<String, List<HttpURLConnection>>();

    private RestAdapter() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T create(Class<T> protocol) {
        return (T) Proxy.newProxyInstance(protocol.getClassLoader(), new Class<?>[]{protocol}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    // Object methods such as toString and hashCode run on the handler itself, not
                    // over the network.
                    return method.invoke(this, args);
                }
                String tag = null;
                FYPB.FY_CLIENT body = null;
                Annotation[][] annotations = method.getParameterAnnotations();
                // Each parameter's annotations are checked; when several carry @Tag or @Body the
                // last one wins, and one that is absent stays null.
                for (int i = 0; i < annotations.length; i++) {
                    for (Annotation annotation : annotations[i]) {
                        if (annotation instanceof Tag) {
                            tag = (String) args[i];
                        } else if (annotation instanceof Body) {
                            body = (FYPB.FY_CLIENT) args[i];
                        }
                    }
                }
                // The method must carry @POST; its value is appended to the server URL as it
                // stands.
                return post(method.getAnnotation(POST.class).value(), tag, body);
            }
        });
    }

    /**
     * Disconnects every running call of the tag; each of them then fails with the default
     * HttpException.
     */
    public static void cancel(String tag) {
        List<HttpURLConnection> connections;
        synchronized (sRunningCalls) {
            // The list is taken out under the lock and disconnected outside it, so a slow
            // disconnect does not hold up calls registering; a tag with no running calls does
            // nothing.
            connections = sRunningCalls.remove(tag);
        }
        if (connections != null) {
            for (HttpURLConnection connection : connections) {
                connection.disconnect();
            }
        }
    }

    private static FYPB.FY_CLIENT post(String path, String tag, FYPB.FY_CLIENT body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(WebUrlConfig.getServerUrl() + path).openConnection();
            // Registered before any I/O, so a cancel during connect, write or read can disconnect
            // it.
            addRunningCall(tag, connection);
            connection.setRequestMethod("POST");
            // 15 s to connect and 30 s per read before an IOException.
            connection.setConnectTimeout(15 * 1000);
            connection.setReadTimeout(30 * 1000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-protobuf");
            // A null body sends the default FY_CLIENT instance, so the server always receives a
            // message.
            OutputStream out = connection.getOutputStream();
            try {
                (body == null ? FYPB.FY_CLIENT.getDefaultInstance() : body).writeTo(out);
            } finally {
                out.close();
            }
            // Only 200 counts as success; any other code, even another 2xx, becomes an IOException
            // and so the default HttpException.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + path);
            }
            InputStream in = connection.getInputStream();
            try {
                return FYPB.FY_CLIENT.parseFrom(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // Only IOException is converted here; any other exception leaves the method unchanged.
            HttpException exception = HttpExceptionFilter.getInstance().getDefaultHttpException();
            exception.initCause(e);
            throw exception;
        } finally {
            if (connection != null) {
                // Removal runs on success and failure alike; after a cancel the list is already
                // gone and this does nothing.
                removeRunningCall(tag, connection);
                connection.disconnect();
            }
        }
    }

    private static void addRunningCall(String tag, HttpURLConnection connection) {
        if (tag != null) {
            synchronized (sRunningCalls) {
                List<HttpURLConnection> connections = sRunningCalls.get(tag);
                // A tag gets its list on first use; several calls may share a tag and are then
                // cancelled together.
                if (connections == null) {
                    connections = new ArrayList<HttpURLConnection>(1);
                    sRunningCalls.put(tag, connections);
                }
                connections.add(connection);
            }
        }
    }

    private static void removeRunningCall(String tag, HttpURLConnection connection) {
        if (tag != null) {
            synchronized (sRunningCalls) {
                List<HttpURLConnection> connections = sRunningCalls.get(tag);
                if (connections != null) {
                    connections.remove(connection);
                    if (connections.isEmpty()) {
                        // Dropping empty lists keeps the map from growing with every tag ever
                        // used.
                        sRunningCalls.remove(tag);
                    }
                }
            }
        }
    }
}
