// Portal server stand-in (stubs/portal): the backend's mall interfaces.
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static portal.PortalServer.answer;

/**
 * Stand-in for the portal backend's mall interfaces: the mall home page (carousel, boutique goods,
 * boutique stores with their goods), answered from the mall tables of the {@link Store}.
 */
class Mall {

    /** 文件表里的图片的地址（GET .../file/<名>）；空名仍为空 */
    private static final String FILES = "http://file.town.example/app/file/";

    private final Store store;

    private Mall(Store store) {
        this.store = store;
    }

    static void register(Store store) {
        Mall m = new Mall(store);
        PortalServer.route("api/mall/homepage/home", m::home);
    }

    private static String image(String name) {
        return name == null || name.isEmpty() ? "" : FILES + name;
    }

    /** 一件商品，只带 primaryImage */
    private JsonObject goods(String id) {
        JsonObject goods = new JsonObject();
        goods.addProperty("primaryImage", image(Accounts.str(store.mallGoods(id), "primaryImage")));
        return goods;
    }

    // 无请求体 → HomeMallBean {status, data{mallCarousels[{picUrl}], mallGoodsBoutiques[{mallGoods{primaryImage}}],
    // mallStoreBoutiquesAndGoods[{mainPicUrl, mallGoods[{primaryImage}]}]}}
    private JsonObject home(JsonObject body) {
        JsonObject home = store.mallHome();
        JsonArray carousels = new JsonArray();
        for (JsonElement e : home.getAsJsonArray("mallCarousels")) {
            JsonObject carousel = new JsonObject();
            carousel.addProperty("picUrl", image(Accounts.str(e.getAsJsonObject(), "picUrl")));
            carousels.add(carousel);
        }
        JsonArray boutiques = new JsonArray();
        for (JsonElement id : home.getAsJsonArray("mallGoodsBoutiques")) {
            JsonObject boutique = new JsonObject();
            boutique.add("mallGoods", goods(id.getAsString()));
            boutiques.add(boutique);
        }
        JsonArray stores = new JsonArray();
        for (JsonElement e : home.getAsJsonArray("mallStoreBoutiquesAndGoods")) {
            JsonObject shop = new JsonObject();
            shop.addProperty("mainPicUrl", image(Accounts.str(e.getAsJsonObject(), "mainPicUrl")));
            JsonArray goods = new JsonArray();
            for (JsonElement id : e.getAsJsonObject().getAsJsonArray("goods")) {
                goods.add(goods(id.getAsString()));
            }
            shop.add("mallGoods", goods);
            stores.add(shop);
        }
        JsonObject data = new JsonObject();
        data.add("mallCarousels", carousels);
        data.add("mallGoodsBoutiques", boutiques);
        data.add("mallStoreBoutiquesAndGoods", stores);
        JsonObject o = answer(1, "");
        o.add("data", data);
        return o;
    }
}
