package unnamed;

/**
 * An error answer of a server: its code (other than 0) and its message. RetrofitHelper hands it to
 * the caller's error path.
 */
public class ApiException extends RuntimeException {
    private final int code;

    public ApiException() {
        this(-1);
    }

    public ApiException(int code) {
        this(code, null);
    }

    public ApiException(int code, String error) {
        super(error);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
