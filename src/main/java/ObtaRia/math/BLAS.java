package ObtaRia.math;

/**
 * The BLAS-level routines on Complex[] and double[] vectors. A vector is its offset plus a
 * positive stride, and 2-D arrays are indexed [column][row], as in BLASA. The complex routines
 * write new values into array slots and never change a Complex object they are handed, so one
 * object may stand in several slots.
 */
final class BLAS {

	/**
	 * The 0-based offset, from offX, of the first entry of largest |re| + |im|.
	 */
	static final   int izamax(int n, Complex[] x, int offX, int incX){
		// Ties keep the earlier index because the test is strict, and an n of 0 or 1 gives 0. The
		// score is not the modulus: (3, 4) scores 7 and beats (5, 0), which scores 5.
		int imax = 0;
		for (int i = 1; i < n; i++) {
			if (Complex.zabs1(x[offX + i*incX]) > Complex.zabs1(x[offX + imax*incX])) imax = i;
		}
		return imax;
	}

	/**
	 * Apply \f$ x \leftarrow \alpha x \f$
	 */
	static final   void zscal(int n, Complex alpha, Complex[] x, int offX, int incX){
		// Each slot gets a new object from multiply, so a Complex shared between slots is not
		// changed.
		for (int i = 0; i < n; i++) x[offX + i*incX] = Complex.multiply(alpha, x[offX + i*incX]);
	}

	/**
	 * Apply \f$ x \leftarrow s x \f$ with a real s
	 */
	static final   void zdscal(int n, double s, Complex[] x, int offX, int incX){
		for (int i = 0; i < n; i++) x[offX + i*incX] = Complex.multiply(s, x[offX + i*incX]);
	}

	/**
	 * Compute \f$ y \leftarrow \alpha x + y \f$
	 */
	static final   void zaxpy(int n, Complex alpha, Complex[] x, int offX, int incX, Complex[] y, int offY, int incY){
		for (int i = 0; i < n; i++) {
			y[offY + i*incY] = Complex.add(y[offY + i*incY], Complex.multiply(alpha, x[offX + i*incX]));
		}
	}

	static final   void zswap(int n, Complex[] x, int offX, int incX, Complex[] y, int offY, int incY){
		for (int i = 0; i < n; i++) {
			Complex t = x[offX + i*incX];
			x[offX + i*incX] = y[offY + i*incY];
			y[offY + i*incY] = t;
		}
	}

	/**
	 * Apply \f$ x \leftarrow \alpha \f$
	 */
	static final   void zset(int n, Complex alpha, Complex[] x, int offX, int incX){
		// Each slot gets its own copy, so no slot shares an object with alpha or with another
		// slot.
		for (int i = 0; i < n; i++) x[offX + i*incX] = new Complex(alpha);
	}

	/**
	 * Compute the conjugated dot product \f$ x^Hy \f$
	 */
	static final   Complex zdotc(int n, Complex[] x, int offX, int incX, Complex[] y, int offY, int incY){
		// sum is a fresh object, so its in-place add changes none of the inputs.
		Complex sum = new Complex();
		for (int i = 0; i < n; i++) sum.add(Complex.multiply(Complex.conjugate(x[offX + i*incX]), y[offY + i*incY]));
		return sum;
	}

	/**
	 * Compute the unconjugated dot product \f$ x^Ty \f$
	 */
	static final   Complex zdotu(int n, Complex[] x, int offX, int incX, Complex[] y, int offY, int incY){
		Complex sum = new Complex();
		for (int i = 0; i < n; i++) sum.add(Complex.multiply(x[offX + i*incX], y[offY + i*incY]));
		return sum;
	}

	/**
	 * Sum of |re| + |im| over the vector
	 */
	static final   double dzasum(int n, Complex[] x, int offX, int incX){
		double sum = 0.0;
		for (int i = 0; i < n; i++) sum += Complex.zabs1(x[offX + i*incX]);
		return sum;
	}

	/**
	 * Compute Euclidean norm \f$ \sqrt{x^Hx} \f$
	 */
	static final   double dznrm2(int n, Complex[] x, int offX, int incX){
		// Gathers the strided entries into a dense array for twoNorm. A negative n gives an empty
		// array.
		Complex[] v = new Complex[Math.max(n, 0)];
		for (int i = 0; i < v.length; i++) v[i] = x[offX + i*incX];
		return ComplexVector.twoNorm(v);
	}

	/**
	 * The largest, over the n columns a[j], of the sum of |re| + |im| over the m rows.
	 */
	static final   double znr1rr(int m, int n, Complex[][] a){
		double norm = 0.0;
		for (int j = 0; j < n; j++) norm = Math.max(norm, dzasum(m, a[j], 0, 1));
		return norm;
	}

