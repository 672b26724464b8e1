/*
 * Checks GaloisPoly arithmetic over GenericGF.FIELD_16, where addition is XOR and every element is
 * its own negative. It checks that products vanish at the roots of their factors and that leading
 * zero coefficients are dropped. It also checks that cancelling sums lower the degree, that
 * polynomials over different fields refuse to add, and that toString writes coefficients as powers
 * of a.
 */
package telsaro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GaloisPolyTest {
    private final GenericGF f = GenericGF.FIELD_16;

    @Test
    public void productOfLinearFactorsVanishesAtTheirRootsAndKeepsItsValueElsewhere() {
        // Coefficients run from the highest degree down, so {1, 3} is x + 3. In characteristic 2
        // that equals x − 3, which vanishes at 3.
        GaloisPoly a = new GaloisPoly(f, new int[]{1, 3});
        GaloisPoly b = new GaloisPoly(f, new int[]{1, 7});
        GaloisPoly product = a.multiply(b);
        assertEquals(2, product.getDegree());
        assertEquals(0, product.evaluateAt(3));
        assertEquals(0, product.evaluateAt(7));
        assertEquals(f.multiply(3, 7), product.evaluateAt(0));
        // At x = 1, (x + 3)(x + 7) = x² + (3 ^ 7)x + 3·7 gives 1 ^ 3 ^ 7 ^ 3·7.
        assertEquals(1 ^ 3 ^ 7 ^ f.multiply(3, 7), product.evaluateAt(1));
        assertEquals(f.multiply(f.multiply(5, f.multiply(9, 9)), product.evaluateAt(9)),
                product.multiplyByMonomial(2, 5).evaluateAt(9));
        assertEquals(f.multiply(6, product.evaluateAt(9)), product.multiplyScalar(6).evaluateAt(9));
    }

    @Test
    public void leadingZerosAreStrippedAndCancellingSumsDropDegree() {
        assertArrayEquals(new int[]{3, 1}, new GaloisPoly(f, new int[]{0, 0, 3, 1}).coefficients);
        GaloisPoly p = new GaloisPoly(f, new int[]{4, 2, 1});
        // {4, 2, 1} is 4x² + 2x + 1. Adding 4x² and 2x cancels both terms, which leaves the
        // constant {1}.
        assertArrayEquals(new int[]{1}, p.add(f.buildMonomial(2, 4).add(f.buildMonomial(1, 2))).coefficients);
        assertTrue(p.add(p).isZero());
        assertEquals(f.zero, f.buildMonomial(5, 0));
    }

    @Test(expected = IllegalArgumentException.class)
    public void polynomialsOverDifferentFieldsDoNotAdd() {
        f.one.add(GenericGF.FIELD_64.one);
    }

    @Test
    public void printsCoefficientsAsPowersOfTheGenerator() {
        // {1, 2, 4, 1} prints as 1, a, a², 1, so 2 and 4 are written as a and a².
        assertEquals("x^3 + ax^2 + a^2x + 1", new GaloisPoly(f, new int[]{1, 2, 4, 1}).toString());
    }
}
