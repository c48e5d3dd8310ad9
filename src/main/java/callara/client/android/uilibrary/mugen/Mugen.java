package callara.client.android.uilibrary.mugen;

import android.support.v7.widget.RecyclerView;

/**
 * Load more on scroll: Mugen.with(list, callbacks) gives an attacher; set it up, then start().
 */
public class Mugen {

    private Mugen() {
    }

    public static BaseAttacher with(RecyclerView recyclerView, MugenCallbacks callbacks) {
        return new BaseAttacher(recyclerView, callbacks);
    }
}
