// Stand-in for the app's REST server: orders (create with totals, vouchers, submit, cancel, tip,
// rating, history), including the seed's past orders.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;
import stubserver.Store.Account;
import stubserver.Store.Item;
import stubserver.Store.Line;
import stubserver.Store.Location;
import stubserver.Store.Option;
import stubserver.Store.OptionSet;
import stubserver.Store.Order;
import stubserver.Store.Payment;
import stubserver.Store.Physical;
import stubserver.Store.Restaurant;
import stubserver.Store.Voucher;

import static stubserver.StubServer.Json.arr;
import static stubserver.StubServer.Json.integer;
import static stubserver.StubServer.Json.num;
import static stubserver.StubServer.Json.o;
import static stubserver.StubServer.Json.round;
import static stubserver.StubServer.Json.str;
import static stubserver.StubServer.Reply.fail;
import static stubserver.StubServer.Reply.ok;

final class OrderApi {

    private static final int TABLE_SERVICE = 3;

    /** A refused order: a plain business error, or (reload) a menu, opening or zone change. */
    private static final class Refused extends Exception {
        final boolean reload;

        Refused(String message, boolean reload) {
            super(message);
            this.reload = reload;
        }

        Reply reply() {
            return reload ? Reply.reload(getMessage()) : fail(getMessage());
        }
    }

    private final StubServer server;
    private final Store st;
    private final Random random = new Random();

    OrderApi(StubServer server) {
        this.server = server;
        st = server.store;
        server.on("POST", "/Order/Order", true, this::create);
        server.on("POST", "/Order/ApplyVoucherCodeToOrder", true, this::applyVoucher);
        server.on("POST", "/Order/SubmitOrder", true, this::submit);
        server.on("POST", "/Order/CancelOrder", true, this::cancel);
        server.on("POST", "/Order/UpdateTip", true, this::updateTip);
        server.on("POST", "/Order/RateOrder", true, this::rate);
        server.on("POST", "/Order/HideOrder", true, r -> {
            Order o = st.order(r.user, r.needInt("OrderId"));
            if (o == null) {
                return fail("Order not found.");
            }
            o.hidden = true;
            return ok(null);
        });
        server.on("GET", "/Order/Orders", true, this::orders);
        server.on("GET", "/Order/Order", true, r -> {
            Order o = st.order(r.user, r.needInt("orderId"));
            return o == null ? fail("Order not found.") : ok(json(o));
        });
        seedOrders();
    }

    private static String money(Restaurant res, double amount) {
        return Currency.getInstance(res.currency).getSymbol(Locale.UK).replace("EUR", "\u20ac")
                + String.format(Locale.ROOT, "%.2f", amount);
    }

    // ---- building and pricing an order

