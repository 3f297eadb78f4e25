package ObtaRia.math;

// ---------------------------------------------------------------------
//*     ComplexVector
//*
//*     Methods for doing vector operations.
// ---------------------------------------------------------------------

public final class ComplexVector
{


	//---------------------------------------*/
	//**     These methods add elements.
	//*/
	//---------------------------------------*/
	public static Complex[] add(double r, Complex[] v)
	{
		// Every slot is filled, so the result always has the length of v; an empty v gives an
		// empty array.
		final Complex[] result = new Complex[v.length];

		for (int i = 0; i < v.length; i++)
			result[i] = Complex.add(r, v[i]);

		return result;
	}

	public static Complex[] add(Complex r, Complex[] v)
	{
		final Complex[] result = new Complex[v.length];

		for (int i = 0; i < v.length; i++)
			result[i] = Complex.add(r, v[i]);

		return result;
	}

	/**
	 * Lengths must match, otherwise IllegalArgumentException is thrown and no partial result is
	 * returned.
	 */
	public static Complex[] add(double[] x, Complex[] y)
	{
		final Complex[] result = new Complex[y.length];

		if (x.length == y.length)
		{
			for (int i = 0; i < y.length; i++)
				result[i] = Complex.add(x[i], y[i]);

			return result;
		}
		throw new IllegalArgumentException("Vectors must have the same length.");
	}

	public static Complex[] add(Complex[] x, Complex[] y)
	{
		final Complex[] result = new Complex[y.length];

		if (x.length == y.length)
		{
			for (int i = 0; i < y.length; i++)
				result[i] = Complex.add(x[i], y[i]);

			return result;
		}
		throw new IllegalArgumentException("Vectors must have the same length.");
	}

	//---------------------------------------*/
	//**     Compute the complex conjugate of a vector.
	//**
	//**     @param  v        (In)    The vector to be conjugated.
	//**     @return         (Out)   The complex conjugate of the vector.
	//*/
	//---------------------------------------*/
	public static Complex[] conjugate(Complex[] v)
	{
		final int n = v.length;
		final Complex conj[] = new Complex[n];
		for (int i = 0; i < n; i++)
		{
			conj[i] = Complex.conjugate(v[i]);
		}
		return conj;
	}

	//---------------------------------------*/
	//**     Compute the imaginary part of the complex vector.
	//**
	//**     @param  v       (In)    The vector.
	//**     @return         (Out)   The imaginary part of the vector.
	//*/
	//---------------------------------------*/
	public static double[] imag(Complex[] v)
	{
		final int n = v.length;
		final double imag[] = new double[n];
		for (int i = 0; i < n; i++)
		{
			imag[i] = v[i].im;
		}
		return imag;
	}

	//---------------------------------------*/
	//**     Compute the infinity norm of a vector.
	//**
	//**     @param  v        (In)    The vector whose infinity norm is to be determined.
	//**     @return         (Out)   The infinity norm of v.
	//*/
	//---------------------------------------*/
	public static double infinityNorm(Complex[] v)
	{
		// Seeded from the first element, so an empty vector throws ArrayIndexOutOfBoundsException
		// instead of returning 0.
		double norm = Complex.abs(v[0]);
		for (int i = 1; i < v.length; i++)
		{
			norm = Math.max(norm, Complex.abs(v[i]));
		}
		return norm;
	}

	//---------------------------------------*/
	//**     Compute the inner product of two vectors.
	//**
	//**     @param  x        (In)    First vector.
	//**     @param  y        (In)    Second vector.
	//**     @return         (Out)   The inner product of two vectors.
	//*/
	//---------------------------------------*/
	public static Complex innerProduct(Complex[] x, Complex[] y)
	{
		// No conjugate is taken on x, so x = [i], y = [i] gives i * i = -1, not 1. Lengths are not
		// checked: x.length drives the loop, so a shorter y throws and extra entries of y are
		// ignored.
		Complex sum = new Complex();

		for (int i = 0; i < x.length; i++)
			sum = Complex.add(sum, Complex.multiply(x[i], y[i]));

		return sum;
	}

