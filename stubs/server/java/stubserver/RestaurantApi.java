// Stand-in for the app's REST server: restaurant lists, details (opening hours, pre-order times),
// menus, cuisines, favourites and ratings; the seed's pictures; and Google's reverse geocoder
// (/maps/api/geocode/json), answered from the seed's streets.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;
import stubserver.Store.Item;
import stubserver.Store.Option;
import stubserver.Store.OptionSet;
import stubserver.Store.Physical;
import stubserver.Store.Restaurant;
import stubserver.Store.Section;

import static stubserver.StubServer.Json.arr;
import static stubserver.StubServer.Json.o;
import static stubserver.StubServer.Json.round;
import static stubserver.StubServer.Reply.fail;
import static stubserver.StubServer.Reply.ok;

final class RestaurantApi {

    /** Pre-order keys, in UTC like the app's own "now" (GeneralUtils). */
    static final DateTimeFormatter KEY = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss'Z'").withZone(ZoneOffset.UTC);

    private final StubServer server;
    private final Store st;

    RestaurantApi(StubServer server) {
        this.server = server;
        st = server.store;
        server.on("GET", "/Restaurant/CuisineTypes", false, r -> {
            List<JsonObject> list = new ArrayList<>();
            for (Store.Cuisine c : st.cuisines) {
                list.add(st.cuisineJson(c.id));
            }
            return ok(list);
        });
        server.on("GET", "/Restaurant/DeliveryRestaurantSummaries", false, this::deliverySummaries);
        server.on("GET", "/Restaurant/PickupPhysicalRestaurantSummariesFromCoordinates", false, this::pickupSummaries);
        server.on("GET", "/Restaurant/DeliveryRestaurantDetails/{}", false, r -> {
            Restaurant res = st.restaurant(r.id);
            return res == null || !res.delivers ? fail("Restaurant not found.") : ok(details(res, null));
        });
        server.on("GET", "/Restaurant/PickupRestaurantDetails/{}", false, r -> {
            Restaurant res = st.restaurantOfPhysical(r.id);
            return res == null ? fail("Restaurant not found.") : ok(details(res, res.physical(r.id)));
        });
        server.on("POST", "/Restaurant/DeliveryRestaurantDetailsList", false, r -> {
            List<JsonObject> list = new ArrayList<>();
            for (long vid : ids(r, "VirtualRestaurantIds")) {
                Restaurant res = st.restaurant(vid);
                if (res != null && res.delivers) {
                    list.add(details(res, null));
                }
            }
            return ok(list);
        });
        server.on("POST", "/Restaurant/PickupRestaurantDetailsList", false, r -> {
            List<JsonObject> list = new ArrayList<>();
            for (long pid : ids(r, "PhysicalRestaurantIds")) {
                Restaurant res = st.restaurantOfPhysical(pid);
                if (res != null) {
                    list.add(details(res, res.physical(pid)));
                }
            }
            return ok(list);
        });
        server.on("GET", "/Restaurant/Menu/{}", false, r -> {
            Restaurant res = st.restaurant(r.id);
            return res == null ? fail("Restaurant not found.") : ok(menu(res));
        });
        server.on("GET", "/Restaurant/Menus", false, r -> {
            List<JsonObject> list = new ArrayList<>();
            for (String key : r.query.keySet()) {
                Restaurant res = key.matches("\\d+") ? st.restaurant(Long.parseLong(key)) : null;
                if (res != null) {
                    list.add(menu(res));
                }
            }
            return ok(list);
        });
        server.on("GET", "/Restaurant/Favourites", false, this::favourites);
        server.on("POST", "/Restaurant/HideFavourite", false, r -> {
            if (r.user != null) {
                st.hiddenFavourites.computeIfAbsent(r.user.userId, k -> new ArrayList<>())
                        .add((long) r.needInt("MenuItemId"));
            }
            return ok(null);
        });
        server.on("GET", "/Restaurant/UserRatings", false, r -> {
            List<JsonObject> list = new ArrayList<>();
            for (Restaurant res : r.user == null ? Collections.<Restaurant>emptyList() : st.restaurants) {
                double[] mine = st.rating(res.vid, r.user.userId);
                if (mine[1] > 0) {
                    list.add(o("VirtualRestaurantId", res.vid, "UserRating", mine[0], "UserRatingCount", (int) mine[1]));
                }
            }
            return ok(list);
        });
        server.on("GET", "/maps/api/geocode/json", false, this::geocode);
        for (Restaurant res : st.restaurants) {
            servePicture(res.image);
            for (Section s : res.sections) {
                for (Item i : s.items) {
                    servePicture(i.image);
                }
            }
        }
    }

