/*
 * Tests ComplexCholesky on Hermitian positive definite matrices built as L L^H, checking solve,
 * inverse, determinant and the condition estimate. It also checks that matrices which fail at a
 * leading minor are rejected with a message naming that minor. The static solve, inverse,
 * condition and determinant take no matrix, so each one is called after the constructor has been
 * given A.
 */
package ObtaRia.math;

import static ObtaRia.math.Check.c;
import static ObtaRia.math.Check.close;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ComplexCholeskyTest {

    @Test
    public void solveInverseDeterminantConditionForEachRemainder() throws MathException {
        // n = 4..7 take the four-column block with remainders 0 to 3.
        for (int n = 4; n <= 7; n++) {
            // A = L L^H with L lower triangular and diagonal 1, 2, 1, 2, ..., so det(A) = prod diag^2.
            Complex[][] L = ComplexMatrix.zero(n, n);
            double det = 1.0;
            for (int i = 0; i < n; i++) {
                // The diagonal alternates 1, 2, so for n = 4 det = 1*4*1*4 = 16.
                L[i][i] = c(1 + i % 2, 0);
                det *= L[i][i].re * L[i][i].re;
                for (int j = 0; j < i; j++) {
                    // Real parts lie in {-1, 0, 1} and imaginary parts in {0, 1}; for example
                    // L[2][1] = -1 and L[3][1] = i.
                    L[i][j] = c((i + j) % 3 - 1, (i * j) % 2);
                }
            }
            Complex[][] A = ComplexMatrix.multiply(L, ComplexMatrix.adjoint(L));
            Complex[] b = new Complex[n];
            for (int i = 0; i < n; i++) {
                b[i] = c(i, 1 - i);
            }
            new ComplexCholesky(A);
            close(b, ComplexMatrix.multiply(A, ComplexCholesky.solve(b)));
            Complex[][] inv = ComplexCholesky.inverse();
            Check.identity(ComplexMatrix.multiply(A, inv));
            // This is the exact reciprocal condition number in the one-norm, computed from the
            // inverse found above.
            double rcond = 1.0 / (ComplexMatrix.oneNorm(A) * ComplexMatrix.oneNorm(inv));
            double estimate = ComplexCholesky.condition();
            // The estimate may be up to three times larger than the exact value but never smaller.
            assertTrue(estimate + " vs " + rcond, estimate >= rcond && estimate <= 3 * rcond);
            // The tolerance is relative to det, which grows with n.
            assertEquals(det, ComplexCholesky.determinant(), 1e-9 * det);
        }
    }

    @Test
    public void notPositiveDefiniteIsRejected() {
        Complex[][] block = ComplexMatrix.zero(4, 4);
        for (int i = 0; i < 4; i++) {
            // This is the identity except for -1 in the top-left entry.
            block[i][i] = c(i == 0 ? -1 : 1, 0);
        }
        // Failing at the first column (remainder path, then block path), then at the second.
        Complex[][][] bad = {{{c(-4, 0), c(1, 1)}, {c(1, -1), c(3, 0)}}, block, {{c(1, 0), c(2, 0)}, {c(2, 0), c(1, 0)}}};
        // The third matrix passes at the first column with 1, but its leading 2 by 2 determinant
        // is 1 - 4 = -3.
        String[] leading = {"leading 1 by 1", "leading 1 by 1", "leading 2 by 2"};
        for (int k = 0; k < bad.length; k++) {
            try {
                new ComplexCholesky(bad[k]);
                fail("accepted matrix " + k);
            } catch (MathException expected) {
                assertTrue(expected.getMessage(), expected.getMessage().contains(leading[k]));
            }
        }
    }
}
