package ObtaRia.math;

// *****************************************************
// Class ComplexQR
// ****************************************************
public class ComplexQR {
/** Store the factored matrix */
    private Complex[][] qr; 
/** Store auxiliary arrays. */
    private Complex[] qraux; private int[] jpvt; private int nra; 
/** Store number of columns and rows */
    private int nca;


    /**
     * Smallest positive normal double, largest finite double, and machine epsilon (2^-52).
     * EPSILON_LARGE is the default relative tolerance for rank() and solve().
     */
    private static final double SMALLEST = 2.2250738585072e-308;
    private static final double LARGEST = 1.7976931348623e+308;
    private static final double EPSILON_LARGE = 2.2204460492503e-16;


/** Create an object containing the QR factorization of A 
 *  where Q is orthnogonal and R is upper trapezoidal matrix.
 *  The QR factorization is performed by a
    commbination of Householder transformations ans Householder reflections
    with column pivoting.
    <p>An QR decomposition of a (m x n) matrix A (m >= n) produces a
    orthogonal (m x m) matrix Q and a upper trapezoidal matrix R (m x n)
    is created such that A = QR. 
    @param A the matrix to be factored .
    @exception IllegalArgumentException if A is a null matrix */
    public ComplexQR(Complex[][] A) throws IllegalArgumentException {
        Complex[] work;
        Complex one, nai, tt, q, t;
        int i, j, jj, jp, pu, kmax, minmn;
        double maxdum;
        int[] n = new int[1];
        int[] m = new int[1];


        one = new Complex(1.0, 0.0);


        try {
            // The one-element arrays receive the row and column counts of A.
            ComplexMatrix.CheckMatrix(A, m, n);
        }catch (IllegalArgumentException e) {
            throw e;
        }
 
        // qr holds A transposed, so qr[j] is column j of A and the BLAS calls run over contiguous
        // entries of that column.
        nra = m[0];
        nca = n[0];


        minmn = Math.min(nra, nca);


        // Construct transpose matrix
        qr = ComplexMatrix.transpose(A);


        // qraux[j] holds the current norm of free column j and work[j] its norm at the last full
        // computation. After step i, qraux[i-1] holds the leading entry of the Householder vector.
        qraux = new Complex[nca];
        jpvt = new int[nca];
        work = new Complex[nca];


        i = 1;
        kmax = 0;


        jp = i;


        for (j = 0; j < nca; j++)
        qraux[j] = new Complex();


        for (j = 0; j < nca; j++)
        work[j] = new Complex();


        // Move the initial columns to the front
    for (j=1; j<= nca; j++) {
            // jpvt holds only zeros here, so every column gets jpvt[j-1] = j and none is moved. jp
            // stays 1 and pu stays nca.
            int swap1 = (jpvt[j-1] <= 0) ? 0: 1;
            int swap2 = (jpvt[j-1] >= 0) ? 0: 1;
            jpvt[j-1] = j;
            if (swap2 != 0) jpvt[j-1] = -j;
            if (swap1 == 0) continue;
            if (j == jp) { jpvt[j-1] = jpvt[jp-1]; jpvt[jp-1] = j; jp = jp + 1; continue; } 
            BLAS.zswap(nra, qr[jp-1], 0, 1, qr[j-1], 0, 1);
            jpvt[j-1] = jpvt[jp-1];
            jpvt[jp-1] = j;
                jp = jp + 1;
        }


        // Move the final columns to the back
        pu = nca;
        for (i=nca; i>=1; i--) {
        if (jpvt[i-1] >= 0) continue;
        jpvt[i-1] = -jpvt[i-1];
        if (i != pu) {
            BLAS.zswap(nra, qr[pu-1], 0, 1, qr[i-1], 0, 1);
            jj = jpvt[pu-1]; jpvt[pu-1] = jpvt[i-1]; jpvt[i-1] = jj;
        }
            pu = pu - 1;
    }


        // Compute the norms of the free columns
        if (pu >= jp) {
        // Columns jp..pu are the free columns eligible for pivoting.
        for (j=jp; j<=pu; j++) {
                qraux[j-1] = new Complex(BLAS.dznrm2(nra, qr[j-1], 0, 1), 0.0);
            work[j-1] = new Complex(qraux[j-1]);
        }


    } 


        // Do householder transformation
        for (i=1; i<=minmn; i++) {
            if ((i >= jp) && (i < pu)) {
                // Bring the column of largest norm into the pivot position
                maxdum = 0.0;
                kmax = i;
                for (j=i; j<= pu; j++)
                    if (qraux[j-1].re > maxdum) { maxdum = qraux[j-1].re; kmax = j; }
                if (kmax != i) {
                    BLAS.zswap(nra, qr[i-1], 0, 1, qr[kmax-1], 0, 1);
                    // Only the kmax slot needs the old values, because slot i is reset right
                    // after.
                    qraux[kmax-1] = new Complex(qraux[i-1]);
                    work[kmax-1] = new Complex(work[i-1]);
                    jj = jpvt[kmax-1]; jpvt[kmax-1] = jpvt[i-1]; jpvt[i-1] = jj;
                }
            }


            qraux[i-1] = new Complex();
            // The last row gets no reflection, so its qraux entry stays zero.
            if (i == nra) { continue; }


        // Calculate Householder transformation
            nai = new Complex(BLAS.dznrm2(nra-i+1, qr[i-1], i-1, 1), 0.);
        // A zero subcolumn needs no reflection. qraux[i-1] stays zero, which QTb and Q treat as an
        // identity step.
        if (Complex.zabs1(nai) == 0.0) continue;


            // Give nai the phase of the diagonal entry so that adding 1 below cannot cancel.
            // Example: diagonal -3 with norm 5 gives nai = -5, scaled diagonal 0.6, and stored
            // value 1.6.
            if (Complex.zabs1(qr[i-1][i-1]) != 0.0) { 
                q = Complex.divide(qr[i-1][i-1], Complex.abs(qr[i-1][i-1]));
                nai = Complex.multiply(Complex.abs(nai),q);

            }
            t = Complex.divide(one, nai);
            BLAS.zscal(nra-i+1, t, qr[i-1], i-1, 1);


            // The subcolumn is now the Householder vector u with u0 = 1 + x0/nai. The reflection
            // is I - u u^H / u0.
            qr[i-1][i-1] = Complex.add(one, qr[i-1][i-1]);


    // Perform Householder reflections transformation
            if (nca >= (i+1)) {
            for (j=i+1; j <= nca; j++) {
                // Apply the reflection to column j: c += (-(u^H c)/u0) u.
                tt = Complex.negate(BLAS.zdotc(nra-i+1, qr[i-1], i-1, 1, qr[j-1], i-1, 1));
                tt = Complex.divide(tt, qr[i-1][i-1]);
                BLAS.zaxpy(nra-i+1, tt, qr[i-1], i-1, 1, qr[j-1], i-1, 1);


                // Update the column norm
                if ((j >= jp) && (j <= pu)) {
                if (Complex.zabs1(qraux[j-1]) != 0.0) {
                            // Downdate the norm by the removed entry. Example: a norm of 5 with an
                            // entry of 3 gives sqrt(1 - 0.36) = 0.8, so the new norm is 4.
                            maxdum =  Math.max(1.0 - Complex.abs(qr[j-1][i-1])/qraux[j-1].re * (Complex.abs(qr[j-1][i-1])/qraux[j-1].re), 0.0); 
                            tt = new Complex(maxdum,0.0);
                            // When the downdated norm is negligible next to the last exact norm,
                            // recompute it from rows i+1 onward to avoid cancellation.
                            if ((1. + 0.05*maxdum*(qraux[j-1].re/work[j-1].re)*(qraux[j-1].re/work[j-1].re)) == 1.0) {
                            qraux[j-1] = new Complex(BLAS.dznrm2(nra-i, qr[j-1], i, 1), 0.0);
                work[j-1] = new Complex(qraux[j-1]);
                    }
                            else
                    qraux[j-1] = Complex.multiply(qraux[j-1],Complex.sqrt(tt));


                }
                }
            } 
            }
            // The diagonal of R is -nai. u0 moves into qraux, and the rest of u stays below the
            // diagonal.
            qraux[i-1] = new Complex(qr[i-1][i-1]);
            qr[i-1][i-1] = Complex.negate(nai);
        }
    }


/** Returns the orthogonal matrix Q
    @return Returns the orthogonal matrix Q, size (m x m) */
    public Complex[][] Q() {
        Complex[][] qq, result; Complex[] work;
        Complex zero, one;
        int i, j, k, kp1, minmn;
        zero = new Complex();
        one = new Complex(1.0, 0.0);


        // m is the column count of A and n its row count, so Q is n x n.
        int m = qr.length;
        int n = qr[0].length;
        int ldx = n;
        minmn = Math.min(m, n);


        qq = new Complex[ldx][ldx];
        for (i=0; i < ldx; i++)
        for (j=0; j < ldx; j++)
            qq[i][j] = new Complex();
    

        // Copy the Householder vectors in qr to qq
        if (minmn > 0) {


            work = new Complex[n+ldx];
            for (i=0; i < n+ldx; i++)
            work[i] = new Complex();


            k = n;
            for (j=1; j <= minmn; j++) {
            // Copy each column from its diagonal down. The part above the diagonal is cleared
            // next.
            for (i=0; i<k; i++) qq[j-1][n - k + i] = new Complex (qr[j-1][n - k + i]);
                k = k - 1;
        }


        // Clear the leading entries and set the identity part of qq
            for (j=0; j<minmn; j++)
                BLAS.zset(j + 1, zero, qq[j], 0, 1);


            // Columns past minmn carry no reflection and start as identity columns.
            for (j=minmn; j<n; j++)
            BLAS.zset(n, zero, qq[j], 0, 1);          
            for (j=minmn; j<n; j++)
                qq[j][j] = one;

        // Accumulate the Householder transformations in reverse order.
            for (kp1=minmn; kp1 >= 1; kp1--) {
            // Going backwards, each reflection touches only the trailing block, which
            // later-applied steps have left as identity.
            k = kp1 - 1;


        // Save the Householder vector and set the diagonal element to 1
            j = n - kp1;
            // work[k..] gathers u with u0 from qraux. Column k of qq is then reset to the unit
            // vector.
            work[k] = new Complex(qraux[k]);
            if (j != 0) 
            for (i=0; i < j; i++)  work[k+i+1] = qq[k][k+i+1];
            qq[k][k] = new Complex(1.0,0.);
            if (j != 0)
            BLAS.zset(j, zero, qq[k], k + 1, 1); 


        // Apply the transformation to q
        if (Complex.abs(work[k]) >= SMALLEST) {
                // A u0 below the smallest normal double marks a skipped step. work[n..] is scratch
                // for the product used in the rank-1 update.
                BLAS.zgemv('C', n-k, n-k, Complex.divide(one,Complex.conjugate(work[k])), qq, k, k, ldx, work, k, 1, zero, work, n, 1);
            BLAS.zgerc(n-k, n-k, Complex.negate(one), work, k, 1, work, n, 1, qq, k, k, ldx);      
        }
            }
        }
        else {
        System.out.println("From Q: minmn, the row dimension of Q must be ");
        System.out.println("greater than zero but minmn is "+minmn);
    }


        // Undo the column-as-row storage.
        qq = ComplexMatrix.transpose(qq);
        return qq;
    } 


