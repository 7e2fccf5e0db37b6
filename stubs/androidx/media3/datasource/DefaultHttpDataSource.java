package androidx.media3.datasource;

// Stand-in for Media3's DefaultHttpDataSource: a data source that carries the HTTP settings of
// its Factory (user agent, timeouts, redirects); StandInStream opens the URL with them through
// HttpURLConnection.

import java.util.Map;

public final class DefaultHttpDataSource implements HttpDataSource {
    public final String userAgent;
    public final int connectTimeoutMs;
    public final int readTimeoutMs;
    public final boolean allowCrossProtocolRedirects;

    private DefaultHttpDataSource(Factory factory) {
        this.userAgent = factory.userAgent;
        this.connectTimeoutMs = factory.connectTimeoutMs;
        this.readTimeoutMs = factory.readTimeoutMs;
        this.allowCrossProtocolRedirects = factory.allowCrossProtocolRedirects;
    }

    public static final class Factory implements DataSource.Factory {
        private String userAgent;
        private int connectTimeoutMs = 8000;
        private int readTimeoutMs = 8000;
        private boolean allowCrossProtocolRedirects;

        public Factory() {}

        public Factory setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public Factory setConnectTimeoutMs(int connectTimeoutMs) {
            this.connectTimeoutMs = connectTimeoutMs;
            return this;
        }

        public Factory setReadTimeoutMs(int readTimeoutMs) {
            this.readTimeoutMs = readTimeoutMs;
            return this;
        }

        public Factory setAllowCrossProtocolRedirects(boolean allowCrossProtocolRedirects) {
            this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
            return this;
        }

        // Bandwidth is not measured by the stand-in.
        public Factory setTransferListener(Object transferListener) {
            return this;
        }

        @Override
        public DefaultHttpDataSource createDataSource() {
            return new DefaultHttpDataSource(this);
        }
    }

    // R8-generated lambdas of the real library's header map, which hides null keys.
    static final class NullFilteringHeadersMap {
        private NullFilteringHeadersMap() {}

        static boolean b(Map.Entry entry) {
            return entry.getKey() != null;
        }

        static boolean c(String key) {
            return key != null;
        }
    }
}
