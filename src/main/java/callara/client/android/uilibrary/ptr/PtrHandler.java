package callara.client.android.uilibrary.ptr;

import android.view.View;

/**
 * ultra-ptr's PtrHandler with the project's frame type: whether a pull may start, and the start
 * of a refresh.
 */
public interface PtrHandler extends in.srain.cube.views.ptr.PtrHandler {

    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);

    @Override
    default boolean checkCanDoRefresh(in.srain.cube.views.ptr.PtrFrameLayout frame, View content, View header) {
        return checkCanDoRefresh((PtrFrameLayout) frame, content, header);
    }

    @Override
    default void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
        onRefreshBegin((PtrFrameLayout) frame);
    }
}
