/*
 * Computes the Cholesky factor R of a symmetric positive definite matrix, A = R'R, once in the
 * constructor, then answers condition estimates, determinant, inverse and linear solves from it.
 * The constructor checks the input, factors one copy in fac and keeps a second copy in acopy,
 * which only condition() reads. fac ends up symmetric, with R in its upper triangle and diagonal
 * and R' mirrored below, and solve() depends on that lower half. After construction,
 * determinant(), inverse() and solve() read fac without writing it, and condition() writes only
 * cond.
 */
package ObtaRia.math;

/**
 * Construct the Cholesky factorization of a symmetric positive definite matrix,
 * and performs various operations using the factorization.
 *
 * <p>The input matrix is copied; the factorization is computed in the copy.
 */

public class DoubleCholesky {

/**
 * Object storage
 */

    private double[] [] fac;
    /**
     * Result of the last condition() call. It is reset to 1.0 on each call and stays 1.0 when the
     * input norm is zero.
     */
    private double cond;
    private double acopy[][];
    /**
     * Order of the matrix, taken from the row count; every loop runs over indices 0..n-1.
     */
    private int n;

    /**
     * A diagonal entry whose magnitude is not above this value is not divided by in condition()
     * and solve steps, and it makes inverse() throw.
     */
    private static final double SMALLEST = 2.2250738585072e-308;
    private static final double LARGEST = 1.7976931348623E308;
    /**
     * condition() throws when its estimate is at or below this value.
     */
    private static final double EPSILON_LARGE = 2.2204460492503e-16;

/**    NB is the algorithmic block size
 */
    private static final int NB = 129;

/**
 *
 * Instantiate a Cholesky decomposition object.  <code>Cholesky</code> implements M = R'R,
 * where R is upper triangular, i.e., the Cholesky factor of M.
 * Error checking is performed to confirm that the input matrix is symmetric and positive definite.
 *
 *
 * @exception IllegalArgumentException The input is rejected by the matrix check.
 * @exception MathException The matrix is not symmetric positive definite.
 * @param acopy <code>double[][]</code>.<br>
 *         The M matrix.
 *
 *
 */

