package callara.client.android.uilibrary.ptr;

/**
 * ultra-ptr's PtrDefaultHandler, for its checkContentCanBePulledDown: a pull may start while the
 * content is scrolled to its top.
 */
public abstract class PtrDefaultHandler extends in.srain.cube.views.ptr.PtrDefaultHandler {
}
