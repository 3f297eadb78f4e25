package ObtaRia.math;

/**
 * Holds an LU factorization with partial pivoting of a square complex matrix, built once in the
 * constructor and reused by solve, determinant, inverse and condition.
 */
public class ComplexLU {

    /**
     * ipvt[k] is the index swapped with k at elimination step k, so ipvt[k] >= k always holds, and
     * ipvt[n-1] is n-1.
     */
    private int[] ipvt; //An array of indices describing row-interchanges in the LU

    //factorization.

    private int[] info; //A check on the exact singularity of the upper

    //triangular matrix ''U'' of the LU factorization. If 'info == 0'
    //then the matrix is nonsingular, otherwise, the input matrix is

    //singular.
    private static final double EPSILON_LARGE = 2.2204460492503e-16;

    /**
     * The first index of zfactr selects a column: zfactr[j][i] is row i, column j of the factored
     * array. Since zfactr is filled as matrix[i][j], this factors the transpose of matrix, and
     * every method reads the factors that way. zcopy keeps a copy of the caller's array.
     */
    private Complex[][] zfactr, zcopy; //An upper triangular matrix ''U'' and the multipliers

    //which were used to obtain it. The factorization can be written
    //''A = L*U'' where ''L'' is a product of permutation and unit lower

    //triangular matrices.
 



