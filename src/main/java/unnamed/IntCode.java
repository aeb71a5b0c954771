/*
 * Interns integer codes in a static array indexed by value, so valueOf returns one shared instance
 * for each registered code. The static block registers 0 to 47, 50 to 70, 75 to 83, 88 and 89, and
 * CODE_0 is the instance holding 9. Lookups inside the array's range register any new instance
 * they create. Lookups past the end create a fresh, unregistered instance on every call.
 */
package unnamed;

public final class IntCode {

	/**
	 * The initial length of 90 covers every value in the static block, so the array does not grow
	 * while the class loads.
	 */
	public static IntCode[] cache = new IntCode[90];

	public static final IntCode CODE_0;

	public int value;

	static {
		new IntCode(0);
		new IntCode(1);
		new IntCode(2);
		new IntCode(3);
		new IntCode(4);
		new IntCode(5);
		new IntCode(6);
		new IntCode(7);
		new IntCode(8);
		CODE_0 = new IntCode(9);
		new IntCode(10);
		new IntCode(11);
		new IntCode(12);
		new IntCode(13);
		new IntCode(14);
		new IntCode(15);
		new IntCode(16);
		new IntCode(17);
		new IntCode(18);
		new IntCode(19);
		new IntCode(20);
		new IntCode(21);
		new IntCode(22);
		new IntCode(23);
		new IntCode(24);
		new IntCode(25);
		new IntCode(26);
		new IntCode(27);
		new IntCode(28);
		new IntCode(29);
		new IntCode(30);
		new IntCode(31);
		new IntCode(32);
		new IntCode(33);
		new IntCode(34);
		new IntCode(35);
		new IntCode(36);
		new IntCode(37);
		new IntCode(38);
		new IntCode(39);
		new IntCode(40);
		new IntCode(41);
		new IntCode(42);
		new IntCode(43);
		new IntCode(44);
		new IntCode(45);
		new IntCode(46);
		new IntCode(47);
		new IntCode(50);
		new IntCode(51);
		new IntCode(52);
		new IntCode(53);
		new IntCode(54);
		new IntCode(55);
		new IntCode(56);
		new IntCode(57);
		new IntCode(58);
		new IntCode(59);
		new IntCode(60);
		new IntCode(61);
		new IntCode(62);
		new IntCode(63);
		new IntCode(64);
		new IntCode(65);
		new IntCode(66);
		new IntCode(67);
		new IntCode(68);
		new IntCode(69);
		new IntCode(70);
		new IntCode(75);
		new IntCode(76);
		new IntCode(77);
		new IntCode(78);
		new IntCode(79);
		new IntCode(80);
		new IntCode(81);
		new IntCode(82);
		new IntCode(83);
		new IntCode(88);
		new IntCode(89);
	}

	public IntCode(int v) {
		this(v, true);
	}

	/**
	 * store 为 true 时按需扩充缓存; 落在缓存范围内的代码总会登记到缓存中
	 */
	public IntCode(int v, boolean store) {
		this.value = v;
		// Example: with v = 120 and store true, a 121-slot array is made, the old entries are
		// copied, and this instance lands in slot 120.
		if (v >= cache.length && store) {
			IntCode[] codeArray = new IntCode[v + 1];
			System.arraycopy(cache, 0, codeArray, 0, cache.length);
			cache = codeArray;
		}
		// Constructing a value that is already cached replaces the earlier instance, so later
		// valueOf calls return the newest one.
		if (v < cache.length)
			cache[v] = this;
	}

	public int getValue() {
		return value;
	}

	public static IntCode valueOf(int i) {
		IntCode ic;
		// Example: valueOf(48) finds an empty slot, creates an instance with store false, and that
		// instance still fills slot 48 for later calls. valueOf(100) creates a new instance each
		// time.
		if (i > cache.length - 1) {
			ic = null;
		} else {
			ic = cache[i];
		}
		if (ic == null) {
			ic = new IntCode(i, false);
		}
		return ic;
	}

}
