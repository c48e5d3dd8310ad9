package callara.client.android.library.store.remote.core;

import callara.client.android.library.account.Account;
import callara.client.android.library.account.AccountManager;
import callara.client.android.library.exception.HttpExceptionFilter;
import callara.client.android.library.http.gpb.FYPB;
import callara.client.android.support.GsonUtils;

import java.lang.reflect.Type;

/**
 * Base of the HTTP stores: builds FY_CLIENT requests and reads the answers. A request carries
 * either its parameters or a bean as JSON data, and the signed-in user's session in the param
 * "sessionId". A failed answer throws an HttpException with the server's code and message.
 */
public class BaseHttpStore {

    /**
     * A request whose params are the given key and value pairs, e.g. ("version", 350). A null
     * value leaves its key out.
     */
    protected FYPB.FY_CLIENT newParamsRequest(Object... keyValues) {
        FYPB.FY_CLIENT.Builder builder = newBuilder();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                builder.putParams(String.valueOf(keyValues[i]), String.valueOf(keyValues[i + 1]));
            }
        }
        return builder.build();
    }

    /**
     * A request that carries the bean as JSON data.
     */
    protected FYPB.FY_CLIENT newDataRequest(Object bean) {
        return newBuilder().setData(GsonUtils.getInstance().parseIfNull(bean)).build();
    }

    private FYPB.FY_CLIENT.Builder newBuilder() {
        FYPB.FY_CLIENT.Builder builder = FYPB.FY_CLIENT.newBuilder();
        Account account = AccountManager.getInstance().getLoginAccount();
        if (account.getSessionId() != null) {
            builder.putParams("sessionId", account.getSessionId());
        }
        return builder;
    }

    /**
     * The answer's data as the type (a bean class, or a TypeToken's type for lists), or null when
     * the answer has no data. A failed answer throws.
     */
    protected <T> T parseAnswer(FYPB.FY_CLIENT answer, Type type) {
        return GsonUtils.getInstance().parse(type, HttpExceptionFilter.getInstance().filter(answer).getData());
    }
}
