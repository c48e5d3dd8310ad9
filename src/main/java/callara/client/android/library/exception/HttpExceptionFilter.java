package callara.client.android.library.exception;

import callara.client.android.library.http.gpb.FYPB;
import callara.client.android.library.utils.PetStringUtil;

import yourpet.client.android.controller.R;

/**
 * Turns the server's answers into HttpExceptions. Codes callers test for: 4101 not registered,
 * 4103 account disabled.
 */
public class HttpExceptionFilter {

    public static final int CODE_SUCCESS = 200;
    /** The server could not be reached or gave no readable answer. */
    public static final int CODE_DEFAULT = -1;

    public static HttpExceptionFilter getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private HttpExceptionFilter() {
    }

    /**
     * Passes a successful answer through; any other code becomes an HttpException with the
     * server's code and message.
     */
    public FYPB.FY_CLIENT filter(FYPB.FY_CLIENT answer) {
        if (answer.getCode() != CODE_SUCCESS) {
            throw new HttpException(answer.getCode(), answer.getMessage());
        }
        return answer;
    }

    public HttpException getDefaultHttpException() {
        return new HttpException(CODE_DEFAULT, PetStringUtil.getString(R.string.http_exception_default));
    }

    private static class SingletonHolder {
        public static final HttpExceptionFilter INSTANCE = new HttpExceptionFilter();
    }
}