    private static List<Long> ids(Req r, String key) {
        List<Long> ids = new ArrayList<>();
        JsonArray list = arr(r.obj(), key);
        for (JsonElement e : list == null ? new JsonArray() : list) {
            ids.add(e.getAsLong());
        }
        return ids;
    }

    private List<JsonObject> cuisines(Restaurant res) {
        List<JsonObject> list = new ArrayList<>();
        for (int id : res.cuisines) {
            list.add(st.cuisineJson(id));
        }
        return list;
    }

    /** General rating of all users and, when logged in and rated, the user's own. */
    private void addRatings(JsonObject j, Restaurant res, Store.Account user) {
        double[] all = st.rating(res.vid, 0);
        j.addProperty("GeneralRating", all[0]);
        j.addProperty("GeneralRatingCount", (int) all[1]);
        double[] mine = user == null ? new double[2] : st.rating(res.vid, user.userId);
        if (mine[1] > 0) {
            j.addProperty("UserRating", mine[0]);
            j.addProperty("UserRatingCount", (int) mine[1]);
        }
    }

    /** Summaries sorted by a comparator, then skip/count applied. */
    private static <T> List<T> page(Req r, List<T> rows, Comparator<T> order) {
        rows.sort(order);
        int skip = Math.max(0, (int) r.num("skip", 0));
        int count = Math.max(0, (int) r.num("count", 100));
        return rows.subList(Math.min(skip, rows.size()), Math.min(rows.size(), skip + count));
    }

    private Reply deliverySummaries(Req r) {
        Store.Location at = r.num("DeliveryLocationId", 0) > 0 ? st.location((int) r.num("DeliveryLocationId", 0)) : null;
        double lat = at != null ? at.lat : r.needDouble("Coordinates.Latitude");
        double lng = at != null ? at.lng : r.needDouble("Coordinates.Longitude");
        Map<Restaurant, Double> distance = new HashMap<>();
        for (Restaurant res : st.restaurants) {
            double km = StubServer.km(lat, lng, res.lat, res.lng);
            if (res.delivers && km <= 3 * res.deliveryRadiusKm) {
                distance.put(res, km);
            }
        }
        Comparator<Restaurant> order = Comparator.comparing((Restaurant res) -> res.displayOrder,
                Comparator.nullsLast(Comparator.naturalOrder())).thenComparing(distance::get);
        List<JsonObject> list = new ArrayList<>();
        Instant now = server.now();
        for (Restaurant res : page(r, new ArrayList<>(distance.keySet()), order)) {
            double km = distance.get(res);
            JsonObject j = o("Name", res.name, "VirtualRestaurantId", res.vid, "MenuVersionNumber", res.menuVersion,
                    "IsOpen", res.isOpen(now), "UserOutsideDeliveryZone", km > res.deliveryRadiusKm,
                    "IsFreeDelivery", res.freeDelivery, "DeliveryNote", res.deliveryNote,
                    "DistanceKm", round(km), "IsoCurrency", res.currency,
                    "RequireCustomerName", res.requireCustomerName, "SkipToThisVirtualRestaurant", false,
                    "CuisineTypes", cuisines(res), "DisplayOrder", res.displayOrder);
            addRatings(j, res, r.user);
            list.add(j);
        }
        return ok(list);
    }

