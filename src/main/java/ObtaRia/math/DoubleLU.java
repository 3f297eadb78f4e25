package ObtaRia.math;

/**
 * LU factorization with partial pivoting. Each row of the input serves as a column of the working
 * layout (factor[k] is column k), so pivot search and the multiplier scaling both run along
 * factor[k].
 */
public class DoubleLU
{

	private double[][] factor;

	/**
	 * A copy of the caller's array, which condition() reads again later.
	 */
	private double[][] acopy;

	private int[] ipvt;

	private int[] info;

// Perform an LU factorization of the input square matrix. The factorization
// is to replace a matrix a with
//      a = p * l * u
// where p is a permutation matrix, l is a unit lower triangular matrix
// and u is an upper triangular matrix. The permutation matrix is not
// returned in full form but in a compact representation (ipvt).
// The factors l and u are stored in `factor'. This factorization is done
// using partial pivoting. This routine would be used in conjunction
// with other routines to solve equations, compute the inverse, compute the
// determinant of a matrix. The equation a * x = b would be solved in
// two steps. First, solve the equation l * z = p * b by first back-permutating
// the right hand side vector, then solving for z by forward substitution. From
// this, one would solve u * x = z by back substitution to find the
// unknown x.

	private static final double EPSILON_LARGE = 2.2204460492503e-16;

	public DoubleLU(double[][] a) throws IllegalArgumentException, MathException
	{

		int n;

		// One-element arrays act as out parameters for CheckMatrix. Only the column count is used,
		// as the order n.
		int[] nr = new int[1];
		int[] nc = new int[1];
		try
		{
			DoubleMatrix.CheckMatrix(a, nr, nc);
			n = nc[0];
		}
		catch (IllegalArgumentException e)
		{
			throw e;
		}

		acopy = DoubleMatrix.copy(a);

		factor = new double[n][n];
		ipvt = new int[n];
		info = new int[1];

		for (int kj = 0; kj < n; kj++)
		{
			// Rows are copied one by one so that elimination never alters a.
			System.arraycopy(a[kj], 0, factor[kj], 0, n);

		}

		double temp;

// gaussian elimination with partial pivoting

		info[0] = 0;
		int last = n - 1;
		if (last >= 1)
		{
			for (int k = 0; k < last; k++)
			{

				int kp1 = k + 1;

// find l=pivot index

				int l = BLAS.idamax(n - k, factor[k], k, 1) + k;

				// Recorded even when the pivot is zero, so solve and determinant can replay every
				// step.
				ipvt[k] = l;

// zero pivot implies this column already
// triangularized
// but keep serching
				if (factor[k][l] != 0.0)
				{

					if (l != k)
					{

						temp = factor[k][l];
						factor[k][l] = factor[k][k];
						factor[k][k] = temp;

					}

// compute multipliers

					temp = -1.0 / factor[k][k];

					// Stores the negated multipliers below the diagonal, so the daxpy calls below
					// add rather than subtract.
					BLAS.dscal(n - k - 1, temp, factor[k], kp1, 1);

// row elimination with column indexing

					for (int i = kp1; i < n; i++)
					{

						// The same swap is applied to every remaining column before its update,
						// keeping each column in step with the recorded pivot.
						temp = factor[i][l];
						if (l != k)
						{

							factor[i][l] = factor[i][k];
							factor[i][k] = temp;

						}

						BLAS.daxpy(n - k - 1, temp, factor[k], kp1, 1, factor[i], kp1, 1);

					}

				}
				else
				{
					info[0] = k + 1;
				}

			}

		}

		// The last step has nothing left to swap with, so it pivots to itself.
		ipvt[last] = last;

		if (factor[last][last] == 0.0)
		{
			info[0] = n;

		}

		if (info[0] != 0)
			throw new MathException("The input matrix is singular. Some of the diagonal elements of the upper triangular matrix U of the LU factorization are close to zero.");

	}

