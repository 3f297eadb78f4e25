/*
 * Gathers assertion helpers shared by the tests. The close overloads compare a number, a vector or
 * a row-by-row matrix part by part within TOL, and identity checks that a product equals the unit
 * matrix. multiply and oneNorm give the real matrix product and one-norm by plain loops.
 */
package ObtaRia.math;

import static org.junit.Assert.assertEquals;

/**
 * Assertions shared by the tests.
 */
final class Check {

    /**
     * The tolerance is absolute and applies to each part separately; it is not scaled by matrix
     * size.
     */
    static final double TOL = 1e-10;

    static Complex c(double re, double im) {
        return new Complex(re, im);
    }

    static void close(double re, double im, Complex z) {
        assertEquals("re of " + z, re, z.re, TOL);
        assertEquals("im of " + z, im, z.im, TOL);
    }

    static void close(Complex[] expected, Complex[] actual) {
        assertEquals(expected.length, actual.length);
        for (int i = 0; i < expected.length; i++) {
            close(expected[i].re, expected[i].im, actual[i]);
        }
    }

    static void close(Complex[][] expected, Complex[][] actual) {
        assertEquals(expected.length, actual.length);
        for (int i = 0; i < expected.length; i++) {
            close(expected[i], actual[i]);
        }
    }

    /**
     * Reads only the first M.length columns of each row, so M is taken to be square.
     */
    static void identity(Complex[][] M) {
        for (int i = 0; i < M.length; i++) {
            for (int j = 0; j < M.length; j++) {
                close(i == j ? 1.0 : 0.0, 0.0, M[i][j]);
            }
        }
    }

    static void identity(double[][] M) {
        for (int i = 0; i < M.length; i++) {
            for (int j = 0; j < M.length; j++) {
                assertEquals(i == j ? 1.0 : 0.0, M[i][j], TOL);
            }
        }
    }

    /**
     * Nothing checks the shapes: the inner size comes from B.length, and a short row in A throws
     * ArrayIndexOutOfBoundsException.
     */
    static double[][] multiply(double[][] A, double[][] B) {
        double[][] C = new double[A.length][B[0].length];
        for (int i = 0; i < A.length; i++)
            for (int j = 0; j < B[0].length; j++)
                for (int k = 0; k < B.length; k++)
                    C[i][j] += A[i][k] * B[k][j];
        return C;
    }

    /**
     * This is the largest column sum of absolute values, and the column count comes from the first
     * row.
     */
    static double oneNorm(double[][] A) {
        double norm = 0.0;
        for (int j = 0; j < A[0].length; j++) {
            double sum = 0.0;
            for (double[] row : A) {
                sum += Math.abs(row[j]);
            }
            norm = Math.max(norm, sum);
        }
        return norm;
    }
}
