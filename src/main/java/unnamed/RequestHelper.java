/*
 * Static wrappers around single builder and sink calls of the Android HTTP and audio APIs. They
 * set the method, the Range, User-Agent and other headers, direct executor use, the upload data
 * provider and the AudioTrack context, and they acknowledge reads.
 */
package unnamed;

import android.content.Context;
import android.media.AudioTrack;
import android.net.http.UploadDataProvider;
import android.net.http.UploadDataSink;
import android.net.http.UrlRequest;

import java.util.concurrent.Executor;

public abstract class RequestHelper {
    public static void setHttpMethod(UrlRequest.Builder builder, String method) {
        builder.setHttpMethod(method);
    }

    public static void addRangeHeader(UrlRequest.Builder builder, String rangeValue) {
        builder.addHeader("Range", rangeValue);
    }

    public static UrlRequest.Builder enableDirectExecutor(UrlRequest.Builder builder) {
        // Returns the same builder so calls can chain, and permits a direct executor for this
        // request.
        return builder.setDirectExecutorAllowed(true);
    }

    public static void applyContext(AudioTrack.Builder builder, Context context) {
        builder.setContext(context);
    }

    public static void acknowledgeRead(UploadDataSink uploadDataSink) {
        // Reports a successful upload read with finalChunk false, meaning more data may follow.
        uploadDataSink.onReadSucceeded(false);
    }

    public static void setUploadProvider(UrlRequest.Builder builder, UploadDataProvider uploadDataProvider, Executor executor) {
        builder.setUploadDataProvider(uploadDataProvider, executor);
    }

    public static void addUserAgent(UrlRequest.Builder builder, String str) {
        builder.addHeader("User-Agent", str);
    }

    public static void addRequestHeader(UrlRequest.Builder builder, String str, String str2) {
        builder.addHeader(str, str2);
    }
}
