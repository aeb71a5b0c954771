/*
 * Runs runtime self-checks that log under the tag MtProtect. Each returns true when basic language
 * behaviour holds: string byte round-trip, an exception on integer division by zero, fixed
 * primitive arguments reaching a method intact, and array literal contents and writes.
 */
package unnamed;

import android.util.Log;

public class ProtectionChecker {

	public ProtectionChecker() {
		Log.d("MtProtect", "class init");
	}


	/**
	 * Runs the four checks in order without combining or returning their results.
	 */
	public void runAllChecks() 
	{
		checkStringInit();
		checkExceptions();
		checkMethodCall();
		checkArrayInit();
	}	


	// check java exceptions
	public boolean checkExceptions() {
		Log.d("MtProtect", "excepioton check");
		try {
			// Integer division by zero throws ArithmeticException, so the expected outcome is
			// true.
			int t = 192 / 0;
		} catch (Exception e) {
			return true;
		}
		return false;
	}



	// check that method arguments arrive unchanged
	public boolean checkMethodCall() {
		Log.d("MtProtect", "method arg call");
		byte b = 115;
		char c = '8';
		float f = 48.9f;
		double d = 0.84d;
		int k = 38;
		long j = 395;
		short s = 82;
		boolean bo = true;
		Object object = new String("SAMPLE");		
		return checkArgsInit(false, b, c, d, f, k, j, s, bo, object);
	}


	// check for String initialization
	public boolean checkStringInit() {
		Log.d("MtProtect", "string init");
		String s = new String("StringInitTest");
		// The text is ASCII, so encoding and decoding with the default charset should reproduce
		// it.
		String n = new String(s.getBytes());
		return n.equals(s);
	}


	public final boolean checkArgsInit(final boolean checkFirst, final byte b, final char c, final double d, final float f, final int k, final long j, final short s, final boolean bo, final Object object) {
		Log.d("MtProtect", "method arg call init");
		// The first call re-enters once with checkFirst true, so the values cross two calls before
		// being compared.
		if (!checkFirst)
			return checkArgsInit(true, b, c, d, f, k, j, s, bo, object);

		// The float and double are range-checked rather than compared exactly, because 48.9f and
		// 0.84 are not exact in binary.
		if (   b ==  115
				&& c == '8'
				&& d < 0.85d 
				&& d > 0.83d 
				&& f < 49.0d
				&& f > 48.8d
				&& k == 38
				&& j == 395
				&& s == 82
				&& bo
				&& object instanceof String)
		{
			return true;
		} else {
			return false;
		}
	}






	public boolean checkArrayInit() {
		Log.d("MtProtect", "array init");
		int[] numbers = new int[]{3, 54, 93, 36, 82, 859, 763};
		if (numbers.length != 7)
			return false;

		if (   numbers[0] ==  3
				&& numbers[1] ==  54
				&& numbers[2] ==  93
				&& numbers[3] ==  36
				&& numbers[4] ==  82
				&& numbers[5] ==  859
				&& numbers[6] ==  763){
			// After the literal is confirmed, two writes are made and read back to check array
			// stores.
			numbers[0] = 72;
			numbers[6] = 48;
			if (   numbers[0] == 72
					&& numbers[6] == 48) {
				return true;
			}
		}
		return false;	
	}

}
