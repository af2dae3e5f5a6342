// Part of the replacement backend (stands in for the app's backend API): one parsed request.
package backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The fields and files of one request, and the logged-in user (null when none). */
class Call {

    /** An uploaded file part. */
    static class Upload {
        final String contentType;
        final byte[] bytes;

        Upload(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    final Map<String, String> fields = new LinkedHashMap<>();
    final Map<String, Upload> files = new LinkedHashMap<>();
    Store.User user;

    Call(byte[] body, String contentType, String query) {
        if (query != null) parseForm(query);
        if (contentType == null) contentType = "";
        if (contentType.startsWith("multipart/")) {
            parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    /** The value of the first of these field names that was sent, or "". */
    String str(String... names) {
        for (String name : names) {
            String v = fields.get(name);
            if (v != null) return v.trim();
        }
        return "";
    }

    /** A field that must be present and non-empty. */
    String need(String name, String message) {
        String v = str(name);
        if (v.isEmpty()) throw ApiError.fail(message);
        return v;
    }

    int num(String name, int fallback) {
        try {
            return Integer.parseInt(str(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    double dbl(String name) {
        try {
            return Double.parseDouble(str(name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The logged-in user, for open endpoints that need one for some paths. */
    Store.User me() {
        if (user == null) throw new ApiError("-2", "登录已失效,请重新登录");
        return user;
    }

    /** One page of the list, by the 1-based page and limit fields (10 by default). */
    <T> List<T> page(List<T> all) {
        int limit = Math.max(1, num("limit", 10));
        int from = (Math.max(1, num("page", 1)) - 1) * limit;
        if (from >= all.size()) return Collections.emptyList();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit)));
    }

    private void parseForm(String s) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = ReplacementServer.decode(eq < 0 ? pair : pair.substring(0, eq));
            fields.put(key, eq < 0 ? "" : ReplacementServer.decode(pair.substring(eq + 1)));
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.UTF_8);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int next = indexOf(body, delimiter, start);
            if (next < 0) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int contentEnd = next - 2; // the CRLF before the next delimiter
            byte[] content = new byte[Math.max(0, contentEnd - headerEnd - 4)];
            System.arraycopy(body, headerEnd + 4, content, 0, content.length);
            String name = headerParam(headers, "name");
            String type = "application/octet-stream";
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-type:")) type = line.substring(13).trim();
            }
            if (headerParam(headers, "filename") != null) {
                files.put(name, new Upload(type, content));
            } else if (name != null) {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerParam(String headers, String param) {
        String key = " " + param + "=\"";
        int i = headers.indexOf(key);
        if (i < 0) i = headers.indexOf(";" + param + "=\"");
        if (i < 0) return null;
        int from = i + key.length();
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