	//---------------------------------------*/
	//
	//**     These methods multiply elements.
	//*/
	//---------------------------------------*/
	public static Complex[] multiply(double r, Complex[] v)
	{
		final Complex[] result = new Complex[v.length];

		for (int i = 0; i < v.length; i++)
			result[i] = Complex.multiply(r, v[i]);

		return result;
	}

	public static Complex[] multiply(Complex r, Complex[] v)
	{
		final Complex[] result = new Complex[v.length];

		for (int i = 0; i < v.length; i++)
			result[i] = Complex.multiply(r, v[i]);

		return result;
	}

	public static Complex[] multiply(double[] x, Complex[] y)
	{
		final Complex[] result = new Complex[y.length];

		if (x.length == y.length)
		{
			for (int i = 0; i < y.length; i++)
				result[i] = Complex.multiply(x[i], y[i]);

			return result;
		}
		throw new IllegalArgumentException("Vectors must have the same length.");
	}

	public static Complex[] multiply(Complex[] x, Complex[] y)
	{
		final Complex[] result = new Complex[y.length];

		if (x.length == y.length)
		{
			for (int i = 0; i < y.length; i++)
				result[i] = Complex.multiply(x[i], y[i]);

			return result;
		}
		throw new IllegalArgumentException("Vectors must have the same length.");
	}

	//---------------------------------------*/
	//**     Multiply a vector by a complex number.
	//**
	//**     @param r        (In)    The complex scaling factor.
	//**     @param v        (In/Out)        The vector whose scaled value is to be returned.
	//*/
	//---------------------------------------*/
	static void multiplyEq(Complex[] v, Complex r)
	{
		// Nothing is allocated or returned. Any effect comes through each element's own multiply,
		// so other arrays holding the same elements see the same objects.
		for (int i = 0; i < v.length; i++)
			v[i].multiply(r);
	}

	//---------------------------------------*/
	//**     Compute the one-norm of a vector.
	//**
	//**     @param  v        (In)    The vector whose one-norm is to be determined.
	//**     @return         (Out)   The one-norm of v.
	//*/
	//---------------------------------------*/
	public static double oneNorm(Complex[] v)
	{
		// Sum of the moduli. For example, [3+4i, -1] gives 5 + 1 = 6, and an empty vector gives 0.
		double norm = 0.0;
		for (int i = 0; i < v.length; i++)
		{
			norm += Complex.abs(v[i]);
		}
		return norm;
	}

	//---------------------------------------*/
	//**     Compute the product of the elements in a vector.
	//**
	//**     @param  v        (In)    The vector whose elements are to be multiplied
	//**                              together.
	//**     @return         (Out)   The product of all the elements in the vector.
	//*/
	//---------------------------------------*/
	public static Complex product(Complex[] v)
	{
		// An empty vector returns this starting value.
		Complex prod = new Complex(1.0);

		for (int i = 0; i < v.length; i++)
			prod = Complex.multiply(prod, v[i]);

		return prod;
	}

	//---------------------------------------*/
	//**     Compute the real part of the complex vector.
	//**
	//**     @param  v       (In)    The vector.
	//**     @return         (Out)   The real part of the vector.
	//*/
	//---------------------------------------*/
	public static double[] real(Complex[] v)
	{
		final int n = v.length;
		final double real[] = new double[n];
		for (int i = 0; i < n; i++)
		{
			real[i] = v[i].re;
		}
		return real;
	}

	//---------------------------------------*/
	//**     These methods compute the difference of two vectors.
	//*/
	//---------------------------------------*/
	public static Complex[] subtract(double[] x, Complex[] y)
	{
		final Complex[] result = new Complex[y.length];

		if (x.length == y.length)
		{
			for (int i = 0; i < y.length; i++)
				result[i] = Complex.subtract(x[i], y[i]);

			return result;
		}
		throw new IllegalArgumentException("Vectors must have the same length.");
	}

