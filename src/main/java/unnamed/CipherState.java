/*
 * Holds mutable cipher working data: a round count, round-key and state arrays of 16 ints, and a
 * two-int key (8 / 4), all returned by reference.
 */
package unnamed;

public class CipherState {
    public int rounds;

    public final int roundKeys[] = new int[16];

    public final int state[] = new int[16];

    public int key[] = new int[8 / 4];


    public int[] getRoundKeys() {
        return roundKeys;
    }

    public int[] getKey() {
        return key;
    }

    public int[] getState() {
        return state;
    }

    public int getRounds() {
        return rounds;
    }

    public void setRounds(int rounds) {
        this.rounds = rounds;
    }
}