    /**
     * Returns a copy of b with the first nu reflections applied; b itself is not modified. With nu
     * = 0 only b[0] is returned.
     */
    private Complex[] QTb(Complex[] b, int nu) {
        int i, n;
        Complex[] x;
        Complex t, tau, zero;
        zero = new Complex();


        if (nu == 0) {
            n = 1;
            x = new Complex[n];
            x[0] = new Complex(b[0]);
        } else {
            n = b.length;
            x = new Complex[n];
            
            for (i=0; i < n; i++) x[i] = new Complex(b[i]);
        

            for (i=0; i < nu; i++) {
                // A zero qraux marks a step without a reflection.
                if (qraux[i].equals(zero)) continue;
                t = qr[i][i];
                // Put u0 on the diagonal temporarily so qr[i] from row i is the whole vector u.
                // The value of R is restored below.
                qr[i][i] =  qraux[i];
                tau = BLAS.zdotc(nra-i, qr[i], i, 1, x, i, 1);
                tau.divide(Complex.negate(qr[i][i]));
                BLAS.zaxpy(nra-i, tau, qr[i], i, 1, x, i, 1);
                qr[i][i] = t;
            }
        }
        return x;
    }


    public Complex[][] R() {
        Complex zero;
        Complex[][] r;
    int i, j, k, n, m;
        int mm, nn;
        zero = new Complex();


        n = qr.length;
        m = qr[0].length;
        mm = n;
        nn = m;


        // R is rows x columns of A. Entries below the diagonal stay zero.
        r = new Complex[nn][mm];
        for (i=0; i < nn; i++)
        for (j=0; j < mm; j++)
            r[i][j] = new Complex();


        k = 0;
    for (j=0; j<nn; j++) {
        BLAS.zset(mm, zero, r[j], 0, 1);
        // Row j of R takes row j of each column i >= j.
        for (i=k; i<mm; i++) r[j][i] = qr[i][j];
        k = k + 1;
        }


        return r;}


