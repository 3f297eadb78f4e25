/*
 * Complex vector and matrix kernels in the style of level 1 and 2 BLAS. Each complex value is a
 * double[2] holding real then imaginary part, vectors are double[][], and matrices are
 * double[][][] indexed column first, then row. Every routine addresses element k as x[offX +
 * k*incX], and a negative stride starts from the far end so that logical element 0 sits last in
 * storage. zgemv builds on zaxpy and zdotc, and zgerc builds on zaxpy, each working one matrix
 * column at a time through a scratch copy. No state is shared between calls; each call allocates
 * its own temporaries.
 */
package ObtaRia.math;

final class BLASA {
	
   /**
    * Apply \f$ x \leftarrow \alpha x \f$
    */
	static final   void zscal(int n, double[] alpha, double[][] x, int offX, int incX){
      int i,inc;
        
        if (n > 0) {
            if(incX != 1) {
                // The loop bound n*incX makes i visit 0, incX, ..., (n-1)*incX; for example, n=3
                // and incX=2 touch offsets 0, 2 and 4. When incX is zero or negative, inc is at
                // most 0, so the loop never runs and x is left unchanged.
                inc = n*incX;
                for(i=0; i<inc; i+=incX) {
                	ComplexA.multiply(x[i+offX],alpha);
                }
            } else {
                for(i=0; i<n;i++){
                	ComplexA.multiply(x[i+offX],alpha);
                }
            }
        }
	}
    /**
     * Compute Euclidean norm \f$ \sqrt{x^Hx} \f$
     **/
	static final   double dznrm2(int n, double[][] x, int offX, int incX){

        // The six constants are used in pairs below: [3] and [0] are compared with the running
        // sum, [4] and [5] are the pre-scale and post-scale in the large branch, and [1] and [2]
        // are the pre-scale and post-scale in the small branch.
        double[] constants = new double[6];
        constants[0] =  1.00104154759160e-146;
        constants[1] =  4.49891379454320e+161;
        constants[2] =  2.22275874948510e-162;
        constants[3] =  1.99791907220220e+146;
        constants[4] =  5.01042090002240e-293;
        constants[5] =  1.99584030953470e+292;
        double sum = 0.0;
        

        // When n is at most 0 or incX is negative, the method returns 0.0 without reading x.
        if(n > 0 && incX >= 0) {
            int i,j;
            if(incX == 0){
                // With a zero stride, every one of the n steps would revisit x[offX], so its
                // ComplexA.abs value is scaled by sqrt(n) instead of being looped.
                sum = ComplexA.abs(x[offX])*Math.sqrt(1.0*n);
            } else {
                sum = 0.0;
                // The counter is one-based, so element k is read at x[offX + i - 1] with i = 1 +
                // k*incX.
                for(i=1; i<=n*incX;i+=incX) {
                	sum += ComplexA.zabs1(x[i-1 + offX]);
                	// Once the accumulated ComplexA.zabs1 total passes constants[3], the sum is
                	// rebuilt from the first element with each component pre-scaled, and the root
                	// is returned at once.
                	if (sum > constants[3]) {
                        double scl = constants[4];
                        double rtg = constants[5];
                        sum = 0.0;
                        for(j=1;j<=n*incX; j+=incX) {
                            sum +=  scl*x[j-1 + offX][0]*(scl*x[j-1 + offX][0]) + scl*x[j-1 + offX][1]*(scl*x[j-1 + offX][1]);
                        }
                        sum = Math.sqrt(sum)*rtg;
                        return sum;
                    }                	
                }
                // A total below n times constants[0] is recomputed with the other pre-scale and
                // post-scale pair; any other total takes the plain sum of squares.
                if(sum < n*constants[0]) {                    
                	double scl = constants[1];
                    double rtg = constants[2];
                    sum = 0.0;
                    for(j=1;j<=n*incX;j+=incX) {
                        sum +=  scl*x[j-1 + offX][0]*(scl*x[j-1 + offX][0]) + scl*x[j-1 + offX][1]*(scl*x[j-1 + offX][1]);
                    }
                    sum = Math.sqrt(sum)*rtg;
                } else {
                    sum = 0.0;
                    for(i=1; i<=n*incX; i+=incX) {                    	
                        sum += x[i-1 + offX][0]*x[i-1 + offX][0] + x[i-1 + offX][1]*x[i-1 + offX][1];
                    }
                    sum = Math.sqrt(sum);
                }
            }
        } 
        return sum;
	}
    /**
     * Compute \f$ y \leftarrow \alpha x + y \f$
     */
	static final   void zaxpy(int n, double[] alpha, double[][] x, int offX, int incX, double[][] y, int offY, int incY){
		int i, ix, iy;
        double[] temp = new double[2];
        
        // A zero n, or an alpha whose ComplexA.zabs1 is zero, returns before y is touched.
        if(n <= 0 || ComplexA.zabs1(alpha) == 0.0){
            return;
        }
        
        if(incX == 1 && incY == 1){
            for(i=0;i<n;i++){
            	// temp holds the complex product alpha*x[i], written out as (ar*xr - ai*xi, ar*xi
            	// + ai*xr).
            	temp[0] = alpha[0]*x[i+ offX][0] - alpha[1]*x[i + offX][1];
        		temp[1] = alpha[0]*x[i+ offX][1] + alpha[1]*x[i + offX][0];
                ComplexA.add(y[i + offY],temp);
            }
        } else {
            ix = 0; iy = 0;
            // For a negative stride, the walk starts at (1-n)*inc; for example, n=3 and incX=-2
            // give ix=4, then 2, then 0.
            if(incX < 0) ix = (-n+1)*incX;
            if(incY < 0) iy = (-n+1)*incY;
            for(i=0; i<n; i++){
            	temp[0] = alpha[0]*x[ix + offX][0] - alpha[1]*x[ix + offX][1];
        		temp[1] = alpha[0]*x[ix + offX][1] + alpha[1]*x[ix + offX][0];
                ComplexA.add(y[iy + offY],temp);
                ix += incX;
                iy += incY;
            }
        }
	}
    /**
     * Apply \f$ x \leftarrow \alpha \f$
     */
	static final   void zset(int n, double[] alpha, double[][] x, int offX, int incX){
		int i,inc;
        
        if(n > 0) {
            if(incX == 1) {
            	    /* Clean-up loop for remainder */
                    for(i=offX; i < n%8 + offX; i++){
                        x[i][0] = alpha[0];
                        x[i][1] = alpha[1];
                    }
                    /* Unrolled loop */
                    for( i=n%8 + offX;i<n+offX;i+=8) {
                        x[i][0] = alpha[0];x[i+1][0] = alpha[0]; x[i+2][0] = alpha[0]; x[i+3][0] = alpha[0];
                        x[i+4][0] = alpha[0];x[i+5][0] = alpha[0]; x[i+6][0] = alpha[0]; x[i+7][0] = alpha[0];
                        x[i][1] = alpha[1];x[i+1][1] = alpha[1]; x[i+2][1] = alpha[1]; x[i+3][1] = alpha[1];
                        x[i+4][1] = alpha[1];x[i+5][1] = alpha[1]; x[i+6][1] = alpha[1]; x[i+7][1] = alpha[1];
                    }                  
            } else {
                // This path visits offX, offX+incX, and so on below offX+n*incX; a zero or
                // negative incX writes nothing.
                inc = n*incX + offX;
                for(i=offX; i<inc; i+=incX) {
                    x[i][0] = alpha[0];
                    x[i][1] = alpha[1];
                }
            }
        }
	}
    /**
     * Compute \f$ y \leftarrow \alpha Ax + \beta y \f$
     */
	static final   void zgemv(char trans, int m, int n, double[] alpha, double[][][] a, int offA0, int offA1, int lda, double[][] x, int offX, int incX, double[] beta, double[][] y, int offY,int incY){
		int i, iy, j, jx, jy, kx, ky, lenx, leny;
        double[] dwtemp = new double[2];
        double[] one = new double[2];
        double[] dza = new double[2];
        double[] zero = new double[2];
        one[0] = 1.0; one[1] = 0.0;
        zero[0] = 0.0; zero[1] = 0.0;
        boolean conj,notrans,trns;
        notrans = false;
        trns = false;
        conj = false;
        
        // Any trans character other than N, T or C (in either case) leaves all three flags false
        // and ends the call at the check below.
        if(trans == 'N' || trans == 'n'){
            notrans = true;
        }
        
        if(trans == 'T' || trans == 't'){
            trns = true;
        }
        
        if(trans == 'C' || trans == 'c'){
            conj = true;
        }
        // Invalid arguments make the method return silently, leaving y as it was.
        if( m < 0 ||
            n < 0 ){           
            return;       
        }
        if( lda < Math.max(1,m) ){
            return;       
        }      
        if( incX == 0 ){
            return;      
        }       
        if( incY == 0 ){
            return;       
        }       
        if( !( notrans || trns || conj ) ){
            return;      
        }       
        // With alpha zero and beta one, y would not change, so the method returns early.
        if( m == 0 || n == 0 || (ComplexA.equals(alpha,zero) && ComplexA.equals(beta,one))){
            return;
        }

        if(notrans){
            lenx = n;
            leny = m;
        } else {
            lenx = m;
            leny = n;
        }
        // Scratch column buffer; only its first m entries are used by either path.
        double[][] dwcol = new double[Math.max(m,n)][2];
        // kx and ky are one-based starts, which is why the reads below use jx-1 and jy-1; for
        // example, lenx=3, incX=-1 and offX=0 give kx=3, so x is read at 2, 1, 0.
        kx = 1 + offX;
        ky = 1 + offY;
        if(incX < 0) kx = (-lenx+1)*incX + 1 + offX;
        if(incY < 0) ky = (-leny+1)*incY + 1 + offY;

        /* Form y <- beta*y */
        if(!ComplexA.equals(beta,one)) {
            if(incY != 0) {
                // A zero beta writes explicit zeros instead of multiplying, so every earlier value
                // in y, including a non-finite one, is cleared.
                if(ComplexA.equals(beta,zero)) {
                    iy = 0;
                    for(i=0;i<leny;i++) {
                    	y[iy +offY][0] = 0.0;
                        y[iy +offY][1] = 0.0;
                        iy += Math.abs(incY);
                    }
                } else {
                    iy = 0;
                    for(i=0;i<leny;i++){
                    	ComplexA.multiply(y[iy +offY],beta);
                        iy += Math.abs(incY);
                    }
                }
            } else if(ComplexA.equals(beta,zero)) {
                y[offY][0] = 0.0;
                y[offY][1] = 0.0;
            }
        }

        if(!ComplexA.equals(alpha,zero)) {
            if(notrans){
                /* Form y <- alpha*A*x + y, one column of A at a time */
                jx = kx;
                for(j=1;j<=n;j++){
                    for(i=0;i<m;i++){
                        // Column j of A is a[j-1+offA0], and row i within it is offset by offA1;
                        // lda is only checked, never used for indexing.
                        dwcol[i][0] = a[j-1+offA0][i+offA1][0];
                        dwcol[i][1] = a[j-1+offA0][i+offA1][1];
                    }
                    // dza is alpha times x_j, so the zaxpy call adds alpha*x_j times column j of A
                    // into y.
                    dza[0] = alpha[0]*x[jx-1][0] - alpha[1]*x[jx-1][1];
                    dza[1] = alpha[0]*x[jx-1][1] + alpha[1]*x[jx-1][0];
                    zaxpy(m,dza,dwcol,0,1,y,offY,incY);
                    for(i=0;i<m;i++){
                        a[j-1+offA0][i+offA1][0] = dwcol[i][0];
                        a[j-1+offA0][i+offA1][1] = dwcol[i][1];
                    }
                    jx += incX;
                }
                return;
            }
            // This path serves 'C' and 'T': zdotc conjugates the column, giving row j of A^H times x.
            // For 'T' the column is copied conjugated, so the product is row j of A^T times x.
            if(trns || conj){
                /* Form y <- alpha*A^H*x + y, or alpha*A^T*x + y for 'T' */
                jy = ky;
                for(j=1;j<=n;j++){
                    for(i=0;i<m;i++){
                        dwcol[i][0] = a[j-1+offA0][i+offA1][0];
                        dwcol[i][1] = trns ? -a[j-1+offA0][i+offA1][1] : a[j-1+offA0][i+offA1][1];
                    }
                    // zdotc negates the imaginary parts of dwcol; for 'T', they were already
                    // negated during the copy, so the two sign flips cancel.
                    double[] dot = zdotc(m,dwcol,0,1,x,offX,incX);
                    dwtemp[0] = alpha[0]*dot[0] - alpha[1]*dot[1];
                    dwtemp[1] = alpha[0]*dot[1] + alpha[1]*dot[0];
                    // Each dot product lands in one entry of y, stepping by incY from the
                    // one-based start ky.
                    ComplexA.add(y[jy-1],dwtemp);
                    jy += incY;
                }
                return;
            }
        }
	}
    
