// Part of the server stand-in (StubServer): the app's own ads, from the "ads" key of the data. The ad config
// (which source fills the splash and the feeds' ad slots), and the recommend feed's own ad cards and ad slots.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

public class AdApis {

    static void register(final StubServer server) {
        // The ad config that AdConfigRequest reads (BaseAdConfigContent).
        server.apis.put("adv4/material/getAdInfos.json", new StubServer.Api() {
            @Override
            public JsonElement answer(StubServer.Call call) {
                return server.data.getAsJsonObject("ads").get("config");
            }
        });
    }

    /** Puts the own ad cards ("wqad") into the recommend feed's cards at their places, before the feed is paged. */
    static void placeFeedAds(StubServer server, String cid, List<JsonObject> cards) {
        if (!"2".equals(cid)) {
            return;
        }
        for (JsonElement e : server.data.getAsJsonObject("ads").getAsJsonArray("feedAds")) {
            JsonObject ad = e.getAsJsonObject();
            int position = ad.get("position").getAsInt();
            if (position <= cards.size()) {
                JsonObject card = StubServer.card("wqad", "waquAdvert", ad.get("waquAdvert"));
                card.addProperty("vdt", ad.get("vdt").getAsString());
                cards.add(position, card);
            }
        }
    }

    /** The slots of a feed page where the app puts the ad SDK's ads, once the ad config has a feed source. */
    static JsonElement flowPage(StubServer server) {
        return server.data.getAsJsonObject("ads").get("flowPage");
    }
}
