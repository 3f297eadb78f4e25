package ObtaRia.math;

/**
 For a symmetric positive definite matrix <EM>A</EM>, the Cholesky factorization is a 
 triangular decomposition.
 
 The Cholesky factorization of a matrix is a triangular decomposition. The 
 Cholesky factorization of a symmetric positive definite matrix <EM>A</EM> has the form
 
 <P>    <EM>A</EM> = <EM>LL</EM><TT>'</TT>
 
 where <EM>L</EM> is a triangular matrix.
 
 Note that the determinant of <EM>L</EM> must be positive for <EM>A</EM> to be positive 
 definite. The <TT><B>ComplexCholesky</B></TT> class handles both symmetric and Hermitian 
 input matrices, however only the upper triangular entries are referenced for the computation 
 of Cholesky factorization. The strictly lower triangular entries of the input matrix are 
 overwritten with the conjugates of the upper triangular entries.
 */

public class ComplexCholesky {
    // Factor and copy of the input, shared by all instances
    private static Complex[][] fac;
    /**
     * Every constructor call replaces both static arrays, so condition, determinant, inverse,
     * solve and R always act on the most recently factored matrix.
     */
    private static Complex[][] acopy;
    private static final double SMALLEST = 2.2250738585072E-308;
    private static final double LARGEST = 1.7976931348623E308;
	private static final double EPSILON_LARGE = 2.2204460492503E-16;


/**
 Cholesky factorization of a symmetric or Hermitian positive definite matrix <EM>A</EM>;
 the constructor of this class. 
 @param a		The symmetric or Hermitian, positive definite matrix to be factored.
 @exception		IllegalArgumentException	The input matrix is not a valid matrix.
 @exception		MathException				The input matrix is not square, has a diagonal 
											that is not real, or is not positive definite.
 */

public ComplexCholesky (Complex[][] a) throws IllegalArgumentException, MathException {

	double rdet;
	Complex adet;
	Complex a11 = new Complex ();
	Complex a12 = new Complex ();
	Complex a13 = new Complex ();
	Complex a21 = new Complex ();
	Complex a22 = new Complex ();
	Complex a23 = new Complex ();
	Complex a31 = new Complex ();
	Complex a32 = new Complex ();
	Complex a33;

	Complex one_complex = new Complex (1.0, 0.0);

    int dim1;
    int[] dim0a = new int[1];
    int[] dim1a = new int[1];

    int n;
	
	try {
		ComplexMatrix.CheckMatrix (a, dim0a, dim1a);

	} catch (IllegalArgumentException e){

		throw e;
	}

    n = dim0a[0];
    dim1 = dim1a[0];

	if (dim1 != n) 
		throw new MathException ("The input matrix is not square.");
			

	// This writes into the caller's array: each strictly lower entry becomes the conjugate of its
	// upper mirror, so the input's lower entries are never read.
	for (int i = 0; i < n - 1; i++) {
		for (int j = 0; j <= i; j++) {
			a[i+1][j].re = a[j][i+1].re;
			a[i+1][j].im = - a[j][i+1].im;
		}
	}
	// The copy is taken after the loop above, so condition() sees the Hermitian matrix that is
	// factored, in transposed form.
	acopy = ComplexMatrix.transpose(a);

	fac = ComplexMatrix.transpose(a);

	// Check the diagonal imaginary parts of a - they must be (numerically) zero, 
	// complain if not and clear them otherwise
	//
	double tol = 2.2204460492503E-15;
	for (int i = 0; i < n; i++) {
		if (Math.abs(fac[i][i].im) != 0.0) {
			// The tolerance is relative to the real part. With re = 1, im = 1e-16 is cleared and
			// im = 1e-14 is rejected. With re = 0, any nonzero imaginary part throws.
			if (Math.abs(fac[i][i].im) > tol * Math.abs(fac[i][i].re))
				throw new MathException ("The diagonal of a Hermitian matrix must be real. " 
												  + "A(" + i + "," + i + ") = " + a[i][i]);
			else 
				fac[i][i].im = 0.0; 
		} 
	}
	// This rebuilds the upper triangle of fac from its lower triangle as conjugates. The
	// elimination below reads and writes only the upper triangle.
	for (int i = 0; i < n - 1; i++) {
		for (int j = i; j < n - 1; j++) {
			fac[i][j+1].re = fac[j+1][i].re;
			fac[i][j+1].im = - fac[j+1][i].im;
		}
	}

	int ifail = -1;
	// Columns are eliminated four at a time, and the last rem columns are handled after the loop.
	// For n = 10 the loop runs with i = 0 and 4, and columns 8 and 9 remain. A break leaves i
	// below n - rem, which skips the remainder block.
	int i, j, rem = n % 4;
	for (i = 0; i < n - rem; i += 4)
	{        
		// Eliminate columns i:i+3.

		if (fac[i][i].re <= 0.0)
		{
			// A break here leaves i at the start of the current block of four.
			ifail = i;
			break; 
		}

		// The pivot becomes real and positive, so its reciprocal rdet is real.
		fac[i][i].re = Math.sqrt(fac[i][i].re); fac[i][i].im = 0.0;

		rdet = Complex.divide (one_complex, fac[i][i]).re;

		fac[i][i+1].multiply (rdet);
		fac[i][i+2].multiply (rdet);

		// The multipliers are the negated conjugates of the scaled row entries. fac[i][i+3] is
		// scaled only at j = 3 in the loop below, so a13 applies rdet itself.
		a11.re = - fac[i][i+1].re; a11.im = fac[i][i+1].im;
		a12.re = - fac[i][i+2].re; a12.im = fac[i][i+2].im;
		a13.re = - rdet * fac[i][i+3].re; a13.im = rdet * fac[i][i+3].im;

		adet = Complex.multiply (fac[i][i+1], a11);
		fac[i+1][i+1].add (adet);

		adet = Complex.multiply (fac[i][i+2], a11);
		fac[i+1][i+2].add (adet);

		adet = Complex.multiply (fac[i][i+2], a12);
		fac[i+2][i+2].add (adet);

		// This updates rows i+1 to i+3 only. Rows from i+4 on are updated by the rank-four pass
		// below.
		for (j = 3; j <= n - i - 1; j++)
		{
			fac[i][i+j].multiply (rdet);

			adet = Complex.multiply (fac[i][i+j], a11);
			fac[i+1][i+j].add (adet);

			adet = Complex.multiply (fac[i][i+j], a12);
			fac[i+2][i+j].add (adet);

			adet = Complex.multiply (fac[i][i+j], a13);
			fac[i+3][i+j].add (adet);
		}     

		if (fac[i+1][i+1].re <= 0.0)
		{ // numerical zero or negative
			ifail = i + 1;
			break; 
		}

		fac[i+1][i+1].re = Math.sqrt (fac[i+1][i+1].re); fac[i+1][i+1].im = 0.0;

		rdet = Complex.divide (one_complex, fac[i+1][i+1]).re;

		fac[i+1][i+2].multiply (rdet);             

		a12.re = - fac[i+1][i+2].re; a12.im = fac[i+1][i+2].im;
		// fac[i+1][i+3] is still unscaled at this point, so rdet is applied here as well.
		a13.re = - rdet * fac[i+1][i+3].re; a13.im = rdet * fac[i+1][i+3].im;
		adet = Complex.multiply (fac[i+1][i+2], a12);
		fac[i+2][i+2].add (adet);

		for (j = 3; j <= n - i - 1; j++)
		{
			fac[i+1][i+j].multiply (rdet);      

			adet = Complex.multiply (fac[i+1][i+j], a12);
			fac[i+2][i+j].add (adet);

			adet = Complex.multiply (fac[i+1][i+j], a13);
			fac[i+3][i+j].add (adet);
		}     

		if (fac[i+2][i+2].re <= 0.0)
		{ // numerical zero or negative
			ifail = i + 2;
			break; 
		}

		fac[i+2][i+2].re = Math.sqrt (fac[i+2][i+2].re); fac[i+2][i+2].im = 0.0;

		rdet = Complex.divide (one_complex, fac[i+2][i+2]).re;

		a13.re = - rdet * fac[i+2][i+3].re; a13.im = rdet * fac[i+2][i+3].im;

		for (j = 3; j <= n - i - 1; j++)
		{
			fac[i+2][i+j].multiply (rdet);

			adet = Complex.multiply (fac[i+2][i+j], a13);
			fac[i+3][i+j].add (adet);
		}     

		if (fac[i+3][i+3].re <= 0.0)
		{ // numerical zero or negative
			ifail = i + 3;
			break; 
		}

 		fac[i+3][i+3].re = Math.sqrt (fac[i+3][i+3].re); fac[i+3][i+3].im = 0.0;

		rdet = Complex.divide (one_complex, fac[i+3][i+3]).re;

		// This starts at 4 because row i+3 has entries only to the right of its own diagonal.
		for (j = 4; j <= n - i - 1; j++)
			fac[i+3][i+j].multiply (rdet);

		// Update the last "odd" column (if any)
		int odd = (n - i - 4) % 2;
		// odd is 1 when the rows after this block are odd in number. For n = 9 and i = 0, five
		// rows follow: the pairs (6,7) and (4,5) are updated below, and row 8 needs only its
		// diagonal here.
		if (odd > 0)
		{
			// Subtracting squared moduli keeps the last diagonal real.
			double tau1 = fac[i][n-1].re * fac[i][n-1].re + fac[i][n-1].im * fac[i][n-1].im;
			double tau2 = fac[i+1][n-1].re * fac[i+1][n-1].re + fac[i+1][n-1].im * fac[i+1][n-1].im;
			double tau3 = fac[i+2][n-1].re * fac[i+2][n-1].re + fac[i+2][n-1].im * fac[i+2][n-1].im;
			double tau4 = fac[i+3][n-1].re * fac[i+3][n-1].re + fac[i+3][n-1].im * fac[i+3][n-1].im;

			fac [n-1][n-1].subtract (tau1 + tau2 + tau3 + tau4);
		}

		// Perform rank-four update of the trailing rows, two rows (j, j + 1) at a time.

		for (j = n - odd - 2; j >= i + 4; j -= 2)
		{
			a11.re = - fac[i][j].re; a11.im = fac[i][j].im;
			a12.re = - fac[i+1][j].re; a12.im = fac[i+1][j].im;
			a13.re = - fac[i+2][j].re; a13.im = fac[i+2][j].im;
			a21.re = - fac[i+3][j].re; a21.im = fac[i+3][j].im;
			a22.re = - fac[i][j+1].re; a22.im = fac[i][j+1].im;
			a23.re = - fac[i+1][j+1].re; a23.im = fac[i+1][j+1].im;
			a31.re = - fac[i+2][j+1].re; a31.im = fac[i+2][j+1].im;
			a32.re = - fac[i+3][j+1].re; a32.im = fac[i+3][j+1].im;

			// Starting at k = j also updates fac[j+1][j], a lower entry. The lower triangle is
			// overwritten after factoring.
			for (int k = j; k < n; k++)
			{
				a33 = Complex.multiply (fac[i+3][k], a21);
				a33.add (Complex.multiply (fac[i+2][k], a13));
				a33.add (Complex.multiply (fac[i+1][k], a12));
				a33.add (Complex.multiply (fac[i][k], a11));
				fac[j][k].add (a33);
			
				a33 = Complex.multiply (fac[i+3][k], a32);
				a33.add (Complex.multiply (fac[i+2][k], a31));
				a33.add (Complex.multiply (fac[i+1][k], a23));
				a33.add (Complex.multiply (fac[i][k], a22));                    
				fac[j+1][k].add (a33);                    
			}                
		}
	}

	// Factor the remaining n % 4 columns, unless the elimination above stopped early
	remainder:
	if (i >= n - rem)
	{
		// Each block factors one column, then advances col and lowers rem, so later blocks finish
		// the rest. With rem = 3, all three blocks run.
		int col = n - rem;
		if (rem >= 3)
		{
			if (fac[col][col].re <= 0.0)
			{
				ifail = col;
				break remainder;
			}

			fac[col][col].re = Math.sqrt (fac[col][col].re); fac[col][col].im = 0.0;

			Complex rcol = Complex.divide (one_complex, fac[col][col]);

			fac[col][col+1].multiply (rcol);
			fac[col][col+2].multiply (rcol);

			double tau1 = fac[col][col+1].re * fac[col][col+1].re + fac[col][col+1].im * fac[col][col+1].im;
			fac[col+1][col+1].subtract (tau1);
			// The off-diagonal of the trailing 2x2 needs the conjugate of the other multiplier.
			fac[col+1][col+2].subtract (Complex.multiply (fac[col][col+2], Complex.conjugate (fac[col][col+1])));
			double tau2 = fac[col][col+2].re * fac[col][col+2].re + fac[col][col+2].im * fac[col][col+2].im;
			fac[col+2][col+2].subtract (tau2);

			col++;
			rem--;
		}
		if (rem >= 2)
		{
			if (fac[col][col].re <= 0.0)
			{
				ifail = col;
				break remainder;
			}

			fac[col][col].re = Math.sqrt (fac[col][col].re); fac[col][col].im = 0.0;

			Complex rcol = Complex.divide (one_complex, fac[col][col]);

			fac[col][col+1].multiply (rcol);

			double tau1 = fac[col][col+1].re * fac[col][col+1].re + fac[col][col+1].im * fac[col][col+1].im;
			fac[col+1][col+1].subtract (tau1);

			col++;
			rem--;
		}
		if (rem >= 1)
		{
			if (fac[col][col].re <= 0.0)
				ifail = col;
			else
			{
				fac[col][col].re = Math.sqrt (fac[col][col].re); fac[col][col].im = 0.0;
			}
		}
	}

	if (ifail >= 0)
	{
		throw new MathException(
		"The leading " 
		+ (ifail + 1) 
		+ " by " 
		+ (ifail + 1) 
		+ " submatrix of the input matrix is not positive definite."
		);
	}

	// The lower triangle becomes the conjugate of the upper factor. The forward substitution in
	// ztrsv reads these lower entries.
	for (int l = 0; l < n - 1; l++)  
	{
		for (int m = 0; m <= l; m++)
		{
			fac[l+1][m].re = fac[m][l+1].re;
			fac[l+1][m].im = - fac[m][l+1].im;
		}
	}
}

/**
 Return the transpose of the stored Cholesky factor array.
*/

public static Complex[][] R() {

	return ComplexMatrix.transpose (fac);
}


/**
 Compute the reciprocal L<SUB>1</SUB> condition number of the factored matrix.
 @return		The reciprocal L<SUB>1</SUB> condition number of the factored matrix.
 
 <P>    cond <EM>= || A ||</EM><SUB>1</SUB> <EM> ||A</EM><SUP>-1</SUP> <EM>||</EM><SUB>1</SUB>
 
 The reciprocal L<SUB>1</SUB> condition number of <EM>A</EM> is output and can be small 
 (if the matrix is numerically singular).  A matrix is said to be numerically singular 
 if its condition number is large.  The test  <EM>cond</EM> < <EM>macheps</EM> can be 
 used to check for numerical singularity.  Here <EM>macheps</EM> denotes the floating 
 point precision.
*/

public static double condition()
{
	double znr1rr, condition;
	
	Complex t = new Complex (1.0, 0.0);
	double scale, scale1;
	
	condition = 1.0;

	int N = acopy[0].length;
	
	znr1rr = BLAS.znr1rr(N, N, acopy);
	
	// Solve A'y = e, where the components of e are chosen to cause growth in y.
	
	Complex[] e= new Complex[N];
	for(int i=0; i<N; i++)
		e[i] = new Complex();
	
	Complex ch;
	Complex ev;
	
	for (int i = 0; i < N; i++) 
	{  
		ch = Complex.negate(e[i]);
		
		// For i = 0, e is all zero, so t keeps its initial value 1.
		if(Complex.zabs1(e[i]) != 0.0 ) 
		{  
			ev = Complex.divide(ch,new Complex(Complex.zabs1(ch)));
			t = Complex.multiply(Complex.zabs1(t),ev);
		}

		ev = Complex.subtract(t,e[i]);

		// e and t are rescaled together whenever this component would exceed the pivot. That keeps
		// their ratios while preventing growth without bound.
		if( Complex.zabs1(ev) > fac[i][i].re ) 
		{
			scale = fac[i][i].re/Complex.zabs1(ev);
			
			BLAS.zdscal(N,scale,e,0,1);
			
			t = Complex.multiply(scale,t);
		}
		
		Complex wk = Complex.subtract(t,e[i]);
		Complex wkm = Complex.subtract(Complex.negate(t),e[i]);
		// sm and smm measure the growth produced by choosing +t or -t for this component.
		double sm = Complex.zabs1(wk);
		double smm = Complex.zabs1(wkm);
		wk = Complex.divide(wk, fac[i][i]);
		wkm = Complex.divide(wkm, fac[i][i]);
		
		if (i + 1 < N) 
		{

			for (int j = i + 1; j < N; j++) 
			{
				smm += Complex.zabs1(Complex.add(e[j], Complex.multiply(wkm, Complex.conjugate(fac[j][i]))));
				e[j] = Complex.add(e[j], Complex.multiply(wk, Complex.conjugate(fac[j][i])));
				sm += Complex.zabs1(e[j]);
			}
			
			// Keep the sign choice that gives the larger growth
			if ( sm < smm ) 
			{
				// Rather than recomputing, the entries already updated with wk are shifted by the
				// difference to the wkm choice.
				Complex diff = Complex.subtract(wkm, wk);
				wk = new Complex(wkm);
				for (int j = i + 1; j < N; j++) 
					e[j] = Complex.add(e[j], Complex.multiply(diff, Complex.conjugate(fac[j][i])));
			}
		}
	
	    e[i] = new Complex(wk);
	
	}  

  // Normalizing to unit sum of |re| + |im| bounds the magnitudes before the next solve.
  BLAS.zdscal(N, 1.0 / BLAS.dzasum(N, e, 0, 1), e, 0, 1);

  // Back substitution with the factor, rescaling e where a division could overflow

  for (int i = N - 1; i >= 0; i--) {
    if ( Complex.zabs1(e[i]) > fac[i][i].re ) {
      BLAS.zdscal(N, fac[i][i].re / Complex.zabs1(e[i]), e, 0, 1);
    }
    e[i] = Complex.divide( e[i], fac[i][i] );
    BLAS.zaxpy(i, Complex.negate( e[i] ), fac[i], 0, 1, e, 0, 1);
  }

  BLAS.zdscal(N, 1.0 / BLAS.dzasum(N, e, 0, 1), e, 0, 1);

/*
  Solve with the factor and its conjugate transpose. If dividing by a diagonal 
  element could overflow, re-scale e first and accumulate the scale factors.
*/

   scale1 = 1.0;
  // scale1 collects every rescaling and normalization applied from here on, and the estimate is
  // scale1 divided by the input norm.
  for (int i = 0; i < N; i++) {
    t = BLAS.zdotc(i, fac[i], 0, 1, e, 0, 1);
    e[i] = Complex.subtract( e[i] , t) ;

    if ( Complex.zabs1(e[i]) > fac[i][i].re ) {
      scale = fac[i][i].re / Complex.zabs1(e[i]);
      BLAS.zdscal(N,scale,e,0,1);
      scale1 = scale * scale1;
    }
    e[i] = Complex.divide( e[i], fac[i][i] );
  }
  scale = 1.0/BLAS.dzasum(N, e, 0, 1);
  BLAS.zdscal(N,scale,e,0,1);
  scale1 = scale * scale1;

  for (int i = N - 1; i >= 0; i--) {
    if ( Complex.zabs1(e[i]) > fac[i][i].re ) {
      scale = fac[i][i].re / Complex.zabs1(e[i]);
      BLAS.zdscal(N,scale,e,0,1);
      scale1 = scale * scale1;
    }
    e[i] = Complex.divide( e[i], fac[i][i] );
    BLAS.zaxpy(i, Complex.negate( e[i] ), fac[i], 0, 1, e, 0, 1);
  }
  scale = 1.0/BLAS.dzasum(N, e, 0, 1);
  BLAS.zdscal(N,scale,e,0,1);
  scale1 = scale * scale1;
	
  // If the input norm is zero, the estimate stays 1.0.
  if (znr1rr != 0.0) {
    condition = scale1/znr1rr;
  }
	return condition;
}


/**
 Compute the determinant of the factored matrix.
 @return		The determinant of the factored matrix.
*/

public static double determinant() {

	Complex det = new Complex(1.0, 0.0);
	
	int n = fac.length;
	for(int k =0; k<n; k++)
		det = Complex.multiply(det,fac[k][k]);
	// The determinant of A is the square of the product of the real pivots. For pivots 2 and 3 it
	// is 36.
	det = Complex.multiply(det,det);
	return det.re;
}


/**
	 Compute the inverse of an Hermitian or symmetric positive definite matrix <EM>A</EM> 
	 given a `this' Cholesky factorization.
	 @return	The inverse of the matrix <EM>A</EM>, found using Cholesky information 
				(`this').
	 @exception	MathException	The matrix is singular.
 */
public static Complex[][] inverse() throws MathException {

	int n = fac[0].length;
	Complex[] e= new Complex[n];
	for(int i=0; i<n; i++)
		e[i] = new Complex();

	Complex[][] inv = new Complex[n][n];
    Complex[] temp;

	for (int i = 0; i < n; i++) {
		// solve works on a copy, so e is reused as unit vector i and cleared again after each
		// solve.
		e[i] = new Complex(1.0,0.0);
		try{
			temp = solve(e);
		} catch(MathException ex){
			throw ex;
		}
	  inv[i] = temp;
	  e[i] = new Complex();
	}

    // Each solution is stored as a row, so the transpose puts it in column i.
    return ComplexMatrix.transpose(inv);
}


/**
	 Lower and Upper Cholesky triangular matrices solver.
	 @param b 	The right hand side vector of complex floats.
	 @param typ	Type, see below. Either an upper or lower triangular matrix is to be solved.
				When solving upper triangular matrix <TT>UX = B</TT> or 
				<TT><EM>U</EM>'<EM>X = B</EM></TT> if typ is 2 or 4 respectively. The lower 
				triangular types 1 and 3, and any other type, leave the copy of b unchanged. 
				<TT><EM>U</EM>' </TT>denotes <EM>U</EM><TT>'</TT> for when a matrix is 
				symmetric, or <EM>U</EM><SUP>H</SUP><TT>'</TT> for when a matrix is a 
				Hermitian positive definite. 
	@return		A vector of internal solutions of a system of linear equations.
	@exception	MathException 	The input is a singular matrix.
 
 */

private static Complex[] lct(Complex[] b, int typ) throws MathException
{ 
	int n = fac.length;
	for (int i = 0; i < n; i++)
	{
		// Any diagonal entry whose zabs1 is below SMALLEST is rejected before any solving begins.
		if (Complex.zabs1(fac[i][i]) < SMALLEST)
		{
			throw new MathException("The input triangular matrix is singular. The index of the first zero diagonal element is " 
					     + i);
		}
	}
	Complex[] x = new Complex [n];
	for (int i = 0; i < n; i++)
		x[i] = new Complex(b[i]);    // copy b to x.
	
	if (typ==1)
	{
		ztrsv('L', 'N', 'N', n, fac, x, 1);

	}
	
	else if (typ==2)
	{
		ztrsv('U', 'N', 'N', n, fac, x, 1);
	}			  
			
	else if (typ==3)
	{
		ztrsv('L', 'C', 'N', n, fac, x, 1);
	}
	
	else if (typ==4)
	{
		ztrsv('U', 'C', 'N', n, fac, x, 1);
	}
	return x;  
}


/**
 Solve the system of equations <EM>Ax = b</EM>, where <EM>A</EM> is a positive definite 
 matrix.
 @param b	The right hand side complex vector.
 @return	The complex vector containing solutions to the original system.
 @exception	MathException 	The matrix <EM>A</EM> is singular.
*/

public static Complex[] solve(Complex[] b) throws MathException
{
    Complex[] x;
    Complex[] y;
	
	try{
		// A equals the conjugate transpose of the factor times the factor. This solves forward
		// with type 4, then backward with type 2.
		y = lct(b, 4);
	}catch(MathException e){
		throw e;
	}
	try{
     	x = lct(y, 2);
	}catch(MathException e)
	{
		throw e;
	}
   	return x; 	
}

private static final void ztrsv( char uplo, char trans, char diag, 
                                                      int n,Complex[][] a, Complex[] x, int incx) { 

  boolean conj;
  boolean upper;
  boolean nounit;
  
  upper = uplo == 'U' || uplo == 'u';
  nounit = diag == 'N' || diag == 'n';
  conj = trans == 'C' || trans == 'c'; 

  // For n = 0, x is returned unchanged.
  if(n==0) return;
  
  int ix;
  int j;
  
  if(upper){ //upper triangular matrix

	  if(conj){//conjugate transpose, forward substitution
	  
		  if(incx > 0){ 
			  ix = 0;
			  for(j=0; j<n; j++){
				  // This uses the first j entries of row j, i.e. the lower triangle filled in by
				  // the constructor's last loop.
				  x[ix] = Complex.subtract(x[ix],BLAS.zdotc(j,a[j],0,1,x,0,incx));
				  if(nounit) x[ix] = Complex.divide(x[ix],Complex.conjugate(a[j][j]));
				  ix+=incx;
			  }
		  }
		  return;
	  }
	  else{//no transpose, back substitution

		  // If incx is not positive, x is left unchanged.
		  if(incx > 0){ 
			  Complex[][] at=ComplexMatrix.transpose(a);
			  ix=(n-1)*incx;
			  for(j=n-1; j>=0; j--){
				  // at[j] from index j+1 holds column j of a below the diagonal.
				  if(j<n-1) x[ix] = Complex.subtract(x[ix],BLAS.zdotu(n-j-1,at[j],(j+1),1,x,(ix+incx),incx));
				  if(nounit) x[ix] = Complex.divide(x[ix],a[j][j]);
				  ix-=incx;
			  }
		  }
		  return;
	  }

  }//lower triangular matrices are left unchanged

 }



}
