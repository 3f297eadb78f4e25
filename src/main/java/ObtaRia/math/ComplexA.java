package ObtaRia.math;

/**
 * Helpers on complex values held as double[2], the real part then the imaginary part, as BLASA
 * uses them. add, subtract and the two-argument multiply change their first argument; divide and
 * conjugate return a new array.
 */
final class ComplexA {

	static final   double abs(double[] x){
		return Math.hypot(x[0], x[1]);
	}

	static final   double zabs1(double[] x){
		return Math.abs(x[0]) + Math.abs(x[1]);
	}

	static final   void add(double[] x, double[] y){
		x[0] += y[0];
		x[1] += y[1];
	}

	static final   void subtract(double[] x, double[] y){
		x[0] -= y[0];
		x[1] -= y[1];
	}

	static final   void multiply(double[] x, double[] y){
		multiply(x, y, x);
	}

	static final   void multiply(double[] x, double d){
		x[0] *= d;
		x[1] *= d;
	}

	/**
	 * Stores a*b in result, which may be a or b itself.
	 */
	static final   void multiply(double[] a, double[] b, double[] result){
		// re is held in a local so that neither write is read back when result is a or b.
		double re = a[0]*b[0] - a[1]*b[1];
		result[1] = a[0]*b[1] + a[1]*b[0];
		result[0] = re;
	}

	static final   double[] divide(double[] x, double d){
		return new double[] {x[0]/d, x[1]/d};
	}

	/**
	 * Goes through Complex.divide, so the same scaled division and zero-divisor result apply.
	 */
	static final   double[] divide(double[] x, double[] y){
		Complex q = Complex.divide(new Complex(x[0], x[1]), new Complex(y[0], y[1]));
		return new double[] {q.re, q.im};
	}

	static final   double[] conjugate(double[] x){
		return new double[] {x[0], -x[1]};
	}

	static final   boolean equals(double[] x, double[] y){
		return x[0] == y[0] && x[1] == y[1];
	}
}
