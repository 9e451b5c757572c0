/*
 * Reads a composition file of one number per line and returns its values as strings in a fixed
 * 15-entry layout. readFile rejects any file that does not have exactly 15 or 19 lines, or that
 * has a line that is not a number. A 15-line file is returned as read. A 19-line file is read as
 * base-10 logarithms and goes through conversionLogToFractionData. That method turns the values
 * into fractions that sum to 1 and folds entries 15 to 18 into entries 8 to 11, giving the 15
 * values that urlBuilder expects.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

class CompfileReader {

	public List<String> readFile(String fileName) throws Exception {
		String line = null;
		List<String> stringData = new ArrayList<String>();
		BufferedReader reader = new BufferedReader(new FileReader(fileName));
		try {
			while ((line = reader.readLine()) != null) {

				stringData.add(line);
			}
		} finally {
			reader.close();
		}
		// The line count is checked before any parsing, so a 20-line file fails with this message
		// even if every line is numeric. A trailing blank line also counts, which pushes a valid
		// file out of range.
		if ((stringData.size() != 15) && (stringData.size() != 19)) {
			throw new Exception("Invalid comp file : " + fileName);
		}
		for (String val: stringData){
			try {
				// The parsed value is discarded, so this only validates. An empty line throws
				// here, while leading or trailing spaces are accepted by parseDouble.
				Double.parseDouble(val);
			} catch (Exception e){
				throw new Exception("Invalid numerical parameter (" + val 
						+ ") in comp file : " + fileName );
			}
		}
		// Only 19-line files are converted, so the original, untrimmed strings of a 15-line file
		// reach the caller unchanged.
		if (stringData.size() == 19) {
			stringData = conversionLogToFractionData(stringData);
		}

		return stringData;
	}

	// The datas are contained comp19. they have to be standardised to be as
	// the comp15 file
	// Entries 15 to 18 are added to entries 8 to 11.
	private List<String> conversionLogToFractionData(List<String> stringData)
	throws ParseException {
		// Each entry is treated as log10 of an amount, so "0" becomes 1 and "-2" becomes 0.01.
		double f0 = Math.pow(10, Double.parseDouble(stringData.get(0)));
		double f1 = Math.pow(10, Double.parseDouble(stringData.get(1)));
		double f2 = Math.pow(10, Double.parseDouble(stringData.get(2)));
		double f3 = Math.pow(10, Double.parseDouble(stringData.get(3)));
		double f4 = Math.pow(10, Double.parseDouble(stringData.get(4)));
		double f5 = Math.pow(10, Double.parseDouble(stringData.get(5)));
		double f6 = Math.pow(10, Double.parseDouble(stringData.get(6)));
		double f7 = Math.pow(10, Double.parseDouble(stringData.get(7)));
		double f8 = Math.pow(10, Double.parseDouble(stringData.get(8)));
		double f9 = Math.pow(10, Double.parseDouble(stringData.get(9)));
		double f10 = Math.pow(10, Double.parseDouble(stringData.get(10)));
		double f11 = Math.pow(10, Double.parseDouble(stringData.get(11)));
		double f12 = Math.pow(10, Double.parseDouble(stringData.get(12)));
		double f13 = Math.pow(10, Double.parseDouble(stringData.get(13)));
		double f14 = Math.pow(10, Double.parseDouble(stringData.get(14)));
		double f15 = Math.pow(10, Double.parseDouble(stringData.get(15)));
		double f16 = Math.pow(10, Double.parseDouble(stringData.get(16)));
		double f17 = Math.pow(10, Double.parseDouble(stringData.get(17)));
		double f18 = Math.pow(10, Double.parseDouble(stringData.get(18)));
		// The sum covers all 19 amounts, so the 15 fractions below still add up to about 1 after
		// the merge.
		double sum = f0 + f1 + f2 + f3 + f4 + f5 + f6 + f7 + f8 + f9 + f10
		+ f11 + f12 + f13 + f14 + f15 + f16 + f17 + f18;
		double r8 = f8 + f15;
		double r9 = f9 + f16;
		double r10 = f10 + f17;
		double r11 = f11 + f18;
		List<String> strData = new ArrayList<String>(15);
		// The format keeps at most six fraction digits. If every input is "0", f0/sum = 1/19 gives
		// "0.052632" and r8/sum = 2/19 gives "0.105263". The 15 entries then sum to 1.000004,
		// which is inside urlBuilder's tolerance. Parsing the formatted text back returns a Long
		// or a Double, so an exact zero comes out as "0".
		DecimalFormat df = new DecimalFormat("#.######");
		strData.add(df.parse(df.format((f0 / sum))).toString());
		strData.add(df.parse(df.format((f1 / sum))).toString());
		strData.add(df.parse(df.format((f2 / sum))).toString());
		strData.add(df.parse(df.format((f3 / sum))).toString());
		strData.add(df.parse(df.format((f4 / sum))).toString());
		strData.add(df.parse(df.format((f5 / sum))).toString());
		strData.add(df.parse(df.format((f6 / sum))).toString());
		strData.add(df.parse(df.format((f7 / sum))).toString());
		strData.add(df.parse(df.format((r8 / sum))).toString());
		strData.add(df.parse(df.format((r9 / sum))).toString());
		strData.add(df.parse(df.format((r10 / sum))).toString());
		strData.add(df.parse(df.format((r11 / sum))).toString());
		strData.add(df.parse(df.format((f12 / sum))).toString());
		strData.add(df.parse(df.format((f13 / sum))).toString());
		strData.add(df.parse(df.format((f14 / sum))).toString());
		return strData;
	}
}
