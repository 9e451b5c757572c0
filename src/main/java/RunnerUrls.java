import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Calls each URL in list order on its own thread. It updates the bar and label on the event thread
 * as it goes and re-enables the button when done.
 */
public class RunnerUrls implements Runnable {

	List<String> urlList;
	JLabel label;
	JButton button;
	JProgressBar bar;

	public RunnerUrls(List<String> list, JLabel label, JButton button,
			JProgressBar bar) {
		this.urlList = list;
		this.label = label;
		this.button = button;
		this.bar = bar;
	}

	@Override
	public void run() {
		// Starts at 1 so the bar reaches urlList.size(), its maximum, on the last URL.
		int i = 1;
		int failed = 0;
		OpacityServiceInterface service = new OpacityServiceInterface();
		for (String url : urlList) {
			final int n = i;
			SwingUtilities.invokeLater(() -> {
				bar.setValue(n);
				label.setText("Processing on server file " + n + "/"
						+ urlList.size() + "\n");
			});
			i++;
			try {
				service.opacityServiceCaller(url);
				// Spaces the calls just over a second apart. A call that throws skips the pause,
				// and the loop goes on to the next URL.
				Thread.sleep(1010);
			} catch (Exception e) {
				failed++;
				e.printStackTrace();
			}
		}
		final String done = (failed == 0) ? "All the files have been processed on server \n"
				: failed + "/" + urlList.size() + " files failed on server \n";
		SwingUtilities.invokeLater(() -> {
			label.setText(done);
			button.setEnabled(true);
		});
	}
}