	/**
	 * Compute \f$ y \leftarrow \alpha Ax + \beta y \f$, with A, A^T or A^H for trans 'N', 'T'
	 * or 'C'. x is read whole before y is written, so the two may share an array.
	 */
	static final   void zgemv(char trans, int m, int n, Complex alpha, Complex[][] a, int offA0, int offA1, int lda, Complex[] x, int offX, int incX, Complex beta, Complex[] y, int offY, int incY){
		boolean notrans = (trans == 'N' || trans == 'n');
		int leny = notrans ? m : n;
		// Results collect in ax, not y, so x is read in full before any slot of y is written.
		Complex[] ax = new Complex[leny];
		// The 'N' case adds into ax and needs zeros there; the other cases assign ax[j] outright.
		zset(leny, new Complex(), ax, 0, 1);
		for (int j = 0; j < n; j++) {
			if (notrans) {
				zaxpy(m, x[offX + j*incX], a[j + offA0], offA1, 1, ax, 0, 1);
			} else if (trans == 'C' || trans == 'c') {
				ax[j] = zdotc(m, a[j + offA0], offA1, 1, x, offX, incX);
			} else {
				ax[j] = zdotu(m, a[j + offA0], offA1, 1, x, offX, incX);
			}
		}
		// A zero beta sets y without reading it.
		boolean zerobeta = beta.equals(new Complex());
		for (int i = 0; i < leny; i++) {
			Complex t = Complex.multiply(alpha, ax[i]);
			y[offY + i*incY] = zerobeta ? t : Complex.add(t, Complex.multiply(beta, y[offY + i*incY]));
		}
	}

	/**
	 * Compute \f$ A \leftarrow \alpha x y^H + A \f$
	 */
	static final   void zgerc(int m, int n, Complex alpha, Complex[] x, int offX, int incX, Complex[] y, int offY, int incY, Complex[][] a, int offA0, int offA1, int lda){
		for (int j = 0; j < n; j++) {
			// Column j of a gains alpha * conj(y_j) * x.
			zaxpy(m, Complex.multiply(alpha, Complex.conjugate(y[offY + j*incY])), x, offX, incX, a[j + offA0], offA1, 1);
		}
	}

	/**
	 * Construct the Givens rotation (c, s) that zeroes b: c*a + s*b = r and c*b - s*a = 0. On
	 * return a[0] holds r and b[0] the value z from which c and s can be rebuilt.
	 */
	static final   void drotg(double[] a, double[] b, double[] c, double[] s){
		double r = 0.0, z = 0.0;
		// When a and b are both zero, c = 1 and s = 0, and r and z stay 0.
		if (Math.abs(a[0]) + Math.abs(b[0]) == 0.0) {
			c[0] = 1.0;
			s[0] = 0.0;
		} else {
			// r takes the sign of whichever of a and b is larger in magnitude.
			r = Math.copySign(Math.hypot(a[0], b[0]), (Math.abs(a[0]) > Math.abs(b[0])) ? a[0] : b[0]);
			c[0] = a[0]/r;
			s[0] = b[0]/r;
			z = 1.0;
			// z is s when |a| > |b|, else 1/c, or 1 when c is 0. For a = 3, b = 4: r = 5, c = 0.6,
			// s = 0.8, z = 1/0.6.
			if (Math.abs(a[0]) > Math.abs(b[0])) z = s[0];
			else if (c[0] != 0.0) z = 1.0/c[0];
		}
		a[0] = r;
		b[0] = z;
	}

	/**
	 * The 0-based offset, from offX, of the first entry of largest |x|.
	 */
	static final   int idamax(int n, double[] x, int offX, int incX){
		int imax = 0;
		for (int i = 1; i < n; i++) {
			// A NaN entry never compares greater, so it is picked only at offset 0.
			if (Math.abs(x[offX + i*incX]) > Math.abs(x[offX + imax*incX])) imax = i;
		}
		return imax;
	}

	static final   void dscal(int n, double alpha, double[] x, int offX, int incX){
		for (int i = 0; i < n; i++) x[offX + i*incX] *= alpha;
	}

	static final   void daxpy(int n, double alpha, double[] x, int offX, int incX, double[] y, int offY, int incY){
		for (int i = 0; i < n; i++) y[offY + i*incY] += alpha*x[offX + i*incX];
	}

	static final   double ddot(int n, double[] x, int offX, int incX, double[] y, int offY, int incY){
		double sum = 0.0;
		for (int i = 0; i < n; i++) sum += x[offX + i*incX]*y[offY + i*incY];
		return sum;
	}

	static final   double dasum(int n, double[] x, int offX, int incX){
		double sum = 0.0;
		for (int i = 0; i < n; i++) sum += Math.abs(x[offX + i*incX]);
		return sum;
	}

	/**
	 * The largest, over the n columns a[j], of the sum of |a[j][i]| over the m rows.
	 */
	static final   double dnr1rr(int m, int n, double[][] a){
		double norm = 0.0;
		for (int j = 0; j < n; j++) norm = Math.max(norm, dasum(m, a[j], 0, 1));
		return norm;
	}
}
