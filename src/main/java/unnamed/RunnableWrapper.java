/*
 * Runnable whose action byte selects between reporting a null result to a PlotListener and
 * checking a server for an app update. The update check does a blocking GET, with the device ABI
 * as both a query parameter and a header, on whatever thread runs this. It then posts either a
 * failure reason through UiTask or the parsed version data through MultiTaskRunnable to the main
 * handler, so the callback runs on the main thread.
 */
package unnamed;

public final class RunnableWrapper implements Runnable {

    public final byte action;
    public final Object callback;

    public RunnableWrapper(Object callback, byte action) {
        this.action = action;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                ((PlotListener) this.callback).onResult(null);
                return;
            default:
                UpdateCallback callback = (UpdateCallback) this.callback;
                java.net.HttpURLConnection conn = null;
                try {
                    String abi = AppUtils.getCpuAbi();
                    // The ABI is URI-encoded before being added to the query, so unusual
                    // characters cannot break the URL.
                    String url = DialogUtils.resolveUrl("/api/v1/app/version?abi=" + android.net.Uri.encode(abi));
                    conn = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
                    conn.setRequestMethod("GET");
                    // Connect and read timeouts are each 6 seconds, so a stalled server fails
                    // after at most about 12 seconds.
                    conn.setConnectTimeout(6000);
                    conn.setReadTimeout(6000);
                    conn.setRequestProperty("Accept", "application/json");
                    conn.setRequestProperty("X-Device-ABI", abi);
                    conn.connect();
                    int code = conn.getResponseCode();
                    // Any status other than 200, including other 2xx codes, is reported as a
                    // failure that includes the status code.
                    if (code != java.net.HttpURLConnection.HTTP_OK) {
                        String finalReason = "Server returned HTTP " + code;
                        AppUtils.MAIN_HANDLER.post(new UiTask(callback, finalReason, (byte)21)); 
                    } else {
                        String body = AppUtils.readStream(conn.getInputStream());
                        org.json.JSONObject json = new org.json.JSONObject(body);
                        // Missing fields fall back to defaults; a missing versionCode becomes 0,
                        // which never counts as an update.
                        int versionCode = json.optInt("versionCode", 0);
                        String versionName = json.optString("versionName", "");
                        String apkUrl = json.optString("apkUrl", "/api/v1/app/download");
                        String changelog = json.optString("changelog", "Performance improvements and bug fixes.");
                        boolean mandatory = json.optBoolean("mandatory", false);

                        PlayerHolder data = new PlayerHolder(versionCode, versionName, apkUrl, changelog, mandatory);
                        // versions above 7 count as an available update
                        boolean updateAvailable = versionCode > 7;

                        AppUtils.MAIN_HANDLER.post(new MultiTaskRunnable(callback, updateAvailable, data, (byte)4));
                    }
                } catch (Exception e) {
                    // Exceptions without a message fall back to a generic connection-failure text.
                    String reason = e.getMessage() != null ? e.getMessage() : "Failed to connect to panel";
                    AppUtils.MAIN_HANDLER.post(new UiTask(callback, reason, (byte)21));
                } finally {
                    // conn is still null if building the URL or opening the connection threw;
                    // otherwise it is disconnected on both the success and failure paths.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
        }
    }
}
