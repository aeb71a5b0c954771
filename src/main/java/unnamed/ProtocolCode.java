/*
 * Defines integer protocol codes as instances that register themselves in a single growing lookup
 * table. Static initialization runs in textual order: VALUES starts empty, then every constant and
 * every unnamed instance in the static blocks is built and appended by the constructor. fromValue
 * scans that table for the first entry with a matching value and falls back to CODE_65535. equals
 * and hashCode compare only value, so separately built instances with the same number stand in for
 * each other in comparisons and hash sets.
 */
package unnamed;

public final class ProtocolCode {
    /**
     * This must stay declared above the first constant. Static initializers run top to bottom, so
     * moving this line below them would reset the table to empty after the constants had
     * registered. The table is replaced on each construction and never edited in place.
     */
    public static ProtocolCode[] VALUES = new ProtocolCode[0];

    static {
        // Runs after VALUES is set and before any code exists; the Helper constructor is empty, so
        // the table is still empty afterwards.
        new Helper();
    }

    /**
     * Declaration order here is registration order, which is also the order fromValue searches in.
     */
    public static final ProtocolCode CODE_2057 = new ProtocolCode(2057);
    public static final ProtocolCode CODE_10 = new ProtocolCode(10);
    public static final ProtocolCode CODE_133 = new ProtocolCode(133);
    public static final ProtocolCode CODE_430 = new ProtocolCode(430);
    public static final ProtocolCode CODE_23 = new ProtocolCode(23);
    public static final ProtocolCode CODE_512 = new ProtocolCode(512);
    public static final ProtocolCode CODE_513 = new ProtocolCode(513);
    public static final ProtocolCode CODE_190 = new ProtocolCode(190);
    public static final ProtocolCode CODE_520 = new ProtocolCode(520);
    public static final ProtocolCode CODE_28 = new ProtocolCode(28);
    public static final ProtocolCode CODE_438 = new ProtocolCode(438);
    public static final ProtocolCode CODE_126 = new ProtocolCode(126);
    public static final ProtocolCode CODE_638 = new ProtocolCode(638);
    public static final ProtocolCode CODE_189 = new ProtocolCode(189);
    public static final ProtocolCode CODE_523 = new ProtocolCode(523);
    public static final ProtocolCode CODE_215 = new ProtocolCode(215);
    public static final ProtocolCode CODE_252 = new ProtocolCode(252);
    public static final ProtocolCode CODE_125 = new ProtocolCode(125);
    public static final ProtocolCode CODE_255 = new ProtocolCode(255);
    public static final ProtocolCode CODE_60 = new ProtocolCode(60);
    public static final ProtocolCode CODE_516 = new ProtocolCode(516);
    public static final ProtocolCode CODE_214 = new ProtocolCode(214);
    public static final ProtocolCode CODE_253 = new ProtocolCode(253);
    public static final ProtocolCode CODE_515 = new ProtocolCode(515);
    public static final ProtocolCode CODE_24 = new ProtocolCode(24);
    public static final ProtocolCode CODE_317 = new ProtocolCode(317);
    public static final ProtocolCode CODE_545 = new ProtocolCode(545);
    public static final ProtocolCode CODE_519 = new ProtocolCode(519);
    public static final ProtocolCode CODE_1030 = new ProtocolCode(1030);
    public static final ProtocolCode CODE_6 = new ProtocolCode(6);
    public static final ProtocolCode CODE_1212 = new ProtocolCode(1212);
    public static final ProtocolCode CODE_1054 = new ProtocolCode(1054);
    public static final ProtocolCode CODE_224 = new ProtocolCode(224);
    public static final ProtocolCode CODE_517 = new ProtocolCode(517);
    public static final ProtocolCode CODE_225 = new ProtocolCode(225);
    public static final ProtocolCode CODE_95 = new ProtocolCode(95);
    public static final ProtocolCode CODE_226 = new ProtocolCode(226);

