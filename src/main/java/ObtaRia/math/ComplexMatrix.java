package ObtaRia.math;

/**
 * Static operations on row-major arrays Mat[row][col]. Most validate their shape with CheckMatrix.
 */
public class ComplexMatrix {



    /**
     * The matrix may be rectangular, but its row count must equal RHSvec.length.
     */
    public static Complex[] QRsolve(Complex[][] Mat, Complex[] RHSvec) throws IllegalArgumentException, MathException {
        int[] Rows = new int[1];
        int[] Cols = new int[1];

        try {
            CheckMatrix(Mat, Rows, Cols);
        } catch (IllegalArgumentException e) {
            throw e;
        }

        int m = Rows[0];
        int n = Cols[0];

        if (m != RHSvec.length) {
            throw new IllegalArgumentException("The number of rows in the input matrix A is not equal to the number of elements in the input vector B.");
        }

        try {
            ObtaRia.math.ComplexQR lqr = new ObtaRia.math.ComplexQR(Mat);


            return lqr.solve(RHSvec);

        } catch (IllegalArgumentException e) {
            throw e;

        } catch (ObtaRia.math.MathException e) {
            throw e;

        }
    }

    /**
     * Reports the shape through one-element arrays. Row 0 fixes the width. An empty array throws
     * ArrayIndexOutOfBoundsException and a null row throws NullPointerException.
     */
    static void CheckMatrix(Complex[][] Mat, int[] Rows, int[] Cols) throws IllegalArgumentException {
        Rows[0] = Mat.length;
        Cols[0] = Mat[0].length;

        for (int row = 1; row < Rows[0]; row++) {
            if (Mat[row].length != Cols[0]) {

                throw new IllegalArgumentException(
                        "The lengths of the rows of the input matrix are not consistent.");

            }
        }
    }

    public static Complex[][] add(Complex[][] A, Complex[][] B) throws IllegalArgumentException {
        int Ra, Ca, Rb, Cb;
        int[] Rows = new int[1];
        int[] Cols = new int[1];
        try {
            CheckMatrix(A, Rows, Cols);
            // A's shape must be read out here, because the next CheckMatrix overwrites Rows and
            // Cols.
            Ra = Rows[0];
            Ca = Cols[0];

        } catch (IllegalArgumentException e) {
            throw e;


        }
        try {
                CheckMatrix(B, Rows, Cols);
                Rb = Rows[0];
                Cb = Cols[0];
        } catch (IllegalArgumentException e) {
            throw e;

        }
        // The element-wise sum needs both shapes to match exactly.
        if ((Ra != Rb) || (Ca != Cb)) {
            throw new IllegalArgumentException("Matrices A and B must have similar dimensions.");
        }
        Complex[][] Bmat = new Complex[Rb][Cb];

        for (int irow = 0; irow < Rb; irow++) {
            for (int icol = 0; icol < Cb; icol++) {
                Bmat[irow][icol] = Complex.add(A[irow][icol], B[irow][icol]);
            }
        }

        return Bmat;
     }
     public static Complex[][] subtract(Complex[][] A, Complex[][] B) throws IllegalArgumentException {
        int Ra, Ca, Rb, Cb;
        int[] Rows = new int[1];
        int[] Cols = new int[1];
        try {
            CheckMatrix(A, Rows, Cols);
            // Copied before Rows and Cols are reused for B.
            Ra = Rows[0];
            Ca = Cols[0];

        } catch (IllegalArgumentException e) {
            throw e;


        }
        try {
                CheckMatrix(B, Rows, Cols);
                Rb = Rows[0];
                Cb = Cols[0];
        } catch (IllegalArgumentException e) {
            throw e;

        }
        if ((Ra != Rb) || (Ca != Cb)) {
            throw new IllegalArgumentException("Matrices A and B must have similar dimensions.");
        }
        Complex[][] Bmat = new Complex[Rb][Cb];

        for (int irow = 0; irow < Rb; irow++) {
            for (int icol = 0; icol < Cb; icol++) {
                Bmat[irow][icol] = Complex.subtract(A[irow][icol], B[irow][icol]);
            }
        }

        return Bmat;
     }
    /**
     * Builds the conjugate transpose as a new Cw by Rw array of new elements.
     */
    public static Complex[][] adjoint(Complex[][] A) throws IllegalArgumentException {
        int Rw, Cw;
        int[] Rows = new int[1];
        int[] Cols = new int[1];
        try {
            CheckMatrix(A, Rows, Cols);
            Rw = Rows[0];
            Cw = Cols[0];

        } catch (IllegalArgumentException e) {
            throw e;

        }
        Complex[][] Bmat = new Complex[Cw][Rw];

        for (int irow = 0; irow < Cw; irow++) {
            for (int icol = 0; icol < Rw; icol++) {
               Bmat[irow][icol] = new Complex(Complex.conjugate(A[icol][irow]));
            }
         }

        return Bmat;

     }

