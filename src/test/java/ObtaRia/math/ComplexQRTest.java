/*
 * Tests ComplexQR and ComplexMatrix.QRsolve. It checks square solves, where column pivoting must
 * be undone, and a tall least-squares fit. It checks the factors Q and R against A's columns
 * reordered by the 1-based ipvt, the rank, a wide matrix, and that an all-zero matrix raises
 * MathException when solved.
 */
package ObtaRia.math;

import static ObtaRia.math.Check.c;
import static ObtaRia.math.Check.close;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ComplexQRTest {

    @Test
    public void solvesInTheColumnOrderOfA() throws MathException {
        // The pivoting swaps the two columns; x = [-4, 4.5] by hand.
        close(new Complex[] {c(-4, 0), c(4.5, 0)},
                ComplexMatrix.QRsolve(new Complex[][] {{c(1, 0), c(2, 0)}, {c(3, 0), c(4, 0)}}, new Complex[] {c(5, 0), c(6, 0)}));
        Complex[][] A = {{c(2, 1), c(1, 0), c(0, -1)}, {c(1, 1), c(3, 0), c(1, 2)}, {c(0, 0), c(2, -1), c(4, 1)}};
        Complex[] b = {c(1, 0), c(0, 1), c(2, -1)};
        // Checked through A x = b rather than a stored x.
        close(b, ComplexMatrix.multiply(A, ComplexMatrix.QRsolve(A, b)));
        // Least squares: with column 2 = i*[1,2,3], the normal equations [[3,6],[6,14]] y = [5,11]
        // give y = [2/3, 1/2], so x = [2/3, -i/2].
        Complex[][] T = {{c(1, 0), c(0, 1)}, {c(1, 0), c(0, 2)}, {c(1, 0), c(0, 3)}};
        close(new Complex[] {c(2.0 / 3, 0), c(0, -0.5)}, ComplexMatrix.QRsolve(T, new Complex[] {c(1, 0), c(2, 0), c(2, 0)}));
    }

    @Test
    public void factorsAndRank() {
        Complex[][] A = {{c(1, 0), c(0, 1)}, {c(1, 0), c(0, 2)}, {c(1, 1), c(0, 3)}};
        ComplexQR qr = new ComplexQR(A);
        Complex[][] Q = qr.Q();
        Check.identity(ComplexMatrix.multiply(ComplexMatrix.adjoint(Q), Q));
        Complex[][] QR = ComplexMatrix.multiply(Q, qr.R());
        int[] ipvt = qr.ipvt();
        for (int i = 0; i < 3; i++) {
            for (int k = 0; k < 2; k++) {
                // ipvt is 1-based, so column k of Q R is compared with column ipvt[k] - 1 of A.
                close(A[i][ipvt[k] - 1].re, A[i][ipvt[k] - 1].im, QR[i][k]);
            }
        }
        assertEquals(2, qr.rank());
        // Each column is a multiple of [1, 2, 3]: the second is 2i times the first, so the rank is
        // 1.
        assertEquals(1, new ComplexQR(new Complex[][] {{c(1, 0), c(0, 2)}, {c(2, 0), c(0, 4)}, {c(3, 0), c(0, 6)}}).rank());
    }

    @Test
    public void factorsAndSolvesAWideMatrix() throws MathException {
        Complex[][] A = {{c(1, 0), c(2, 1), c(0, 0)}, {c(0, 1), c(1, 0), c(3, 0)}};
        ComplexQR qr = new ComplexQR(A);
        Complex[][] QR = ComplexMatrix.multiply(qr.Q(), qr.R());
        int[] ipvt = qr.ipvt();
        for (int i = 0; i < 2; i++) {
            for (int k = 0; k < 3; k++) {
                close(A[i][ipvt[k] - 1].re, A[i][ipvt[k] - 1].im, QR[i][k]);
            }
        }
        Complex[] b = {c(1, -1), c(2, 0)};
        // A wide system has many solutions, so only A x = b is checked.
        close(b, ComplexMatrix.multiply(A, qr.solve(b)));
    }

    @Test(expected = MathException.class)
    public void zeroMatrixCannotBeSolved() throws MathException {
        // A zero matrix has no nonzero pivot to divide by.
        new ComplexQR(ComplexMatrix.zero(3, 2)).solve(new Complex[] {c(1, 0), c(1, 0), c(1, 0)});
    }
}
