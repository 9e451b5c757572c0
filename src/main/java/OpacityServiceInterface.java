/*
 * Builds the request URL for a remote opacity calculation from a text value and a composition
 * list, and fetches the text of a URL. urlBuilder reads entries 0 to 14 of the list, maps them in
 * order to element query parameters, and rejects compositions whose values do not sum to 1 within
 * TOLERANCE. opacityServiceCaller opens the URL and returns the whole response body. Window calls
 * urlBuilder once per file, and the URLs it collects are later passed one by one to
 * opacityServiceCaller.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;

public class OpacityServiceInterface {

	/**
	 * This field is shared and mutable, so changing it affects every instance. With 0.0001, a sum
	 * of 0.99995 passes and a sum of 0.9998 fails.
	 */
	public static Double TOLERANCE = 0.0001;

	public String urlBuilder(String text, List<String> comp) throws Exception {
		// the e-mail is encoded so that it cannot add query parameters
		String encodedText = (text == null) ? null : URLEncoder.encode(text, "UTF-8");
		// The abundance values are trimmed but not URL-encoded. A list with fewer than 15 entries
		// throws IndexOutOfBoundsException here. A null text is written into the URL as the
		// literal word null.
		String url = "http://calc-server.example:8080/opacity/Test?email="
				+ encodedText + "&C=" + comp.get(0).trim() + "&N=" + comp.get(1).trim()
				+ "&O=" + comp.get(2).trim() + "&Ne=" + comp.get(3).trim()
				+ "&Na=" + comp.get(4).trim() + "&Mg=" + comp.get(5).trim()
				+ "&Al=" + comp.get(6).trim() + "&Si=" + comp.get(7).trim()
				+ "&S=" + comp.get(8).trim() + "&Ar=" + comp.get(9).trim()
				+ "&Ca=" + comp.get(10).trim() + "&Cr=" + comp.get(11).trim()
				+ "&Mn=" + comp.get(12).trim() + "&Fe=" + comp.get(13).trim()
				+ "&Ni=" + comp.get(14).trim();
		// Each value is parsed again for the sum check. A non-numeric entry throws
		// NumberFormatException, which callers catch as a generic Exception.
		Double sum = Double.parseDouble(comp.get(0).trim())
				+ Double.parseDouble(comp.get(1).trim())
				+ Double.parseDouble(comp.get(2).trim())
				+ Double.parseDouble(comp.get(3).trim())
				+ Double.parseDouble(comp.get(4).trim())
				+ Double.parseDouble(comp.get(5).trim())
				+ Double.parseDouble(comp.get(6).trim())
				+ Double.parseDouble(comp.get(7).trim())
				+ Double.parseDouble(comp.get(8).trim())
				+ Double.parseDouble(comp.get(9).trim())
				+ Double.parseDouble(comp.get(10).trim())
				+ Double.parseDouble(comp.get(11).trim())
				+ Double.parseDouble(comp.get(12).trim())
				+ Double.parseDouble(comp.get(13).trim())
				+ Double.parseDouble(comp.get(14).trim());
		// The URL is built before this check but is returned only when the sum is within
		// tolerance.
		if (Math.abs(sum-1D) > TOLERANCE) {
			throw new Exception("THE SUM OF ABUNDANCES MUST BE EQUAL TO 1");
		}
		System.out.println("Invoked url" + " :  " + url);
		return url;
	}

	public StringBuilder opacityServiceCaller(String urlString)
			throws MalformedURLException, IOException {
		URL url = new URL(urlString);
		URLConnection conn = url.openConnection();
		// The request is sent when the input stream is opened. Connection or HTTP errors surface
		// here as IOException.
		BufferedReader rd = new BufferedReader(new InputStreamReader(conn
				.getInputStream()));
		StringBuilder strBuilder = new StringBuilder();
		String line = null;
		try {
			while ((line = rd.readLine()) != null) {
				strBuilder.append(line);
				// Each line is stored with a "\n" after it, including the last one, so line
				// endings are normalised.
				strBuilder.append("\n");
			}
		} finally {
			// Closing in finally releases the stream even when a read fails partway through.
			rd.close();
		}
		return strBuilder;
	}

}