    static {
        // These instances are kept in no field and VALUES holds their only reference, so
        // fromValue(89) returns this instance rather than CODE_65535.
        new ProtocolCode(89);
        new ProtocolCode(90);
    }

    public static final ProtocolCode CODE_85 = new ProtocolCode(85);
    public static final ProtocolCode CODE_549 = new ProtocolCode(549);
    public static final ProtocolCode CODE_92 = new ProtocolCode(92);
    public static final ProtocolCode CODE_129 = new ProtocolCode(129);

    public static final ProtocolCode CODE_66 = new ProtocolCode(66);
    public static final ProtocolCode CODE_353 = new ProtocolCode(353);

    public static final ProtocolCode CODE_156 = new ProtocolCode(156);
    public static final ProtocolCode CODE_155 = new ProtocolCode(155);
    public static final ProtocolCode CODE_157 = new ProtocolCode(157);
    public static final ProtocolCode CODE_158 = new ProtocolCode(158);
    public static final ProtocolCode CODE_140 = new ProtocolCode(140);

    public static final ProtocolCode CODE_18 = new ProtocolCode(18);
    public static final ProtocolCode CODE_221 = new ProtocolCode(221);
    public static final ProtocolCode CODE_99 = new ProtocolCode(99);
    public static final ProtocolCode CODE_42 = new ProtocolCode(42);
    public static final ProtocolCode CODE_20 = new ProtocolCode(20);
    public static final ProtocolCode CODE_21 = new ProtocolCode(21);
    public static final ProtocolCode CODE_131 = new ProtocolCode(131);
    public static final ProtocolCode CODE_132 = new ProtocolCode(132);

    static {
        new ProtocolCode(47);
    }

    public static final ProtocolCode CODE_161 = new ProtocolCode(161);
    public static final ProtocolCode CODE_43 = new ProtocolCode(43);
    public static final ProtocolCode CODE_130 = new ProtocolCode(130);
    public static final ProtocolCode CODE_128 = new ProtocolCode(128);
    public static final ProtocolCode CODE_25 = new ProtocolCode(25);
    public static final ProtocolCode CODE_431 = new ProtocolCode(431);
    public static final ProtocolCode CODE_444 = new ProtocolCode(444);
    public static final ProtocolCode CODE_19 = new ProtocolCode(19);
    public static final ProtocolCode CODE_439 = new ProtocolCode(439);
    public static final ProtocolCode CODE_61 = new ProtocolCode(61);
    public static final ProtocolCode CODE_574 = new ProtocolCode(574);
    public static final ProtocolCode CODE_64 = new ProtocolCode(64);
    public static final ProtocolCode CODE_141 = new ProtocolCode(141);
    public static final ProtocolCode CODE_34 = new ProtocolCode(34);
    public static final ProtocolCode CODE_14 = new ProtocolCode(14);
    public static final ProtocolCode CODE_218 = new ProtocolCode(218);
    public static final ProtocolCode CODE_49 = new ProtocolCode(49);
    public static final ProtocolCode CODE_193 = new ProtocolCode(193);
    public static final ProtocolCode CODE_13 = new ProtocolCode(13);
    public static final ProtocolCode CODE_12 = new ProtocolCode(12);
    public static final ProtocolCode CODE_15 = new ProtocolCode(15);
    public static final ProtocolCode CODE_96 = new ProtocolCode(96);
    public static final ProtocolCode CODE_211 = new ProtocolCode(211);
    public static final ProtocolCode CODE_16 = new ProtocolCode(16);
    public static final ProtocolCode CODE_229 = new ProtocolCode(229);
    public static final ProtocolCode CODE_17 = new ProtocolCode(17);
    public static final ProtocolCode CODE_659 = new ProtocolCode(659);
    public static final ProtocolCode CODE_352 = new ProtocolCode(352);