        public int[] ipvt() { return jpvt; }
        public int rank() { return rank(EPSILON_LARGE); }


        public 
    int rank(double eps) {
            int q, j;
            q = 0;


        // Count all columns whose diagonal is nonnegligeble factor.
            for (j=0; j < Math.min(qr.length, qr[0].length); j++) {
                // Counting stops at the first diagonal entry of R no larger than eps*|R[0][0]|.
                // Example: eps = 1e-10 and |R[0][0]| = 4 give a threshold of 4e-10. A zero R[0][0]
                // gives rank 0.
                if (Complex.abs(qr[j][j]) <= eps*Complex.abs(qr[0][0]))
            break;
                else 
                q = q + 1;
        }


            return q;
        }


/** Solves the system A*x = b where A is the original coefficient matrix used in the 
 *  constructor.
    @param b the right hand side vector usually b[1] ... b[nra].
    @return Returns a new vector x[1] ... x[n]
    @exception MathException singular matrix, or can't find a solution */
        public Complex[] solve(Complex[] b) throws MathException {
            try { return solve(b, EPSILON_LARGE); } 
            catch(MathException e) { throw e; }
        } 


/** Solves the system A*x = b where A is the original coefficient matrix used in the 
 *  constructor and epsilon is an expected accuracy.
    @param b the right hand side vector usually b[1] ... b[nra].
    @param epsilon  an expected accuracy to given solution.
    @return Returns a new vector x[1] ... x[n]
    @exception MathException singular matrix, or can't find a solution */
        public Complex[] solve(Complex[] b, double epsilon) throws MathException {
            Complex[] x,qtB;
            Complex zero = new Complex();
            int m,n;

            m = rank(epsilon);


            // At most nra-1 reflections exist, since the last row never gets one.
            n = Math.min(m, nra-1);
            x = new Complex[m];
 
            // n is 0 for rank 0 or a single row. Then only R[0][0] can be used.
            if (n == 0) {
                if (qr[0][0].equals(zero))
                    throw new MathException();
                else {
                    x[0] = Complex.divide(b[0],qr[0][0]);
                    return unpivot(x);
                }
            } 


            /* Compute t = (trans Q)*B. */
            qtB = QTb(b, n);
            // Only the first rank entries are solved, in the pivoted column order held in jpvt;
            // unpivot puts them back in the column order of A.
            for (int i=0; i < m; i++) x[i] = new Complex(qtB[i]); 


            /* Solve R*x = t using backsolving. */
            for (int j=m-1; j>= 0; j--) {
                if (qr[j][j].equals(zero)) throw new MathException();
                x[j].divide(qr[j][j]);
                // Remove x[j] times column j of R from the rows above it.
                BLAS.zaxpy(j, Complex.negate(x[j]), qr[j], 0, 1, x, 0, 1);
            }
            return unpivot(x);

    }


/** Returns a vector of the column count of A whose entry jpvt[k]-1 is x[k]; the columns past
 *  the rank are zero. */
        private Complex[] unpivot(Complex[] x) {
            Complex[] y = ComplexMatrix.zero(1, nca)[0];
            for (int k=0; k < x.length; k++) y[jpvt[k]-1] = x[k];
            return y;
        }


}
