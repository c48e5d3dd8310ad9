package callara.client.android.exception;

/**
 * The error that controllers hand to their listeners. The detail is the text shown to the user;
 * the code is 0 for errors raised in the client and the server's code for HttpException.
 */
public class ClientException extends RuntimeException {

    private int mCode;
    private String mDetail;

    public ClientException() {
    }

    public ClientException(String detail) {
        super(detail);
        mDetail = detail;
    }

    public ClientException(Throwable e) {
        super(e);
        mDetail = e.getMessage() == null ? e.toString() : e.getMessage();
    }

    protected ClientException(int code, String detail) {
        super(detail);
        mCode = code;
        mDetail = detail;
    }

    public int getCode() {
        return mCode;
    }

    public String getDetail() {
        return mDetail;
    }

    /**
     * The exception that caused this one, or this one when it has no cause.
     */
    public Throwable getException() {
        return getCause() == null ? this : getCause();
    }
}