    /** Checks a create-order body and builds the order, without touching the state. */
    private Order build(Account a, JsonObject b, boolean checkTime) throws Refused {
        Instant now = server.now();
        Double vid = num(b, "VirtualRestaurantId");
        Restaurant res = vid == null ? null : st.restaurant(vid.longValue());
        if (res == null) {
            throw new Refused("This restaurant is no longer available.", true);
        }
        Order o = new Order();
        o.userId = a.userId;
        o.vid = res.vid;
        o.pid = num(b, "PhysicalRestaurantId") == null ? 0 : num(b, "PhysicalRestaurantId").longValue();
        o.deliveryType = integer(b, "DeliveryType") != null ? integer(b, "DeliveryType") : o.pid > 0 ? 1 : 0;
        if (o.deliveryType == 1) {
            Physical p = res.physical(o.pid);
            if (p == null) {
                throw new Refused("Please choose where to pick up your order.", false);
            }
            o.pickupType = integer(b, "PickupLocationType") != null ? integer(b, "PickupLocationType")
                    : p.pickupTypes.isEmpty() ? 1 : p.pickupTypes.get(0);
            if (!p.pickupTypes.contains(o.pickupType)) {
                throw new Refused("This way of picking up is not offered at " + p.name + ".", false);
            }
            o.tableNo = integer(b, "pickupLocationId");
            if (o.pickupType == TABLE_SERVICE && (o.tableNo == null || o.tableNo <= 0)) {
                throw new Refused("Please enter your table number.", false);
            }
            o.lat = p.lat;
            o.lng = p.lng;
        } else {
            Integer locationId = integer(b, "DeliveryLocationId");
            Location l = locationId == null ? null : st.location(locationId);
            if (l == null || l.userId == null || l.userId != a.userId) {
                throw new Refused("Please choose a delivery address.", false);
            }
            if (!res.delivers || StubServer.km(l.lat, l.lng, res.lat, res.lng) > res.deliveryRadiusKm) {
                throw new Refused(res.name + " does not deliver to " + l.addressString + ".", true);
            }
            o.locationId = l.id;
            o.lat = l.lat;
            o.lng = l.lng;
            o.delivery = res.freeDelivery ? 0 : res.deliveryFee;
        }
        if (checkTime) {
            try {
                o.requested = LocalDateTime.parse(str(b, "RequestedDeliveryOrPickupTimeUtc"), RestaurantApi.KEY)
                        .toInstant(ZoneOffset.UTC);
            } catch (RuntimeException e) {
                throw new Refused("Please choose a time for your order.", false);
            }
            boolean preOrder = false;
            for (ZonedDateTime t : res.slots(now, 0)) {
                preOrder |= t.toInstant().equals(o.requested);
            }
            // The app's "now" may be an hour off in winter and comes from the real clock even when
            // this server's clock is pinned, so ASAP is within 2 h of either clock.
            boolean asap = res.isOpen(now) && (Math.abs(Duration.between(now, o.requested).toMinutes()) <= 120
                    || Math.abs(Duration.between(Instant.now(), o.requested).toMinutes()) <= 120);
            if (!preOrder && !asap) {
                throw new Refused(res.name + " is closed now.", true);
            }
            o.requested = preOrder ? o.requested : null;
        }
        JsonArray items = arr(b, "OrderItemVms");
        for (JsonElement e : items == null ? new JsonArray() : items) {
            o.lines.add(line(res, e.getAsJsonObject()));
        }
        if (o.lines.isEmpty()) {
            throw new Refused("Your basket is empty.", false);
        }
        Payment pay = integer(b, "PaymentAccountId") == null ? null : st.payment(a, integer(b, "PaymentAccountId"));
        if (pay == null) {
            throw new Refused("Please choose how to pay.", false);
        }
        accepts(res, pay);
        o.paymentId = pay.id;
        o.paymentDescription = pay.description;
        for (Line line : o.lines) {
            o.food += line.item.price;
            for (Option op : line.options) {
                o.food += op.price;
            }
        }
        o.food = round(o.food);
        if (o.food < res.minOrder) {
            throw new Refused("The minimum order at " + res.name + " is " + money(res, res.minOrder) + ".", false);
        }
        return o;
    }

    private static void accepts(Restaurant res, Payment pay) throws Refused {
        if (pay.isCard() ? !res.acceptCard : !res.acceptCash) {
            throw new Refused(res.name + " does not take " + (pay.isCard() ? "card" : "cash") + " payments.", false);
        }
    }

