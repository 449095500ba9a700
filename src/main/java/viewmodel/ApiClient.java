/*
 * Each endpoint method builds a query path, encodes its text parameters with enc, and goes through
 * get. get opens a connection with fixed timeouts, reads the whole body into memory, and either
 * maps it to the requested class or throws. download resolves relative paths against the same base
 * address through url. The only state is the normalized baseUrl and one Gson instance, both fixed
 * at construction.
 */
package viewmodel;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelnofen.logomakerapp.R;
import com.pelnofen.logomakerapp.model.Background;
import com.pelnofen.logomakerapp.model.PosterWithList;
import com.pelnofen.logomakerapp.model.Sticker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import app.model.PosterCo;

/**
 * The app's one HTTP client: GETs JSON from the backend at the string resource base_url and reads
 * it with Gson. Calls block; the view models and DownloadActivity make them off the main thread.
 * A non-200 answer throws an IOException carrying the backend's "message".
 */
public class ApiClient {
    private final String baseUrl;
    private final Gson gson = new Gson();

    public ApiClient(String baseUrl) {
        // Guarantees a slash between base and path, so a base ending in "v1" becomes "v1/" before
        // "api/posters" is appended. A base that already ends in "/" is kept as is.
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
    }

    public static ApiClient create(Context context) {
        return new ApiClient(context.getString(R.string.base_url));
    }

    public PosterWithList getPosters(String key, int page, int catId, String ratio) throws IOException {
        // Numbers are added as they are, while key and ratio are encoded, so a ratio of "1:1" is
        // sent as "1%3A1".
        return get("api/posters?key=" + enc(key) + "&page=" + page + "&cat_id=" + catId + "&ratio=" + enc(ratio), PosterWithList.class);
    }

    public Background getBackgrounds(String key, int page) throws IOException {
        return get("api/backgrounds?key=" + enc(key) + "&page=" + page, Background.class);
    }

    public Sticker getStickers(String key, int page) throws IOException {
        return get("api/stickers?key=" + enc(key) + "&page=" + page, Sticker.class);
    }

    public PosterCo getTemplate(String key, int postId) throws IOException {
        return get("api/template?key=" + enc(key) + "&post_id=" + postId, PosterCo.class);
    }

    /** An absolute URL as is; a path relative to the backend (e.g. a template's st_image) resolved against base_url. */
    public String url(String urlOrPath) {
        // Only these two schemes count as absolute. Anything else, including a path with a leading
        // "/", is appended to baseUrl, and a leading "/" then gives a double slash.
        return urlOrPath.startsWith("http://") || urlOrPath.startsWith("https://") ? urlOrPath : baseUrl + urlOrPath;
    }

    /** Saves the file at urlOrPath (see url) to dest, creating its folder. */
    public void download(String urlOrPath, File dest) throws IOException {
        HttpURLConnection connection = open(url(urlOrPath));
        try {
            // The response code is checked before any file is opened, so a failed answer leaves
            // dest untouched.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + urlOrPath);
            }
            File dir = dest.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            // Opening the FileOutputStream overwrites any existing file at dest.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(dest)) {
                copy(in, out);
            }
        } finally {
            // Disconnect runs on every path, including thrown errors.
            connection.disconnect();
        }
    }

    private <T> T get(String path, Class<T> type) throws IOException {
        HttpURLConnection connection = open(baseUrl + path);
        try {
            int code = connection.getResponseCode();
            // On errors the body comes from the error stream, which is null when the server sent
            // none. The body is then empty.
            InputStream in = code == HttpURLConnection.HTTP_OK ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    copy(stream, body);
                }
            }
            // The whole body is buffered and decoded as UTF-8 before parsing.
            String json = body.toString("UTF-8");
            if (code != HttpURLConnection.HTTP_OK) {
                String message = "HTTP " + code;
                try {
                    // Example: a 404 with {"message":"Not found"} throws IOException("Not found").
                    // A 500 whose body is not JSON throws "HTTP 500".
                    JsonObject error = gson.fromJson(json, JsonObject.class);
                    if (error != null && error.has("message")) {
                        message = error.get("message").getAsString();
                    }
                } catch (RuntimeException notJson) {
                    // keep "HTTP <code>"
                }
                throw new IOException(message);
            }
            return gson.fromJson(json, type);
        } finally {
            connection.disconnect();
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connecting is limited to 10 s and each read to 20 s. A timeout surfaces as an
        // IOException.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        return connection;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 only at the end of the stream. n can be smaller than the buffer, so only
        // n bytes are written.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    private static String enc(String value) throws IOException {
        // Uses form encoding, so a space becomes "+".
        return URLEncoder.encode(value, "UTF-8");
    }
}
