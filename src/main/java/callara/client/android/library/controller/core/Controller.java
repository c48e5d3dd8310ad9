package callara.client.android.library.controller.core;

import callara.client.android.library.account.Account;
import callara.client.android.retrofit.http.RestAdapter;

import java.util.concurrent.atomic.AtomicLong;

/**
 * One running controller call. Its tag marks the HTTP calls it makes, so that cancelling the
 * controller also breaks them off (a command's run to their end); a cancelled controller calls
 * its listeners no more.
 */
public class Controller {

    private static final AtomicLong sTagIndex = new AtomicLong();

    private final Account mAccount;
    private final Listener mListener;
    private final ProgressListener mProgressListener;
    private final String mTag;
    private volatile boolean mIsCancel;
    private volatile boolean isCommand;

    public Controller(Account account, Listener listener) {
        this(account, listener, null);
    }

    public Controller(Account account, Listener listener, ProgressListener progressListener) {
        mAccount = account;
        mListener = listener;
        mProgressListener = progressListener;
        mTag = "controller_" + sTagIndex.incrementAndGet();
    }

    public Account getAccount() {
        return mAccount;
    }

    public Listener getListener() {
        return mListener;
    }

    public ProgressListener getProgressListener() {
        return mProgressListener;
    }

    public String getTag() {
        return mTag;
    }

    public boolean isCancel() {
        return mIsCancel;
    }

    public void cancelController() {
        mIsCancel = true;
        if (!isCommand) {
            RestAdapter.cancel(mTag);
        }
    }

    /** A command's calls are not broken off: what it changes is done even when its screen has gone. */
    void setCommand() {
        isCommand = true;
    }
}
