import java.util.Arrays;

import com.mivabex.crypt.ecc.gf2m.GF2mUtil;

// Prints, for each degree m on the command line, the irreducible polynomial of GF(2^m) and its trace table

public class IrredPoly {

	public static void main(String[] args) {
		for (String arg : args) {
			// Non-numeric arguments throw NumberFormatException.
			int m = Integer.parseInt(arg);
			System.out.println("m = " + m);
			System.out.println("  middle exponents: " + Arrays.toString(GF2mUtil.getIrredArray(m)));
			System.out.println("  polynomial (hex): " + GF2mUtil.getIrredPoly(m).getValue().toString(16));
			// A degree with no trace table gives null, printed as "null".
			System.out.println("  trace table:      " + Arrays.toString(GF2mUtil.getTraceTable(m)));
		}
	}
}