    /**
     * Compute \f$ A \leftarrow \alpha x y^H + A \f$
     */
	static final   void zgerc(int m, int n, double[] alpha, double[][] x, int offX, int incX, double[][] y, int offY, int incY, double[][][] a, int offA0, int offA1, int lda){
		int i, j, jy;
        double[] dwk = new double[2];
        double[] zero = new double[2] ;        
        
        zero[0] = 0.0; zero[1] = 0.0;
        
        // All checks must pass for A to be touched: non-negative sizes, lda at least m and
        // nonzero, nonzero strides, nonempty A, and a nonzero alpha.
        if(m >= 0 && n >=0  && 
        		lda >= m  && lda != 0 &&
        		incX != 0  && incY != 0 &&
        		m != 0 && n != 0 &&  !(ComplexA.equals(alpha,zero))){                                           
            int leni = Math.max(m,n);
            double[][] dza = new double [leni][2];                     
            jy = 1;
            if(incY < 0){
            	// For a negative incY, column 1 pairs with the last stored y entry; for example,
            	// n=3 and incY=-1 give jy=3.
            	jy = (-n+1)*incY + 1 ;
            }
            
            for(j=1;j<=n;j++){
            	for( i=0; i< m; i++) {
                    dza[i][0] = a[j-1+offA0][i+offA1][0];
                    dza[i][1] = a[j-1+offA0][i+offA1][1];
                }
            	// dwk becomes alpha times the conjugate of y_j, the weight with which x is added
            	// to column j.
            	ComplexA.multiply(alpha, ComplexA.conjugate(y[jy-1+offY]),dwk);                	            	
                // x is added into the contiguous copy of column j, which is then written back to
                // A.
                zaxpy(m,dwk,x,offX,incX,dza,0,1);            
                for(i=0; i<m;i++) {
                	a[j-1+offA0][i+offA1][0] = dza[i][0];
                    a[j-1+offA0][i+offA1][1] = dza[i][1]; 
                }
                jy += incY;            
            }
        }        
		/*
		* Use a column-oriented scheme. Assume that A is stored in column-major format.
		* 
		*/
	}
	
