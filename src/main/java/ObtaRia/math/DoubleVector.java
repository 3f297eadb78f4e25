package ObtaRia.math;

// ---------------------------------------------------------------------
//*     DoubleVector
//*
//*     Methods for real vectors.
// ---------------------------------------------------------------------

public final class DoubleVector
{
	//---------------------------------------*/
	//**     Copy a vector.
	//**
	//**     @param  v        (In)    The vector to be copied.
	//**     @return         (Out)   A new array holding the entries of v.
	//*/
	//---------------------------------------*/
	public static double[] copy(double[] v)
	{
		// The clone is a new array, so writes to it never reach v. A null v throws
		// NullPointerException.
		return v.clone();
	}
}
