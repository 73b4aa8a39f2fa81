package com.iflytek.hydra.framework;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

import standin.StandInServer;

/** Puts a file on the stand-in server (through its /rest/upload) and gives the URL it is served at. */
final class StandInFiles {

    private StandInFiles() {
    }

    static String serve(StandInServer server, String name, byte[] bytes) throws Exception {
        String boundary = "h8boundary";
        HttpURLConnection conn = (HttpURLConnection) new URL(server.url() + "rest/upload").openConnection();
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(bytes);
            out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = conn.getInputStream()) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                body.write(buf, 0, n);
            }
        }
        JSONObject reply = new JSONObject(body.toString("UTF-8"));
        JSONObject result = new JSONObject(reply.getString("result"));
        return result.getJSONObject("data").getJSONArray("files").getJSONObject(0).getString("url");
    }
}