    public DoubleCholesky(double[] [] acopy)
                        throws IllegalArgumentException,MathException
    {

      // Scratch space for the deferred updates. Row r holds the negated entries of the r-th
      // finished row of the current 8-row panel, over at most NB columns of one block, and it is
      // refilled for each block.
      double  b[][] = new double[8][NB];
      // One-element out-parameters; only rows[0] is read after CheckMatrix returns, and it becomes
      // n.
      int     rows[] = new int [1];
      int     cols[] = new int [1];

      try {
        DoubleMatrix.CheckMatrix(acopy,rows,cols);
        n = rows[0];
      } catch(IllegalArgumentException TempError){
      throw TempError;
      }

      int            i,j,k,jj,col,len,nb2,nr;
      double  sclr;

      if (!DoubleMatrix.IsSymmetric(acopy)){
       throw new MathException("Cholesky factorization requires a symmetric matrix.");
      }

/**
 * Create a copy of the input matrix for internal calculations.
 */

      fac = DoubleMatrix.copy(acopy);

/**
 *   Keep the input matrix for use in error analysis.
 */
      // A copy, so condition() does not see later changes the caller makes to its array.
      this.acopy = DoubleMatrix.copy(acopy);

/**
 * Mirror the upper triangle into the lower triangle.
 */

    for (j=0;j < n-1; j++){
        // After this, fac is exactly symmetric, with its values taken from the upper triangle. The
        // factorization reads and writes only the upper triangle, and the final mirror overwrites
        // the lower one again.
        for (i=j; i < n-1; i++){
            fac[i+1][j] = fac[j][i+1];
        }
    }

//    Factor the matrix in panels of 8 rows; the rows left over are done below.

      nr = n % 8;
      // k is a 1-based row index that steps 8 rows over the first n - nr rows, so every panel has
      // exactly 8 rows. nb2 limits the first block to NB columns past row k, or to what is left.
      // Each panel row is square-rooted and scaled across its whole length, updates the later rows
      // of its own panel at once, and defers the updates to all other rows until all 8 rows are
      // done.
      for( k = 1; k <= n - nr; k += 8 ){
          nb2 = Math.min( NB, n - k );

//        Row k.

          if( fac[k-1][k-1] <= 0.0D ){
              throw new MathException("Matrix is not positive definite.");
          }
          fac[k-1][k-1] = Math.sqrt( fac[k-1][k-1] );
          sclr = 1.0D / fac[k-1][k-1];
          // The entries of this row of R inside the first block are also stored negated in b[0],
          // so the combined update below adds products instead of subtracting them.
          for( j = 1; j <= nb2; j++ ){
              fac[k-1][k+j-1] = sclr * fac[k-1][k+j-1];
              b[0][j-1] = -fac[k-1][k+j-1];
          }
          // Columns beyond the first block are scaled too, so the whole row of R is final at this
          // point.
          for( j = k + nb2 + 1; j <= n; j++ ){
              fac[k-1][j-1] = sclr * fac[k-1][j-1];
          }
          // This rank-one update touches only the panel rows after row k, each from its own
          // diagonal to column n. Rows past the panel get this contribution later, through b.
          for( j = 1; j <= 7; j++ ){
              for( i = j; i <= n-k; i++ ){
                  fac[k+j-1][k+i-1] += fac[k-1][k+i-1] * b[0][j-1];
              }
          }

//        Row k+1.

          if( fac[k][k] <= 0.0D ){
              throw new MathException("Matrix is not positive definite.");
          }
          fac[k][k] = Math.sqrt( fac[k][k] );
          sclr = 1.0D / fac[k][k];
          // Each following row starts one column further right because its diagonal moves by one,
          // and its b row matches its place in the panel.
          for( j = 2; j <= nb2; j++ ){
              fac[k][k+j-1] = sclr * fac[k][k+j-1];
              b[1][j-1] = -fac[k][k+j-1];
          }
          for( j = k + nb2 + 1; j <= n; j++ ){
              fac[k][j-1] = sclr * fac[k][j-1];
          }
          for( j = 2; j <= 7; j++ ){
              for( i = j; i <= n-k; i++ ){
                  fac[k+j-1][k+i-1] += fac[k][k+i-1] * b[1][j-1];
              }
          }

//        Row k+2.

          if( fac[k+1][k+1] <= 0.0D ){
              throw new MathException("Matrix is not positive definite.");
          }
          fac[k+1][k+1] = Math.sqrt( fac[k+1][k+1] );
          sclr = 1.0D / fac[k+1][k+1];
          for( j = 3; j <= nb2; j++ ){
              fac[k+1][k+j-1] = sclr * fac[k+1][k+j-1];
              b[2][j-1] = -fac[k+1][k+j-1];
          }
          for( j = k + nb2 + 1; j <= n; j++ ){
              fac[k+1][j-1] = sclr * fac[k+1][j-1];
          }
          for( j = 3; j <= 7; j++ ){
              for( i = j; i <= n-k; i++ ){
                  fac[k+j-1][k+i-1] += fac[k+1][k+i-1] * b[2][j-1];
              }
          }

//        Row k+3.

          if( fac[k+2][k+2] <= 0.0D ){
              throw new MathException("Matrix is not positive definite.");
          }
          fac[k+2][k+2] = Math.sqrt( fac[k+2][k+2] );
          sclr = 1.0D / fac[k+2][k+2];
          for( j = 4; j <= nb2; j++ ){
              fac[k+2][k+j-1] = sclr * fac[k+2][k+j-1];
              b[3][j-1] = -fac[k+2][k+j-1];
          }
          for( j = k + nb2 + 1; j <= n; j++ ){
              fac[k+2][j-1] = sclr * fac[k+2][j-1];
          }
          for( j = 4; j <= 7; j++ ){
              for( i = j; i <= n-k; i++ ){
                  fac[k+j-1][k+i-1] += fac[k+2][k+i-1] * b[3][j-1];
              }
          }

//        Row k+4.

          if( fac[k+3][k+3] <= 0.0D ){
              throw new MathException("Matrix is not positive definite.");
          }
          fac[k+3][k+3] = Math.sqrt( fac[k+3][k+3] );
          sclr = 1.0D / fac[k+3][k+3];
          for( j = 5; j <= nb2; j++ ){
              fac[k+3][k+j-1] = sclr * fac[k+3][k+j-1];
              b[4][j-1] = -fac[k+3][k+j-1];
          }
          for( j = k + nb2 + 1; j <= n; j++ ){
              fac[k+3][j-1] = sclr * fac[k+3][j-1];
          }
          for( j = 5; j <= 7; j++ ){
              for( i = j; i <= n-k; i++ ){
                  fac[k+j-1][k+i-1] += fac[k+3][k+i-1] * b[4][j-1];
              }
          }

//        Row k+5.

          if( fac[k+4][k+4] <= 0.0D ){
              throw new MathException("Matrix is not positive definite.");
          }
          fac[k+4][k+4] = Math.sqrt( fac[k+4][k+4] );
          sclr = 1.0D / fac[k+4][k+4];
          for( j = 6; j <= nb2; j++ ){
              fac[k+4][k+j-1] = sclr * fac[k+4][k+j-1];
              b[5][j-1] = -fac[k+4][k+j-1];
          }
          for( j = k + nb2 + 1; j <= n; j++ ){
              fac[k+4][j-1] = sclr * fac[k+4][j-1];
          }
          for( j = 6; j <= 7; j++ ){
              for( i = j; i <= n-k; i++ ){
                  fac[k+j-1][k+i-1] += fac[k+4][k+i-1] * b[5][j-1];
              }
          }

//        Row k+6.

          if( fac[k+5][k+5] <= 0.0D ){
              throw new MathException("Matrix is not positive definite.");
          }
          fac[k+5][k+5] = Math.sqrt( fac[k+5][k+5] );
          sclr = 1.0D / fac[k+5][k+5];
          for( j = 7; j <= nb2; j++ ){
              fac[k+5][k+j-1] = sclr * fac[k+5][k+j-1];
              b[6][j-1] = -fac[k+5][k+j-1];
          }
          for( j = k + nb2 + 1; j <= n; j++ ){
              fac[k+5][j-1] = sclr * fac[k+5][j-1];
          }
          // Only one panel row follows, so the loop is written for that row alone, with the fixed
          // multiplier b[6][6].
          for( j = 7; j <= n-k; j++ ){
              fac[k+6][k+j-1] += fac[k+5][k+j-1] * b[6][6];
          }

//        Row k+7.

          if( fac[k+6][k+6] <= 0.0D ){
              throw new MathException("Matrix is not positive definite.");
          }
          fac[k+6][k+6] = Math.sqrt( fac[k+6][k+6] );
          sclr = 1.0D / fac[k+6][k+6];
          // This is the last panel row: no panel rows follow it, so it only scales itself and
          // fills b[7].
          for( j = 8; j <= nb2; j++ ){
              fac[k+6][k+j-1] = sclr * fac[k+6][k+j-1];
              b[7][j-1] = -fac[k+6][k+j-1];
          }
          for( j = k + nb2 + 1; j <= n; j++ ){
              fac[k+6][j-1] = sclr * fac[k+6][j-1];
          }

//        Update the remaining rows of the current block with the 8 finished rows.

          for( j = 8; j <= nb2; j++ ){
              for( i = j; i <= n-k; i++ ){
                  fac[k+j-1][k+i-1] += fac[k-1][k+i-1]*b[0][j-1]
                                     + fac[k][k+i-1]*b[1][j-1] + fac[k+1][k+i-1]*b[2][j-1]
                                     + fac[k+2][k+i-1]*b[3][j-1] + fac[k+3][k+i-1]*b[4][j-1]
                                     + fac[k+4][k+i-1]*b[5][j-1] + fac[k+5][k+i-1]*b[6][j-1]
                                     + fac[k+6][k+i-1]*b[7][j-1];
              }
          }

//        Update the following blocks of NB rows.

          for( jj = k + NB + 1; jj <= n; jj += NB ){
              col = jj - 1;
              len = Math.min( n - col, NB );
              // b is overwritten here because the previous block's entries have already been
              // applied.
              for( i = 0; i <= 7; i++ ){
                  for( j = 1; j <= len; j++ ){
                      b[i][j-1] = -fac[k+i-1][col+j-1];
                  }
              }
              for( j = 1; j <= len; j++ ){
                  for( i = j; i <= n - col; i++ ){
                      fac[col+j-1][col+i-1] += fac[k-1][col+i-1]*b[0][j-1]
                                             + fac[k][col+i-1]*b[1][j-1] + fac[k+1][col+i-1]*b[2][j-1]
                                             + fac[k+2][col+i-1]*b[3][j-1] + fac[k+3][col+i-1]*b[4][j-1]
                                             + fac[k+4][col+i-1]*b[5][j-1] + fac[k+5][col+i-1]*b[6][j-1]
                                             + fac[k+6][col+i-1]*b[7][j-1];
                  }
              }
          }
      }

//    Factor the remaining (n mod 8) rows one at a time.

      k = n - nr + 1;
      while( nr > 1 ){
          if( fac[k-1][k-1] <= 0.0D ){
              throw new MathException("Matrix is not positive definite.");
          }
          fac[k-1][k-1] = Math.sqrt( fac[k-1][k-1] );
          sclr = 1.0D / fac[k-1][k-1];
          for( j = 0; j <= nr - 2; j++ ){
              fac[k-1][k+j] = sclr * fac[k-1][k+j];
          }
          for( i = 0; i <= nr - 2; i++ ){
              for( j = i; j <= nr - 2; j++ ){
                  // Subtract the outer product of the scaled row from the trailing upper triangle.
                  fac[k+i][k+j] -= fac[k-1][k+j] * fac[k-1][k+i];
              }
          }
          k++;
          nr--;
      }
      // The last row has nothing to its right, so only its square root is taken. When n is a
      // multiple of 8, nr is 0 and this step is skipped.
      if( nr == 1 ){
          if( fac[k-1][k-1] <= 0.0D ){
              throw new MathException("Matrix is not positive definite.");
          }
          fac[k-1][k-1] = Math.sqrt( fac[k-1][k-1] );
      }

/**
 *
 * Mirror the upper triangular factor R into the lower triangle.
 *
 */

       for (j=0;j < n-1; j++){
           // After this, the lower triangle holds R', which solve() reads directly in its forward
           // substitution.
           for (i=j; i < n-1; i++){
               fac[i+1][j] = fac[j][i+1];
           }
       }

    }

