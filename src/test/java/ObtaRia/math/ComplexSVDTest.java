/*
 * Tests ComplexSVD on tall, wide, square and rank-one matrices. Their singular values were worked
 * out by hand as square roots of the eigenvalues of A^H A or A A^H, and check holds all the
 * assertions they share.
 */
package ObtaRia.math;

import static ObtaRia.math.Check.c;
import static ObtaRia.math.Check.close;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ComplexSVDTest {

    /** Checks A = U diag(S) V^H, U and V unitary, S real, non-negative and decreasing, A A+ A = A. */
    private static void check(Complex[][] A, double[] expected) throws MathException {
        ComplexSVD svd = new ComplexSVD(A);
        assertEquals(1, svd.info());
        Complex[] S = svd.S();
        Complex[][] U = svd.U();
        Complex[][] V = svd.V();
        Check.identity(ComplexMatrix.multiply(ComplexMatrix.adjoint(U), U));
        Check.identity(ComplexMatrix.multiply(ComplexMatrix.adjoint(V), V));
        // D takes A's shape, and only the first min(m, n) values of S go on its diagonal. The 2 by
        // 3 case expects three values, the third being 0, so S may be longer than that diagonal.
        Complex[][] D = ComplexMatrix.zero(A.length, A[0].length);
        for (int i = 0; i < expected.length; i++) {
            close(expected[i], 0, S[i]);
            if (i < Math.min(A.length, A[0].length)) {
                D[i][i] = S[i];
            }
        }
        close(A, ComplexMatrix.multiply(ComplexMatrix.multiply(U, D), ComplexMatrix.adjoint(V)));
        // Tests svd.inverse() as a pseudo-inverse, which also covers the singular rank-one case.
        close(A, ComplexMatrix.multiply(ComplexMatrix.multiply(A, svd.inverse()), A));
    }

    @Test
    public void decomposesWithZerosInLeadingPositions() throws MathException {
        // A^H A = [[6, 3+3i], [3-3i, 11]]: eigenvalues (17 +- sqrt(97)) / 2.
        check(new Complex[][] {{c(0, 0), c(1, 1)}, {c(2, 0), c(0, 0)}, {c(1, -1), c(3, 0)}},
                new double[] {Math.sqrt((17 + Math.sqrt(97)) / 2), Math.sqrt((17 - Math.sqrt(97)) / 2)});
        // A A^H = [[2, 2i], [-2i, 5]]: eigenvalues 6 and 1.
        check(new Complex[][] {{c(1, 0), c(0, 0), c(0, 1)}, {c(0, 0), c(1, 0), c(2, 0)}},
                new double[] {Math.sqrt(6), 1, 0});
        // This permutation matrix has both singular values equal to 1.
        check(new Complex[][] {{c(0, 0), c(1, 0)}, {c(1, 0), c(0, 0)}}, new double[] {1, 1});
    }

    @Test
    public void rankOfRankOneMatrix() throws MathException {
        // The rows are 1, 2 and 3 times [1, 2i], so A is the outer product of [1, 2, 3] and [1,
        // 2i].
        Complex[][] A = {{c(1, 0), c(0, 2)}, {c(2, 0), c(0, 4)}, {c(3, 0), c(0, 6)}};
        assertEquals(1, new ComplexSVD(A).rank());
        // ||A||_F = sqrt(14 * 5) is the only singular value.
        check(A, new double[] {Math.sqrt(70), 0});
    }
}
