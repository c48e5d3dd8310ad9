package callara.client.android.library.exception;

import callara.client.android.exception.ClientException;

/**
 * A failed server call: the code and message of the server's answer, or the default code when
 * the server could not be reached.
 */
public class HttpException extends ClientException {

    public HttpException(int code, String detail) {
        super(code, detail);
    }
}
