/*
 * Checks CompfileReader.readFile on comp files written into a per-test temporary folder. A
 * fifteen-line fraction file must come back as exactly the COMP list, including its space-padded
 * last entry. A nineteen-line file of negative values must become fifteen fractions. A trailing
 * blank line or a non-numeric value must raise an exception with a given message prefix.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CompfileReaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * newFile fails if the name already exists in this test's folder, so each call in one test
	 * needs its own name.
	 */
	private String write(String name, String content) throws Exception {
		File f = tmp.newFile(name);
		Files.write(f.toPath(), content.getBytes("UTF-8"));
		return f.toString();
	}

	@Test
	public void fractionFileComesBackAsRead() throws Exception {
		String file = write("good15", OpacityServiceInterfaceTest.FILE);
		assertEquals(OpacityServiceInterfaceTest.COMP, new CompfileReader().readFile(file));
	}

	@Test
	public void logFileBecomesFifteenFractionsWithLinesSixteenToNineteenMerged() throws Exception {
		// In units of 0.01: lines 1-5 are 10, 6-8 are 1, 9-12 are 10 10 1 1, 13-15 are 1 and
		// 16-19 are 10 1 1 10. The total is 100, so the merged lines 9-12 become 20 11 2 11.
		String file = write("good19", "-1\n-1\n-1\n-1\n-1\n-2\n-2\n-2\n-1\n-1\n-2\n-2\n-2\n-2\n-2\n"
				+ "-1\n-2\n-2\n-1\n");
		// Tracing one merged entry: line nine (10) plus line sixteen (10) gives 20, that is 0.2.
		assertEquals(Arrays.asList("0.1", "0.1", "0.1", "0.1", "0.1", "0.01", "0.01", "0.01",
				"0.2", "0.11", "0.02", "0.11", "0.01", "0.01", "0.01"),
				new CompfileReader().readFile(file));
	}

	@Test
	public void trailingBlankLineAndNonNumericLineAreRejected() throws Exception {
		String fifteen = OpacityServiceInterfaceTest.FILE;
		// FILE already ends in a newline, so one more leaves an empty last line; replacing 0.7
		// turns the first abundance into text.
		assertRejected(write("blank", fifteen + "\n"), "Invalid comp file");
		assertRejected(write("text", fifteen.replace("0.7", "abc")), "Invalid numerical parameter (abc)");
	}

	/**
	 * fail throws an AssertionError, which is an Error and not an Exception, so the catch does not
	 * swallow it and an accepted file still fails the test.
	 */
	private void assertRejected(String file, String message) {
		try {
			new CompfileReader().readFile(file);
			fail("accepted " + file);
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith(message));
		}
	}
}
