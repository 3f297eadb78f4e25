/*
 * Tests ComplexMatrix's solve, inverse and determinant and ComplexLU's condition estimate on one 3
 * by 3 complex matrix. It also checks that a singular system raises MathException.
 */
package ObtaRia.math;

import static ObtaRia.math.Check.c;
import static ObtaRia.math.Check.close;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ComplexLUTest {

    private final Complex[][] A = {
        {c(2, 1), c(1, 0), c(0, -1)},
        {c(1, 1), c(3, 0), c(1, 2)},
        {c(0, 0), c(2, -1), c(4, 1)}
    };

    @Test
    public void solveInverseDeterminantAndCondition() throws MathException {
        Complex[] b = {c(1, 0), c(0, 1), c(2, -1)};
        close(b, ComplexMatrix.multiply(A, ComplexMatrix.solve(A, b)));
        Complex[][] inv = ComplexMatrix.inverse(A);
        Check.identity(ComplexMatrix.multiply(A, inv));
        // Expanded along the first row: (2+i)*8 - (3+5i) + (-i)(3+i) = 14.
        close(14, 0, ComplexMatrix.determinant(A));
        // This test uses the infinity norm, whereas the Cholesky tests use the one-norm.
        double rcond = 1.0 / (ComplexMatrix.infinityNorm(A) * ComplexMatrix.infinityNorm(inv));
        double estimate = new ComplexLU(A).condition();
        assertTrue(estimate + " vs " + rcond, estimate >= rcond && estimate <= 3 * rcond);
    }

    @Test(expected = MathException.class)
    public void singularMatrixIsRejected() throws MathException {
        // The second column is twice the first, so the determinant is (1+i)*4 - (2+2i)*2 = 0.
        ComplexMatrix.solve(new Complex[][] {{c(1, 1), c(2, 2)}, {c(2, 0), c(4, 0)}}, new Complex[] {c(1, 0), c(1, 0)});
    }
}
