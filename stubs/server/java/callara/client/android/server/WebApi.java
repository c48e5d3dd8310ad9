// Backend replacement: a stand-in for the app's server, which can't be had here (README).
package callara.client.android.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The web pages the app shows (WebUrlConfig's "/web/..." addresses). Seed list "webPages": {path
 * under /web, title, body (HTML)}; "sitePages" the same for other sites' pages, by their full path.
 * A news' article ("/web/news/{newsId}") is its title, text and images.
 */
class WebApi {

    static void addHandlers(final PetServer server, final ServerData data) {
        server.handlePages("/web", new PetServer.Page() {
            @Override
            public String page(String path) {
                synchronized (data) {
                    String page = findPage(data, "webPages", path);
                    if (page != null) {
                        return page;
                    }
                    for (JsonObject news : data.list("news")) {
                        if (path.equals("/news/" + news.get("newsId").getAsLong())) {
                            StringBuilder body = new StringBuilder("<h3>" + news.get("title").getAsString() + "</h3>");
                            body.append("<p>").append(news.has("text") ? news.get("text").getAsString() : "").append("</p>");
                            if (news.has("images")) {
                                for (JsonElement image : news.getAsJsonArray("images")) {
                                    body.append("<img src=\"").append(image.getAsString()).append("\">");
                                }
                            }
                            return html(news.get("title").getAsString(), body.toString());
                        }
                    }
                }
                return null;
            }
        });
        // the disease check's site (ExpertHelpActivity's address), which the device resolves to this machine
        server.handlePages("/examine", new PetServer.Page() {
            @Override
            public String page(String path) {
                synchronized (data) {
                    return findPage(data, "sitePages", "/examine" + path);
                }
            }
        });
    }

    private static String findPage(ServerData data, String list, String path) {
        for (JsonObject page : data.list(list)) {
            if (page.get("path").getAsString().equals(path)) {
                return html(page.get("title").getAsString(), page.get("body").getAsString());
            }
        }
        return null;
    }

    private static String html(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
    }
}
