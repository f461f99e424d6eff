package app.core;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A model's fetched data: the stream to decode.
 */
public class SourceData {
    final InputStream stream;

    SourceData(InputStream stream) {
        this.stream = stream;
    }

    /** Fetches an http(s) URL, a file path, or a byte[] through {@link ByteArrayDataFetcher}. */
    static final class Fetcher implements DataFetcher<SourceData> {
        /** A stalled server must not hold the shared background threads. */
        private static final int TIMEOUT_MS = 2500;
        private final Object model;
        private InputStream stream;

        Fetcher(Object model) {
            this.model = model;
        }

        @Override
        public SourceData loadData(FetchPriority priority) throws IOException {
            String path = model.toString();
            if (model instanceof byte[]) {
                stream = new ByteArrayDataFetcher((byte[]) model, getId()).loadData(priority);
            } else if (path.startsWith("http://") || path.startsWith("https://")) {
                HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    connection.disconnect();
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
                stream = connection.getInputStream();
            } else {
                stream = new FileInputStream(path);
            }
            return new SourceData(stream);
        }

        @Override
        public void cleanup() throws IOException {
            if (stream != null) {
                stream.close();
            }
        }

        /** Bytes are in memory already, so they get no id and no disk cache file. */
        @Override
        public String getId() {
            return model instanceof byte[] ? "" : model.toString();
        }

        @Override
        public void cancel() {
            // Do nothing.
        }
    }
}