    /**
     * Returns the internal array itself, not a copy: its upper triangle with the diagonal is R,
     * and its strict lower triangle is R'. Writing to it changes what the other methods compute.
     */
    public double[] [] R() {
       return fac;
    }

    /**
     * Solves R'y = e, where each entry of e is plus or minus a running scale and the sign is
     * chosen so that y grows more. It then solves with R, R' and R again. After each solve, y is
     * rescaled to a unit sum of absolute values. The scale factors are multiplied into temp0,
     * which is finally divided by anorm.
     */
    public double condition() throws MathException {
       cond = 1.0D;

//      Compute condition number.
        double  anorm = BLAS.dnr1rr(n, n, acopy );

        // y starts at zero, so at i = 0 the sign test is skipped and e keeps the value 1.
        double[] y = new double[n];
        double temp,temp0;
        double temp_u_p,temp_u_m;
        double e = 1.0D ;
        for (int i = 0; i < n ; i++) {

          // e takes the sign opposite to y[i], so |e - y[i]| equals |e| + |y[i]|.
          if (y[i] != 0.0D){
             e = Math.abs( e ); if (-y[i] < 0.0D )e= - e;
          }
           // Shrink y and e together when the candidate would exceed the diagonal, so y stays
           // bounded.
           if ( Math.abs(e - y[i]) > fac[i][i] ) {
              temp = fac[i][i] / Math.abs( e - y[i] );
              BLAS.dscal(n, temp, y, 0, 1);
              e = temp * e;
           }

           // These are the two candidates for y[i]. With a diagonal of 2, y[i] = 0 and e = 1, they
           // are 0.5 and -0.5.
           temp = e - y[i];
           temp0 = -e - y[i];
           temp_u_p = Math.abs(temp); temp_u_m = Math.abs(temp0);
           if ( Math.abs(fac[i][i]) > SMALLEST ) {
              temp = temp / fac[i][i];
              temp0 = temp0 / fac[i][i];
           }

           if (i+1 < n) {
              // temp_u_m sums the later entries of y as they would be under the minus candidate.
              // The next loops apply the plus candidate to y and sum its entries the same way.
              for (int j = i+1; j < n; j++) {
                 temp_u_m = temp_u_m + Math.abs( y[j] + temp0 * fac[i][j]);
              }

              for (int j = 1; j < n-i; j++){
                  y[i+j] = y[i+j] + temp * fac[i][i+j];
              }
              for (int j = 1; j < n-i; j++){
                  temp_u_p = temp_u_p + Math.abs(y[i+j]);
              }
              // When the minus candidate gives the larger sum, y is moved to it. In the example
              // above, temp0 becomes -1 and temp becomes -0.5, so adding -1 times the row turns
              // the plus update into the minus one.
              if ( temp_u_p < temp_u_m ) {
                 temp0 = temp0 - temp;
                 temp = temp0 + temp;
                 for (int j=1; j < n-i; j++){
                     y[i+j] = y[i+j] + temp0 * fac[i][i+j];
                 }
              }
            }
            y[i] = temp;
       }

       temp = 1.0D / BLAS.dasum(n,y,0,1);
          BLAS.dscal(n,temp,y,0,1);

//       Back substitution with R.

       for (int i = n-1 ; i >= 0; i--) {
          // Solve R z = y from the bottom, shrinking all of y whenever an entry would exceed its
          // diagonal.
          if ( Math.abs(y[i]) > fac[i][i] ) {
              temp = fac[i][i] / Math.abs(y[i]);
              BLAS.dscal(n, temp, y, 0, 1);
           }
          if ( Math.abs(fac[i][i]) > SMALLEST ){
            y[i] = y[i] /fac[i][i];
          }
          temp = -y[i];
          for (int j = 0; j < i ; j++){
              y[j] = y[j] + (temp * fac[j][i]);
          }
       }
       temp = 1.0D / BLAS.dasum(n,y,0,1);
          BLAS.dscal(n,temp,y,0,1);

//       Forward substitution with R'.

       e =  1.0D;
       // Forward solve with R', reading R' from the columns of the upper triangle. Here e records
       // the product of the shrink factors.
       for (int i = 0; i < n ; i++){
             double temp_sum = 0.0D;
             for (int j = 0; j < i; j++){
               temp_sum = temp_sum + fac[j][i]*y[j];
             }
            y[i] = y[i] - temp_sum;
           if ( Math.abs(y[i]) > fac[i][i] ) {
                temp = fac[i][i] / Math.abs(y[i]);
                BLAS.dscal(n, temp, y, 0, 1);
                e = e * temp;
           }
           if ( Math.abs(fac[i][i]) > SMALLEST ) {
                y[i] = y[i] / fac[i][i];
           }
       }

      temp = 1.0D / BLAS.dasum(n,y,0,1);
       BLAS.dscal(n,temp,y,0,1);

      // From this point on, temp0 carries the product of all scale factors into the estimate.
      temp0 = e * temp;

//       Back substitution with R.
        for( int i = n-1; i >= 0; i-- ){
             if (Math.abs(y[i]) > fac[i][i]) {
                  temp =  fac[i][i] / Math.abs(y[i]);
                  BLAS.dscal(n, temp, y, 0, 1);
                  temp0 = temp0 * temp;
             }
              if ( Math.abs(fac[i][i]) > SMALLEST ){
                  y[i] = y[i] / fac[i][i];
              }
              temp = -y[i];
              for( int j = 0; j < i; j++ ){
                  y[j] = y[j] + (temp * fac[j][i]);
              }
        }

       temp = 1.0D / BLAS.dasum(n,y,0,1);
       BLAS.dscal(n,temp,y,0,1);

      temp0 = temp0 * temp;
      // If anorm is zero, the estimate stays 1.0 and is returned without error.
      if( anorm != 0.0D){
         cond = temp0 / anorm;
      }

      if( cond <= EPSILON_LARGE ) throw new MathException("The matrix is algorithmically singular.");

//    Set the return value.

      return cond;
   }


