// Stand-in for Qiniu's UploadManager (Qiniu's cloud can't be had): uploads a file by a multipart
// form POST (fields "token", "key", "file") to the upload URL that the token's put policy names
// (the token's third ':'-part, URL-safe Base64 JSON with "uploadUrl"), and answers as Qiniu does
// with the server's JSON ({"key", "hash"}). It runs on the calling thread.
package com.qiniu.android.storage;

import android.util.Base64;

import com.qiniu.android.http.ResponseInfo;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Each file goes up in a single form POST whatever its size, where Qiniu's UploadManager sends
 * files above its size threshold as resumable blocks. put also calls the completion handler before
 * it returns, where Qiniu's put returns at once and answers later on the main thread.
 */
public class UploadManager {

    private final Configuration mConfig;

    public UploadManager(Configuration config) {
        mConfig = config;
    }

    public void put(File file, String key, String token, UpCompletionHandler completionHandler, UploadOptions options) {
        if (options == null) {
            options = new UploadOptions(null, null, false, null, null);
        }
        String uploadUrl = getUploadUrl(token);
        if (uploadUrl == null) {
            completionHandler.complete(key, new ResponseInfo(ResponseInfo.InvalidToken, "invalid token"), null);
            return;
        }
        ResponseInfo info;
        JSONObject[] response = new JSONObject[1];
        int retried = 0;
        do {
            info = post(uploadUrl, file, key, token, options, response);
        } while (info.isServerError() && retried++ < mConfig.retryMax);
        completionHandler.complete(key, info, response[0]);
    }

    private static String getUploadUrl(String token) {
        String[] parts = token == null ? new String[0] : token.split(":");
        if (parts.length != 3) {
            return null;
        }
        try {
            JSONObject putPolicy = new JSONObject(new String(Base64.decode(parts[2], Base64.URL_SAFE), StandardCharsets.UTF_8));
            return putPolicy.optString("uploadUrl", null);
        } catch (IllegalArgumentException | JSONException e) {
            return null;
        }
    }

    private static ResponseInfo post(String uploadUrl, File file, String key, String token, UploadOptions options,
            JSONObject[] response) {
        String boundary = "----qiniu" + System.nanoTime();
        StringBuilder head = new StringBuilder();
        appendField(head, boundary, "token", token);
        if (key != null) {
            appendField(head, boundary, "key", key);
        }
        head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"")
                .append(file.getName()).append("\"\r\nContent-Type: ").append(options.mimeType).append("\r\n\r\n");
        byte[] headBytes = head.toString().getBytes(StandardCharsets.UTF_8);
        byte[] tailBytes = ("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(uploadUrl).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            connection.setFixedLengthStreamingMode(headBytes.length + file.length() + tailBytes.length);
            OutputStream out = connection.getOutputStream();
            out.write(headBytes);
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[64 * 1024];
                long sent = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (options.cancellationSignal != null && options.cancellationSignal.isCancelled()) {
                        return new ResponseInfo(ResponseInfo.Cancelled, "cancelled by user");
                    }
                    out.write(buffer, 0, read);
                    sent += read;
                    if (options.progressHandler != null) {
                        options.progressHandler.progress(key, (double) sent / file.length());
                    }
                }
            } finally {
                in.close();
            }
            out.write(tailBytes);
            out.close();
            int code = connection.getResponseCode();
            InputStream body = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            JSONObject json = body == null ? new JSONObject() : new JSONObject(IOUtils.toString(body, "UTF-8"));
            response[0] = json;
            return new ResponseInfo(code, code == 200 ? null : json.optString("error", "status " + code));
        } catch (IOException | JSONException e) {
            return new ResponseInfo(ResponseInfo.NetworkError, e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void appendField(StringBuilder form, String boundary, String name, String value) {
        form.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(name)
                .append("\"\r\n\r\n").append(value).append("\r\n");
    }

}
