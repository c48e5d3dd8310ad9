package callara.client.android.library.controller.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the controllers that a view (not a screen) starts, so that they can all be stopped when
 * the view goes: a stopped controller calls its listener no more.
 */
public class ControllerUtils {

    private final List<Controller> mControllers = new ArrayList<Controller>();

    public synchronized Controller registController(Controller controller) {
        if (controller != null) {
            mControllers.add(controller);
        }
        return controller;
    }

    public synchronized void clearAllControllerListener() {
        for (Controller controller : mControllers) {
            controller.cancelController();
        }
        mControllers.clear();
    }
}
