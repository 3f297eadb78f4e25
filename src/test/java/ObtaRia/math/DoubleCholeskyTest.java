/*
 * Tests DoubleCholesky on symmetric positive definite matrices: one built as L L' with n = 11 and
 * one hand-picked 3 by 3. It checks solve, inverse, the determinant ratio and the
 * condition-estimate bounds, and that a non-symmetric or indefinite matrix raises MathException.
 */
package ObtaRia.math;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class DoubleCholeskyTest {

    /** A = L L' with L lower triangular, diagonal 1, 2, 3, 1, 2, 3, ..., so det(A) = (prod diag)^2. */
    private static double[][] spd(int n, double[] det) {
        double[][] L = new double[n][n];
        det[0] = 1.0;
        for (int i = 0; i < n; i++) {
            // The diagonal cycles through 1, 2, 3; for n = 11 its product is 432, so det = 186624.
            L[i][i] = 1 + i % 3;
            det[0] *= L[i][i] * L[i][i];
            for (int j = 0; j < i; j++) {
                // Off-diagonal entries lie in {-1, 0, 1}.
                L[i][j] = (i + 2 * j) % 3 - 1;
            }
        }
        return Check.multiply(L, DoubleMatrix.transpose(L));
    }

    private static void check(double[][] A, double det) throws MathException {
        int n = A.length;
        DoubleCholesky ch = new DoubleCholesky(A);
        double[] b = new double[n];
        for (int i = 0; i < n; i++) {
            b[i] = i - 2.5;
        }
        // The solution is wrapped as a one-row matrix and transposed into a column, so the product
        // is A x as an n by 1 array.
        double[][] AX = Check.multiply(A, DoubleMatrix.transpose(new double[][] {ch.solve(b)}));
        for (int i = 0; i < n; i++) {
            assertEquals(b[i], AX[i][0], 1e-9);
        }
        double[][] inv = ch.inverse();
        Check.identity(Check.multiply(A, inv));
        // Compared as a ratio because det grows quickly with n.
        assertEquals(1.0, ch.determinant() / det, 1e-12);
        double rcond = 1.0 / (Check.oneNorm(A) * Check.oneNorm(inv));
        double estimate = ch.condition();
        // The lower bound is relaxed by 1e-12 relative to allow for rounding when the estimate
        // equals rcond.
        assertTrue(estimate + " vs " + rcond, estimate >= rcond * (1 - 1e-12) && estimate <= 3 * rcond);
    }

    @Test
    public void solveInverseDeterminantConditionWithPanels() throws MathException {
        double[] det = new double[1];
        check(spd(11, det), det[0]);
    }

    @Test
    public void solveInverseDeterminantConditionSmall() throws MathException {
        // 4(30 - 4) - 1(6 - 2) + 1(2 - 5) = 97
        check(new double[][] {{4, 1, 1}, {1, 5, 2}, {1, 2, 6}}, 97.0);
    }

    @Test
    public void nonSymmetricOrNotPositiveDefiniteIsRejected() {
        double[][] panel = new double[10][10];
        for (int i = 0; i < 10; i++) {
            panel[i][i] = 1.0;
        }
        // Only one diagonal entry is negative, so the matrix is symmetric but not positive
        // definite.
        panel[5][5] = -1.0;
        // The first matrix is not symmetric (1 and 2 off the diagonal). The second is symmetric
        // with determinant 1 - 4 = -3.
        double[][][] bad = {{{4, 1}, {2, 5}}, {{1, 2}, {2, 1}}, panel};
        for (double[][] a : bad) {
            try {
                new DoubleCholesky(a);
                fail("accepted " + java.util.Arrays.deepToString(a));
            } catch (MathException expected) {
            }
        }
    }
}
