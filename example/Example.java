import ObtaRia.math.Complex;
import ObtaRia.math.ComplexMatrix;

/**
 * Solves a small complex system A x = b and prints x and the determinant of A.
 * Run from the project folder: mvn -B -q compile && java -cp target/classes example/Example.java
 */
public class Example {
    public static void main(String[] args) throws Exception {
        Complex[][] A = {
            {new Complex(2, 1), new Complex(1), new Complex(0, -1)},
            {new Complex(1, 1), new Complex(3), new Complex(1, 2)},
            {new Complex(0), new Complex(2, -1), new Complex(4, 1)}
        };
        Complex[] b = {new Complex(1), new Complex(0, 1), new Complex(2, -1)};

        // ComplexMatrix.solve throws MathException for a singular A. main passes it on through its
        // throws clause.
        Complex[] x = ComplexMatrix.solve(A, b);
        for (int i = 0; i < x.length; i++) {
            System.out.println("x[" + i + "] = " + x[i]);
        }
        System.out.println("det(A) = " + ComplexMatrix.determinant(A));
    }
}
