/*
 * Tests ComplexVector norms, sum, product, unconjugated inner product and the elementwise add,
 * subtract and multiply on two short vectors. It also checks that vectors of unequal length raise
 * IllegalArgumentException.
 */
package ObtaRia.math;

import static ObtaRia.math.Check.c;
import static ObtaRia.math.Check.close;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ComplexVectorTest {

    private final Complex[] v = {c(3, 4), c(-1, 0)};
    private final Complex[] w = {c(1, -1), c(2, 0)};

    @Test
    public void normsSumProductAndInnerProduct() {
        // The norms use moduli, not |re| + |im|: 5 + 1 = 6, sqrt(25 + 1), and max(5, 1) = 5.
        assertEquals(6.0, ComplexVector.oneNorm(v), 1e-15);
        assertEquals(Math.sqrt(26.0), ComplexVector.twoNorm(v), 1e-15);
        assertEquals(5.0, ComplexVector.infinityNorm(v), 1e-15);
        // The scaled paths for very large and very small entries.
        assertEquals(5e200, ComplexVector.twoNorm(new Complex[] {c(3e200, 0), c(0, 4e200)}), 1e187);
        assertEquals(5e-200, ComplexVector.twoNorm(new Complex[] {c(3e-200, 0), c(0, 4e-200)}), 1e-213);
        close(2, 4, ComplexVector.sum(v));
        // (3+4i)(-1) = -3-4i.
        close(-3, -4, ComplexVector.product(v));
        // (3+4i)(1-i) + (-1)(2), no conjugate taken.
        close(5, 1, ComplexVector.innerProduct(v, w));
    }

    @Test
    public void elementwiseForms() {
        close(new Complex[] {c(4, 3), c(1, 0)}, ComplexVector.add(v, w));
        close(new Complex[] {c(2, 5), c(-3, 0)}, ComplexVector.subtract(v, w));
        // The product is taken entry by entry: (3+4i)(1-i) = 7+i and (-1)(2) = -2.
        close(new Complex[] {c(7, 1), c(-2, 0)}, ComplexVector.multiply(v, w));
    }

    @Test(expected = IllegalArgumentException.class)
    public void unequalLengthsAreRejected() {
        ComplexVector.add(v, new Complex[] {c(1, 0), c(2, 0), c(3, 0)});
    }
}
