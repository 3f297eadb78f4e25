package ObtaRia.math;

/**
Class to perform a singular value decomposition of a complex rectangular
matrix <code>A</code>. The factorization is performed using a Householder
reduction to bidiagonal form followed by shifted QR iterations with Givens
rotations. The singular values, in the complex vector <code>S</code>, are
ordered by decreasing size. A tolerance (<code>tol</code>) is used to
determine the rank of the matrix <code>A</code>. The columns of
<code>U</code> are the left singular vectors of <code>A</code> and the
columns of <code>V</code> are the right singular vectors of <code>A</code>.
  <tt>A = USV<sup>H</sup></tt>.

<p>The generalized inverse <tt>A+</tt> of A at the tolerance <code>tol</code> is computed as follows:

<ul>
    <li>Reset the very small singular values to have the value <code>zero</code>.
    <li>A+ = V<tt>S</tt>+U<sup>H</sup>
</ul>

<p>where <tt>S</tt>+ is zero off the main diagonal, and the nonzero diagonal
elements of <tt>S</tt>+ are the reciprocals of the nonzero elements of <tt>S</tt>.
<code>A+ = A<sup>-1</sup></code> if <code>A</code> is square and nonsingular.
*/
  
public class ComplexSVD {
  
  /**
   * Indexed [column][row][re, im].
   */
  private double[][][] a;        // input matrix, stored column by column
  private double[][][] u;        // output left singular vectors, column by column
  private double[][][] v;        // output nca x nca right singular vectors, column by column
  private double[][] s;    // output singular values
  /**
   * Smallest normal double, largest double and the double machine epsilon. Magnitudes below
   * SMALLEST are treated as zero to avoid dividing by them.
   */
  private static final double SMALLEST = 2.2250738585072e-308, 
                              LARGEST = 1.7976931348623E308,
                              EPSILON_LARGE = 2.2204460492503e-16;

  boolean usean, wantu, wantv;
  double ztest, stol, anorm, sm, smm1, test, emm1, c, sl, el, b, shift, ztmp[], 
         zero[], one[], negone[], t[] = new double[2], dtmp[] = new double[2],
         t1[], f[], g[], cs[], sn[];
  double scale;
  double[][] e, work;   // temporary arrays
  double[] r;        // phase factor used to make s and e real
     
  int irank, iter, lu, ji, m, mm, mm1, l, jobu, ipath, lls, ls, 
      i = 0, j, jnfo, maxit, kase, minmn, nctp1, nrtp1, kk, k, nra, nca,
      ncu, nct, nrt, ll;
  /**
   * One-element arrays through which CheckMatrix returns the row and column counts.
   */
  int nr[] = new int[1], nc[] = new int[1];

  /**
     Complex singular value decomposition of the complex matrix <code>A</code>.
     The determination of the rank of matrix <code>A</code> is done using a
     singular value decomposition with singular vectors.
     @param matrix the complex matrix to be factored.
   */
  public ComplexSVD(Complex[][] matrix) {
    // The default tolerance is 100 times EPSILON_LARGE and is used as an absolute bound.
    this(matrix, 2.2204460492503e-14);
  }

