// Backend replacement: a stand-in for the app's server, which can't be had here (README, DESIGN §4).
package callara.client.android.server;

import com.google.gson.JsonObject;

/**
 * The web pages the app shows (WebUrlConfig's "/web/..." addresses). Seed list "webPages": {path
 * under /web, title, body (HTML)}.
 */
class WebApi {

    static void addHandlers(final PetServer server, final ServerData data) {
        server.handlePages("/web", new PetServer.Page() {
            @Override
            public String page(String path) {
                synchronized (data) {
                    for (JsonObject page : data.list("webPages")) {
                        if (page.get("path").getAsString().equals(path)) {
                            return "<html><head><meta charset=\"utf-8\"><title>" + page.get("title").getAsString() + "</title></head><body>"
                                    + page.get("body").getAsString() + "</body></html>";
                        }
                    }
                }
                return null;
            }
        });
    }
}
