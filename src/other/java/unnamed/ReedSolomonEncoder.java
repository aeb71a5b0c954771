/*
 * Computes Reed–Solomon error-correction codewords over a GaloisField by polynomial division.
 * Generator polynomials are built on demand and cached in generators, indexed by degree. Each one
 * is the previous generator multiplied by a linear factor with coefficients 1 and field.exp(d - 1
 * + generatorBase). encode treats the front of the array as data, shifts it by ecBytes, divides by
 * the generator and writes the remainder into the trailing slots.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class ReedSolomonEncoder {

    public final GaloisField field;
    public final List<GaloisPoly> generators;

    public ReedSolomonEncoder(GaloisField field) {
        this.field = field;
        this.generators = new ArrayList<>();
        // The degree-0 generator is the constant 1, so the list is never empty and getGenerator
        // can always start from its last entry.
        generators.add(new GaloisPoly(field, new int[] { 1 }));
    }

    public final GaloisPoly getGenerator(int degree) {
        // Missing degrees are built in increasing order: asking for degree 3 with only degree 0
        // cached builds degrees 1, 2 and 3 in turn.
        if (degree >= generators.size()) {
            GaloisPoly lastGenerator = generators.get(generators.size() - 1);
            for (int d = generators.size(); d <= degree; d++) {
                GaloisPoly nextGenerator = lastGenerator.multiply(
                        new GaloisPoly(field, new int[] { 1,
                                field.exp(d - 1 + field.getGeneratorBase()) }));
                generators.add(nextGenerator);
                lastGenerator = nextGenerator;
            }
        }
        return generators.get(degree);
    }

    /**
     * <p>Encodes the data in place, appending the given number of error correction codewords.</p>
     *
     * @param toEncode data to encode; error correction codewords are added at the end
     * @param ecBytes number of error correction codewords
     **/
    public void encode(int[] toEncode, int ecBytes) {
        if (ecBytes == 0) {
            throw new IllegalArgumentException("No error correction bytes");
        }
        // With a length of 10 and ecBytes of 4, the data occupies indices 0 to 5 and the parity
        // occupies indices 6 to 9.
        int dataBytes = toEncode.length - ecBytes;
        if (dataBytes <= 0) {
            throw new IllegalArgumentException("No data bytes provided");
        }
        GaloisPoly generator = getGenerator(ecBytes);
        int[] infoCoefficients = new int[dataBytes];
        System.arraycopy(toEncode, 0, infoCoefficients, 0, dataBytes);
        GaloisPoly info = new GaloisPoly(field, infoCoefficients);
        info = info.multiplyByMonomial(ecBytes, 1);
        GaloisPoly[] results = info.divide(generator);
        GaloisPoly remainder = results[1];
        int[] coefficients = remainder.getCoefficients();
        // A remainder with fewer than ecBytes coefficients is right-aligned after zero padding.
        // With a 3-coefficient remainder and ecBytes 4, index 6 gets 0 and indices 7 to 9 get the
        // remainder.
        int numZeroCoefficients = ecBytes - coefficients.length;
        for (int i = 0; i < numZeroCoefficients; i++) {
            toEncode[dataBytes + i] = 0;
        }
        System.arraycopy(coefficients, 0, toEncode, dataBytes + numZeroCoefficients, coefficients.length);
    }
}