    private Reply pickupSummaries(Req r) {
        double lat = r.needDouble("Coordinates.Latitude");
        double lng = r.needDouble("Coordinates.Longitude");
        Map<Physical, Double> distance = new HashMap<>();
        for (Restaurant res : st.restaurants) {
            for (Physical p : res.physicals) {
                double km = StubServer.km(lat, lng, p.lat, p.lng);
                if (km <= st.settings.pickupRadiusKm) {
                    distance.put(p, km);
                }
            }
        }
        List<JsonObject> list = new ArrayList<>();
        Instant now = server.now();
        for (Physical p : page(r, new ArrayList<>(distance.keySet()), Comparator.comparing(distance::get))) {
            Restaurant res = st.restaurantOfPhysical(p.pid);
            JsonObject j = o("VirtualRestaurantId", res.vid, "PhysicalRestaurantId", p.pid,
                    "VirtualRestaurantName", res.name, "PhysicalRestaurantName", p.name, "IsoCurrency", res.currency,
                    "DistanceKm", round(distance.get(p)), "MenuVersionNumber", res.menuVersion,
                    "IsOpen", res.isOpen(now), "SkipToThisPhysicalRestaurant", false,
                    "RequireCustomerName", res.requireCustomerName, "DisplayOrder", res.displayOrder,
                    "CuisineTypes", cuisines(res));
            addRatings(j, res, r.user);
            list.add(j);
        }
        return ok(list);
    }

    private static String day(ZonedDateTime t, Instant now) {
        long days = ChronoUnit.DAYS.between(now.atZone(StubServer.ZONE).toLocalDate(), t.toLocalDate());
        return days == 0 ? "Today" : days == 1 ? "Tomorrow"
                : t.format(DateTimeFormatter.ofPattern("EEEE", Locale.ENGLISH));
    }

    /** Delivery details, or pickup details of the physical site p. */
    private JsonObject details(Restaurant res, Physical p) {
        Instant now = server.now();
        boolean open = res.isOpen(now);
        ZonedDateTime next = res.nextOpening(now);
        long seconds = open ? Duration.between(now, res.closesAt(now)).getSeconds()
                : next == null ? 7 * 24 * 3600 : Duration.between(now, next).getSeconds();
        List<JsonObject> times = new ArrayList<>();
        for (ZonedDateTime t : res.slots(now, res.preorder == null ? 0 : res.preorder.leadMinutes)) {
            times.add(o("Key", KEY.format(t), "Value", day(t, now) + " " + t.format(DateTimeFormatter.ofPattern("HH:mm"))));
        }
        JsonObject d = o("RestaurantName", res.name, "MinimumOrder", res.minOrder, "PhoneNumber", res.phone,
                "DisplayPhoneNumber", res.displayPhone, "IsOpen", open,
                "OpenTimeHour", next == null ? null : next.getHour(),
                "OpenTimeMinute", next == null ? null : next.getMinute(),
                "AcceptCardOrders", res.acceptCard, "AcceptCashOrders", res.acceptCash,
                "MenuMessage", res.menuMessage, "AppImageUrl", picture(res.image), "ChefNote", res.chefNote,
                "DeliveryType", p == null ? 0 : 1, "VirtualRestaurantId", res.vid,
                open ? "SecondsUntilRestaurantCloses" : "SecondsUntilRestaurantOpens", seconds,
                "PercentFeeCardOrdersChargedToCustomerIncludingVat", res.cardFeePct,
                "FixedFeeCardOrdersChargedToCustomerIncludingVat", res.cardFeeFixed,
                "PreOrderOptions", res.preorder == null ? null
                        : o("RequireExplicitSelect", res.preorder.requireExplicitSelect, "PreOrderTimes", times));
        if (p == null) {
            d.addProperty("DeliveryFee", res.freeDelivery ? 0 : res.deliveryFee);
            d.addProperty("OpenTimeMessage", open ? "Open until " + res.closesAt(now).format(DateTimeFormatter.ofPattern("HH:mm"))
                    : next == null ? "Closed" : "Opens " + day(next, now).toLowerCase(Locale.ROOT) + " at "
                    + next.format(DateTimeFormatter.ofPattern("HH:mm")));
        } else {
            d.addProperty("PhysicalRestaurantId", p.pid);
            d.addProperty("PhysicalRestaurantAddress", p.address);
            d.add("PickupLocationTypes", StubServer.Json.a(p.pickupTypes));
            if (p.allowPreOrdersAndTableService != null) {
                d.addProperty("AllowPreOrdersAndTableService", p.allowPreOrdersAndTableService);
            }
        }
        return d;
    }