  /**
     Complex singular value decomposition of the complex matrix <code>A</code>.
     @param matrix the complex matrix to be factored.
     @param tol the tolerance for the rank determination; a negative value
     is taken relative to the largest absolute row sum of the matrix.
   */
  public ComplexSVD(Complex[][] matrix, double tol) 
    throws IllegalArgumentException {

    // ipath 11 gives jobu 1 and a nonzero last digit, so both U (ncu = nra columns) and V are
    // always formed.
    ipath = 11;
    anorm = 0;
    try {
      ComplexMatrix.CheckMatrix(matrix, nr, nc);
      nra = nr[0];
      nca = nc[0];
    } catch (IllegalArgumentException ex) {
      throw ex;
    }
    for (i = 0; i < nra; i++) 
      anorm = Math.max(anorm, BLAS.dzasum(nca, matrix[i], 0, 1));
    usean = false;
    if (tol < 0.0) {
      // A negative tol scales with anorm: tol=-1e-10 with anorm=5 gives stol=5e-10.
      this.stol = Math.abs(tol) * anorm;
    } else {
      this.stol = tol;
    }
    maxit = 30;

    wantu = false;
    wantv = false;
    jobu = (ipath % 100) / 10;
    ncu = nra;

    if (jobu == 2) {
      ncu = Math.min (nra, nca);
    }
    if (jobu != 0) {
      wantu = true;
    }

    if (ipath % 10 != 0) {
      wantv = true;
    }

    /* Reduce A to bidiagonal form, storing the diagonal elements */
    /* in s and the super-diagonal elements in e. */

    jnfo = 0;

    // nct counts column reflectors and nrt row reflectors. For 4x3, nct=3, nrt=1, lu=3. For 3x4,
    // nct=2, nrt=2, lu=2.
    nct = Math.min (nra-1, nca);
    nrt = Math.max (0,Math.min (nca-2, nra));
    lu = Math.max (nct, nrt);

    e = new double[nca][2];
    // Back accumulation of U uses work from offset nra, hence the extra nra entries.
    work = new double[nra + (Math.max(nra, nca))][2];
    // Has min(nra+1, nca) entries. This exceeds min(nra, nca) when nca > nra, and the extra value
    // is zero.
    s = new double[Math.min (nra+1, nca)][2];
    u = new double[ncu][nra][2];
    v = new double[nca][nca][2];

    t1 = new double[1];
    f = new double[1];
    g = new double[1];
    cs = new double[1];
    sn = new double[1];

    a = new double[nca][nra][2];
    for (i = 0; i < nra; i++)
        for (int j1 = 0; j1 < nca; j1++) {
            a[j1][i][0] = matrix[i][j1].re;
            a[j1][i][1] = matrix[i][j1].im;
        }

    zero = new double[2];
    zero[0] = 0.0;
    zero[1] = 0.0;
    one = new double[2];
    one[0] = 1.0;
    one[1] = 0.0;
    negone = new double[2];
    negone[0] = -1.0;
    negone[1] = 0.0;
   
    t = new double[2];
    
    for (l = 1; l <= lu; l++) {

        /* Compute the transformation for the l-th column and */
        /* place the l-th diagonal in s(l). */

        s[l-1][0] = 0.0;
        s[l-1][1] = 0.0;

        if (l <= nct) {
            s[l-1][0] = BLASA.dznrm2(nra-l+1, a[l-1], l-1, 1); 
            s[l-1][1] = 0.0;
            if (ComplexA.zabs1(s[l-1]) >= SMALLEST) {
                if(ComplexA.zabs1(a[l-1][l-1]) != 0.0) {
                    // s(l) takes the phase of a(l,l) with the column norm as its modulus. After
                    // scaling by 1/s(l), a(l,l) is real and positive, so adding one cannot cancel.
                    ztmp = ComplexA.divide(a[l-1][l-1], 
                      ComplexA.abs(a[l-1][l-1]));
                    ComplexA.multiply(ztmp, ComplexA.abs(s[l-1]));
                    s[l-1][0] = ztmp[0];
                    s[l-1][1] = ztmp[1];
                }
                ztmp = ComplexA.divide(one, s[l-1]);                
                BLASA.zscal(nra-l+1, ztmp, a[l-1], l-1, 1);
                ComplexA.add(a[l-1][l-1], one);
                ComplexA.multiply(s[l-1], negone);
            }

            /* Apply the transformation. */

        }

        if (nca >=(l + 1)) {
            if((l <= nct) && (ComplexA.zabs1(s[l-1]) >= SMALLEST)) {

                /* Multiply (conjugate transpose) a(l:nra,l+1:nca) 
                             by column a(:,l). 
                   Place result in work(l+1:nca) */

                ztmp = ComplexA.divide(negone, ComplexA.conjugate(a[l-1][l-1]));
                BLASA.zgemv('C', nra-l+1, nca-(l+1)+1, ztmp, a, l, l-1, 
                  nra, a[l-1], l-1, 1, zero, work, l, 1);
                BLASA.zgerc(nra-l+1, nca-(l+1)+1, one, a[l-1], l-1, 1, 
                  work, l, 1, a, l, l-1, nra);
            }
            // Row l is read only after the column reflector has updated it. e holds its conjugate,
            // on which the row reflector acts.
            for (i=l; i < nca; i++) {
                e[i][0] = a[i][l-1][0];
                e[i][1] = -a[i][l-1][1];
            }
        }

        /* Place the transformation in u for subsequent back */
        /* multiplication. */

        if (wantu && (l <= nct)) {
            // Keeps the Householder vector for the back multiplication of U.
            for (ji=l-1; ji < nra; ji++) {
                u[l-1][ji][0] = a[l-1][ji][0];
                u[l-1][ji][1] = a[l-1][ji][1];
            }
        }

        if (l <= nrt) {

            /* Compute the l-th row transformation and place the */
            /* l-th super-diagonal in e(l). */
            
            e[l-1][0] = BLASA.dznrm2(nca-l, e, l, 1);
            e[l-1][1] = 0.0;
            if (ComplexA.zabs1(e[l-1]) >= SMALLEST) {
                if (ComplexA.zabs1(e[l]) != 0.0) {
                    ztmp = ComplexA.divide(e[l], ComplexA.abs(e[l]));
                    ComplexA.multiply(ztmp, ComplexA.abs(e[l-1]));
                    e[l-1][0] = ztmp[0];
                    e[l-1][1] = ztmp[1];
                }
                ztmp = ComplexA.divide(one, e[l-1]);
                BLASA.zscal(nca-l, ztmp, e, l, 1);
                ComplexA.add(e[l], one);
            }
            e[l-1][0] *= -1;
            if (((l+1) <= nra) && (ComplexA.zabs1(e[l-1]) >= SMALLEST)) {
                    
                /* Apply the transformation. */

                BLASA.zgemv('N', nra-l, nca-(l+1)+1, one, a, l, l, nra, e, 
                              l, 1, zero, work, l, 1);
                ztmp = ComplexA.divide(negone, ComplexA.conjugate(e[l]));
                BLASA.zgerc(nra-l, nca-(l+1)+1, ztmp, work, l, 1, e, 
                               l, 1, a, l, l, nra);
            }

            /* Place the transformation in v for subsequent */
            /* back multiplication. */

            if (wantv) {
                for (ji=l; ji < nca; ji++) {

                    /* move in conjugate transpose */

                    v[l-1][ji][0] = e[ji][0];
                    v[l-1][ji][1] = e[ji][1];
                }
            } 
        }
    }

    /* Set up the final bidiagonal matrix of order m. */

    m = Math.min (nca, nra+1);
    nctp1 = nct + 1;
    nrtp1 = nrt + 1;
    // When nct < nca, the last diagonal element had no reflector and is copied from a. For square
    // n, this is a(n,n).
    if (nct < nca) {
        s[nct][0] = a[nct][nct][0];
        s[nct][1] = a[nct][nct][1];
    }

    if (nra < m) {
        s[m-1][0] = 0.0;
        s[m-1][1] = 0.0;
    }

    if (nrtp1 < m) {
        e[nrt][0] = a[m-1][nrt][0];
        e[nrt][1] = a[m-1][nrt][1];
    }

    // There is no superdiagonal element after the last diagonal.
    e[m-1][0] = 0.0;
    e[m-1][1] = 0.0;

    /* If required, generate u. */

    if (wantu) {
       // Columns past nct start as identity columns.
       if (ncu >= (nctp1)) {
          for (j=nct; j < ncu; j++) {
             BLASA.zset(nra, zero, u[j], 0, 1);
             u[j][j][0] = 1;
             u[j][j][1] = 0.0;
          }
        }

        if (nct >= 1) {
          // Reflectors are applied in reverse order, nct down to 1, so each one acts on the
          // columns already formed to its right.
          for (ll=1; ll <= nct; ll++) {
            l = (nct-ll) + 1;
            if (ComplexA.zabs1(s[l-1]) >= SMALLEST) {

              /* apply the transformation */
            
              ztmp = ComplexA.divide(negone, ComplexA.conjugate(u[l-1][l-1]));
              BLASA.zgemv('C', nra-l+1, ncu-(l+1)+1, ztmp, u, l, 
                             l-1, nra, u[l-1], l-1, 1, zero, work, nra, 1);
              BLASA.zgerc(nra-l+1, ncu-(l+1)+1, one, u[l-1], l-1, 1, 
                             work, nra, 1, u, l, l-1, nra);
              
              /* multiply by -1.0 */
              
              BLASA.zscal(nra-l+1, negone, u[l-1], l-1, 1);
              ComplexA.add(u[l-1][l-1], one);
              // Entries above the diagonal of column l are zero in U.
              BLASA.zset(l-1, zero, u[l-1], 0, 1);
              
            } else {
              
              /* fill the non-relevant parts of the column with zeroes */
              
              BLASA.zset(nra, zero, u[l-1], 0, 1);
              u[l-1][l-1][0] = 1;
              u[l-1][l-1][1] = 0.0;
            }
          }
        }
    }

    /* if it is required, generate v */
    if (wantv) {
        for (ll=1; ll <= nca; ll++) {
            l = (nca-ll) + 1;
            if ((l <= nrt) && 
                (ComplexA.zabs1(e[l-1]) >= SMALLEST)) {

              /* apply the transformation */
              
              ztmp = ComplexA.divide(negone, ComplexA.conjugate(v[l-1][l]));
              BLASA.zgemv('C', nca-l, nca-(l+1)+1, ztmp, v, 
                             l, l, nca, v[l-1], l, 1, zero, work, nra, 1);
              BLASA.zgerc(nca-l, nca-(l+1)+1, one, v[l-1], l, 1, 
                             work, nra, 1, v, l, l, nca);
            }

            /* fill the non-relevant parts of the column with zeroes */
            
            BLASA.zset(nca, zero, v[l-1], 0, 1);
            v[l-1][l-1][0] = 1;
            v[l-1][l-1][1] = 0.0;
        }
    }

    /* transform s and e so that they are real */

    for (i=0; i < m; i++) {
        if (ComplexA.zabs1(s[i]) >= SMALLEST) {
            t[0] = ComplexA.abs(s[i]);
            t[1] = 0.0;
            r = ComplexA.divide(s[i], t);
            s[i][0] = t[0];
            s[i][1] = t[1];
            if (i < (m-1)) {
              e[i] = ComplexA.divide(e[i], r);
            }
            
            /* move in row/column of u */
            
            if (wantu) {
              BLASA.zscal(nra, r, u[i], 0, 1);
            }
        }
        
        /* the last element of e has no following singular value */
        
        if(i != (m-1)) {
            if (ComplexA.zabs1(e[i]) >= SMALLEST) {
                t[0] = ComplexA.abs(e[i]);
                t[1] = 0.0;
                r = ComplexA.divide(t, e[i]);
                e[i][0] = t[0];
                e[i][1] = t[1];
                ComplexA.multiply(s[i+1], r);
                    
                /* move in row/column of vh */
                    
                if (wantv) {
                    BLASA.zscal(nca, r, v[i+1], 0, 1);
                }
            }
        }
    }

    /* main iteration loop for the singular values */
        
    mm = m;
    iter = 0;

    /* quit if all the singular values have been  found. */
    /* if too many iterations have been performed, */
    /* the failure is recorded in jnfo. */

    while (!(m == 0 || iter > maxit)) {
          
       /* This section of the program inspects for negligible */
       /* elements in the s and e arrays.  On completion the  */
       /* variables kase and l are set as follows.            */

       /*     kase = 1       if sigma(m) and e(l-1) are negli- */
       /*                    gible and l < m                   */
       /*     kase = 2       if sigma(l) is negligible and l    */
       /*                    < m                               */
       /*     kase = 3       if e(l-1) is negligible, l < m,   */
       /*                    and sigma(l), ..., sigma(m) are   */
       /*                    not negligible (qr step).         */
       /*     kase = 4       if e(m-1) is negligible (convergence). */

        usean = usean || (iter == maxit-1);
        // Scans up from the bottom for the first negligible e(l-1). l ends at 0 if none is found.
        for (ll=1; ll <= m; ll++) {
           l = m - ll;
           if (l == 0) {
               break;
           }
           
           /* test for negligible sigma. */
           
           test = ComplexA.abs(s[l-1]) + ComplexA.abs(s[l]);
           ztest = test + ComplexA.abs(e[l-1]);
           // e(l-1) is negligible relative to its two neighbouring singular values.
           if ((Math.abs(ztest-test) <= EPSILON_LARGE*ztest) ||
                  (usean && 
                   (ComplexA.abs(e[l-1]) <= EPSILON_LARGE*anorm))) {
             e[l-1][0] = 0.0;
             e[l-1][1] = 0.0;
             break;
           }
        }

        // A negligible e(m-1) means s(m) has converged.
        if(l == (m-1)) {
          
            /* e(m-1) is negligible: convergence */
            kase = 4;
        } else {

            /* verify that s(l) and e(l-1) are negligible. */
            
            for (lls=(l+1); lls <= (m+1); lls++) {
                ls = m - lls + (l+1);
                if (ls == l) {
                    break;
                }
                test = 0.0;
                if (ls != m) {
                    test += ComplexA.abs(e[ls-1]);
                }
                if (ls != l+1) {
                    test += ComplexA.abs(e[ls-2]);
                }
                ztest = test + ComplexA.abs(s[ls-1]);
                // s(ls) is negligible when adding it does not change the sum of its neighbouring e
                // values.
                if ((ztest == test) ||
                     (usean && 
                      (ComplexA.abs(s[ls-1]) <= EPSILON_LARGE*anorm))) {
                   s[ls-1][0] = 0.0;
                   s[ls-1][1] = 0.0;
                   break;
                }
            }

            if (ls == l) {
                kase = 3;
            } else if (ls == m) {
                
                /* reduce e(m-1)         */
                
                kase = 1;
            } else {
                
                /* first try to split  */
                
                kase = 2;
               
                l = ls;
            }
        }
        // From here on, l is the 1-based first index of the unreduced block.
        l = l+1;

        if (kase == 1) {

            /* Reduce e(m-1). */

            mm1 = m-1;
            // Only the real part is kept, since e is real at this stage.
            f[0] = e[m-2][0];
            e[m-2][0] = 0.0;
            e[m-2][1] = 0.0;


            // Chases e(m-1) upward with rotations from k=m-1 down to l.
            for (kk=l; kk <= mm1; kk++) {
                k = mm1-kk+l;
                t1[0] = s[k-1][0];

                /* create/compute the Givens rotations */

                BLAS.drotg(t1, f, cs, sn);
                s[k-1][0] = t1[0];
                s[k-1][1] = 0.0;
                if (k != l) {
                    f[0] = -sn[0]*e[k-2][0];
                    ComplexA.multiply(e[k-2], cs[0]);
                }
                if (wantv){
                    
                    /* apply the rotation */
                    
                    BLASA.zdrot(nca, v[k-1], 0, 1, v[m-1], 0, 1, cs, sn);
                }
            }
        } else if (kase == 2) {

            /* Split at negligible s(l). */

            f[0] = e[l-2][0];
            e[l-2][0] = 0.0;
            e[l-2][1] = 0.0;
            // Zeroes row l-1 of the block by rotating against column l-1 of U.
            for (k=l; k <= m; k++) {
                
                /* create/compute the Givens rotations */
                
                t1[0] = s[k-1][0];
                BLAS.drotg(t1, f, cs, sn);
                s[k-1][0] = t1[0];
                s[k-1][1] = 0.0;
                f[0] = -sn[0]*e[k-1][0];
                ComplexA.multiply(e[k-1], cs[0]);
                if (wantu) {
                    
                    /* apply the rotation */
                    
                    BLASA.zdrot(nra, u[k-1], 0, 1, u[l-2], 0, 1, cs, sn);
                }
            }
        } else if (kase == 3) {

            /* perform one qr step. */

            /* calculate the shift. */
            
            scale = Math.max(ComplexA.abs(s[m-1]), ComplexA.abs(s[m-2]));
            scale = Math.max(scale, ComplexA.abs(e[m-2]));
            scale = Math.max(scale, ComplexA.abs(s[l-1]));
            scale = Math.max(scale, ComplexA.abs(e[l-1]));
            sm = (s[m-1][0])/scale;
            smm1 = (s[m-2][0])/scale;
            emm1 = (e[m-2][0])/scale;
            sl = (s[l-1][0])/scale;
            el = (e[l-1][0])/scale;
            // Wilkinson shift from the trailing 2x2 block, computed on values divided by scale so
            // squares cannot overflow. For sm=1, smm1=2, emm1=1: b=(3*1+1)/2=2, c=1,
            // shift=1/(2+sqrt(5)), about 0.236.
            b = ((smm1 + sm)*(smm1 - sm) + emm1*emm1)/2.0;
            c = (sm*emm1)*(sm*emm1);
            shift = 0.0;
            if ((b != 0.0) || (c != 0.0)) {
                shift = Math.sqrt(b*b + c);
                if (b < 0.0) {
                    shift = -shift;
                }
                // Dividing c by b plus sign(b)*sqrt(b*b+c) adds two terms of the same sign, which
                // avoids the cancellation of b minus the root.
                shift = c/(b + shift);
            }
            f[0] = (sl + sm)*(sl - sm) - shift;
            g[0] = sl*el;
            
            /* chase zeros. */
            
            mm1 = m - 1;
            for (k=l; k <= mm1; k++) {
                
                /* create/compute the Givens rotations */
                
                BLAS.drotg(f, g, cs, sn);
                if (k != l) {
                    e[k-2][0] = f[0];
                    e[k-2][1] = 0.0;
                }

                f[0] = cs[0]*s[k-1][0] + sn[0]*e[k-1][0];
                ztmp[0] = sn[0]*s[k-1][0];
                ztmp[1] = sn[0]*s[k-1][1];
                ComplexA.multiply(e[k-1], cs[0]);
                ComplexA.subtract(e[k-1], ztmp);
                g[0] = sn[0]*s[k][0];
                ComplexA.multiply(s[k], cs[0]);
                if (wantv) {
                      
                    /* apply the rotation */
                    
                    BLASA.zdrot(nca, v[k-1], 0, 1, v[k], 0, 1, cs, sn);
                }

                /* create/compute the Givens rotations */

                BLAS.drotg(f, g, cs, sn);
                s[k-1][0] = f[0];
                s[k-1][1] = 0.0;
                f[0] = cs[0]*e[k-1][0] + sn[0]*s[k][0];
                ztmp[0] = -sn[0]*e[k-1][0];
                ztmp[1] = -sn[0]*e[k-1][1];
                ComplexA.multiply(s[k], cs[0]);
                ComplexA.add(s[k], ztmp);
                g[0] = sn[0]*e[k][0];
                ComplexA.multiply(e[k], cs[0]);
                
                /* apply the rotation */
                
                if (wantu && (k < nra)){
                    BLASA.zdrot(nra, u[k-1], 0, 1, u[k], 0, 1, cs, sn);
                }
            }
            e[m-2][0] = f[0];
            e[m-2][1] = 0.0;
            // iter counts QR steps only and is reset on each convergence, so maxit limits the
            // steps per singular value, not the total.
            iter++;
        } else if (kase == 4) {

            /* convergence, make the singular value non-negative  */

            if (s[l-1][0] < 0.0) {
                // A negative singular value is made positive, and its V column is flipped to
                // match.
                ComplexA.multiply(s[l-1], negone);
                if (wantv) {
                    BLASA.zscal(nca, negone, v[l-1], 0, 1);
                }
            }

            /* order the singular values */

            while (!(l == mm)) {
                // Moves the converged value down past smaller ones among those already converged,
                // keeping the order decreasing. Columns of U and V are swapped along with it.
                if (s[l-1][0] < s[l][0]) {
                    t[0] = s[l-1][0];
                    t[1] = s[l-1][1];
                    s[l-1][0] = s[l][0];
                    s[l-1][1] = s[l][1];
                    s[l][0] = t[0];
                    s[l][1] = t[1];
                    if (wantv && (l < nca)) {
                        for (int i1 = 0; i1< nca; i1++) {
                            dtmp[0] = v[l-1][i1][0];
                            dtmp[1] = v[l-1][i1][1];
                            v[l-1][i1][0] = v[l][i1][0];
                            v[l-1][i1][1] = v[l][i1][1];
                            v[l][i1][0] = dtmp[0];
                            v[l][i1][1] = dtmp[1];
                        }
                    }
                    if (wantu && (l < nra)) {
                        for (int i1 = 0; i1< nra; i1++) {
                            dtmp[0] = u[l-1][i1][0];
                            dtmp[1] = u[l-1][i1][1];
                            u[l-1][i1][0] = u[l][i1][0];
                            u[l-1][i1][1] = u[l][i1][1];
                            u[l][i1][0] = dtmp[0];
                            u[l][i1][1] = dtmp[1];
                        }
                    }
                }
                l++;
            }
            iter = 0;
            m = m - 1;
        }
    }
    // jnfo is the number of singular values still unconverged, and info() reports jnfo+1.
    if (iter > maxit) {
        jnfo = m;
    }
  }