    /**
     * ComplexLU needs a square matrix. A singular matrix raises MathException instead of returning
     * zero.
     */
    public static Complex determinant(Complex[][] Mat) throws IllegalArgumentException, MathException {
        int[] Rows = new int[1];
        int[] Cols = new int[1];

        try {
            CheckMatrix(Mat, Rows, Cols);

        } catch (IllegalArgumentException e) {
            throw e;
        }

        int m = Rows[0];
        int n = Cols[0];

        try {
           ObtaRia.math.ComplexLU dlu = new ObtaRia.math.ComplexLU(Mat);

            return dlu.determinant();

        } catch (ObtaRia.math.MathException e) {
            throw e;
        }
    }

    /**
     * Combines the 2-norms of the columns one at a time with hypt, so no entry is squared. For
     * example, column norms 3 and 4 give 5. There is no CheckMatrix: the width comes from row 0,
     * and Vmat is reused for every column.
     */
    public static double frobeniusNorm(Complex[][] Mat) {
        double Fnorm = 0.0;
        Complex[] Vmat;
        int Rw = Mat.length;
        int Cw = Mat[0].length;
        Vmat = new Complex[Rw];


        for (int irow = 0; irow < Rw; irow++) {
            Vmat[irow] = Mat[irow][0];
        }

        Fnorm = ComplexVector.twoNorm(Vmat);
        double A, B;

        for (int icol = 1; icol < Cw; icol++) {
            for (int irow = 0; irow < Rw; irow++) {
                Vmat[irow] = Mat[irow][icol];
            }

            A = Fnorm;
            B = ComplexVector.twoNorm(Vmat);
            Fnorm = hypt(A, B);

        }

        return Fnorm;
    }

    /**
     * Returns sqrt(A*A + B*B) without squaring the larger value. For 3 and 4: Hyp is 4 and r is
     * 0.5625. One pass gives about 4.9863, and the next gives about 4.99999.
     */
    private static double hypt(double A, double B) {
        double p, q, r, t, Hyp;

        Hyp = Math.max(Math.abs(A), Math.abs(B));
        q = Math.min(Math.abs(A), Math.abs(B));

        // When both inputs are zero the result is 0 and there is no division.
        if (Hyp == 0) {
            return Hyp;
        } else {
            double num = q / Hyp;
            r = Math.pow(num, 2.0);

            t = 4.0 + r;

            // Stops once r no longer changes 4.0 in double precision.
            while (t != 4.0) {
                p = r / t;
                double Den = (1.0 + (2.0 * p));
                Hyp = Hyp * Den;
                r = (p / Den) * (p / Den) * r;
                t = 4.0 + r;

            }
        }

        return Hyp;
    }

    /**
     * Computes the infinity norm of the input matrix.
     *
     * This computes the infinity norm of the supplied rectangular m by n
     * matrix.  The infinity norm of a matrix is defined as the largest
     * of the sums of absolute values of the rows.
     * 
     * @param Mat -The rectangular m by n matrix whose infinity norm is computed.
     *
     * @return infinityNorm -The L-infinity norm of the matrix.
     *
     */
    public static double infinityNorm(Complex[][] Mat) {
        // There is no shape check. An empty array fails at Mat[0], and a row count of zero would
        // give 0.
        int Rw = Mat.length;
        int Cw = Mat[0].length;
        double nAbs, MAbs = 0;

        for (int irow = 0; irow < Rw; irow++) {
            nAbs = 0.0;

            for (int icol = 0; icol < Cw; icol++) {
                nAbs = nAbs + Complex.abs(Mat[irow][icol]);
            }

            if (nAbs > MAbs) {
                MAbs = nAbs;
            }
        }

        return MAbs;
    }

    /**
     * Computes the inverse of the input matrix. The LU factorization of
     * the input matrix must not produce a singular ''U''
     * matrix.
     *
     * @param Mat -The coefficient matrix to be inverted.
     *
     * @return A^-1 -The inverse of the matrix.
     *
     * @exception MathException When the input matrix is singular.
     *
     */
    public static Complex[][] inverse(Complex[][] Mat) throws IllegalArgumentException,
            MathException {
        int[] Rows = new int[1];
        int[] Cols = new int[1];

        try {
            CheckMatrix(Mat, Rows, Cols);

        } catch (IllegalArgumentException e) {
            throw e;
        }

        int m = Rows[0];
        int n = Cols[0];

        try {
            // The constructor throws MathException for a singular matrix, so no inverse is
            // returned.
            ObtaRia.math.ComplexLU lu = new ObtaRia.math.ComplexLU(Mat);

            return lu.inverse();

        } catch (ObtaRia.math.MathException e) {
            throw e;

        }
    }

