/*
 * Reports download progress to listeners that are stored under a URL string. The b method installs
 * an anonymous nn6 that wraps each response body in a ProgressResponseBody, together with a fresh
 * ProgressDispatcher. As the wrapped source is read, running byte totals go to the dispatcher. The
 * dispatcher finds the listener by url.toString(), throttles updates by granularity and posts them
 * to the main thread. A listener and its stored step are dropped once bytesRead reaches
 * totalBytes, so a registration must come before the request and covers a single transfer.
 */
package com.pelnofen.logomakerapp.utility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.bu;
import unnamed.hr6;
import unnamed.mn6;
import unnamed.nn6;
import unnamed.nq;
import unnamed.nq6;
import unnamed.on6;
import unnamed.pq6;
import unnamed.qn6;
import unnamed.sq6;
import unnamed.tn6;
import unnamed.tp;
import unnamed.vn6;
import unnamed.vx;
import unnamed.wn6;
import unnamed.xq6;
import unnamed.zp;

public class ProgressAppGlideModule extends vx {

    public interface ProgressListener {
        /**
         * Calls arrive through ProgressDispatcher's main-looper handler, so they run on the main
         * thread.
         */
        void onProgress(long bytesRead, long expectedLength);
        float getGranularity(); // Percentage to notify progress
    }

    /**
     * Routes byte counts to listeners registered under a URL string. Both maps are static, so
     * every dispatcher instance shares them; they are concurrent, as network threads and the main
     * thread use them at once.
     */
    public static class ProgressDispatcher implements ProgressUpdateListener {
        public static final Map<String, ProgressListener> listeners = new ConcurrentHashMap<>();
        public static final Map<String, Long> progressMap = new ConcurrentHashMap<>();

        public static void putListener(String url, ProgressListener listener) {
            listeners.put(url, listener);
        }

        public static void removeListener(String url) {
            listeners.remove(url);
            progressMap.remove(url);
        }

        /**
         * Because the handler is bound to the main looper, onProgress runs on the main thread
         * whatever thread reads the body.
         */
        public final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void onUpdate(mn6 url, long bytesRead, long totalBytes) {
            // The key must equal the string given at registration; a URL with no registered
            // listener is ignored.
            String key = url.toString();
            final ProgressListener listener = listeners.get(key);
            if (listener == null) {
                return;
            }

            // The listener was already captured above, so removing it here still lets this last
            // update be posted, while later updates for the key find nothing.
            if (totalBytes <= bytesRead) {
                removeListener(key);
            }
            if (shouldDispatch(key, bytesRead, totalBytes, listener.getGranularity())) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgress(bytesRead, totalBytes);
                    }
                });
            }
        }

        // Only dispatches when the progress step (percent / granularity) changes
        public final boolean shouldDispatch(String key, long bytesRead, long totalBytes, float granularity) {
            // Granularity 0, a zero read and the final read always dispatch. Otherwise the read is
            // reduced to a step: 2500 of 10000 bytes at granularity 5 gives 25 / 5 = 5. At 2600
            // bytes the step is 5.2, truncated to 5, so nothing is sent until 3000 bytes gives
            // step 6.
            if (granularity == 0 || bytesRead == 0 || totalBytes == bytesRead) {
                return true;
            }
            long percent = (long) (bytesRead * 100.0f / totalBytes / granularity);
            Long currentProgress = progressMap.get(key);
            if (currentProgress == null || percent != currentProgress) {
                progressMap.put(key, percent);
                return true;
            }
            return false;
        }

    }

    public static class ProgressResponseBody extends wn6 {

        /**
         * Created on the first r() call and reused after that, so every reader goes through the
         * same counting wrapper.
         */
        public pq6 cachedSource;
        public final wn6 sourceBody;

        public final ProgressUpdateListener listener;
        public final mn6 url;

        public ProgressResponseBody(mn6 url, wn6 sourceBody, ProgressUpdateListener listener) {
            this.url = url;
            this.sourceBody = sourceBody;
            this.listener = listener;
        }

        @Override
        public on6 l() {
            return sourceBody.l();
        }

        @Override
        public long k() {
            return sourceBody.k();
        }

        @Override
        public pq6 r() {
            // Built only once; wrapping again would start a new totalBytesRead at zero.
            if (cachedSource == null) {
                cachedSource = xq6.b(wrapSource(sourceBody.r()));
            }
            return cachedSource;
        }

        // Wraps the source so each read reports the total bytes read so far
        public final hr6 wrapSource(hr6 source) {
            return new sq6(source) {
                private long totalBytesRead = 0L;

                @Override
                public long W(nq6 sink, long byteCount) {
                    // A result of -1 sets the total to sourceBody.k() instead of adding to it. The
                    // report that follows then has bytesRead equal to totalBytes, which makes
                    // onUpdate remove the listener.
                    long bytesRead = super.W(sink, byteCount);
                    long fullLength = sourceBody.k();
                    if (bytesRead == -1) {
                        totalBytesRead = fullLength;
                    } else {
                        totalBytesRead += bytesRead;
                    }

                    // Sent after every call, including reads that return 0 or -1;
                    // ProgressDispatcher drops unchanged steps.
                    listener.onUpdate(url, totalBytesRead, fullLength);
                    return bytesRead;
                }
            };
        }
    }

    public interface ProgressUpdateListener {
        void onUpdate(mn6 url, long bytesRead, long totalBytes);
    }

    @Override
    public void b(Context context, tp glide, zp registry) {
        super.b(context, glide, registry);

        qn6.a builder = new qn6.a();
        builder.b(new nn6() {
            @Override
            public vn6 a(a chain) {
                tn6 request = chain.k();
                vn6 original = chain.c(request);
                // A new dispatcher for each call holds only its handler; listeners and steps live
                // in the shared static maps.
                ProgressUpdateListener wrapper = new ProgressDispatcher();
                vn6.a b = original.K();
                // The body is keyed by request.j(), whose string form must match the key passed to
                // registerListener.
                ProgressResponseBody body = new ProgressResponseBody(request.j(), original.a(), wrapper);
                b.b(body);
                return b.c();
            }
        });

        Class<bu> model = bu.class;
        Class<InputStream> data = InputStream.class;
        qn6 client = builder.c();

        // The client built above, carrying the wrapping step, is registered through nq.a for bu
        // models read as InputStream.
        registry.r(model, data, new nq.a(client));
    }

    @Override
    public boolean c() {
        return false;
    }

    public static void registerListener(String url, ProgressListener listener) {
        ProgressDispatcher.putListener(url, listener);
    }

    public static void unregisterListener(String url) {
        ProgressDispatcher.removeListener(url);
    }
}