    /**
     * Constructs the ComplexLU matrix which produces an LU
     * factorization of matrix.
     *
     * @param matrix -- An array object containing the matrix to be
     * factored.
     *
     * @exception IllegalArgumentException When an input argument is invalid.
     *
     * @exception MathException When the input matrix is singular.
     */
    public ComplexLU(Complex[][] matrix) throws IllegalArgumentException,
            MathException {

        int[] rows = new int[1], cols = new int[1], nm = new int[1];
        Complex t;
        int k = 0, kp1 = 0, l = 0, nm1 = 0;
        Complex zero = new Complex();

        /************************************************************************
         * // Check the input arguments //
         ***********************************************************************/

        try {
            // A zero-row array fails at Mat[0] with ArrayIndexOutOfBoundsException, not
            // IllegalArgumentException, and a null row gives NullPointerException.
            ComplexMatrix.CheckMatrix(matrix, rows, cols);
            nm[0] = cols[0];
        } catch (IllegalArgumentException e) {
            throw e;
        }

        // The order comes from the column count only. The matrix must be square: with fewer rows
        // than columns the copy below indexes past the end, and extra rows are ignored.
        int n = nm[0];
        // zcopy is a copy, so later edits to the caller's array change neither condition() nor
        // inverse().
        zcopy = new Complex[n][n];
        zfactr = new Complex[n][n];
        this.ipvt = new int[n];
        this.info = new int[1];
        /**
         * Copy the matrix.
         */
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                // Elimination works on this copy, so the caller's entries are never overwritten.
                zfactr[i][j] = new Complex(matrix[i][j]);
                zcopy[i][j] = new Complex(matrix[i][j]);
            }
        }


        /************************************************************************
         * // At each elimination step the remaining part of the k-th   //
         * // column is searched for the element largest in absolute    //
         * // value, and rows are interchanged so that it lies on the   //
         * // diagonal; the interchange is stored in 'ipvt'. If the     //
         * // column is zero, 'info' is set to a nonzero value. The     //
         * // multipliers of the k-th step overwrite the sub-diagonal   //
         * // part of the k-th column, so 'zfactr' holds 'U' in its     //
         * // upper portion and the multipliers 'L' in its lower one.   //
         **********************************************************************/

        info[0] = 0;
        nm1 = n - 1;

        // For n == 1 no step runs and only the final diagonal test applies.
        for (k = 0; k < (nm1); k++) {
            kp1 = (k + 1);

            /**
             * find l = pivot index.
             */

            l = BLAS.izamax((n - k), zfactr[k], k, 1) + k;
            // izamax returns an offset within the n-k entries starting at k. Adding k makes l an
            // absolute index of at least k.
            ipvt[k] = l;
            /**
             * zero pivot implies this column already triangularized.
             */

            if (Complex.zabs1(zfactr[k][l]) != 0.0) {
                /**
                 * interchange if necessary.
                 *
                 */
                {
                    // Swapping inside stored column k moves the pivot onto the diagonal.
                    t = zfactr[k][l];
                    {
                        if (l != (k)) {
                            zfactr[k][l] = zfactr[k][k];
                            zfactr[k][k] = t;
                        }
                    }
                }
                /**
                 * compute multipliers.
                 */
                t = Complex.divide(new Complex(-1.0, 0.0), zfactr[k][k]);

                // Multipliers are scaled by -1/pivot, so they are stored negated. solve() adds
                // them rather than subtracting.
                BLAS.zscal((n - k - 1), t, zfactr[k], kp1, 1);
                /**
                 * row elimination with column indexing.
                 */
                for (int i = kp1; i < n; i++) {
                    // Each later column gets the same interchange before its update, so all
                    // columns share one row order.
                    t = zfactr[i][l];
                    {
                        if (l != k) {
                            zfactr[i][l] = zfactr[i][k];
                            zfactr[i][k] = t;
                        }
                    }
                    // Adds t times the negated multipliers to the part of column i below row k,
                    // eliminating it.
                    BLAS.zaxpy((n - k - 1), t, zfactr[k],
                            kp1, 1, zfactr[i],
                            kp1, 1);
                }
            } else {
                // Records a 1-based index of the zero column. The loop goes on, so the last zero
                // column found wins.
                info[0] = k + 1;
            }
        }
        /**
         * set the last element of the vector ipvt[n-1] set
         * to the index value.
         */
        ipvt[n - 1] = (n - 1);

        // The loop never tests the last diagonal entry, so it is checked here.
        if (zfactr[n - 1][n - 1].equals(zero)) {

            info[0] = n;
        }




        // Any zero pivot makes construction fail, so no object ever exists with info nonzero.
        if (this.info[0] != 0) {

            throw new MathException("The input matrix is singular. Some of the diagonal elements of the upper triangular matrix U of the LU factorization are close to zero.");

        }

    }  //End of ComplexLU constructor.

    /**
     * Computes the condition number of the matrix used to construct
     * this ComplexLU object.
     *
     * This computes an estimate of the reciprocal condition of the input matrix
     * in the 1-norm. If the reciprocal of the condition number is less than the
     * machine precision, i.e., if 1+RCOND == 1 the matrix is singular to
     * working precision.
     *
     * @return condition:

    reciprocal condition of the matrix.
     *
     */
    public double condition() {
        // The order is read from the copy of the caller's array, not from zfactr.
        int n = zcopy[0].length;
        double rcond = 1.0;
        double anorm = BLAS.znr1rr(n, n, this.zcopy);
        Complex ek = new Complex(1.0, 0.0);
        Complex[] work = new Complex[n];
        double s, sm;
        double ainvnm;
        Complex wk, wkm;
        Complex temp;

        /**
         * estimate the norm of inverse(a).
         */

        /**
         * solve ctrans(u)*w = e.
         */
        BLAS.zset(n, new Complex(), work, 0, 1);

        // Solves ctrans(U)*w = e, picking each e entry as +ek or -ek so that w grows, which
        // sharpens the estimate.
        for (int i = 0; i < n; i++) {

            wk = Complex.negate(work[i]);
            // ek takes the direction of -work[i] while keeping its zabs1 size.
            if (Complex.zabs1(work[i]) != 0.0) {
                temp = Complex.divide(wk,
                        new Complex(Complex.zabs1(wk)));
                ek = Complex.multiply(Complex.zabs1(ek), temp);
            }
            temp = Complex.subtract(ek, work[i]);

            // Scales work and ek together so the division by the diagonal below stays bounded.
            if (Complex.zabs1(temp) > Complex.zabs1(zfactr[i][i])) {
                s = Complex.zabs1(zfactr[i][i]) / Complex.zabs1(temp);
                BLAS.zdscal(n, s, work, 0, 1);
                ek = Complex.multiply(s, ek);
            }

            // These are the two candidate choices of sign. s and sm then add up the size of the
            // partial vector each one would give.
            wk = Complex.subtract(ek, work[i]);
            wkm = Complex.subtract(Complex.negate(ek), work[i]);
            s = Complex.zabs1(wk);
            sm = Complex.zabs1(wkm);

            if (Complex.zabs1(zfactr[i][i]) != 0.0) {
                wk = Complex.divide(wk, Complex.conjugate(zfactr[i][i]));
                wkm = Complex.divide(wkm, Complex.conjugate(zfactr[i][i]));
            } else {
                wk = new Complex(1.0, 0.0);
                wkm = new Complex(1.0, 0.0);
            }

            if ((i + 1) < n) {



                for (int j = (i + 1); j < n; j++) {
                    // For j > i, zfactr[j][i] is row i of U in the column-first storage.
                    temp = Complex.multiply(wkm, Complex.conjugate(zfactr[j][i]));
                    sm = sm + Complex.zabs1(Complex.add(work[j], temp));

                    temp = Complex.multiply(wk, Complex.conjugate(zfactr[j][i]));
                    work[j] = Complex.add(work[j], temp);
                    s = s + Complex.zabs1(work[j]);
                }

                // When the minus choice gives the larger vector, it is kept and the update is
                // redone with the difference.
                if (s < sm) {
                    temp = Complex.subtract(wkm, wk);
                    wk = new Complex(wkm);

                    for (int j = (i + 1); j < n; j++) {
                        work[j] = Complex.add(work[j], Complex.multiply(temp, Complex.conjugate(zfactr[j][i])));
                    }
                }
            }
            work[i] = new Complex(wk); //set the ith element of the work array.
        }

        sm = BLAS.dzasum(n, work, 0, 1);  //dzasum - finds the sum of the absolute values of a complex vector.

        // Normalizes to 1-norm 1. The later scale factors are measured from here.
        s = 1.0 / sm;
        BLAS.zdscal(n, s, work, 0, 1); //scales a complex vector by a double precision constant.

        /**
         * solve ct*y = x.
         */
        for (int k = n - 1; k >= 0; k--) {
            if (k < (n - 1)) {
                temp = BLAS.zdotc(n - 1 - k, zfactr[k], k + 1, 1, work, k + 1, 1);
                work[k] = Complex.add(work[k], temp);
            }
            // Keeps every entry at zabs1 size 1 or less, so the running sums cannot overflow.
            if (Complex.zabs1(work[k]) > 1.0) {
                s = 1.0 / Complex.zabs1(work[k]);
                BLAS.zdscal(n, s, work, 0, 1);
            }
            // Interchanges are undone in reverse order because this is the transposed solve.
            int l = ipvt[k];
            temp = work[l];
            work[l] = work[k];
            work[k] = temp;
        }

        sm = BLAS.dzasum(n, work, 0, 1);
        s = 1.0 / sm;
        BLAS.zdscal(n, s, work, 0, 1);

        // ainvnm collects every scale factor from here on. After the final normalization it equals
        // the ratio of the norm of y to the norm of z.
        ainvnm = 1.0;

        for (int k = 0; k < n; k++) {
            // The forward solve applies interchanges in the same order as the factorization.
            int l = ipvt[k];
            temp = work[l];
            work[l] = work[k];
            work[k] = temp;

            if (k < (n - 1)) {
                BLAS.zaxpy(n - 1 - k, temp, zfactr[k], k + 1, 1, work, k + 1, 1);
            }
            if (Complex.zabs1(work[k]) > 1.0) {
                s = 1.0 / Complex.zabs1(work[k]);
                BLAS.zdscal(n, s, work, 0, 1);
                ainvnm = s * ainvnm;
            }
        }

        sm = BLAS.dzasum(n, work, 0, 1);
        s = 1.0 / sm;
        BLAS.zdscal(n, s, work, 0, 1);
        ainvnm = s * ainvnm;

        /**
         * solve u*z = w.
         */
        for (int k = n - 1; k >= 0; k--) {
            // Rescales before dividing whenever the entry is larger than the diagonal, so the
            // quotient stays bounded.
            if (Complex.zabs1(work[k]) > Complex.zabs1(zfactr[k][k])) {
                s = Complex.zabs1(zfactr[k][k]) / Complex.zabs1(work[k]);
                BLAS.zdscal(n, s, work, 0, 1);
                ainvnm = s * ainvnm;
            }

            if (Complex.zabs1(zfactr[k][k]) != 0) {
                work[k] = Complex.divide(work[k], zfactr[k][k]);
            } else {
                work[k] = new Complex(1.0, 0.0);
            }

            temp = Complex.negate(work[k]);
            // Subtracts work[k] times the k entries of stored column k above the diagonal.
            BLAS.zaxpy(k, temp, zfactr[k], 0, 1, work, 0, 1);
        }

        /**
         * make znorm = 1.0.
         */
        s = 1.0 / BLAS.dzasum(n, work, 0, 1);
        BLAS.zdscal(n, s, work, 0, 1);
        ainvnm = s * ainvnm;

        // When anorm is zero, rcond stays at its initial 1.0.
        if (anorm != 0) {
            rcond = ainvnm / anorm;
        }


        return rcond;
    }

    /**
     *
     * Computes the determinant of the factored matrix.
     *
     * This method returns the determinant of the factored matrix.
     *
     *
     * @return determinant -the determinant of the matrix.
     *
     */
    public Complex determinant() {
        // The product of U's diagonal gives the determinant of the transposed factor, which equals
        // that of the matrix.
        Complex det = new Complex(1.0, 0.0);
        double sign = 1;
        int n = zfactr.length;


        for (int i = 0; i < n; i++) {
            det = Complex.multiply(det, zfactr[i][i]);

        }


        // Each actual interchange flips the sign. Since ipvt[i] >= i, the test ipvt[i] > i marks a
        // swap. For example, ipvt {1,1} has one swap, so the sign is -1.
        for (int i = 0; i < n; i++) {
            if (ipvt[i] > i) {
                sign *= -1;
            }
        }

        det = Complex.multiply(det, sign);
        return det;
    }

    /**
     *
     * Computes the inverse of the factored matrix.
     *
     * This method returns the inverse of the factored matrix, solving for
     * one unit vector at a time.
     *
     *
     * @return inverse -the inverse matrix.
     *
     */
    public Complex[][] inverse() {

        Complex[][] inv;

        int n = zcopy[0].length;

        Complex[] b = new Complex[n];

        for (int i = 0; i < n; i++) {
            b[i] = new Complex();
        }
        Complex[][] x = new Complex[n][n];

        // Solving with unit vector e_i gives column i of the inverse, which is stored as row i of
        // x. That is why x is transposed at the end.
        for (int i = 0; i < n; i++) {
            b[i] = new Complex(1.0, 0.0);
            x[i] = solve(b);
            // Resets the entry so the next right-hand side has a single 1.
            b[i] = new Complex();
        }

        inv = ComplexMatrix.transpose(x);
        return inv;
    }

    /**
     * Returns the ipvt[] array from the ComplexLU object.
     *
     * @return ipvt -An array of indices describing row-interchanges in the
     * LU factorization.
     *
     */
    public int[] ipvt() {
        // Returns the internal array, so changing it alters later solve() and determinant()
        // results.
        return this.ipvt;
    }

    /**
     * Solves the system of equations Ax = b. This computationally
     * efficient method can be repeatedly called to solve the system for
     * different values of b without recomputing the LU
     * factorization.
     *
     * @param b -The right hand side of the system of equations.
     *
     * @return x -The solution to Ax = b.
     *
     */
    public Complex[] solve(Complex[] b) {

        int mode = 1;
        // The order is taken from b, so b.length must equal the factored order.
        int n = b.length;
        int k = 0, kb = 0, l = 0, nm1 = 0;
        Complex t;
        Complex[] x = new Complex[n];

        // Works on a copy, so b is left unchanged.
        for (int i = 0; i < n; i++) {
            x[i] = new Complex(b[i]);
        }

        SOLVE:
        {
            nm1 = n - 1;

            if ((mode) == 0) {
                GO_TO_101:
                {
                    /**
                     * solve a*x = b, first solve l*y = b.
                     */
                    if (nm1 < 1) {

                        break GO_TO_101;
                    }

                    for (k = 0; k < nm1; k++) {
                        l = ipvt[k];
                        t = x[l];
                        {
                            if (l != k) {
                                x[l] = x[k];
                                x[k] = t;
                            }
                        }

                        BLAS.zaxpy((nm1 - k), t, zfactr[k], (k + 1), 1, x, (k + 1), 1);

                    }
                }

                {
                    /**
                     * now solve u*x = y.
                     */
                    for (kb = 0; kb < n; kb++) {

                        k = (nm1 - kb);
                        x[k] = Complex.divide(x[k], zfactr[k][k]);

                        t = Complex.negate(x[k]);

                        BLAS.zaxpy((k), t, zfactr[k], 0, 1, x, 0, 1);
                    }
                }

                break SOLVE;
            }
            /**
             * solve with the transposed factors, first u, then l.
             */
            Complex dot;
            // The stored factors describe the transpose, so solving with U transposed and then L
            // transposed yields matrix*x = b. Each x[j] drops the dot product with stored column j
            // above the diagonal, then is divided by the pivot.
            for (int j = 0; j < n; j++) {

                dot = BLAS.zdotu(j, zfactr[j], 0, 1, x, 0, 1);
                x[j] = Complex.subtract(x[j], dot);
                x[j] = Complex.divide(x[j], zfactr[j][j]);
            }

            // For n == 1 there are no multipliers or interchanges.
            if (nm1 < 1) {

                break SOLVE;
            }


            for (int i = nm1 - 1; i >= 0; i--) {

                // The multipliers are stored negated, so adding this dot product subtracts. The
                // interchange follows in reverse step order.
                x[i] = Complex.add(x[i], BLAS.zdotu(nm1 - i, zfactr[i], i + 1, 1, x, i + 1, 1));

                l = ipvt[i];
                if (l != i) {
                    t = x[l];
                    x[l] = x[i];
                    x[i] = t;
                }

            }

        }

        return x;
    }
}
