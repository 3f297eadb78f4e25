package ObtaRia.math;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BLASATest {

    @Test
    public void zgemvTransposesWithAndWithoutConjugate() {
        // A = [[1, i], [2, 3]] stored [column][row]; x = [1, i]; y = 2 op(A) x + [1, 1].
        double[][][] a = {{{1, 0}, {2, 0}}, {{0, 1}, {3, 0}}};
        double[][] x = {{1, 0}, {0, 1}};
        // A^T x = [1 + 2i, i + 3i] and A^H x = [1 + 2i, -i + 3i].
        double[][][] expected = {{{3, 4}, {1, 8}}, {{3, 4}, {1, 4}}};
        char[] trans = {'T', 'C'};
        for (int k = 0; k < 2; k++) {
            // y is rebuilt on each pass because zgemv overwrites it and beta = 1 reads it back.
            double[][] y = {{1, 0}, {1, 0}};
            // For 'T': y[0] = 2(1 + 2i) + 1 = 3 + 4i and y[1] = 2(4i) + 1 = 1 + 8i.
            BLASA.zgemv(trans[k], 2, 2, new double[] {2, 0}, a, 0, 0, 2, x, 0, 1, new double[] {1, 0}, y, 0, 1);
            for (int i = 0; i < 2; i++) {
                assertEquals(trans[k] + " re " + i, expected[k][i][0], y[i][0], 1e-15);
                assertEquals(trans[k] + " im " + i, expected[k][i][1], y[i][1], 1e-15);
            }
        }
    }

    @Test
    public void dznrm2SkipsTheEntriesBetweenStrides() {
        // Entries 1 and 3 lie between the strided ones: |(3, 4i)| = 5.
        assertEquals(5.0, BLASA.dznrm2(2, new double[][] {{3, 0}, {100, 0}, {0, 4}, {100, 0}}, 0, 2), 1e-15);
    }
}