    /**
     * Multiplies the vector V by the matrix M (V * M).
     * The matrix Rows must be equal to the length of the vector in order
     * for the multiplication to work correctly.
     *
     * @param V -The vector to multiply the matrix by.
     * @param Mat -The matrix to multiply the vector by.
     *
     * @return result -The output of the multiplication.
     *
     * @exception IllegalArgumentException When a matrix is not fully allocated
     * or the matrix dimensions are not consistent for multiplication.
     *
     */
    public static Complex[] multiply(Complex[] V, Complex[][] Mat) throws IllegalArgumentException {



        // V is treated as a row vector, so the result has one entry per column.
        int vlen = V.length;
        int[] Rows = new int[1];
        int[] Cols = new int[1];

        try {
            CheckMatrix(Mat, Rows, Cols);

        } catch (IllegalArgumentException e) {
            throw e;
        }

        int Rw = Rows[0];
        int Cw = Cols[0];

        if (vlen != Rw) {
            throw new IllegalArgumentException("The number of elements in the input vector is not equal to the number of rows in the input matrix.");
        }

        Complex[] Result = new Complex[Cw];

        for (int icol = 0; icol < Cw; icol++) {
            Result[icol] = new Complex();

            for (int irow = 0; irow < vlen; irow++) {

                Complex MV = Complex.multiply(V[irow], Mat[irow][icol]);
                Result[icol] = Complex.add(Result[icol], MV);

            }
        }

        return Result;
    }

    /**
     * Multiplies the matrix M with the vector V (M * V).
     * The number of columns in the matrix must equal the
     * number of elements in the vector.
     *
     * @param Mat -The matrix to multiply the vector by.
     * @param V -The vector to multiply the matrix by.
     *
     * @return result -The product of the multiplication.
     *
     * @exception IllegalArgumentException When a matrix is not fully allocated
     * or the matrix dimensions are not consistent for multiplication.
     *
     */
    public static Complex[] multiply(Complex[][] Mat, Complex[] V) throws IllegalArgumentException {
        int vlen = V.length;
        int[] Rows = new int[1];
        int[] Cols = new int[1];
        int Rw, Cw;
        try {
            CheckMatrix(Mat, Rows, Cols);
            Rw = Rows[0];
            Cw = Cols[0];


        } catch (IllegalArgumentException e) {
            throw e;
        }

        if (Cw != vlen) {
            throw new IllegalArgumentException("The number of columns in the input matrix is not equal to the number of elements in the input vector.");
        }

        Complex[] Result = new Complex[Rw];

        for (int irow = 0; irow < Rw; irow++) {
            Result[irow] = new Complex();

            for (int icol = 0; icol < vlen; icol++) {

                Complex MV = Complex.multiply(Mat[irow][icol], V[icol]);
                Result[irow] = Complex.add(Result[irow], MV);
            }
        }

        return Result;
    }

    /**
     * Multiplies the matrix A with Matrix B (A * B). The number of columns in
     * ''A'' must equal the number of rows in ''B''.
     *
     * @param A -The left hand matrix to be multiplied.
     * @param B -The right hand matrix to be multiplied.
     *
     * @return C -The product of the matrix multiplication.
     *
     * @exception IllegalArgumentException When a matrix is not fully allocated
     * or the matrix dimensions are not consistent for multiplication.
     *
     */
    public static Complex[][] multiply(Complex[][] A, Complex[][] B) throws IllegalArgumentException {
        int Ra, Ca;
        int[] Rows = new int[1];
        int[] Cols = new int[1];

        try {
            CheckMatrix(A, Rows, Cols);
            // A's shape is read here, before B's check overwrites Rows and Cols.
            Ra = Rows[0];
            Ca = Cols[0];
        } catch (IllegalArgumentException e) {
            throw e;
        }

        int Rb, Cb;

        try {
            CheckMatrix(B, Rows, Cols);
            Rb = Rows[0];
            Cb = Cols[0];
        } catch (IllegalArgumentException e) {
            throw e;
        }

        if (Ca != Rb) {
            throw new IllegalArgumentException(
                    "The number of columns in the input matrix A is not equal to the number of rows in the input matrix B.");
        }

        Complex[][] C = new Complex[Ra][Cb];

        for (int iarow = 0; iarow < Ra; iarow++) {
            for (int ibcol = 0; ibcol < Cb; ibcol++) {
                C[iarow][ibcol] = new Complex();

                for (int Ibrow = 0; Ibrow < Rb; Ibrow++) {
                    Complex AXB = Complex.multiply(A[iarow][Ibrow], B[Ibrow][ibcol]);
                    C[iarow][ibcol] = Complex.add(C[iarow][ibcol], AXB);

                }
            }
        }

        return C;
    }

