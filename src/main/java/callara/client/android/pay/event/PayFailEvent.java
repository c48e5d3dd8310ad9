package callara.client.android.pay.event;

/**
 * Posted on the common bus when the payment with this key has failed or was not paid.
 */
public class PayFailEvent {
    public final long payKey;

    public PayFailEvent(long payKey) {
        this.payKey = payKey;
    }
}