	public static Complex[] subtract(Complex[] x, double y)
	{
		final Complex[] result = new Complex[x.length];

		for (int i = 0; i < x.length; i++)
			result[i] = Complex.subtract(x[i], y);

		return result;
	}

	public static Complex[] subtract(Complex[] x, Complex y)
	{
		final Complex[] result = new Complex[x.length];

		for (int i = 0; i < x.length; i++)
			result[i] = Complex.subtract(x[i], y);

		return result;
	}

	public static Complex[] subtract(Complex[] x, double[] y)
	{
		final Complex[] result = new Complex[x.length];

		if (y.length == x.length)
		{
			for (int i = 0; i < x.length; i++)
				result[i] = Complex.subtract(x[i], y[i]);

			return result;
		}
		throw new IllegalArgumentException("Vectors must have the same length.");
	}

	public static Complex[] subtract(Complex[] x, Complex[] y)
	{
		final Complex[] result = new Complex[y.length];

		if (x.length == y.length)
		{
			for (int i = 0; i < y.length; i++)
				result[i] = Complex.subtract(x[i], y[i]);

			return result;
		}
		throw new IllegalArgumentException("Vectors must have the same length.");
	}

	//---------------------------------------*/
	//**     Compute the sum of the elements in a vector.
	//**
	//**     @param  v        (In)    A vector whose elements are to be added
	//**                              together.
	//**     @return          (Out)  The sum of all the elements in the vector.
	//*/
	//---------------------------------------*/
	public static Complex sum(Complex[] v)
	{
		Complex sum = new Complex();
		for (int i = 0; i < v.length; i++)
			sum = Complex.add(sum, v[i]);

		return sum;
	}

	//---------------------------------------*/
	//**     Compute the 2-norm of a vector.
	//**
	//**     @param  v   (In)        The vector whose 2-norm is to be determined.
	//**     @return     (Out)       The 2-norm of this vector.
	//*/
	//---------------------------------------*/
	public static double twoNorm(Complex[] v)
	{

		final double cutlo = 1.0010415475916e-146;
		final double cutlo_1d = 4.4989137945432e+161;
		final double cutlo_2d = 2.2227587494851e-162;
		final double cuthi = 1.9979190722022e+146;
		final double cuthi_1d = 5.0104209000224e-293;
		final double cuthi_2d = 1.9958403095347e+292;

		double norm;
		double sum;
		double temp1;
		double temp2;
		double size = 0.0;

		sum = 0.0;
		for (int i = 0; i < v.length; i++)
		{
			// This sum of moduli only selects a path. It is never smaller than the 2-norm, so the
			// range tests below err toward scaling.
			sum += Complex.abs(v[i]);
		}

		// The low threshold grows with the length, so a long vector of tiny entries is still sent
		// to the scaled path.
		if (sum < cutlo * v.length)
		{
			temp1 = cutlo_1d;
			temp2 = cutlo_2d;
		}
		else if (sum > cuthi)
		{
			temp1 = cuthi_1d;
			temp2 = cuthi_2d;
		}
		else
		{
			normal:
			{
				// Plain sum of squares. For example, [3+4i] gives sqrt(9 + 16) = 5. An empty
				// vector reaches here with sum 0 and returns 0.
				for (int i = 0; i < v.length; i++)
				{
					size += v[i].re * v[i].re;
					size += v[i].im * v[i].im;
				}

				norm = Math.sqrt(size);

				return (norm);
			}
		}

		// scale the elements to avoid underflow or overflow, then undo the scaling
		size = 0;
		for (int i = 0; i < v.length; i++)
		{
			// Each factor is scaled before the two are multiplied, so the intermediate square
			// stays inside the scaled range.
			size += temp1 * v[i].re * (temp1 * v[i].re);
			size += temp1 * v[i].im * (temp1 * v[i].im);
		}

		norm = Math.sqrt(size);
		norm *= temp2;
		return (norm);
	}
}
