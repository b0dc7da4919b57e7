/*
 * Ad exception whose constructors pass an optional code and error text straight to ApiException.
 */
package unnamed;

public class AdException extends ApiException {
    public static final int CODE_DEFAULT = 0;

    public AdException() {
        super();
    }

    public AdException(int code) {
        super(code);
    }

    public AdException(int code, String error) {
        super(code, error);
    }
}
