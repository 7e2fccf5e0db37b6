package run;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import standins.StandIns;

/**
 * Starts the app as a user would (tools/run-app): the stand-in servers of stubs/ on this machine,
 * the app pointed at them through its settings, then Robolectric hosting the manifest's
 * Application and launcher activity, driven by {@link TvSession} from standard input.
 */
public final class StartApp {
	private StartApp() {
	}

	public static void main(String[] args) throws Exception {
		StandIns servers = StandIns.start();
		System.out.println("panel: " + servers.panelUrl + "   provider: " + servers.providerUrl);
		Result result = new JUnitCore().run(TvSession.class);
		for (Failure failure : result.getFailures()) {
			System.out.println("stopped: " + failure.getTrace());
		}
		StandIns.stop();
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
