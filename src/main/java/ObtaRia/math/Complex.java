/*
 * Stores a complex number as two public doubles and offers its arithmetic in two forms: static
 * methods that build a new Complex from their operands, and instance methods that overwrite this
 * object's parts. The instance multiply and divide call the static forms and then copy the result
 * back, so an object may be passed as its own argument. divide and sqrt work from the larger part
 * or from the modulus so that intermediate values stay in range.
 */
package ObtaRia.math;

// ---------------------------------------------------------------------
//*     Complex
//*
//*     A complex number re + i*im. The static methods return a new
//*     object; the instance methods change the object itself.
// ---------------------------------------------------------------------

public class Complex
{
	/**
	 * Both parts are public and can be changed in place, so every holder of the same object sees
	 * what an instance method writes.
	 */
	public double re;
	public double im;

	/**
	 * Both parts keep the Java default 0.0, so this is the complex zero.
	 */
	public Complex()
	{
	}

	public Complex(double re)
	{
		this.re = re;
	}

	public Complex(double re, double im)
	{
		this.re = re;
		this.im = im;
	}

	/**
	 * Copies both doubles, so the new object shares no state with z.
	 */
	public Complex(Complex z)
	{
		this(z.re, z.im);
	}

	//---------------------------------------*/
	//**     Static methods, each returning a new Complex.
	//*/
	//---------------------------------------*/
	public static Complex add(Complex x, Complex y)
	{
		return new Complex(x.re + y.re, x.im + y.im);
	}

	public static Complex add(double x, Complex y)
	{
		return new Complex(x + y.re, y.im);
	}

	public static Complex subtract(Complex x, Complex y)
	{
		return new Complex(x.re - y.re, x.im - y.im);
	}

	public static Complex subtract(double x, Complex y)
	{
		return new Complex(x - y.re, -y.im);
	}

	public static Complex subtract(Complex x, double y)
	{
		return new Complex(x.re - y, x.im);
	}

	public static Complex multiply(Complex x, Complex y)
	{
		return new Complex(x.re * y.re - x.im * y.im, x.re * y.im + x.im * y.re);
	}

	public static Complex multiply(double x, Complex y)
	{
		return new Complex(x * y.re, x * y.im);
	}

	public static Complex multiply(Complex x, double y)
	{
		return new Complex(x.re * y, x.im * y);
	}

	// Divides by the larger part of y first, so that no square of y can overflow.
	public static Complex divide(Complex x, Complex y)
	{
		double r, d;
		// In this branch d = (re^2 + im^2) / re, so no part of y is ever squared directly.
		if (Math.abs(y.re) >= Math.abs(y.im))
		{
			r = y.im / y.re;
			d = y.re + r * y.im;
			return new Complex((x.re + x.im * r) / d, (x.im - x.re * r) / d);
		}
		// Example: (1+2i)/(3+4i) takes this branch; r = 0.75 and d = 6.25, giving (2.75/6.25,
		// 0.5/6.25) = 0.44 + 0.08i.
		r = y.re / y.im;
		d = y.im + r * y.re;
		return new Complex((x.re * r + x.im) / d, (x.im * r - x.re) / d);
	}

	public static Complex divide(Complex x, double y)
	{
		return new Complex(x.re / y, x.im / y);
	}

	public static Complex conjugate(Complex z)
	{
		return new Complex(z.re, -z.im);
	}

	public static Complex negate(Complex z)
	{
		return new Complex(-z.re, -z.im);
	}

	// The principal root, whose real part is not negative.
	public static Complex sqrt(Complex z)
	{
		// t is the size of the larger part of the root. For 3+4i, t = sqrt((3+5)/2) = 2, so the
		// root is 2 + 4/4 i = 2 + i.
		double t = Math.sqrt((Math.abs(z.re) + abs(z)) / 2.0);
		// t is zero only when z is zero.
		if (t == 0.0)
			return new Complex();
		if (z.re >= 0.0)
			return new Complex(t, z.im / (2.0 * t));
		// For -4, t = 2 and the root is 2i; copySign follows the sign bit of im, so -4 with im =
		// -0.0 gives -2i.
		return new Complex(Math.abs(z.im) / (2.0 * t), Math.copySign(t, z.im));
	}

	public static double abs(Complex z)
	{
		return Math.hypot(z.re, z.im);
	}

	/**
	 * Needs no square root and lies between |z| and sqrt(2)|z|; BLAS.izamax uses it to pick the
	 * largest entry.
	 */
	public static double zabs1(Complex z)
	{
		return Math.abs(z.re) + Math.abs(z.im);
	}

	//---------------------------------------*/
	//**     Instance methods, each changing this object.
	//*/
	//---------------------------------------*/
	public void add(Complex z)
	{
		re += z.re;
		im += z.im;
	}

	public void subtract(Complex z)
	{
		re -= z.re;
		im -= z.im;
	}

	public void subtract(double d)
	{
		re -= d;
	}

	public void multiply(Complex z)
	{
		// The product is built in full before either field is written, so z.multiply(z) squares z.
		Complex p = multiply(this, z);
		re = p.re;
		im = p.im;
	}

	public void multiply(double d)
	{
		re *= d;
		im *= d;
	}

	public void divide(Complex z)
	{
		Complex q = divide(this, z);
		re = q.re;
		im = q.im;
	}

	public boolean equals(Object o)
	{
		// Exact comparison: -0.0 equals 0.0 and NaN never equals anything, so BLAS.zgemv treats a
		// beta of -0.0 as zero.
		return (o instanceof Complex) && ((Complex) o).re == re && ((Complex) o).im == im;
	}

	public String toString()
	{
		// The sign is taken from im and its magnitude is printed, so 1 - 2i prints as "1.0 -
		// 2.0i". An im of -0.0 prints as " + 0.0i".
		return re + (im < 0.0 ? " - " : " + ") + Math.abs(im) + "i";
	}
}