    /**
     * Since A = R'R, det A is the square of the product of R's diagonal. For R = [[2,1],[0,2]] the
     * product is 4 and the result is 16, matching 4*5 - 2*2. No scaling is done, so large
     * diagonals can overflow to infinity.
     */
    public double determinant() {

       double det = 1.0D;

       for( int i = 0; i < n; i++ ){
         det =  det * fac[i][i];
       }

       det = det * det;
       return det;

    }


    /**
     * Returns A^-1 = R^-1 R^-T as a new full symmetric array, built in a copy of fac. R is first
     * inverted column by column in the upper triangle, then multiplied by its own transpose, and
     * the result is mirrored downward.
     */
    public double[] [] inverse() throws MathException {

        double[] [] inv = DoubleMatrix.copy(fac);

        // Clear the R' half of the copy, leaving only R.
        for( int j = 0; j < n; j++ ){
            for( int i = 0; i < j; i++ ){
                inv[j][i] = 0.0D;
            }
        }

/**
 * Compute inverse(R).  (upper triangle)
 */

        for( int i = 0; i < n; i++ ){
           if( Math.abs(inv[i][i]) > SMALLEST ){
              inv[i][i] = 1.0D / inv[i][i];
           }
           else {
              throw new MathException("The matrix to be inverted is singular.");
           }
           double nrminv = -inv[i][i];
           for( int j = 0; j < i; j++ ){
               inv[j][i] = inv[j][i] * nrminv;
           }
           if( i < n - 1 ){
              // The column updates read inv[i][i+1+j] before the next loop overwrites it with its
              // scaled value, so the two loops must stay in this order.
              for( int j = 0; j < n - i - 1; j++ ){
                 for( int k = 0; k < i; k++ ){
                     inv[k][i + 1 + j] = inv[k][i] * inv[i][i + 1 + j] + inv[k][i + 1 + j];
                 }
              }
              for( int j = 0; j < n - i - 1; j++ ){
                  inv[i][i + 1 + j] = inv[i][i] * inv[i][i + 1 + j];
              }
           }
        }

/**
 * Compute inverse(R) * inverse(R)'.  (upper triangle)
 */

        int k;

        // Entry (k,i) of the product is the sum of Rinv[k][m]*Rinv[i][m] over m from i upward.
        // Processing column m adds its terms to each earlier column, and the final scaling
        // supplies the m = i term. Column j is read before it is scaled.
        for( int j = 0; j < n; j++ ){
            for( int i = 0; i < j; i++ ){
                for( k = 0; k < i + 1; k++ ){
                   inv[k][i] = inv[k][j] * inv[i][j] + inv[k][i];
                }
            }
            double inver_temp = inv[j][j];
            for( k = 0; k < j + 1; k++ ){
               inv[k][j] = inv[k][j] * inver_temp;
            }
        }

/**
 * Fill in the strictly lower triangle of inv, which is not set yet.
 */

        for( int i = 0; i < n; i++ ){
            // Copy the upper triangle down so the returned array is the full symmetric inverse.
            for( int j = i; j < n - 1; j++ ){
                inv[j + 1][i] = inv[i][j + 1];
            }
        }

        return inv;

    }