	public double condition()
	{

// this routine estimates the reciprocal condition of a square matrix

		int n = this.acopy[0].length;

		// factor[k] holds column k of the factored array; the loops below read factor[i][j] as
		// row i, column j, so they work on the transposed view.
		double[][] factor = DoubleMatrix.transpose(this.factor);

		double anorm = BLAS.dnr1rr(n, n, acopy);

		double ek = 1.0;
		double[] t = new double[n];
		double[] work = new double[n];
		for (int i = 0; i < n; i++)
		{

			if (t[i] != 0.0)
			{
				ek = Math.abs(ek);
				if ((-t[i]) < 0.0)
				{
					ek = -ek;
				}
			}

			if (Math.abs(ek - t[i]) > Math.abs(factor[i][i]))
			{

				double s = Math.abs(factor[i][i]) / Math.abs(ek - t[i]);

				BLAS.dscal(n, s, t, 0, 1);

				ek = s * ek;
			}

			double wp = ek - t[i];
			double wm = -ek - t[i];
			double s = Math.abs(wp);

			double sm = Math.abs(wm);

			if (factor[i][i] == 0.0)
			{
				wp = 1.0;
				wm = 1.0;
			}
			else
			{
				wp = wp / factor[i][i];
				wm = wm / factor[i][i];
			}

			int ip1 = i + 1;

			if (ip1 < n)
			{

				for (int j = ip1; j < n; j++)
				{

					sm = sm + Math.abs(t[j] + wm * factor[i][j]);

					t[j] = t[j] + wp * factor[i][j];

					s = s + Math.abs(t[j]);

				}

				if (s < sm)
				{

					double diff = wm - wp;
					wp = wm;
					System.arraycopy(factor[i], ip1, work, 0, n - ip1);

					BLAS.daxpy(n - 1 - i, diff, work, 0, 1, t, ip1, 1);
				}

			}

			t[i] = wp;

		}

		double s = 1.0 / BLAS.dasum(n, t, 0, 1);

		BLAS.dscal(n, s, t, 0, 1);

// solve l'*y = w

		for (int kb = 0; kb < n; kb++)
		{

			int k = n - 1 - kb;

			if (k < n - 1)
			{
				for (int kk = 0; kk < n; kk++)
				{

					work[kk] = factor[kk][k];

				}

				t[k] = t[k] +
					BLAS.ddot(n - 1 - k, work, k + 1, 1, t, k + 1, 1);
			}

			if (Math.abs(t[k]) > 1.0)
			{

				s = 1.0 / Math.abs(t[k]);

				BLAS.dscal(n, s, t, 0, 1);

			}

			int l = ipvt[k];
			double f = t[l];
			t[l] = t[k];
			t[k] = f;

		}

		s = 1.0 / BLAS.dasum(n, t, 0, 1);

		BLAS.dscal(n, s, t, 0, 1);

		double ynorm = 1.0;

// solve l*v = y

		for (int k = 0; k < n; k++)
		{

			int l = ipvt[k];

			double t_k = t[l];

			t[l] = t[k];

			t[k] = t_k;

			if (k < n - 1)
			{
				for (int kk = 0; kk < n; kk++)
				{

					work[kk] = factor[kk][k];

				}

				BLAS.daxpy(n - 1 - k, t_k, work, k + 1, 1, t, k + 1, 1);
			}

			if (Math.abs(t[k]) > 1.0)
			{

				s = 1.0 / Math.abs(t[k]);

				BLAS.dscal(n, s, t, 0, 1);

				ynorm = s * ynorm;
			}

		}

		s = 1.0 / BLAS.dasum(n, t, 0, 1);

		BLAS.dscal(n, s, t, 0, 1);

		ynorm = s * ynorm;

// solve  u*z = v

		for (int k = n - 1; k >= 0; k--)
		{

			if (Math.abs(t[k]) > Math.abs(factor[k][k]))
			{

				s = Math.abs(factor[k][k]) / Math.abs(t[k]);

				BLAS.dscal(n, s, t, 0, 1);

				ynorm = s * ynorm;
			}

			if (factor[k][k] == 0.0)
			{
				t[k] = 1.0;
			}
			else
			{

				t[k] = t[k] / factor[k][k];

			}

			double t_k = -t[k];

			for (int kk = 0; kk < n; kk++)
			{

				work[kk] = factor[kk][k];

			}

			BLAS.daxpy(k, t_k, work, 0, 1, t, 0, 1);

		}

		s = 1.0 / BLAS.dasum(n, t, 0, 1);

		BLAS.dscal(n, s, t, 0, 1);

		ynorm = s * ynorm;

		// Stays 1.0 when the norm of a is zero.
		double rcond = 1.0;

		if (anorm != 0.0)
		{
			rcond = ynorm / anorm;
		}

		return rcond;

	}