    /** One basket line: the dish must be on the menu, the options must follow its step chain. */
    private static Line line(Restaurant res, JsonObject vm) throws Refused {
        Double id = num(vm, "MenuItemId");
        Item item = id == null ? null : res.item(id.longValue());
        if (item == null || !item.available) {
            throw new Refused("The menu has changed: " + (item == null ? "a dish" : item.name)
                    + " is no longer available.", true);
        }
        Line line = new Line();
        line.item = item;
        Map<OptionSet, List<Option>> chosen = new LinkedHashMap<>();
        JsonArray ids = arr(vm, "MenuItemOptionSetItemIds");
        for (JsonElement e : ids == null ? new JsonArray() : ids) {
            boolean found = false;
            for (OptionSet set : item.sets) {
                for (Option op : set.options) {
                    if (op.id == e.getAsLong() && op.available) {
                        line.options.add(op);
                        line.sets.add(set);
                        chosen.computeIfAbsent(set, k -> new ArrayList<>()).add(op);
                        found = true;
                    }
                }
            }
            if (!found) {
                throw new Refused("The menu has changed: an option of " + item.name + " is no longer available.", true);
            }
        }
        // Walk the steps: an option may name the next set (or -1 = done); else the next set in order.
        Set<OptionSet> visited = new HashSet<>();
        int step = 0;
        while (step >= 0 && step < item.sets.size() && visited.add(item.sets.get(step))) {
            OptionSet set = item.sets.get(step);
            List<Option> picked = chosen.getOrDefault(set, Collections.emptyList());
            if (picked.size() < set.min || (set.max > 0 && picked.size() > set.max)) {
                throw new Refused("Please choose " + (set.min == set.max ? String.valueOf(set.min)
                        : set.min + " to " + set.max) + " of \"" + set.name + "\" for " + item.name + ".", true);
            }
            Long next = null;
            for (Option op : picked) {
                next = op.next != null && op.next != 0 ? op.next : next;
            }
            int following = step + 1;
            if (next != null) {
                following = -1;
                for (int k = 0; k < item.sets.size(); k++) {
                    following = item.sets.get(k).id == next ? k : following;
                }
            }
            step = following;
        }
        for (OptionSet set : chosen.keySet()) {
            if (!visited.contains(set)) {
                throw new Refused("\"" + set.name + "\" does not go with the other choices for " + item.name + ".", true);
            }
        }
        return line;
    }

    /** Why a voucher cannot go on the order, or null if it can. */
    private String voucherProblem(Voucher v, Account a, Order o, Payment pay) {
        Restaurant res = st.restaurant(o.vid);
        if (v.uses.getOrDefault(a.userId, 0) >= v.perUserLimit) {
            return "You have already used this voucher.";
        }
        if (v.vids != null && !v.vids.contains(o.vid)) {
            return "This voucher is not valid at " + res.name + ".";
        }
        if (o.food < v.minFood) {
            return "This voucher needs an order of at least " + money(res, v.minFood) + ".";
        }
        return v.cardOnly && (pay == null || !pay.isCard()) ? "This voucher is only valid when paying by card." : null;
    }

    private static void putVoucher(Order o, Voucher v) {
        o.voucher = v;
        o.voucherAmount = v.percent > 0 ? -round(o.food * v.percent / 100) : -Math.min(v.amount, o.food);
    }

    /** Card fee as the app's basket computes it: (food + delivery + voucher) x pct / 100 + fixed. */
    private void totals(Order o, Payment pay) {
        Restaurant res = st.restaurant(o.vid);
        double base = o.food + o.delivery + o.voucherAmount;
        o.cardFee = pay != null && pay.isCard() ? round(base * res.cardFeePct / 100 + res.cardFeeFixed) : 0;
        o.total = round(base + o.cardFee + o.tip);
        o.updated = server.now().toEpochMilli();
    }

    private static List<JsonObject> voucherItems(Order o) {
        return o.voucher == null ? null : Collections.singletonList(o("Name", o.voucher.name,
                "Description", o.voucher.description, "Amount", o.voucherAmount, "VoucherCode", o.voucher.code));
    }

    /** Gives ids to a built order and its lines and keeps it. */
    private void keep(Order o) {
        o.id = st.nextId("order");
        for (Line line : o.lines) {
            line.id = st.nextId("line");
        }
        o.placed = server.now().toEpochMilli();
        st.orderList.add(o);
    }

    // ---- endpoints