    /**
     * Each cell gets its own Complex, so cells are never shared objects.
     */
    static Complex[][] zero(int Rows, int Cols) {
        Complex[][]Mat = new Complex[Rows][Cols];
       for(int irow = 0; irow<Rows;irow++) {
            for(int icol= 0; icol<Cols;icol++) {
                Mat[irow][icol] = new Complex(0.0,0.0);

            }

        }

        return Mat;
    }

    /**
     * Computes the one norm of the matrix A.  This is the largest
     * of the sum of absolute values of the columns.
     *
     * @param Mat -The rectangular m by n matrix whose one norm is computed.
     *
     * @return norm -The one norm of the matrix.
     *
     */
    public static double oneNorm(Complex[][] Mat) {
        // The width comes from row 0 without validation. An empty array throws at Mat[0].
        int Rw = Mat.length;
        int Cw = Mat[0].length;
        double nAbs, MAbs = 0;

        for (int icol = 0; icol < Cw; icol++) {
            nAbs = 0.0;

            for (int irow = 0; irow < Rw; irow++) {
                nAbs = nAbs + Complex.abs(Mat[irow][icol]);

            }

            if (nAbs > MAbs) {
                MAbs = nAbs;
            }

        }
        return MAbs;

    }

        /**
     * Solves the system of equations Mat * x = y for x
     * using the LU factorization of the matrix.
     *
     * @param Mat -The coefficient matrix.
     * @param RHSvec -The right hand side of the equation.
     *
     * @return x -The solution vector.
     *
     * @exception MathException when the matrix is singular.
     * @exception IllegalArgumentException when the matrix dimensions do not match the vector length.
     *
     */
    public static Complex[] solve(Complex[][] Mat, Complex[] RHSvec) throws IllegalArgumentException, MathException {
        int[] Rows = new int[1];
        int[] Cols = new int[1];

        try {
            CheckMatrix(Mat, Rows, Cols);

        } catch (IllegalArgumentException e) {
            throw e;
        }

        int m = Rows[0];
        int n = Cols[0];

        if (m != RHSvec.length) {
            throw new IllegalArgumentException("The number of rows in the input matrix A is not equal to the number of elements in the input vector B.");
        }

        try {
            // ComplexLU takes its order from the column count, so the matrix must be square.
            // Singular input raises MathException.
            ObtaRia.math.ComplexLU lu = new ObtaRia.math.ComplexLU(Mat);

            return lu.solve(RHSvec);

        } catch (IllegalArgumentException e) {
            throw e;

        } catch (ObtaRia.math.MathException e) {
            throw e;

        }
    }


      public static Complex trace(Complex[][] Mat) throws MathException {
        Complex Tr = new Complex(0.0);

        // Squareness is judged from the first row's length only.
        if (Mat.length != Mat[0].length) {
            throw new MathException("Matrix is not square.");
        } else {


            for (int irow = 0; irow < Mat.length; irow++) {
                Tr.add(Mat[irow][irow]);
            }
        }

        return Tr;
    }

    /**
     * Matrix.transpose -Computes the transpose of the matrix.
     *
     * @param Mat -The matrix whose transpose is to be computed.
     *
     * @return result -The transpose of the matrix.
     *
     */
    public static Complex[][] transpose(Complex[][] Mat) throws IllegalArgumentException {
        int Rw, Cw;
        int[] Matn;

        Matn = new int[1];
        int[] Matm = new int[1];

        try {
            // Matm receives the row count and Matn the column count.
            CheckMatrix(Mat, Matm, Matn);
            Rw = Matm[0];
            Cw = Matn[0];

        } catch (IllegalArgumentException e) {
            throw e;
        }

        Complex[][] MatT = new Complex[Cw][Rw];

        for (int irow = 0; irow < Cw; irow++) {
            for (int icol = 0; icol < Rw; icol++) {
                // Every element is copied into a new Complex, so the result shares no objects with
                // Mat.
                MatT[irow][icol] = new Complex(Mat[icol][irow]);
            }
        }

        return MatT;
    }

}