  /**
     Returns the diagonal elements of the matrix <code>S</code> that is the singular values of A.
     @return the singular values as a <code>Complex</code> vector.
   */  
  public Complex[] S() {
    int n = s.length;
    Complex[] dd = new Complex[n];
    for (int i = 0; i < n; i++) {
        dd[i] = new Complex(s[i][0], s[i][1]);
    }
    return dd;
  }

  /**
     Returns the left singular vectors <code>U</code> of A.
     @return <code>U</code> as a matrix.
   */  
  public Complex[][] U() {
    int n = u.length;
    int m = u[0].length;
    // Converts the column-wise storage into a row-major matrix.
    Complex pp[][] = new Complex[m][n];
    for (int i=0; i < n; i++)
        for (int i1=0; i1< m; i1++)
            pp[i1][i] = new Complex(u[i][i1][0], u[i][i1][1]);
    return pp;
  }

  /**
     Returns the right singular vectors <code>V</code> of A.
     @return <code>V</code> as a matrix.
   */  
  public Complex[][] V() {
    int n = v.length;
    int m = v[0].length;
    Complex pp[][] = new Complex[m][n];
    for (int i=0; i < n; i++)
        for (int i1=0; i1< m; i1++)
            pp[i1][i] = new Complex(v[i][i1][0], v[i][i1][1]);
    return pp;
  }

