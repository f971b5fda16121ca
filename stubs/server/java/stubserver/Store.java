// Stand-in for the app's REST server: the in-memory state it keeps (read from seed.json at start,
// changed by the calls), with the lookups and the opening-hours maths the endpoints share.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Field names are the keys of seed.json; transient fields only live while the server runs. */
final class Store {

    static final class Settings {
        int smsCodeMinutes = 10, cancelOrderPeriodSeconds = 60, tipEditMinutes = 120, preparationMinutes = 15;
        int invitesPerUser = 10;
        double pickupRadiusKm = 15;
        boolean skipToPickupRestaurantsScreen, skipToDeliveryRestaurantsScreen;
        String phoneDisplay, phoneHours, alcoholMessage, alcoholConfirm, alcoholDeny;
        /** DuringOrderPromotionOptions of every submitted order; none when absent. */
        JsonObject promotion;
    }

    static final class Cuisine {
        int id;
        String name;
    }

    static final class Restaurant {
        long vid, menuId, menuVersion;
        String name, address, deliveryNote, currency = "EUR";
        List<Integer> cuisines = new ArrayList<>();
        double lat, lng, deliveryRadiusKm, minOrder, deliveryFee, cardFeePct, cardFeeFixed;
        boolean delivers = true, freeDelivery, acceptCard, acceptCash, requireCustomerName;
        /** Monday to Sunday, local time "HH:mm-HH:mm" ("24:00" allowed as the end); "" = closed. */
        List<String> hours = new ArrayList<>();
        Integer displayOrder;
        String phone, displayPhone, image, menuMessage, chefNote;
        PreOrder preorder;
        List<Physical> physicals = new ArrayList<>();
        List<Section> sections = new ArrayList<>();

