/*
 * Adapts ultra-ptr's header callbacks to the project's own frame and indicator types. Implementers
 * write only the five abstract methods that take the project's types. Each of the library's
 * callbacks is already implemented as a default method that casts its arguments and forwards them
 * to the matching abstract method. The library must therefore hand over instances of the project's
 * types, or the casts throw ClassCastException.
 */
package callara.client.android.uilibrary.ptr;

import callara.client.android.uilibrary.ptr.indicator.PtrIndicator;

/**
 * ultra-ptr's PtrUIHandler with the project's frame and indicator types: what a header shows in
 * each state of a pull.
 */
public interface PtrUIHandler extends in.srain.cube.views.ptr.PtrUIHandler {

    void onUIReset(PtrFrameLayout frame);

    void onUIRefreshPrepare(PtrFrameLayout frame);

    void onUIRefreshBegin(PtrFrameLayout frame);

    void onUIRefreshComplete(PtrFrameLayout frame);

    /**
     * status is passed through untouched from the library callback; only the frame and the
     * indicator are cast.
     */
    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator);

    @Override
    default void onUIReset(in.srain.cube.views.ptr.PtrFrameLayout frame) {
        onUIReset((PtrFrameLayout) frame);
    }

    @Override
    default void onUIRefreshPrepare(in.srain.cube.views.ptr.PtrFrameLayout frame) {
        onUIRefreshPrepare((PtrFrameLayout) frame);
    }

    @Override
    default void onUIRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
        onUIRefreshBegin((PtrFrameLayout) frame);
    }

    @Override
    default void onUIRefreshComplete(in.srain.cube.views.ptr.PtrFrameLayout frame) {
        onUIRefreshComplete((PtrFrameLayout) frame);
    }

    @Override
    default void onUIPositionChange(in.srain.cube.views.ptr.PtrFrameLayout frame, boolean isUnderTouch, byte status,
                                    in.srain.cube.views.ptr.indicator.PtrIndicator ptrIndicator) {
        // Both the frame and the indicator are cast here, so a plain library PtrIndicator fails
        // just as a plain frame does.
        onUIPositionChange((PtrFrameLayout) frame, isUnderTouch, status, (PtrIndicator) ptrIndicator);
    }
}