  /** 
   * Get status information regarding an attempted singular
   * value decomposition.
   * @return 1 if all singular values converged, otherwise one more than
   * the number of singular values that failed to converge.
   */
  
  public int info() {
    return jnfo+1;
  }
  
/**
* This method returns the generalized inverse computed from the SVD,
* <tt>A<sup>+</sup> = V S<sup>+</sup> U<sup>H</sup></tt>.
* @return the generalized inverse of A.
*/  
public Complex[][] inverse() {
    Complex one = new Complex(1.0);
    Complex[][] ht, at, 
         up = U(), 
         vp = V();

    Complex[] dp = S();
    // The rows of ap are the columns of V, so scaling ap[i] by d[i] forms V S+.
    Complex[][] ap = ComplexMatrix.transpose(vp);

    int rk = 0;     // <= Min(nra,nca);
    // If rank() throws, rk stays 0 and the zero nca x nra matrix is returned.
    try {
      rk = rank();
    } 
    catch (MathException ex) {
      ex.toString();
    }
    Complex[] d=new Complex[dp.length];
    for (int i = 0; i < d.length; i++) {
      // Values below stol are dropped from the inverse.
      if (Complex.zabs1(dp[i]) < stol) {
        d[i] = new Complex();
      } else {
        d[i] = Complex.divide(one, dp[i]);
      }
    }
    ht = ComplexMatrix.zero(nca, nra);
    if (rk != 0) {
      for (int i = 0; i < Math.min(nca, nra); i++) {
        ComplexVector.multiplyEq(ap[i], d[i]);
      }
      at = ComplexMatrix.transpose(ap);
      Complex[][] upd = ComplexMatrix.adjoint(up);
      /* matrix multiply ht = at * adjoint(U) */
      for (int i = 0; i < at.length; i++) {
        for (int j = 0; j < upd[0].length; j++) {
          // Only the first min(nra, nca) singular vectors contribute.
          for (int k = 0; k < Math.min(at[0].length, upd.length); k++) {
            ht[i][j].add(Complex.multiply(at[i][k], upd[k][j]));
          }
        }
      }
    }
    return ht; // A+
  }

 /**
   * Find the rank of the matrix A as the number of singular values
   * greater than the tolerance.
   * @return the rank as an integer.
   * @exception MathException if the decomposition did not converge.
   */
  public int rank() 
       throws MathException {
    if (jnfo == 0) {
       ls = Math.min(nca+1, nra);
       minmn = Math.min(nca, nra);
       irank = minmn;
       // s is sorted decreasingly, so the first value at or below stol ends the count.
       for (i = 1; i <= minmn; i++) {
          if (ComplexA.zabs1(s[i-1]) <= stol) {
             irank = i-1;
             break;
          }
       }
    } else {  // no convergence
       throw new MathException("Rank can not be determined because "+
           "convergence can only be obtained for the "+(jnfo+1)+",...,"+
           Math.min(nra,nca) + " singular values and their corresponding "+
           "singular vectors.");
    }
    return irank;
  }
  
}
