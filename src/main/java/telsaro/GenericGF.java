/*
 * Provides element arithmetic for a binary finite field, which GaloisPoly uses for its
 * coefficients. The constructor fills expTable with successive powers of 2 reduced by the
 * primitive polynomial, then inverts that table into logTable. With both tables built, multiply
 * and inverse become index lookups. The zero and one polynomials are built last because each needs
 * a reference to this field.
 */
package telsaro;

public final class GenericGF {
    public static final GenericGF FIELD_4096 = new GenericGF(0x1069, 0x1000, 1);
    public static final GenericGF FIELD_1024 = new GenericGF(0x409, 0x400, 1);
    public static final GenericGF FIELD_64 = new GenericGF(0x43, 0x40, 1);
    public static final GenericGF FIELD_16 = new GenericGF(0x13, 0x10, 1);
    public static final GenericGF FIELD_256_NONPRIMITIVE = new GenericGF(0x11d, 0x100, 0);
    public static final GenericGF FIELD_256 = new GenericGF(0x12d, 0x100, 1);
    public static final GenericGF QR_CODE_FIELD = GenericGF.FIELD_256_NONPRIMITIVE;  // x^8 + x^4 + x^3 + x^2 + 1
    public static final GenericGF DATA_MATRIX_FIELD = GenericGF.FIELD_256;  // x^8 + x^5 + x^3 + x^2 + 1
    public final int size;
    public final int primitive;
    public final int generatorBase;
    public final int[] expTable;
    public final int[] logTable;
    public final GaloisPoly zero;
    public final GaloisPoly one;
    /**
     * The mask size - 1 keeps values in range only when size is a power of two, as it is for every
     * predefined field.
     */
    public GenericGF(int primitive, int size, int generatorBase) {
        this.primitive = primitive;
        this.size = size;
        this.generatorBase = generatorBase;
        expTable = new int[size];
        logTable = new int[size];
        int x = 1;
        for (int i = 0; i < size; i++) {
            expTable[i] = x;
            x <<= 1; // x = x * 2; we're assuming the generator alpha is 2
            if (x >= size) {
                x ^= primitive;
                // For example, with size 16 and primitive 0x13, doubling 8 gives 16, and 16 ^ 0x13
                // = 3, which the mask keeps at 3.
                x &= size - 1;
            }
        }
        // Exponents 0 through size - 2 are recorded, the same range that multiply and inverse
        // index into.
        for (int i = 0; i < size - 1; i++) {
            logTable[expTable[i]] = i;
        }
        // logTable[0] == 0 but this should never be used
        zero = new GaloisPoly(this, new int[]{0});
        one = new GaloisPoly(this, new int[]{1});
    }
    /**
     * @return the monomial representing coefficient * x^degree
     */
    public GaloisPoly buildMonomial(int degree, int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        }
        if (coefficient == 0) {
            return zero;
        }
        // Only the first slot, the highest degree, is set; for example, degree 2 with coefficient
        // 5 gives {5, 0, 0}, that is 5x^2.
        int[] coefficients = new int[degree + 1];
        coefficients[0] = coefficient;
        return new GaloisPoly(this, coefficients);
    }
    /**
     * @return the multiplicative inverse of a nonzero field element
     */
    public int inverse(int a) {
        if (a == 0) {
            throw new ArithmeticException();
        }
        // Computes the inverse as 2^(size-1-log a); for example, in FIELD_16, a = 2 has log 1, so
        // the result is expTable[14].
        return expTable[size - logTable[a] - 1];
    }
    public int multiply(int a, int b) {
        if (a == 0 || b == 0) {
            return 0;
        }
        // Adds the logarithms modulo size - 1; for example, in FIELD_16, logs 10 and 9 give index
        // 19 % 15 = 4.
        return expTable[(logTable[a] + logTable[b]) % (size - 1)];
    }
    @Override
    public String toString() {
        return "GF(0x" + Integer.toHexString(primitive) + ',' + size + ')';
    }
}