    private JsonObject menu(Restaurant res) {
        List<JsonObject> sections = new ArrayList<>();
        for (Section s : res.sections) {
            List<JsonObject> items = new ArrayList<>();
            for (Item i : s.items) {
                List<JsonObject> sets = new ArrayList<>();
                for (OptionSet set : i.sets) {
                    List<JsonObject> options = new ArrayList<>();
                    double min = set.options.isEmpty() ? 0 : Double.MAX_VALUE;
                    for (Option op : set.options) {
                        min = Math.min(min, op.price);
                        options.add(o("MenuItemOptionSetItemId", op.id, "Name", op.name, "Price", op.price,
                                "DisplayOrder", options.size() + 1, "IsAvailable", op.available, "IsDeleted", false,
                                "CellAspectRatio", op.ratio, "ImageUrl", picture(op.image),
                                "NextMenuItemOptionSetId", op.next));
                    }
                    sets.add(o("MenuItemOptionSetId", set.id, "Name", set.name, "DisplayOrder", sets.size() + 1,
                            "IsDeleted", false, "IsMasterOptionSet", set.master, "MinSelectCount", set.min,
                            "MaxSelectCount", set.max, "MinPrice", min, "MenuItemOptionSetItems", options));
                }
                items.add(o("MenuItemId", i.id, "Name", i.name, "Description", i.description, "Price", i.price,
                        "DisplayOrder", items.size() + 1, "IsAvailable", i.available, "IsDeleted", false,
                        "Alcohol", i.alcohol, "SpicinessRating", i.spiciness, "CellAspectRatio", i.ratio,
                        "ImageUrl", picture(i.image), "PriceCanIncrease", i.priceCanIncrease,
                        "MenuItemOptionSets", sets));
            }
            sections.add(o("MenuSectionId", s.id, "Name", s.name, "Description", s.description,
                    "DisplayOrder", sections.size() + 1, "IsAvailable", true, "IsDeleted", false,
                    "IsHiddenFromUsers", s.hidden, "MenuItems", items));
        }
        return o("MenuId", res.menuId, "IsoCurrency", res.currency, "MenuVersionNumber", res.menuVersion,
                "VirtualRestaurantId", res.vid, "MenuSections", sections);
    }

    /** The user's most ordered dishes, most often first, as last ordered, minus the hidden ones. */
    private Reply favourites(Req r) {
        List<JsonObject> list = new ArrayList<>();
        if (r.user == null) {
            return ok(list);
        }
        Map<Long, Integer> counts = new HashMap<>();
        Map<Long, Object[]> latest = new LinkedHashMap<>();
        List<Store.Order> orders = new ArrayList<>(st.orderList);
        orders.sort((x, y) -> Long.compare(y.placed, x.placed));
        List<Long> hidden = st.hiddenFavourites.getOrDefault(r.user.userId, Collections.emptyList());
        for (Store.Order order : orders) {
            for (Store.Line line : order.userId == r.user.userId && order.status.equals("submitted")
                    ? order.lines : Collections.<Store.Line>emptyList()) {
                if (!hidden.contains(line.item.id)) {
                    counts.merge(line.item.id, 1, Integer::sum);
                    latest.putIfAbsent(line.item.id, new Object[]{order, line});
                }
            }
        }
        List<Long> ids = new ArrayList<>(latest.keySet());
        ids.sort((x, y) -> counts.get(y) - counts.get(x));
        for (long id : ids) {
            Store.Order order = (Store.Order) latest.get(id)[0];
            Store.Line line = (Store.Line) latest.get(id)[1];
            Item now = st.restaurant(order.vid).item(id);
            List<JsonObject> options = new ArrayList<>();
            for (int k = 0; k < line.options.size(); k++) {
                options.add(o("MenuItemOptionId", line.options.get(k).id, "IsMasterOptionSetItem", line.sets.get(k).master,
                        "Name", line.options.get(k).name, "Price", String.valueOf(line.options.get(k).price)));
            }
            list.add(o("Name", line.item.name, "Price", line.item.price, "OrderItemId", line.id, "MenuItemId", id,
                    "IsAvailable", now != null && now.available, "PreviousOrderItemOptionVms", options));
        }
        return ok(list);
    }