    private Reply create(Req r) {
        Account a = r.user;
        Order o;
        try {
            o = build(a, r.obj(), true);
        } catch (Refused e) {
            return e.reply();
        }
        Payment pay = st.payment(a, o.paymentId);
        for (Order old : st.orderList) {
            if (old.userId == a.userId && old.status.equals("created")) {
                old.status = "cancelled";
            }
        }
        Voucher pending = a.pendingVoucher == null ? null : st.voucher(a.pendingVoucher);
        if (pending != null && voucherProblem(pending, a, o, pay) == null) {
            putVoucher(o, pending);
        }
        totals(o, pay);
        keep(o);
        return ok(o("SaveOrderResponseStatus", 0, "OrderId", o.id, "VoucherBasketItems", voucherItems(o)));
    }

    private Reply applyVoucher(Req r) {
        Account a = r.user;
        Order o = st.order(a, r.needInt("OrderId"));
        if (o == null || !o.status.equals("created")) {
            return fail("This order can no longer be changed.");
        }
        Voucher v = r.q("voucherCode") == null ? null : st.voucher(r.q("voucherCode").trim().toUpperCase(Locale.ROOT));
        if (v == null) {
            return fail("This voucher code is not valid.");
        }
        Payment pay = st.payment(a, (int) r.num("paymentAccountId", o.paymentId));
        String problem = voucherProblem(v, a, o, pay);
        if (problem != null) {
            return fail(problem);
        }
        putVoucher(o, v);
        a.pendingVoucher = v.code;
        totals(o, st.payment(a, o.paymentId));
        return ok(voucherItems(o));
    }

    private Reply submit(Req r) {
        Account a = r.user;
        JsonObject b = r.obj();
        Order o = integer(b, "orderId") == null ? null : st.order(a, integer(b, "orderId"));
        if (o == null || !o.status.equals("created")) {
            return fail("This order can no longer be changed.");
        }
        Restaurant res = st.restaurant(o.vid);
        Payment pay = st.payment(a, integer(b, "paymentAccountId") != null ? integer(b, "paymentAccountId") : o.paymentId);
        if (pay == null) {
            return fail("Please choose how to pay.");
        }
        try {
            accepts(res, pay);
        } catch (Refused e) {
            return e.reply();
        }
        for (Line line : o.lines) {
            if (line.item.alcohol && !a.overAlcoholAge) {
                return fail("Please confirm that you are over 18 to order " + line.item.name + ".");
            }
        }
        if (res.requireCustomerName && (a.name == null || a.name.trim().isEmpty())) {
            return fail("Please tell us your name for this order.");
        }
        String problem = o.voucher == null ? null : voucherProblem(o.voucher, a, o, pay);
        if (problem != null) {
            return fail(problem);
        }
        Instant now = server.now();
        o.paymentId = pay.id;
        o.paymentDescription = pay.description;
        totals(o, pay);
        o.status = "submitted";
        o.chefNote = str(b, "ChefNote");
        o.placed = now.toEpochMilli();
        o.tipEditEnd = o.placed + st.settings.tipEditMinutes * 60_000L;
        o.cancelUntil = o.placed + st.settings.cancelOrderPeriodSeconds * 1000L;
        if (o.voucher != null) {
            o.voucher.uses.merge(a.userId, 1, Integer::sum);
            o.voucherConsumed = true;
            a.pendingVoucher = null;
        }
        Location l = o.locationId == null ? null : st.location(o.locationId);
        if (l != null) {
            l.lastUsedAt = o.placed;
        }
        int minutes = o.deliveryType == 1 ? st.settings.preparationMinutes
                : (int) Math.round(15 + 3 * StubServer.km(o.lat, o.lng, res.lat, res.lng));
        if (o.requested != null) { // a pre-order
            minutes = (int) Math.max(minutes, Duration.between(now, o.requested).toMinutes());
        }
        Physical p = res.physical(o.pid);
        String message;
        if (p == null) {
            message = "Thank you! " + res.name + " has your order. It should be with you in about " + minutes + " minutes.";
        } else {
            o.pickupCode = String.format("%04d", random.nextInt(10000));
            message = o.pickupType == TABLE_SERVICE
                    ? "Thank you! Your order will be brought to table " + o.tableNo + " in about " + minutes + " minutes."
                    : "Thank you! Your order will be ready at " + p.name + " in about " + minutes
                    + " minutes. Your pickup code is " + o.pickupCode + ".";
        }
        JsonObject promotion = st.settings.promotion != null ? st.settings.promotion : o("DuringOrderPromotionType", 0,
                "MinSmsShareCount", 0, "FreeCokeCount", 0, "PromotionPeriodSeconds", 0);
        return ok(o("OrderId", o.id, "DeliveryTimeEstimateMinutes", minutes, "DisplayRateAppControl", !a.ratedApp,
                "DisplayTipControl", a.displayTip && pay.isCard(),
                "CancelOrderPeriodSeconds", st.settings.cancelOrderPeriodSeconds, "RestaurantName", res.name,
                "PickupCode", o.pickupCode, "DeliveryType", o.deliveryType,
                "RestaurantAddress", p != null ? p.address : res.address, "OrderPlacedMessage", message,
                "DuringOrderPromotionOptions", promotion));
    }

