/*
 * Opens the application Window and drives it like a user, through its own buttons and file
 * chooser, then inspects which components appear. Every component read or change goes through
 * onEdt, which runs a callable on the Swing event thread and blocks for its result. waitFor
 * repeats such a lookup every 50 ms until it returns non-null or 10 seconds pass. find walks the
 * content pane depth first and returns the first component of a type that matches a predicate.
 * Buttons are matched by text, and result areas by green or red background.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Drives the real window; needs a display (the README's test command runs it under Xvfb). */
public class WindowTest {

	/**
	 * Fifteen valid abundances; adding a newline makes a file the reader rejects.
	 */
	private static final String GOOD = OpacityServiceInterfaceTest.FILE;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Window window;

	@Before
	public void open() throws Exception {
		window = onEdt(() -> {
			Window w = new Window();
			w.setVisible(true);
			return w;
		});
		// The first JTextField found is taken as the e-mail field.
		assertNotNull(onEdt(() -> find(JTextField.class, null)));
		assertNotNull(onEdt(() -> button("Choose comp files")));
	}

	@After
	public void close() throws Exception {
		onEdt(() -> {
			// java.awt.Window is spelled out because the application class is also named Window;
			// disposing dialogs too keeps leftovers out of the next test's lookups.
			for (java.awt.Window w : java.awt.Window.getWindows()) {
				w.dispose();
			}
			return null;
		});
	}

	@Test
	public void validFilesAreListedGreenAndOfferTheServer() throws Exception {
		typeEmail();
		choose(file("first.comp", GOOD), file("second.comp", GOOD));
		click("Starting processing selected files");
		// The server button serves as the signal that processing has finished.
		waitFor(() -> button("Run Computation on server"));
		assertEquals("first.comp\nsecond.comp\n", onEdt(() -> area(Color.green).getText()));
		assertNull(onEdt(() -> area(Color.red)));
	}

	@Test
	public void badFileIsListedRedWithDialogAndNoServerButton() throws Exception {
		typeEmail();
		choose(file("good.comp", GOOD), file("bad.comp", GOOD + "\n"));
		click("Starting processing selected files");
		// Waits for the error dialog by title and disposes it before looking for the results.
		closeDialog("Error(s) on composition format");
		waitFor(() -> area(Color.green));
		assertEquals("good.comp\n", onEdt(() -> area(Color.green).getText()));
		assertEquals("bad.comp\n", onEdt(() -> area(Color.red).getText()));
		assertNull(onEdt(() -> button("Run Computation on server")));
	}

	@Test
	public void emptyEmailIsRefusedAndNothingIsProcessed() throws Exception {
		// No e-mail is typed, so the field stays empty.
		choose(file("good.comp", GOOD));
		click("Starting processing selected files");
		closeDialog("Error");
		assertNotNull(onEdt(() -> button("Starting processing selected files")));
		// No text area at all means no file was listed, valid or not.
		assertNull(onEdt(() -> find(JTextArea.class, null)));
	}

	private void typeEmail() throws Exception {
		onEdt(() -> {
			find(JTextField.class, null).setText("a@x.org");
			return null;
		});
	}

	private File file(String name, String content) throws Exception {
		File f = new File(tmp.getRoot(), name);
		Files.write(f.toPath(), content.getBytes("UTF-8"));
		return f;
	}

	/** Opens the window's own chooser and approves the given files in it. */
	private void choose(File... files) throws Exception {
		click("Choose comp files");
		// The chooser is hosted in a JDialog, found as the showing dialog that contains a
		// JFileChooser.
		JDialog dialog = waitFor(
				() -> dialog(w -> find(w.getContentPane(), JFileChooser.class, null) != null));
		onEdt(() -> {
			JFileChooser chooser = find(dialog.getContentPane(), JFileChooser.class, null);
			chooser.setSelectedFiles(files);
			chooser.approveSelection();
			return null;
		});
		// The processing button appearing shows the window took the approved files.
		waitFor(() -> button("Starting processing selected files"));
	}

	private void closeDialog(String title) throws Exception {
		JDialog dialog = waitFor(() -> dialog(w -> title.equals(w.getTitle())));
		onEdt(() -> {
			dialog.dispose();
			return null;
		});
	}

	private static JDialog dialog(Predicate<JDialog> test) {
		for (java.awt.Window w : java.awt.Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing() && test.test((JDialog) w)) {
				return (JDialog) w;
			}
		}
		return null;
	}

	private void click(String text) throws Exception {
		JButton b = waitFor(() -> button(text));
		// invokeLater instead of onEdt: if the click opens a modal dialog, doClick blocks the
		// event thread until it closes, and a blocking onEdt would then never return for
		// closeDialog.
		SwingUtilities.invokeLater(b::doClick);
	}

	private JButton button(String text) {
		return find(JButton.class, b -> text.equals(b.getText()));
	}

	private JTextArea area(Color background) {
		return find(JTextArea.class, a -> background.equals(a.getBackground()));
	}

	private <T extends Component> T find(Class<T> type, Predicate<T> test) {
		return find(window.getContentPane(), type, test);
	}

	private static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
		for (Component c : root.getComponents()) {
			// A null predicate accepts any component of the type.
			if (type.isInstance(c) && (test == null || test.test(type.cast(c)))) {
				return type.cast(c);
			}
			// Children are searched right after their parent is checked, so the first match in
			// depth-first order wins.
			T inner = c instanceof Container ? find((Container) c, type, test) : null;
			if (inner != null) {
				return inner;
			}
		}
		return null;
	}

	private static <T> T onEdt(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<T>(call);
		SwingUtilities.invokeLater(task);
		// get blocks until the event thread has run the call and rethrows its failure wrapped in
		// an ExecutionException.
		return task.get();
	}

	private static <T> T waitFor(Callable<T> call) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		T value;
		while ((value = onEdt(call)) == null) {
			if (System.currentTimeMillis() > end) {
				// An AssertionError here fails the test instead of polling forever.
				throw new AssertionError("timed out");
			}
			Thread.sleep(50);
		}
		return value;
	}
}