        /** Opening and closing minute of the day, or null when closed that day. */
        int[] interval(LocalDate day) {
            String h = hours.size() == 7 ? hours.get(day.getDayOfWeek().getValue() - 1) : null;
            if (h == null || h.isEmpty()) {
                return null;
            }
            String[] p = h.split("[-:]");
            return new int[]{Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]),
                    Integer.parseInt(p[2]) * 60 + Integer.parseInt(p[3])};
        }

        boolean isOpen(Instant t) {
            ZonedDateTime z = t.atZone(StubServer.ZONE);
            int[] iv = interval(z.toLocalDate());
            int minute = z.getHour() * 60 + z.getMinute();
            return iv != null && minute >= iv[0] && minute < iv[1];
        }

        /** Closing time of the current opening; only called while open. */
        ZonedDateTime closesAt(Instant t) {
            LocalDate day = t.atZone(StubServer.ZONE).toLocalDate();
            return at(day, interval(day)[1]);
        }

        /** The next opening after t within a week, or null if the restaurant never opens. */
        ZonedDateTime nextOpening(Instant t) {
            LocalDate day = t.atZone(StubServer.ZONE).toLocalDate();
            for (int d = 0; d <= 7; d++) {
                int[] iv = interval(day.plusDays(d));
                if (iv != null && at(day.plusDays(d), iv[0]).toInstant().isAfter(t)) {
                    return at(day.plusDays(d), iv[0]);
                }
            }
            return null;
        }

        /** Pre-order times from now + lead up to the last closing within preorder.daysAhead. */
        List<ZonedDateTime> slots(Instant now, int leadMinutes) {
            List<ZonedDateTime> list = new ArrayList<>();
            if (preorder == null) {
                return list;
            }
            Instant earliest = now.plusSeconds(leadMinutes * 60L);
            LocalDate today = now.atZone(StubServer.ZONE).toLocalDate();
            for (int d = 0; d <= preorder.daysAhead; d++) {
                int[] iv = interval(today.plusDays(d));
                for (int m = iv == null ? 0 : iv[0]; iv != null && m <= iv[1]; m += preorder.slotMinutes) {
                    ZonedDateTime t = at(today.plusDays(d), m);
                    if (!t.toInstant().isBefore(earliest)) {
                        list.add(t);
                    }
                }
            }
            return list;
        }

        Item item(long id) {
            for (Section s : sections) {
                for (Item i : s.items) {
                    if (i.id == id) {
                        return s.hidden ? null : i;
                    }
                }
            }
            return null;
        }

        Physical physical(long pid) {
            return physicals.stream().filter(p -> p.pid == pid).findFirst().orElse(null);
        }

        static ZonedDateTime at(LocalDate day, int minute) {
            return minute >= 24 * 60 ? day.plusDays(1).atStartOfDay(StubServer.ZONE)
                    : day.atTime(minute / 60, minute % 60).atZone(StubServer.ZONE);
        }
    }

    static final class PreOrder {
        int slotMinutes = 15, daysAhead = 1, leadMinutes = 30;
        boolean requireExplicitSelect;
    }

    static final class Physical {
        long pid;
        String name, address;
        double lat, lng;
        List<Integer> pickupTypes = new ArrayList<>();
        Boolean allowPreOrdersAndTableService;
    }

    static final class Section {
        long id;
        String name, description;
        boolean hidden;
        List<Item> items = new ArrayList<>();
    }

    static final class Item {
        long id;
        String name, description, spiciness, image;
        double price, ratio;
        boolean alcohol, available = true;
        Boolean priceCanIncrease;
        List<OptionSet> sets = new ArrayList<>();
    }

    static final class OptionSet {
        long id;
        String name;
        boolean master;
        int min, max;
        List<Option> options = new ArrayList<>();
    }

    static final class Option {
        long id;
        String name, image;
        double price, ratio;
        boolean available = true;
        /** Null: the next set in order; -1: the last step; else the id of the set that follows. */
        Long next;
    }

    static final class Voucher {
        String code, name, description;
        double amount, percent, minFood;
        List<Long> vids;
        boolean cardOnly;
        int perUserLimit = 1;
        transient Map<Integer, Integer> uses = new HashMap<>();
    }

    static final class Account {
        int userId, defaultTip, invitesRemaining;
        String phone, name, email, loginToken, apnToken, apnDeviceId, pendingVoucher;
        boolean sms, push, displayTip = true, freeCoke, overAlcoholAge, ratedApp;
    }

    static final class Payment {
        int id, userId, expMonth, expYear;
        String description, bin;
        boolean isDefault, canRemove;

        boolean isCard() {
            return bin != null && !bin.isEmpty();
        }
    }

    static final class Location {
        int id;
        Integer userId;
        String deviceId, addressString, building, street, town, postCode, instructions, fullAddressJson;
        double lat, lng;
        boolean custom, displayed = true;
        long createdAt, lastUsedAt;
    }

    static final class Street {
        String number, street, town, postCode, country = "Ireland";
        double lat, lng;
    }

    /** A past order of the seed; items are [menuItemId, optionId...]. */
    static final class SeedOrder {
        int userId, paymentId, daysAgo, minutesAgo;
        long vid, pid;
        Integer pickupType, locationId, rating;
        List<List<Long>> items = new ArrayList<>();
        double tip;
    }

    static final class Order {
        int id, userId, deliveryType, paymentId;
        long vid, pid;
        Integer locationId, pickupType, tableNo, rating;
        double lat, lng, food, delivery, cardFee, tip, total, voucherAmount;
        /** The pre-order time; null for "as soon as possible". */
        Instant requested;
        List<Line> lines = new ArrayList<>();
        Voucher voucher;
        boolean voucherConsumed, hidden;
        /** created, submitted or cancelled */
        String status = "created";
        String paymentDescription, chefNote, pickupCode;
        long placed, tipEditEnd, cancelUntil, updated;
    }

    static final class Line {
        int id;
        Item item;
        List<Option> options = new ArrayList<>();
        List<OptionSet> sets = new ArrayList<>();
    }

    static final class SmsCode {
        final String code;
        final Instant expires;

        SmsCode(String code, Instant expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    Settings settings = new Settings();
    JsonObject config = new JsonObject();
    List<Cuisine> cuisines = new ArrayList<>();
    List<Restaurant> restaurants = new ArrayList<>();
    List<Voucher> vouchers = new ArrayList<>();
    List<Account> accounts = new ArrayList<>();
    List<Payment> payments = new ArrayList<>();
    List<Location> locations = new ArrayList<>();
    List<Street> streets = new ArrayList<>();
    List<SeedOrder> orders = new ArrayList<>();

    transient List<Order> orderList = new ArrayList<>();
    transient Map<String, Account> sessions = new HashMap<>();
    transient Map<String, SmsCode> smsCodes = new HashMap<>();
    transient List<double[]> bumps = new ArrayList<>();
    transient List<Object> records = new ArrayList<>();
    transient Map<Integer, List<Long>> hiddenFavourites = new HashMap<>();
    transient Map<String, Integer> counters = new HashMap<>();

    /** Reads the seed; Gson runs the constructors, so the transient fields start empty. */
    static Store load(InputStream in) {
        Store s = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Store.class);
        for (Account a : s.accounts) {
            s.counter("user", a.userId);
        }
        for (Payment p : s.payments) {
            s.counter("payment", p.id);
        }
        for (Location l : s.locations) {
            s.counter("location", l.id);
        }
        return s;
    }

    /** Next id of a kind, above every id of that kind seen so far. */
    int nextId(String kind) {
        int id = counters.getOrDefault(kind, 0) + 1;
        counters.put(kind, id);
        return id;
    }

    private void counter(String kind, int seen) {
        counters.put(kind, Math.max(counters.getOrDefault(kind, 0), seen));
    }

    Restaurant restaurant(long vid) {
        return restaurants.stream().filter(r -> r.vid == vid).findFirst().orElse(null);
    }

    /** The restaurant that owns a physical (pickup) site, or null. */
    Restaurant restaurantOfPhysical(long pid) {
        return restaurants.stream().filter(r -> r.physical(pid) != null).findFirst().orElse(null);
    }

    Cuisine cuisine(int id) {
        return cuisines.stream().filter(c -> c.id == id).findFirst().orElse(null);
    }

    JsonObject cuisineJson(int id) {
        Cuisine c = cuisine(id);
        return StubServer.Json.o("CuisineTypeId", id, "Name", c == null ? "Other" : c.name);
    }

    Account account(String phone) {
        return accounts.stream().filter(a -> a.phone.equals(phone)).findFirst().orElse(null);
    }

    Account account(int userId) {
        return accounts.stream().filter(a -> a.userId == userId).findFirst().orElse(null);
    }

    /** The user's payment account with this id, or null. */
    Payment payment(Account a, int id) {
        return payments.stream().filter(p -> p.id == id && p.userId == a.userId).findFirst().orElse(null);
    }

    List<Payment> payments(Account a) {
        return payments.stream().filter(p -> p.userId == a.userId).collect(Collectors.toList());
    }

    Location location(int id) {
        return locations.stream().filter(l -> l.id == id).findFirst().orElse(null);
    }

    /** The user's order with this id, or null. */
    Order order(Account a, int id) {
        return orderList.stream().filter(o -> o.id == id && o.userId == a.userId).findFirst().orElse(null);
    }

    Voucher voucher(String code) {
        return vouchers.stream().filter(v -> v.code.equalsIgnoreCase(code)).findFirst().orElse(null);
    }

    /** Average of the order ratings 0/1/2 read as 1/3/5 stars, with the count; userId 0 = all users. */
    double[] rating(long vid, int userId) {
        double sum = 0;
        int count = 0;
        for (Order o : orderList) {
            if (o.vid == vid && o.rating != null && (userId == 0 || o.userId == userId)) {
                sum += 1 + 2 * o.rating;
                count++;
            }
        }
        return new double[]{count == 0 ? 0 : Math.round(sum / count * 10) / 10.0, count};
    }
}