    private Reply cancel(Req r) {
        Order o = st.order(r.user, r.needInt("OrderId"));
        if (o == null) {
            return fail("Order not found.");
        }
        boolean canCancel = o.status.equals("created")
                || (o.status.equals("submitted") && server.now().toEpochMilli() <= o.cancelUntil);
        if (!canCancel) {
            return fail("It is too late to cancel this order.");
        }
        o.status = "cancelled";
        if (o.voucherConsumed) {
            o.voucher.uses.merge(r.user.userId, -1, Integer::sum);
            o.voucherConsumed = false;
            r.user.pendingVoucher = o.voucher.code;
        }
        return ok(null);
    }

    private Reply updateTip(Req r) {
        Order o = st.order(r.user, r.needInt("OrderId"));
        double tip = r.needDouble("newTipAmount");
        if (o == null) {
            return fail("Order not found.");
        }
        if (!(o.status.equals("created") || (o.status.equals("submitted") && server.now().toEpochMilli() <= o.tipEditEnd))) {
            return fail("The tip of this order can no longer be changed.");
        }
        if (tip < 0 || tip > o.food) {
            return fail("The tip must be between 0 and the food amount.");
        }
        o.tip = round(tip);
        totals(o, st.payment(r.user, o.paymentId));
        return ok(null);
    }

    private Reply rate(Req r) {
        Order o = st.order(r.user, r.needInt("OrderId"));
        int rating = r.needInt("rating");
        if (o == null || !o.status.equals("submitted")) {
            return fail("Only placed orders can be rated.");
        }
        if (rating < 0 || rating > 2) {
            return fail("Please choose a rating.");
        }
        o.rating = rating;
        o.updated = server.now().toEpochMilli();
        return ok(null);
    }

    private Reply orders(Req r) {
        Integer type = r.q("deliveryType") == null ? null : r.needInt("deliveryType");
        List<Order> mine = new ArrayList<>();
        for (Order o : st.orderList) {
            if (o.userId == r.user.userId && o.status.equals("submitted") && (type == null || o.deliveryType == type)) {
                mine.add(o);
            }
        }
        mine.sort((x, y) -> Long.compare(y.placed, x.placed));
        int skip = Math.max(0, (int) r.num("skip", 0));
        int count = Math.max(0, (int) r.num("count", 10));
        List<JsonObject> list = new ArrayList<>();
        for (Order o : mine.subList(Math.min(skip, mine.size()), Math.min(mine.size(), skip + count))) {
            list.add(json(o));
        }
        return ok(list);
    }

    private static String date(long ms) {
        return "/Date(" + ms + ")/";
    }

