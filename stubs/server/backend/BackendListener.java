/*
 * Starts the backend stand-in (Backend) when a surefire run starts and stops it when the run ends;
 * pom.xml names it as surefire's listener. Its port is the one in the system property propertygang.url.
 */
package backend;

import java.net.URI;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

public class BackendListener extends RunListener {

	@Override
	public void testRunStarted(Description description) throws Exception {
		Backend.start(URI.create(System.getProperty("propertygang.url")).getPort());
	}

	@Override
	public void testRunFinished(Result result) {
		Backend.stop();
	}
}
