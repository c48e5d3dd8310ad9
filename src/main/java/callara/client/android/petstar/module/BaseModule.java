package callara.client.android.petstar.module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * A piece of screen behaviour that a ModuleManager builds and drives with its screen's lifecycle.
 * Each step does nothing unless the module needs it.
 */
public abstract class BaseModule {

    public void onActivityCreateView(View contentView) {
    }

    public void onActivityRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onActivityCreate() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivitySaveInstanceState(Bundle outState) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onActivityFinish() {
    }

    public void onActivityRelease() {
    }

    public abstract String getModuleName();
}