    private JsonObject json(Order o) {
        Restaurant res = st.restaurant(o.vid);
        Location l = o.locationId == null ? null : st.location(o.locationId);
        Physical p = res.physical(o.pid);
        List<JsonObject> items = new ArrayList<>();
        for (Line line : o.lines) {
            List<JsonObject> options = new ArrayList<>();
            for (int k = 0; k < line.options.size(); k++) {
                OptionSet set = line.sets.get(k);
                options.add(o("MenuItemOptionId", line.options.get(k).id, "IsMasterOptionSetItem", set.master,
                        "Name", line.options.get(k).name, "Price", line.options.get(k).price,
                        "MenuItemOptionDisplayOrder", set.options.indexOf(line.options.get(k)) + 1,
                        "MenuItemOptionSetDisplayOrder", line.item.sets.indexOf(set) + 1));
            }
            Item current = res.item(line.item.id);
            items.add(o("OrderItemId", line.id, "IsAvailable", current != null && current.available,
                    "Name", line.item.name, "MenuItemId", line.item.id, "Price", line.item.price,
                    "PreviousOrderItemOptionVms", options));
        }
        if (o.voucher != null) {
            items.add(o("OrderItemId", 0, "IsAvailable", true, "Name", o.voucher.name, "MenuItemId", 0,
                    "Price", o.voucherAmount, "PreviousOrderItemOptionVms", new ArrayList<>()));
        }
        return o("OrderId", o.id, "IsoCurrency", res.currency, "DeliveryType", o.deliveryType,
                "RestaurantName", res.name, "TipAmount", o.tip, "DeliveryAmount", o.delivery, "FoodAmount", o.food,
                "TotalAmount", o.total, "CardFee", o.cardFee, "TsOrderPlaced", date(o.placed),
                "TsEditTipEndTimeUtc", date(o.tipEditEnd), "TsUpdate", date(o.updated), "UserRating", o.rating,
                "PaymentAccountDescription", o.paymentDescription,
                "DeliveryLocationAddressString", l != null ? l.addressString : p != null ? p.name + ", " + p.address : null,
                "DeliveryInstructions", l != null ? l.instructions : null,
                "Coordinates", o("Latitude", o.lat, "Longitude", o.lng), "DeliveryLocationId", o.locationId,
                "VirtualRestaurantId", o.vid, "PhysicalRestaurantId", o.pid,
                "IsHiddenFromRecentOrdersList", o.hidden, "CuisineType", st.cuisineJson(res.cuisines.get(0)),
                "PreviousOrderItemVms", items);
    }

    /** The seed's past orders, built and priced like new ones and placed some days (or minutes) ago. */
    private void seedOrders() {
        for (Store.SeedOrder s : st.orders) {
            JsonArray items = new JsonArray();
            for (List<Long> ids : s.items) {
                items.add(o("MenuItemId", ids.get(0), "MenuItemOptionSetItemIds", ids.subList(1, ids.size())));
            }
            Account a = st.account(s.userId);
            Order o;
            try {
                o = build(a, o("VirtualRestaurantId", s.vid, "PhysicalRestaurantId", s.pid,
                        "DeliveryType", s.pid > 0 ? 1 : 0, "DeliveryLocationId", s.locationId,
                        "PickupLocationType", s.pickupType, "PaymentAccountId", s.paymentId, "OrderItemVms", items), false);
            } catch (Refused e) {
                throw new IllegalStateException("seed order of user " + s.userId + ": " + e.getMessage());
            }
            o.tip = s.tip;
            totals(o, st.payment(a, o.paymentId));
            keep(o);
            o.status = "submitted";
            o.placed = server.now().minus(Duration.ofDays(s.daysAgo)).minus(Duration.ofMinutes(s.minutesAgo)).toEpochMilli();
            o.tipEditEnd = o.placed + st.settings.tipEditMinutes * 60_000L;
            o.cancelUntil = o.placed;
            o.updated = o.placed;
            o.rating = s.rating;
        }
    }
}
