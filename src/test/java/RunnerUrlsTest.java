/*
 * Runs RunnerUrls on its own thread against a local HttpServer and checks that each URL reached
 * the server in list order. It then checks that the label, progress bar and button show
 * completion. The URLs come from urlBuilder with the fixed host replaced by the local one, so the
 * raw queries the server records can be compared with the query parts urlBuilder produced.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class RunnerUrlsTest {

	@Test
	public void sendsEveryUrlInOrderThenReportsAndReenablesTheButton() throws Exception {
		// The handler runs on server threads, so the list is synchronized; it keeps the raw, still
		// percent-encoded query.
		List<String> received = Collections.synchronizedList(new ArrayList<String>());
		// Port 0 lets the system pick a free port, read back through getAddress; backlog 0 means
		// the default.
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/opacity/Test", exchange -> {
			received.add(exchange.getRequestURI().getRawQuery());
			byte[] body = "ok\n".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			OpacityServiceInterface service = new OpacityServiceInterface();
			// Only host and port change, so path and query reach the server as built.
			String here = "localhost:" + server.getAddress().getPort();
			List<String> urls = new ArrayList<String>();
			List<String> queries = new ArrayList<String>();
			for (String email : Arrays.asList("first@x.org", "second@x.org")) {
				String url = service.urlBuilder(email, OpacityServiceInterfaceTest.COMP);
				urls.add(url.replace("calc-server.example:8080", here));
				queries.add(url.substring(url.indexOf('?') + 1));
			}
			JLabel label = new JLabel();
			JButton button = new JButton();
			// Disabled first, so isEnabled at the end shows RunnerUrls turned it back on.
			button.setEnabled(false);
			// The maximum is the URL count, two here; after both requests the value must equal it.
			JProgressBar bar = new JProgressBar(0, urls.size());
			Thread runner = new Thread(new RunnerUrls(urls, label, button, bar));
			runner.start();
			// Waits at most 20 seconds, so a stuck runner makes the assertions fail rather than
			// hang the test.
			runner.join(20000);
			// RunnerUrls updates the components on the event thread; wait for those updates.
			SwingUtilities.invokeAndWait(() -> {});

			assertEquals(queries, received);
			assertEquals(bar.getMaximum(), bar.getValue());
			assertEquals("All the files have been processed on server \n", label.getText());
			assertTrue(button.isEnabled());
		} finally {
			server.stop(0);
		}
	}
}
