package telsaro;

/**
 * A polynomial whose coefficients are elements of a {@code GenericGF}.
 * The coefficients are stored from the highest degree down to the constant term,
 * so for coefficients {@code a0 a1 a2 a3} the polynomial is
 *
 *    p(x) = a0*x^3 + a1*x^2 + a2*x + a3
 */
public final class GaloisPoly {
    public final GenericGF field;
    public final int[] coefficients;
    /**
     * Initializes a {@code GaloisPoly} from its coefficients, highest degree first.
     * Leading zero coefficients are stripped.
     *
     * @param coefficients  the coefficients of the polynomial in the field
     * @throws IllegalArgumentException if {@code coefficients} is empty
     */
    public GaloisPoly(GenericGF field, int[] coefficients) {
        // An empty array has no degree, so it is rejected before any field is set.
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }
        this.field = field;
        int coefficientsLength = coefficients.length;
        // Every non-constant polynomial is stored with a nonzero leading term. isZero and
        // getDegree rely on this.
        if (coefficientsLength > 1 && coefficients[0] == 0) {
            // Leading term must be non-zero for anything except the constant polynomial "0"
            int firstNonZero = 1;
            while (firstNonZero < coefficientsLength && coefficients[firstNonZero] == 0) {
                firstNonZero++;
            }
            // Strips to the first nonzero term. For example {0,0,3,1} becomes {3,1}, and an
            // all-zero array such as {0,0} becomes {0}.
            if (firstNonZero == coefficientsLength) {
                this.coefficients = new int[]{0};
            } else {
                this.coefficients = new int[coefficientsLength - firstNonZero];
                System.arraycopy(coefficients,
                        firstNonZero,
                        this.coefficients,
                        0,
                        this.coefficients.length);
            }
        } else {
            // The caller's array is kept without a copy, so changing it later changes this
            // polynomial.
            this.coefficients = coefficients;
        }
    }
    /**
     * @param other {@code GaloisPoly} to be added to this polynomial
     * @return a polynomial of type {@code GaloisPoly} which represents the sum of
     * this polynomial and the {@code other} polynomial
     * @throws IllegalArgumentException if the underlying {@code GenericGF}s of the
     * two polynomials are different
     */
    public GaloisPoly add(GaloisPoly other) {
        if (!field.equals(other.field)) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        }
        // One operand is returned as is, so the result may be the same object as an input.
        if (isZero()) {
            return other;
        }
        if (other.isZero()) {
            return this;
        }
        int[] smallerCoefficients = this.coefficients;
        int[] largerCoefficients = other.coefficients;
        if (smallerCoefficients.length > largerCoefficients.length) {
            int[] tmp = smallerCoefficients;
            smallerCoefficients = largerCoefficients;
            largerCoefficients = tmp;
        }
        // Addition in these fields is XOR, so this method also serves as subtraction.
        int[] sumDiff = new int[largerCoefficients.length];
        int lengthDiff = largerCoefficients.length - smallerCoefficients.length;
        // Copy high-order terms only found in higher-degree polynomial's coefficients
        System.arraycopy(largerCoefficients, 0, sumDiff, 0, lengthDiff);
        for (int i = lengthDiff; i < largerCoefficients.length; i++) {
            // Matching terms are added with XOR. Terms that cancel can leave leading zeros, which
            // the constructor strips.
            sumDiff[i] = (smallerCoefficients[i - lengthDiff] ^ largerCoefficients[i]);
        }
        return new GaloisPoly(field, sumDiff);
    }
    /**
     * @return a polynomial of type {@code GaloisPoly} which represents this
     * polynomial multiplied by the {@code other} polynomial
     */
    public GaloisPoly multiply(GaloisPoly other) {
        if (!field.equals(other.field)) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        }
        if (isZero() || other.isZero()) {
            return field.zero;
        }
        int[] aCoefficients = coefficients;
        int aLength = aCoefficients.length;
        int[] bCoefficients = other.coefficients;
        int bLength = bCoefficients.length;
        // A polynomial of degree m times one of degree n has degree m+n, which needs
        // aLength+bLength-1 slots.
        int[] product = new int[aLength + bLength - 1];
        for (int i = 0; i < aLength; i++) {
            int aCoeff = aCoefficients[i];
            for (int j = 0; j < bLength; j++) {
                // Several (i, j) pairs land on the same degree, so each product is added into the
                // slot with XOR.
                product[i + j] ^= field.multiply(aCoeff, bCoefficients[j]);
            }
        }
        return new GaloisPoly(field, product);
    }
    /**
     * @return this polynomial with every coefficient multiplied by {@code scalar}
     */
    public GaloisPoly multiplyScalar(int scalar) {
        if (scalar == 0) {
            return field.zero;
        }
        // Multiplying by 1 returns this object itself.
        if (scalar == 1) {
            return this;
        }
        int size = coefficients.length;
        int[] product = new int[size];
        for (int i = 0; i < size; i++) {
            product[i] = field.multiply(coefficients[i], scalar);
        }
        return new GaloisPoly(field, product);
    }
    /**
     * @return this polynomial multiplied by coefficient * x^degree
     */
    public GaloisPoly multiplyByMonomial(int degree, int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        }
        if (coefficient == 0) {
            return field.zero;
        }
        int size = coefficients.length;
        // The degree extra slots stay zero at the low end, which shifts every term up by degree.
        int[] product = new int[size + degree];
        for (int i = 0; i < size; i++) {
            product[i] = field.multiply(coefficients[i], coefficient);
        }
        return new GaloisPoly(field, product);
    }
    /**
     * @return the value of the polynomial at {@code a}, computed in the {@code GenericGF}
     */
    public int evaluateAt(int a) {
        // At zero only the constant term survives.
        if (a == 0) {
            // Just return the x^0 coefficient
            return getCoefficient(0);
        }
        int[] coefficients = this.coefficients;
        int size = coefficients.length;
        // At 1 every power of x is 1, so the result is the field sum (XOR) of all coefficients.
        if (a == 1) {
            // Just the sum of the coefficients
            int result = 0;
            for (int coefficient : coefficients) {
                result ^= coefficient;
            }
            return result;
        }
        // This is Horner's rule: starting from the leading coefficient, multiply by a and add the
        // next one.
        int result = coefficients[0];
        for (int i = 1; i < size; i++) {
            result = field.multiply(a, result) ^ coefficients[i];
        }
        return result;
    }
    /**
     * The zero polynomial {0} reports degree 0.
     */
    public int getDegree() {
        return coefficients.length - 1;
    }
    /**
     * Checking the first slot is enough only because the constructor strips leading zeros.
     */
    public boolean isZero() {
        return coefficients[0] == 0;
    }
    /**
     * @return the coefficient of the x^degree term
     */
    public int getCoefficient(int degree) {
        // Converts a degree into an index from the high end. A degree above getDegree() or below
        // zero is out of array bounds.
        return coefficients[coefficients.length - 1 - degree];
    }
    @Override
    public String toString() {
        // Each nonzero coefficient is printed as a power of the generator a, looked up in
        // logTable. A coefficient of 1 is omitted except on the constant term.
        StringBuilder result = new StringBuilder(8 * getDegree());
        for (int degree = getDegree(); degree >= 0; degree--) {
            int coefficient = getCoefficient(degree);
            if (coefficient != 0) {
                if (coefficient < 0) {
                    result.append(" - ");
                    coefficient = -coefficient;
                } else {
                    if (result.length() > 0) {
                        result.append(" + ");
                    }
                }
                if (degree == 0 || coefficient != 1) {
                    if (coefficient == 0) {
                        throw new IllegalArgumentException();
                    }
                    int alphaPower = field.logTable[coefficient];
                    if (alphaPower == 0) {
                        result.append('1');
                    } else if (alphaPower == 1) {
                        result.append('a');
                    } else {
                        result.append("a^");
                        result.append(alphaPower);
                    }
                }
                if (degree != 0) {
                    if (degree == 1) {
                        result.append('x');
                    } else {
                        result.append("x^");
                        result.append(degree);
                    }
                }
            }
        }
        return result.toString();
    }
}
