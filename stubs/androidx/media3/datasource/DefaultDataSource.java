package androidx.media3.datasource;

// Stand-in for Media3's DefaultDataSource: http(s) goes through the wrapped HTTP data source
// (its settings), local schemes (file, content) are opened by StandInStream directly.

import android.content.Context;

public final class DefaultDataSource implements DataSource {
    public final Context context;
    public final DataSource baseDataSource;

    private DefaultDataSource(Context context, DataSource baseDataSource) {
        this.context = context;
        this.baseDataSource = baseDataSource;
    }

    public static final class Factory implements DataSource.Factory {
        private final Context context;
        private final DataSource.Factory baseDataSourceFactory;

        public Factory(Context context, DataSource.Factory baseDataSourceFactory) {
            this.context = context.getApplicationContext();
            this.baseDataSourceFactory = baseDataSourceFactory;
        }

        @Override
        public DefaultDataSource createDataSource() {
            return new DefaultDataSource(context, baseDataSourceFactory.createDataSource());
        }
    }
}