    /**
     * Solves A x = b through R'y = b, then R x = y. For A = [[4,2],[2,5]] and b = [2,5], y = [1,
     * (5-1)/2 = 2], then x1 = 2/2 = 1 and x0 = (1 - 1*1)/2 = 0.
     */
    public double[] solve( double[] b ) throws MathException{

        // Only an exactly zero diagonal is rejected here.
        for( int i = 0; i < n; i++ ){
            if( fac[i][i] == 0.0D ){
                throw new MathException("The input triangular matrix is singular.");
          }
        }

        double[] input = DoubleVector.copy(b);

        /*  Solve R'*Y = B by forward substitution. */

        for( int i = 0; i < n; i++ ){
            double sum = 0.0D;
            for( int j = 0; j < i; j++ ){
                // fac[i][j] with j < i is the R' entry that the constructor mirrored below the
                // diagonal.
                sum = sum + fac[i][j] * input[j];
            }
            input[i] = input[i] - sum;
            input[i] = input[i] / fac[i][i];

        }

        /*  Solve R*X = Y by back substitution. */

        for( int i = n-1; i >= 0; i-- ){
            double sum = 0.0D;
            if( i < n - 1 ){
               for( int j = i+1; j < n; j++ ){
                   // The back substitution reads R from the upper triangle.
                   sum = sum + fac[i][j] * input[j];
               }
            }
            input[i] = input[i] - sum;
            input[i] = input[i] / fac[i][i];
        }
        return input;

    }

}
