// Small replacement for the progressmanager library (me.jessyan.progressmanager, not served by any
// registry here): a network interceptor wraps the response body of every URL that has listeners and
// reports, while the body is read, how much of it has been read (each new percent and the end) and
// any read error.
package me.jessyan.progressmanager;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import me.jessyan.progressmanager.body.ProgressInfo;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * A singleton whose with() adds a network interceptor that wraps a response body only when
 * listeners are registered for the request's exact URL string. Reads through the wrapped source
 * add up the bytes read and tell every listener each time the whole percent changes and at end of
 * stream. A read error goes to every listener's onError and is then rethrown.
 */
public final class ProgressManager {
    private static final ProgressManager INSTANCE = new ProgressManager();
    private static final AtomicLong NEXT_ID = new AtomicLong();
    private final Map<String, List<ProgressListener>> responseListeners = new ConcurrentHashMap<>();

    private ProgressManager() {
    }

    public static ProgressManager getInstance() {
        return INSTANCE;
    }

    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder.addNetworkInterceptor(chain -> {
            Response response = chain.proceed(chain.request());
            List<ProgressListener> listeners = responseListeners.get(chain.request().url().toString());
            if (listeners == null || response.body() == null) {
                return response;
            }
            return response.newBuilder().body(new ProgressBody(response.body(), listeners)).build();
        });
    }

    public synchronized void addResponseListener(String url, ProgressListener listener) {
        List<ProgressListener> listeners = responseListeners.get(url);
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
            responseListeners.put(url, listeners);
        }
        listeners.add(listener);
    }

    private static final class ProgressBody extends ResponseBody {
        private final ResponseBody body;
        private final List<ProgressListener> listeners;
        private final ProgressInfo info = new ProgressInfo(NEXT_ID.incrementAndGet());
        private BufferedSource source;
        private long totalRead;
        private int lastPercent = -1;

        ProgressBody(ResponseBody body, List<ProgressListener> listeners) {
            this.body = body;
            this.listeners = listeners;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (source == null) {
                source = Okio.buffer(new ForwardingSource(body.source()) {
                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long read;
                        try {
                            read = super.read(sink, byteCount);
                        } catch (IOException e) {
                            for (ProgressListener listener : listeners) {
                                listener.onError(info.getId(), e);
                            }
                            throw e;
                        }
                        report(read);
                        return read;
                    }
                });
            }
            return source;
        }

        private void report(long read) {
            if (read != -1) {
                totalRead += read;
            }
            info.setCurrentbytes(totalRead);
            info.setContentLength(body.contentLength());
            if (read == -1 || info.getPercent() != lastPercent) {
                lastPercent = info.getPercent();
                for (ProgressListener listener : listeners) {
                    listener.onProgress(info);
                }
            }
        }
    }
}