    public static final ProtocolCode CODE_26 = new ProtocolCode(26);
    public static final ProtocolCode CODE_27 = new ProtocolCode(27);
    public static final ProtocolCode CODE_29 = new ProtocolCode(29);
    public static final ProtocolCode CODE_440 = new ProtocolCode(440);
    public static final ProtocolCode CODE_93 = new ProtocolCode(93);
    public static final ProtocolCode CODE_236 = new ProtocolCode(236);
    public static final ProtocolCode CODE_235 = new ProtocolCode(235);

    public static final ProtocolCode CODE_38 = new ProtocolCode(38);
    public static final ProtocolCode CODE_39 = new ProtocolCode(39);
    public static final ProtocolCode CODE_40 = new ProtocolCode(40);
    public static final ProtocolCode CODE_41 = new ProtocolCode(41);
    public static final ProtocolCode CODE_35 = new ProtocolCode(35);

    public static final ProtocolCode CODE_146 = new ProtocolCode(146);

    public static final ProtocolCode CODE_77 = new ProtocolCode(77);
    public static final ProtocolCode CODE_160 = new ProtocolCode(160);
    public static final ProtocolCode CODE_65 = new ProtocolCode(65);
    public static final ProtocolCode CODE_239 = new ProtocolCode(239);

    static {
        new ProtocolCode(144);
    }

    public static final ProtocolCode CODE_432 = new ProtocolCode(432);
    public static final ProtocolCode CODE_433 = new ProtocolCode(433);

    public static final ProtocolCode CODE_446 = new ProtocolCode(446);

    public static final ProtocolCode CODE_434 = new ProtocolCode(434);

    public static final ProtocolCode CODE_442 = new ProtocolCode(442);

    public static final ProtocolCode CODE_448 = new ProtocolCode(448);

    public static final ProtocolCode CODE_4134 = new ProtocolCode(4134);

    public static final ProtocolCode CODE_4174 = new ProtocolCode(4174);

    public static final ProtocolCode CODE_4192 = new ProtocolCode(4192);

    public static final ProtocolCode CODE_4176 = new ProtocolCode(4176);

    static {
        new ProtocolCode(4099);
        new ProtocolCode(4118);
        new ProtocolCode(4168);
    }

    /**
     * Registered like every other code, so fromValue(65535) finds this same instance, which also
     * serves as the fallback.
     */
    public static final ProtocolCode CODE_65535 = new ProtocolCode(65535);

    static {
        // 448 is registered a second time here; fromValue stops at the first match, so it keeps
        // returning CODE_448, and equals treats both instances as the same code.
        new ProtocolCode(448);
        new ProtocolCode(449);
    }


    public final int value;

    /**
     * The constructor is public, so any later construction outside this class also grows VALUES
     * and becomes findable through fromValue.
     */
    public ProtocolCode(int value) {
        this.value = value;

        // Every created code is appended to the lookup table
        ProtocolCode[] values = new ProtocolCode[VALUES.length + 1];
        // Each construction copies the whole table into an array one slot longer. For example, the
        // third code copies 2 entries into a new array of 3, so building n codes copies about n²/2
        // references in all.
        System.arraycopy(VALUES, 0, values, 0, VALUES.length);
        values[VALUES.length] = this;

        // VALUES is switched only after the new array is complete.
        VALUES = values;
    }

    /**
     * Scans linearly from the start. For example, fromValue(10) returns CODE_10, while
     * fromValue(7), which no code holds, returns CODE_65535.
     */
    public static ProtocolCode fromValue(int value) {
        for (int i = 0; i < VALUES.length; i++) {
            if (VALUES[i].value == value) {
                return VALUES[i];
            }
        }

        return CODE_65535;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Compares value alone, so CODE_448 equals the unnamed 448 built later; a null or
        // non-ProtocolCode argument gives false.
        if (o instanceof ProtocolCode) {
            return value == ((ProtocolCode) o).value;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The value itself is the hash, which matches equals: equal codes share a hash, and
        // CODE_10 hashes to 10.
        return value;
    }

    /**
     * Holds no state, and its constructor does nothing.
     */
    public static class Helper {
        public Helper() {

        }
    }
}
