// Stand-in for the outside world of the app: starts, on this machine, the small working
// replacements of the servers the app talks to (Panel: the app's own backend; Provider: an IPTV
// provider speaking player_api.php / xmltv.php; WebApis: the web APIs the code calls at fixed
// https hosts) and writes the hosts file and trust store through which the JVM reaches the latter.
// Data files: stubs/data/*.json (or the folder named by -Dstandins.data).
package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.json.JSONObject;

public final class StandIns {

	/** The fixed https hosts of the web APIs; the hosts file maps each of them to this machine. */
	static final String[] WEB_HOSTS = {"api.themoviedb.org", "image.tmdb.org", "en.wikipedia.org",
			"upload.wikimedia.org", "site.api.espn.com", "api.subdl.com", "dl.subdl.com"};

	private static final String KEY_PASSWORD = "standins";
	private static StandIns running;

	/** Base URLs, e.g. "http://127.0.0.1:41234"; the panel's is also published as -Dpanel.url. */
	public final String panelUrl;
	public final String providerUrl;
	public final int panelPort;
	public final int providerPort;
	public final int httpsPort;
	public final File hostsFile;
	public final File trustStore;
	public final Panel panel;
	public final Provider provider;

	private final HttpServer panelServer;
	private final HttpServer providerServer;
	private final HttpsServer webServer;
	private final ExecutorService pool;

	/**
	 * Starts the three servers once per JVM (a second call returns the running set). Ports come
	 * from -Dstandins.panel.port / -Dstandins.provider.port (default: any free port) and
	 * -Dstandins.https.port (default 443, the port of the app's https URLs).
	 */
	public static synchronized StandIns start() throws Exception {
		if (running == null) {
			running = new StandIns();
		}
		return running;
	}

	public static synchronized StandIns current() {
		return running;
	}

	public static synchronized void stop() {
		if (running != null) {
			running.panelServer.stop(0);
			running.providerServer.stop(0);
			running.webServer.stop(0);
			running.pool.shutdownNow();
			running = null;
		}
	}

	private StandIns() throws Exception {
		File dir = new File(System.getProperty("standins.dir", "target/standins"));
		dir.mkdirs();
		// The hosts file and the trust store must exist before the first lookup / https call.
		hostsFile = writeHostsFile(dir);
		KeyStore serverKeys = serverKeyStore(dir);
		trustStore = writeTrustStore(dir, serverKeys);

		pool = Executors.newCachedThreadPool(runnable -> {
			Thread thread = new Thread(runnable, "standins");
			thread.setDaemon(true);
			return thread;
		});
		InetAddress loopback = InetAddress.getLoopbackAddress();

		providerServer = HttpServer.create(new InetSocketAddress(loopback, Integer.getInteger("standins.provider.port", 0)), 64);
		providerPort = providerServer.getAddress().getPort();
		providerUrl = "http://127.0.0.1:" + providerPort;
		provider = new Provider(data("provider.json"), providerUrl);
		providerServer.createContext("/", guard(provider::handle));
		providerServer.setExecutor(pool);

		panelServer = HttpServer.create(new InetSocketAddress(loopback, Integer.getInteger("standins.panel.port", 0)), 64);
		panelPort = panelServer.getAddress().getPort();
		panelUrl = "http://127.0.0.1:" + panelPort;
		panel = new Panel(data("panel.json"), providerUrl);
		panelServer.createContext("/", guard(panel::handle));
		panelServer.setExecutor(pool);

		SSLContext ssl = SSLContext.getInstance("TLS");
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(serverKeys, KEY_PASSWORD.toCharArray());
		ssl.init(kmf.getKeyManagers(), null, null);
		// Robolectric puts Conscrypt first among the security providers, and the JDK's TLS server
		// sets up its named groups once, through the first provider, which Conscrypt can't serve for
		// all of them: so the TLS classes are set up once here with the JDK's own providers.
		java.security.Provider conscrypt = java.security.Security.getProvider("Conscrypt");
		java.util.List<java.security.Provider> order = java.util.Arrays.asList(java.security.Security.getProviders());
		if (conscrypt != null) {
			java.security.Security.removeProvider(conscrypt.getName());
		}
		try {
			ssl.createSSLEngine();
		} finally {
			if (conscrypt != null) {
				java.security.Security.insertProviderAt(conscrypt, order.indexOf(conscrypt) + 1);
			}
		}
		HttpsServer web;
		int wanted = Integer.getInteger("standins.https.port", 443);
		try {
			web = HttpsServer.create(new InetSocketAddress(loopback, wanted), 64);
		} catch (IOException e) {
			// Port 443 needs root; without it the web APIs are still served, but on another port.
			System.err.println("standins: cannot listen on " + wanted + " (" + e.getMessage() + "), using a free port");
			web = HttpsServer.create(new InetSocketAddress(loopback, 0), 64);
		}
		webServer = web;
		webServer.setHttpsConfigurator(new HttpsConfigurator(ssl));
		httpsPort = webServer.getAddress().getPort();
		webServer.createContext("/", guard(new WebApis(data("tmdb.json"), data("espn.json"), data("subdl.json"))::handle));
		webServer.setExecutor(pool);

		providerServer.start();
		panelServer.start();
		webServer.start();
		if (System.getProperty("panel.url") == null) {
			System.setProperty("panel.url", panelUrl);
		}
	}