	/**
	 * Apply the Givens plane rotation matrix to (x,y)
     */
	static final   void zdrot(int n, double[][] x, int offX, int incX, double[][] y, int offY, int incY, double[] c, double[] s){		
		int i,ix,iy;
        double[] w = new double[2], z = new double[2], x1 = new double[2], x2 = new double[2]; 
        
        if(n > 0){
            // With real c[0] and s[0], each pair becomes x' = c*x + s*y and y' = c*y - s*x; x1
            // keeps the new x until the new y has been computed from the old x.
            if(incX == 1 && incY == 1){
                for(i=0;i<n;i++){
                	x1[0] = c[0]*x[i+offX][0]; x1[1] = c[0]*x[i+offX][1];
                	x2[0] = s[0]*y[i+offY][0]; x2[1] = s[0]*y[i+offY][1]; 
                	ComplexA.add(x1, x2);
                	z[0] = c[0]*y[i+offY][0]; z[1] = c[0]*y[i+offY][1];
                	w[0] = s[0]*x[i+offX][0]; w[1] = s[0]*x[i+offX][1];
                	y[i+offY][0] = z[0] - w[0]; y[i+offY][1] = z[1] - w[1];
                	x[i+offX][0] = x1[0]; x[i+offX][1] = x1[1]; 
                }
            } else {
            	ix = 0;
                iy = 0;
                // Negative strides start at the far end, as in zaxpy.
                if(incX < 0) ix = (-n+1)*incX; 
                if(incY < 0) iy = (-n+1)*incY; 
                
                for(i=0;i<n;i++){  
                	
                	x1[0] = c[0]*x[ix+offX][0]; x1[1] = c[0]*x[ix+offX][1];
                	x2[0] = s[0]*y[iy+offY][0]; x2[1] = s[0]*y[iy+offY][1]; 
                	ComplexA.add(x1, x2);
                	z[0] = c[0]*y[iy+offY][0]; z[1] = c[0]*y[iy+offY][1];
                	w[0] = s[0]*x[ix+offX][0]; w[1] = s[0]*x[ix+offX][1];
                	y[iy+offY][0] = z[0] - w[0]; y[iy+offY][1] = z[1] - w[1];
                	x[ix+offX][0] = x1[0]; x[ix+offX][1] = x1[1]; 
                    	
                    ix += incX;
                    iy += incY;
                }
            }
        }
	}
	
