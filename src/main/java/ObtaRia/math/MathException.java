package ObtaRia.math;

/**
 * Raised when a matrix operation cannot give a result, such as a singular or not positive
 * definite matrix.
 */
public class MathException extends Exception {

    /**
     * A checked exception: callers must catch it or declare it.
     */
    public MathException() {
        super();
    }

    public MathException(String message) {
        super(message);
    }
}
