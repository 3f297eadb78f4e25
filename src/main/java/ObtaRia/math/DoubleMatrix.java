package ObtaRia.math;

/**
 * Static helpers on row-major real arrays Mat[row][col], beside ComplexMatrix.
 */
public class DoubleMatrix {

    /**
     * Reports the shape through one-element arrays, as ComplexMatrix.CheckMatrix does.
     */
    static void CheckMatrix(double[][] Mat, int[] Rows, int[] Cols) throws IllegalArgumentException {
        // An empty Mat throws ArrayIndexOutOfBoundsException at Mat[0], not
        // IllegalArgumentException.
        Rows[0] = Mat.length;
        Cols[0] = Mat[0].length;

        for (int row = 1; row < Rows[0]; row++) {
            if (Mat[row].length != Cols[0]) {
                throw new IllegalArgumentException("The lengths of the rows of the input matrix are not consistent.");
            }
        }
    }

    /**
     * True when the matrix is square and a[i][j] == a[j][i] for every entry.
     */
    public static boolean IsSymmetric(double[][] Mat) {
        // An empty matrix counts as symmetric. An off-diagonal NaN makes it not symmetric, since
        // NaN != NaN.
        for (int irow = 0; irow < Mat.length; irow++) {
            if (Mat[irow].length != Mat.length) {
                return false;
            }
            // Rows before irow already passed the length check, so Mat[icol][irow] is in range.
            for (int icol = 0; icol < irow; icol++) {
                if (Mat[irow][icol] != Mat[icol][irow]) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A deep copy: no row is shared with Mat.
     */
    public static double[][] copy(double[][] Mat) {
        double[][] Result = new double[Mat.length][];

        for (int irow = 0; irow < Mat.length; irow++) {
            // Cloning a double row copies the values themselves.
            Result[irow] = Mat[irow].clone();
        }
        return Result;
    }

    public static double[][] transpose(double[][] Mat) {
        // The shape comes from row 0, so all rows must have the same length.
        double[][] MatT = new double[Mat[0].length][Mat.length];

        for (int irow = 0; irow < MatT.length; irow++) {
            for (int icol = 0; icol < Mat.length; icol++) {
                MatT[irow][icol] = Mat[icol][irow];
            }
        }
        return MatT;
    }
}
