/*
 * Fixes what OpacityServiceInterface.urlBuilder must produce: an e-mail and the fifteen abundances
 * become one query, and a list whose sum is off is refused.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class OpacityServiceInterfaceTest {

	/**
	 * These sum to exactly 1 in C-to-Ni query order; the padded last value shows up as Ni=0.01, so
	 * urlBuilder trims values.
	 */
	static final List<String> COMP = Arrays.asList("0.7", "0.01", "0.05", "0.02", "0.01", "0.02",
			"0.01", "0.03", "0.04", "0.01", "0.03", "0.01", "0.02", "0.03", " 0.01 ");

	/** COMP as the lines of a comp file. */
	static final String FILE = String.join("\n", COMP) + "\n";

	@Test
	public void queryCarriesEncodedEmailAndElementsInOrder() throws Exception {
		// The e-mail is percent-encoded, so its &C=1 stays inside the email value and C appears
		// only once.
		assertEquals("http://calc-server.example:8080/opacity/Test?email=a%2Bb%40x.org%26C%3D1"
				+ "&C=0.7&N=0.01&O=0.05&Ne=0.02&Na=0.01&Mg=0.02&Al=0.01&Si=0.03&S=0.04&Ar=0.01"
				+ "&Ca=0.03&Cr=0.01&Mn=0.02&Fe=0.03&Ni=0.01",
				new OpacityServiceInterface().urlBuilder("a+b@x.org&C=1", COMP));
	}

	@Test
	public void compositionWhoseSumIsNotOneIsRefused() {
		List<String> comp = new java.util.ArrayList<String>(COMP);
		// Sum becomes 1.0002, so even this small excess must be refused.
		comp.set(0, "0.7002");
		Exception e = assertThrows(Exception.class,
				() -> new OpacityServiceInterface().urlBuilder("a@x.org", comp));
		assertEquals("THE SUM OF ABUNDANCES MUST BE EQUAL TO 1", e.getMessage());
	}
}