	public double determinant()
	{
		double det = 1.0;
		int n = factor.length;

		for (int i = 0; i < n; i++)
		{
			det = det * factor[i][i];
		}

		double sign = 1.0;

		for (int i = 0; i < n; i++)
		{
			// A recorded pivot beyond its own position marks one swap, which flips the sign. For
			// example, a 2x2 whose first pivot is 1 gives -(u00 * u11).
			if (ipvt[i] > i)
			{
				sign *= -1.0;
			}
		}

		det = sign * det;

		return det;
	}

	public double[][] inverse()
	{

// solve  a * x  = e

		int n = acopy[0].length;

		double[] e = new double[n];

		double[][] inv = new double[n][n];

		for (int i = 0; i < n; i++)
		{
			e[i] = 1.0;
			// Solving with the unit vector e gives one column of the inverse. It is stored as a
			// row, hence the transpose. e is reset so the next vector holds a single 1.
			inv[i] = solve(e);
			e[i] = 0.0;
		}

		return DoubleMatrix.transpose(inv);

	}

	public int[] ipvt()
	{
		return ipvt;

	}

// solves a * x = b  or  a(transpose) * x = b
// where a is a nn dimension matrix, using `factor' and `ipvt'
// computed by the constructor.

	public double[] solve(double[] b)
	{

// if job == 0 then we're solving a * x = b or x = Inv(a) * b
// if job != 0 then we're solving a(transpose) * x = b or  x = Inv(trans(a)) * b

		int job = 1;

		// b must have the matrix order as its length. It is copied, so the caller's array is left
		// unchanged.
		int n = b.length;

		double[] x = new double[n];

		System.arraycopy(b, 0, x, 0, n);

		int ip1;

		double temp;

// solve a * x = b

		int last = n - 1;

		if (job == 0)
		{

			if (last >= 1)
			{

				for (int k = 0; k < last; k++)
				{

					ip1 = k + 1;

					int l = ipvt[k];

					temp = x[l];

					if (l != k)
					{

						x[l] = x[k];
						x[k] = temp;
					}

					BLAS.daxpy(last - k, temp, factor[k], ip1, 1, x, ip1, 1);
				}
			}

			for (int kb = 0; kb < n; kb++)
			{

				int k = n - 1 - kb;

				x[k] = x[k] / factor[k][k];

				temp = -x[k];

				BLAS.daxpy(k, temp, factor[k], 0, 1, x, 0, 1);
			}

		}

		else
		{

			// The constructor works on the transposed layout, so this transposed solve answers a *
			// x = b for a as given.
			for (int k = 0; k < n; k++)
			{

				temp = BLAS.ddot(k, factor[k], 0, 1, x, 0, 1);

				x[k] = (x[k] - temp) / factor[k][k];
			}

// solve  trans(factor) * x = b

			if (last >= 1)
			{

				int kb = last;

				for (int k = last - 1; k >= 0; k--)
				{

					x[k] = x[k] + BLAS.ddot(last - k, factor[k], kb, 1, x, kb, 1);

					kb = k;

					int l = ipvt[k];

					if (l != k)
					{

						temp = x[l];

						x[l] = x[k];

						x[k] = temp;

					}

				}

			}

		}

		return x;

	}

}
