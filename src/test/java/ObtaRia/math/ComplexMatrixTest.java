/*
 * Tests ComplexMatrix arithmetic, transpose, adjoint, trace and three norms against hand-worked
 * values for a 2 by 3 matrix A and a 3 by 2 matrix B. It also checks that mismatched or ragged
 * shapes raise IllegalArgumentException and that a trace of a non-square matrix raises
 * MathException.
 */
package ObtaRia.math;

import static ObtaRia.math.Check.c;
import static ObtaRia.math.Check.close;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ComplexMatrixTest {

    private final Complex[][] A = {{c(1, 1), c(2, 0), c(0, 0)}, {c(-1, 0), c(0, 1), c(3, -4)}};
    private final Complex[][] B = {{c(1, 0), c(0, -1)}, {c(2, 1), c(0, 0)}, {c(0, 0), c(1, 0)}};

    @Test
    public void arithmetic() throws MathException {
        Complex[][] AB = ComplexMatrix.multiply(A, B);
        // For example, AB[0][0] = (1+i)*1 + 2*(2+i) = 5+3i.
        close(new Complex[][] {{c(5, 3), c(1, -1)}, {c(-2, 2), c(3, -3)}}, AB);
        close(new Complex[] {c(1, 3), c(1, -4)}, ComplexMatrix.multiply(A, new Complex[] {c(1, 0), c(0, 1), c(1, 0)}));
        // [1, i] A is the first row plus i times the second; its last entry is i(3-4i) = 4+3i.
        close(new Complex[] {c(1, 0), c(1, 0), c(4, 3)}, ComplexMatrix.multiply(new Complex[] {c(1, 0), c(0, 1)}, A));
        Complex[][] Bt = ComplexMatrix.transpose(B);
        close(new Complex[][] {{c(1, 0), c(2, 1), c(0, 0)}, {c(0, -1), c(0, 0), c(1, 0)}}, Bt);
        close(new Complex[][] {{c(1, -1), c(-1, 0)}, {c(2, 0), c(0, -1)}, {c(0, 0), c(3, 4)}}, ComplexMatrix.adjoint(A));
        close(new Complex[][] {{c(2, 1), c(4, 1), c(0, 0)}, {c(-1, -1), c(0, 1), c(4, -4)}}, ComplexMatrix.add(A, Bt));
        close(new Complex[][] {{c(0, 1), c(0, -1), c(0, 0)}, {c(-1, 1), c(0, 1), c(2, -4)}}, ComplexMatrix.subtract(A, Bt));
        // The diagonal is (5+3i) + (3-3i) = 8.
        close(8, 0, ComplexMatrix.trace(AB));
        // The column sums of moduli are about 2.41, 3 and 5. The row sums are about 3.41 and 7,
        // and the squared moduli total 2+4+1+1+25 = 33.
        assertEquals(5.0, ComplexMatrix.oneNorm(A), 1e-15);
        assertEquals(7.0, ComplexMatrix.infinityNorm(A), 1e-15);
        assertEquals(Math.sqrt(33.0), ComplexMatrix.frobeniusNorm(A), 1e-14);
    }

    @Test
    public void mismatchedShapesAreRejected() {
        try {
            ComplexMatrix.add(A, B);
            fail("add");
        } catch (IllegalArgumentException expected) {
        }
        try {
            // A has 3 columns but only 2 rows, so A times A has no valid shape.
            ComplexMatrix.multiply(A, A);
            fail("multiply");
        } catch (IllegalArgumentException expected) {
        }
        try {
            ComplexMatrix.transpose(new Complex[][] {{c(1, 0)}, {c(1, 0), c(2, 0)}});
            fail("ragged");
        } catch (IllegalArgumentException expected) {
        }
        try {
            ComplexMatrix.trace(A);
            fail("trace");
        } catch (MathException expected) {
        }
    }
}
