/*
 * Tests DoubleLU on one nonsingular 3x3 matrix, checking solve, inverse, determinant and condition
 * estimate against direct products, and checks that singular inputs make the constructor throw
 * MathException.
 */
package ObtaRia.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class DoubleLUTest {

    @Test
    public void solveInverseDeterminantAndCondition() throws MathException {
        // The first pivot is 5 (row 0 of A read as a column), so the factorization swaps.
        double[][] A = {{2, 5, 1}, {4, 1, 0}, {0, 3, 6}};
        DoubleLU lu = new DoubleLU(A);
        double[] b = {1, -2, 3};
        // The solution vector is wrapped as one row and transposed into a column so that A times
        // it can be compared with b.
        double[][] x = Check.multiply(A, DoubleMatrix.transpose(new double[][] {lu.solve(b)}));
        for (int i = 0; i < 3; i++) {
            assertEquals(b[i], x[i][0], 1e-12);
        }
        double[][] inv = lu.inverse();
        Check.identity(Check.multiply(A, inv));
        // 2(6 - 0) - 5(24 - 0) + 1(12 - 0) = -96
        assertEquals(-96.0, lu.determinant(), 1e-12);
        // The transpose turns the one-norm into the infinity norm, giving the exact reciprocal
        // condition number.
        double rcond = 1.0 / (Check.oneNorm(DoubleMatrix.transpose(A)) * Check.oneNorm(DoubleMatrix.transpose(inv)));
        double estimate = lu.condition();
        // The estimate may not fall below the exact value beyond rounding, nor exceed it
        // threefold.
        assertTrue(estimate + " vs " + rcond, estimate >= rcond * (1 - 1e-12) && estimate <= 3 * rcond);
    }

    @Test
    public void singularMatricesAreRejected() {
        // An all-zero row and a 1x1 zero both leave no nonzero pivot.
        double[][][] singular = {{{0, 0, 0}, {1, 3, 1}, {2, 2, 5}}, {{0}}};
        for (double[][] a : singular) {
            try {
                new DoubleLU(a);
                fail("accepted " + java.util.Arrays.deepToString(a));
            } catch (MathException expected) {
            }
        }
    }
}