	/** Runs the stand-ins on their own until the process is killed. */
	public static void main(String[] args) throws Exception {
		StandIns s = start();
		System.out.println("panel    " + s.panelUrl);
		System.out.println("provider " + s.providerUrl);
		System.out.println("web APIs https://<" + String.join("|", WEB_HOSTS) + ">:" + s.httpsPort);
		System.out.println("JVM settings for the app: -Djdk.net.hosts.file=" + s.hostsFile.getAbsolutePath()
				+ " -Djavax.net.ssl.trustStore=" + s.trustStore.getAbsolutePath()
				+ " -Djavax.net.ssl.trustStorePassword=" + System.getProperty("javax.net.ssl.trustStorePassword")
				+ " -Djavax.net.ssl.trustStoreType=PKCS12 -Dpanel.url=" + s.panelUrl);
		System.out.println("activation codes " + s.panel.codes());
		Thread.currentThread().join();
	}

	// ---------------------------------------------------------------- hosts file and certificates

	private static File writeHostsFile(File dir) throws IOException {
		String path = System.getProperty("jdk.net.hosts.file");
		File file = path != null ? new File(path) : new File(dir, "hosts");
		StringBuilder text = new StringBuilder("# Stand-in for DNS (written by standins.StandIns, the same as stubs/data/hosts):\n"
				+ "# the fixed https hosts of the web APIs answer on this machine.\n127.0.0.1 localhost");
		for (String host : WEB_HOSTS) {
			text.append(' ').append(host);
		}
		text.append('\n');
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		byte[] bytes = text.toString().getBytes(StandardCharsets.UTF_8);
		if (!file.isFile() || !java.util.Arrays.equals(Files.readAllBytes(file.toPath()), bytes)) {
			Files.write(file.toPath(), bytes);
		}
		if (path == null) {
			// Only takes effect when set before the JVM's first name lookup; pass it on the command line.
			System.setProperty("jdk.net.hosts.file", file.getAbsolutePath());
		}
		return file;
	}