	/**
	 * Compute the conjugated dot product \f$ x^Hy \f$
	 */
	static final   double[] zdotc(int n, double[][] x, int offX, int incX, double[][] y, int offY, int incY){
		int i,ix,iy;
        double[] dztemp = new double[2]; 
        double[] sum = new double[2]; 
        sum[0] = 0.0;sum[1] = 0.0;
        
        if(n > 0){
            if(incX == 1 && incY == 1){
                for(i=0;i<n;i++){  
                	// The x element is copied with its imaginary part negated, so its conjugate,
                	// not x itself, is multiplied with y.
                	dztemp[0] = x[i+offX][0]; 
                	dztemp[1] = -x[i+offX][1];
                	ComplexA.multiply(dztemp,y[i+offY]);
                	ComplexA.add(sum, dztemp);                	
                }
            } else {
            	ix = 0;
                iy = 0;
                if(incX < 0) ix = (-n+1)*incX; 
                if(incY < 0) iy = (-n+1)*incY; 
                
                for(i=0;i<n;i++){  
                	dztemp[0] = x[ix+offX][0]; 
                	dztemp[1] = -x[ix+offX][1];
                	ComplexA.multiply(dztemp,y[iy+offY]);
                	ComplexA.add(sum, dztemp);
                	ix += incX;
                    iy += incY;
                }
            }
        }        
        // A new array is returned; for n at most 0, it is 0+0i.
        return sum;
	}
}
