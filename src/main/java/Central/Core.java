package Central;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class Core {

	public static <T> T lastElement(List<T> list) {
		return list.get(list.size() - 1);
	}

	/**
	 * The value rounded to the given digits behind the decimal point, e.g. 5.0 for (4.96, 1).
	 */
	public static String doubleToString(double value, int digits) {
		// The exact binary value of the double is rounded, so (2.675, 2) gives 2.67.
		return new BigDecimal(value).setScale(digits, RoundingMode.HALF_UP).toPlainString();
	}
}
