package callara.client.android.uilibrary.ptr.indicator;

/**
 * ultra-ptr's PtrIndicator: where the header is while it is pulled.
 */
public class PtrIndicator extends in.srain.cube.views.ptr.indicator.PtrIndicator {
}
