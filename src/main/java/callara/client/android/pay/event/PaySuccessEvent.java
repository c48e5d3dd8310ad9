package callara.client.android.pay.event;

/**
 * Posted on the common bus when the payment with this key has been paid.
 */
public class PaySuccessEvent {
    public final long payKey;

    public PaySuccessEvent(long payKey) {
        this.payKey = payKey;
    }
}