	/** The server's key and certificate, made once with the JDK's keytool and kept in dir. */
	private static KeyStore serverKeyStore(File dir) throws Exception {
		File file = new File(dir, "standins-server.p12");
		if (!file.isFile()) {
			StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1,dns:localhost");
			for (String host : WEB_HOSTS) {
				san.append(",dns:").append(host);
			}
			String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
			Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standins", "-keyalg", "RSA",
					"-keysize", "2048", "-validity", "3650", "-dname", "CN=standins", "-ext", san.toString(),
					"-storetype", "PKCS12", "-keystore", file.getAbsolutePath(), "-storepass", KEY_PASSWORD,
					"-keypass", KEY_PASSWORD).redirectErrorStream(true).start();
			String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			if (process.waitFor() != 0) {
				throw new IOException("keytool failed: " + output);
			}
		}
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(file)) {
			store.load(in, KEY_PASSWORD.toCharArray());
		}
		return store;
	}

	/** A trust store holding only the stand-ins' certificate, at -Djavax.net.ssl.trustStore if given. */
	private static File writeTrustStore(File dir, KeyStore serverKeys) throws Exception {
		String path = System.getProperty("javax.net.ssl.trustStore");
		File file = path != null ? new File(path) : new File(dir, "truststore.p12");
		String password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit");
		Certificate cert = serverKeys.getCertificate("standins");
		KeyStore trust = KeyStore.getInstance("PKCS12");
		trust.load(null, null);
		trust.setCertificateEntry("standins", cert);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try (OutputStream out = new FileOutputStream(file)) {
			trust.store(out, password.toCharArray());
		}
		if (path == null) {
			// Read when the JVM's default SSL context is first made, i.e. at the first https call.
			System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
			System.setProperty("javax.net.ssl.trustStorePassword", password);
			System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		}
		return file;
	}

	// ---------------------------------------------------------------- helpers shared by the servers

	interface Route {
		void handle(HttpExchange exchange) throws Exception;
	}

	/** Any failure of a handler becomes a 500 with the message, so a client never hangs. */
	static HttpHandler guard(Route route) {
		return exchange -> {
			try {
				route.handle(exchange);
			} catch (Exception e) {
				try {
					json(exchange, 500, new JSONObject().put("error", String.valueOf(e)));
				} catch (Exception ignored) {
				}
			} finally {
				exchange.close();
			}
		};
	}

	static File dataDir() {
		String given = System.getProperty("standins.data");
		if (given != null) {
			return new File(given);
		}
		// The build runs from the repository root; look upwards in case it runs from a sub-folder.
		for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
			File candidate = new File(dir, "stubs/data");
			if (candidate.isDirectory()) {
				return candidate;
			}
		}
		return new File("stubs/data");
	}

	/** Reads a data file; its leading "//" lines are the comment saying what it stands in for. */
	static JSONObject data(String name) throws Exception {
		String text = new String(Files.readAllBytes(new File(dataDir(), name).toPath()), StandardCharsets.UTF_8);
		StringBuilder json = new StringBuilder();
		for (String line : text.split("\n")) {
			if (!line.trim().startsWith("//")) {
				json.append(line).append('\n');
			}
		}
		return new JSONObject(json.toString());
	}

	static Map<String, String> params(String raw) {
		Map<String, String> out = new LinkedHashMap<>();
		if (raw == null || raw.isEmpty()) {
			return out;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			out.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return out;
	}

	static Map<String, String> query(HttpExchange exchange) {
		return params(exchange.getRequestURI().getRawQuery());
	}

	static Map<String, String> form(HttpExchange exchange) throws IOException {
		return params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
	}

	static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		if (type != null) {
			exchange.getResponseHeaders().set("Content-Type", type);
		}
		boolean head = "HEAD".equals(exchange.getRequestMethod());
		if (head || code == 304 || code == 204) {
			if (head) {
				exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
			}
			exchange.sendResponseHeaders(code, -1);
			return;
		}
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	static void json(HttpExchange exchange, int code, Object json) throws IOException {
		reply(exchange, code, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** A stable, non-negative hash of a text, for values that must not change between runs. */
	static int hash(String text) {
		CRC32 crc = new CRC32();
		crc.update(text.getBytes(StandardCharsets.UTF_8));
		return (int) (crc.getValue() & 0x7fffffff);
	}

	/** A w×h RGB PNG: a colour chosen by seed with a lighter diagonal band, encoded by hand. */
	static byte[] png(int width, int height, String seed) {
		int rgb = hash(seed) & 0xffffff;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < height; y++) {
			raw.write(0);
			for (int x = 0; x < width; x++) {
				boolean band = Math.abs(x * height - y * width) < width * height / 8;
				int c = band ? (rgb | 0x606060) : rgb;
				raw.write(c >> 16 & 0xff);
				raw.write(c >> 8 & 0xff);
				raw.write(c & 0xff);
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw.toByteArray());
		deflater.finish();
		ByteArrayOutputStream packed = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		while (!deflater.finished()) {
			packed.write(buffer, 0, deflater.deflate(buffer));
		}
		deflater.end();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
			ByteArrayOutputStream header = new ByteArrayOutputStream();
			DataOutputStream h = new DataOutputStream(header);
			h.writeInt(width);
			h.writeInt(height);
			h.write(new byte[]{8, 2, 0, 0, 0});
			chunk(out, "IHDR", header.toByteArray());
			chunk(out, "IDAT", packed.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		d.writeInt(data.length);
		byte[] name = type.getBytes(StandardCharsets.US_ASCII);
		d.write(name);
		d.write(data);
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(data);
		d.writeInt((int) crc.getValue());
	}
}