    // ---- pictures: seed paths "images/<name>.png" are drawn on request, with the name on them

    private String picture(String path) {
        return path == null ? null : path.startsWith("images/") ? server.url() + path : path;
    }

    private void servePicture(String path) {
        if (path == null || !path.startsWith("images/")) {
            return;
        }
        server.on("GET", "/" + path, false, r -> {
            String title = path.substring(7).replaceAll("\\.png$", "").replace('-', ' ');
            BufferedImage img = new BufferedImage(640, 360, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.getHSBColor((title.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
            g.fillRect(0, 0, 640, 360);
            g.setColor(Color.WHITE);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 40));
            g.drawString(title, 40, 200);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            return Reply.bytes(png.toByteArray(), "image/png");
        });
    }

    // ---- reverse geocoding as Google's geocoder answers it, from the nearest seeded street

    private Reply geocode(Req r) {
        // Any key value passes this check, whereas Google's geocoder also answers REQUEST_DENIED
        // when the key is invalid or not enabled for the Geocoding API.
        if (r.q("key") == null) {
            return Reply.raw(o("error_message", "You must use an API key to authenticate each request.",
                    "results", new ArrayList<>(), "status", "REQUEST_DENIED"));
        }
        String[] latlng = r.q("latlng") == null ? new String[0] : r.q("latlng").split(",");
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(latlng[0].trim());
            lng = Double.parseDouble(latlng[1].trim());
        } catch (RuntimeException e) {
            return Reply.raw(o("error_message", "Invalid request. Invalid 'latlng' parameter.",
                    "results", new ArrayList<>(), "status", "INVALID_REQUEST"));
        }
        // Only the single seeded street nearest the point is used, and only within 5 km. Google's
        // reverse geocoder usually returns several results for one point, ranging from the street
        // address out to the locality and the country.
        Store.Street best = null;
        for (Store.Street s : st.streets) {
            if (best == null || StubServer.km(lat, lng, s.lat, s.lng) < StubServer.km(lat, lng, best.lat, best.lng)) {
                best = s;
            }
        }
        if (best == null || StubServer.km(lat, lng, best.lat, best.lng) > 5) {
            return Reply.raw(o("results", new ArrayList<>(), "status", "ZERO_RESULTS"));
        }
        List<JsonObject> parts = new ArrayList<>();
        if (best.number != null) {
            parts.add(component(best.number, best.number, "street_number"));
        }
        parts.add(component(best.street, best.street, "route"));
        parts.add(component(best.town, best.town, "locality", "political"));
        if (best.postCode != null) {
            parts.add(component(best.postCode, best.postCode, "postal_code"));
        }
        // Only Ireland gets a two-letter short name here, and any other country repeats its full
        // name. Google gives the ISO two-letter code as the country's short_name for every
        // country.
        parts.add(component(best.country, best.country.equals("Ireland") ? "IE" : best.country, "country", "political"));
        String formatted = (best.number == null ? "" : best.number + " ") + best.street + ", " + best.town
                + (best.postCode == null ? "" : ", " + best.postCode) + ", " + best.country;
        // The place_id is built from the hash of the formatted address with a "stub-" prefix.
        // Google's geocoder or Places service would not recognise it, so it cannot be looked up
        // there.
        JsonObject result = o("address_components", parts, "formatted_address", formatted,
                "geometry", o("location", o("lat", best.lat, "lng", best.lng), "location_type", "ROOFTOP"),
                "place_id", "stub-" + Math.abs(formatted.hashCode()),
                "types", Collections.singletonList(best.number == null ? "route" : "street_address"));
        return Reply.raw(o("results", Collections.singletonList(result), "status", "OK"));
    }

    private static JsonObject component(String longName, String shortName, String... types) {
        return o("long_name", longName, "short_name", shortName, "types", Arrays.asList(types));
    }
}
