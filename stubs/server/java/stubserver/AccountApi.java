// Stand-in for the app's REST server: the account and login, delivery location (map), payment
// account and sharing endpoints.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BiConsumer;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;
import stubserver.Store.Account;
import stubserver.Store.Location;
import stubserver.Store.Payment;

import static stubserver.StubServer.Json.bool;
import static stubserver.StubServer.Json.integer;
import static stubserver.StubServer.Json.num;
import static stubserver.StubServer.Json.o;
import static stubserver.StubServer.Json.obj;
import static stubserver.StubServer.Json.str;
import static stubserver.StubServer.Reply.fail;
import static stubserver.StubServer.Reply.ok;

/**
 * Registers the account, map, payment and sharing routes on the shared StubServer and keeps every
 * change in the in-memory Store, so nothing reaches a payment processor, SMS gateway or mail
 * service. Login takes two requests: a code stored per normalised phone number, then a session
 * cookie mapped to the account in st.sessions. The account's login token lets later logins skip
 * the code.
 */
final class AccountApi {

    private static final SecureRandom RANDOM = new SecureRandom();

    private final StubServer server;
    private final Store st;

    AccountApi(StubServer server) {
        this.server = server;
        st = server.store;
        server.on("GET", "/Account/AppConfig", false, r -> ok(st.config));
        server.on("GET", "/Account/PhoneNumberConfig", false, this::phoneNumberConfig);
        server.on("GET", "/Account/PhoneUs", false, r -> ok(o("PhoneNumber", str(st.config, "ContactPhoneNumber"),
                "PhoneNumberDisplayFormat", st.settings.phoneDisplay, "OpeningHoursMessage", st.settings.phoneHours)));
        server.on("POST", "/Account/RequestPhoneLoginCodeSms", false, this::requestCode);
        server.on("POST", "/Account/LoginUsingPhoneNumber", false, this::login);
        server.on("POST", "/Account/LoginUsingToken", false, this::loginWithToken);
        server.on("POST", "/Account/LogOff", false, this::logOff);
        server.on("GET", "/Account/AccountDetails", true, r -> ok(details(r.user)));
        server.on("PUT", "/Account/OverAlcoholAgeLimit/true", true, r -> {
            r.user.overAlcoholAge = true;
            return ok(null);
        });
        server.on("PUT", "/Account/EmailAddress", true, this::email);
        server.on("PUT", "/Account/CustomerName", true, this::customerName);
        server.on("PUT", "/Account/SmsPromotionsEnabledFlag", true, flag((a, on) -> a.sms = on));
        server.on("PUT", "/Account/PushNotificationsPromotionsEnabledFlag", true, flag((a, on) -> a.push = on));
        server.on("PUT", "/Account/DisplayTipOption", true, flag((a, on) -> a.displayTip = on));
        server.on("PUT", "/Account/DefaultTipPercentage", true, this::defaultTip);
        server.on("PUT", "/Account/ApnToken", true, this::apnToken);
        server.on("POST", "/Account/Contact", false, this::contact);

        server.on("GET", "/Map/DeliveryLocations", false, this::locations);
        server.on("POST", "/Map/DeliveryLocation", false, this::addLocation);
        server.on("PUT", "/Map/DeliveryLocation/{}", false, this::editLocation);
        server.on("DELETE", "/Map/DeliveryLocation/{}", false, this::deleteLocation);
        server.on("GET", "/Map/DeliveryTimeEstimate", false, this::timeEstimate);

        server.on("GET", "/Payment/PaymentAccounts", true, this::paymentAccounts);
        server.on("DELETE", "/Payment/PaymentAccount", true, this::deletePayment);
        server.on("POST", "/Payment/SetDefaultPaymentAccount", true, this::setDefaultPayment);
        server.on("POST", "/Payment/CardPaymentAccount", true, this::addCard);
        server.on("POST", "/Payment/CardPaymentAccountUsingStripeToken", true, this::addTokenCard);

        server.on("POST", "/Sharing/Bump", true, this::bump);
        server.on("POST", "/Sharing/SmsShare", true, this::smsShare);
        server.on("GET", "/Sharing/SmsShareRemainingInvites", true, r -> ok(r.user.invitesRemaining));
        server.on("POST", "/Sharing/DuringOrderSmsShare", true, this::duringOrderShare);
        server.on("POST", "/Sharing/RateApp", true, this::rateApp);
    }

    /** Strips spaces and dashes; 00 becomes +, a leading 0 the country prefix; null if not +digits. */
    static String normalisePhone(Store st, String phone) {
        String p = phone == null ? "" : phone.replaceAll("[\\s-]", "");
        if (p.startsWith("00")) {
            p = "+" + p.substring(2);
        } else if (p.startsWith("0")) {
            p = str(obj(st.config, "PhoneNumberConfig"), "Prefix") + p.substring(1);
        }
        return p.matches("\\+\\d{8,15}") ? p : null;
    }

    private static String token() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            sb.append(String.format("%02x", RANDOM.nextInt(256)));
        }
        return sb.toString();
    }

    private long nowMs() {
        return server.now().toEpochMilli();
    }

    // ---- account and login

    private Reply phoneNumberConfig(Req r) {
        double lat = r.needDouble("coordinates.latitude");
        double lng = r.needDouble("coordinates.longitude");
        JsonObject c = st.config;
        boolean inside = lat >= num(c, "MapBoundryMinLatitude") && lat <= num(c, "MapBoundryMaxLatitude")
                && lng >= num(c, "MapBoundryMinLongitude") && lng <= num(c, "MapBoundryMaxLongitude");
        return ok(inside ? obj(c, "PhoneNumberConfig") : null);
    }

    private Reply requestCode(Req r) {
        String phone = normalisePhone(st, str(r.obj(), "PhoneNumber"));
        if (phone == null) {
            return fail("Please enter a valid phone number.");
        }
        String code = String.format("%04d", RANDOM.nextInt(10000));
        st.smsCodes.put(phone, new Store.SmsCode(code, server.now().plusSeconds(st.settings.smsCodeMinutes * 60L)));
        // The login code is never texted; it is only written to the server log, where it must be
        // read to finish logging in.
        StubServer.log("SMS to " + phone + ": your login code is " + code);
        return ok(st.settings.smsCodeMinutes * 60);
    }

    private Reply login(Req r) {
        JsonObject b = r.obj();
        String phone = normalisePhone(st, str(b, "PhoneNumber"));
        Store.SmsCode code = phone == null ? null : st.smsCodes.get(phone);
        if (code == null || !code.code.equals(str(b, "SmsCode")) || server.now().isAfter(code.expires)) {
            return fail("The code is not correct");
        }
        Account a = st.account(phone);
        if (a == null) {
            a = new Account();
            a.userId = st.nextId("user");
            a.phone = phone;
            a.loginToken = token();
            a.invitesRemaining = st.settings.invitesPerUser;
            st.accounts.add(a);
            Payment cash = new Payment();
            cash.id = st.nextId("payment");
            cash.userId = a.userId;
            cash.description = "Cash";
            cash.isDefault = true;
            st.payments.add(cash);
        }
        String device = r.q("DeviceId");
        for (Location l : st.locations) {
            if (l.userId == null && device != null && device.equals(l.deviceId)) {
                l.userId = a.userId;
            }
        }
        Integer selected = integer(b, "selectedDeviceDeliveryLocationId");
        Location chosen = selected == null ? null : st.location(selected);
        if (chosen != null && chosen.userId != null && chosen.userId == a.userId) {
            chosen.lastUsedAt = nowMs();
        }
        if (str(b, "apnToken") != null) {
            a.apnToken = str(b, "apnToken");
            a.apnDeviceId = device;
        }
        return loggedIn(a, a.loginToken);
    }

    private Reply loggedIn(Account a, Object data) {
        Reply reply = ok(data);
        reply.cookie = token();
        st.sessions.put(reply.cookie, a);
        return reply;
    }

    private Reply loginWithToken(Req r) {
        String token = r.need("token");
        for (Account a : st.accounts) {
            if (token.equals(a.loginToken)) {
                if (r.q("apnToken") != null) {
                    a.apnToken = r.q("apnToken");
                }
                return loggedIn(a, null);
            }
        }
        return fail("Please log in again.");
    }

    private Reply logOff(Req r) {
        if (r.session != null) {
            st.sessions.remove(r.session);
        }
        return ok(null);
    }

    private JsonObject details(Account a) {
        JsonObject c = st.config;
        Store.Settings s = st.settings;
        return o("UserId", a.userId, "PhoneNumber", a.phone, "EmailAddress", a.email, "CustomerName", a.name,
                "DefaultTipPercentage", a.defaultTip, "SmsPromotionsEnabled", a.sms,
                "PushNotificationsPromotionsEnabled", a.push, "DisplayTipOption", a.displayTip,
                "DisplayFreeCokeMenuItem", a.freeCoke,
                "RequireAgeConfirmationForAlcoholOrdersData", o("DisplayConfirmationPrompt", !a.overAlcoholAge,
                        "MessageText", s.alcoholMessage, "ConfirmButtonText", s.alcoholConfirm,
                        "DenyButtonText", s.alcoholDeny),
                "ShareMessages", o("EmailMessage", str(c, "ShareMessageEmailMessage"),
                        "EmailSubject", str(c, "ShareMessageEmailSubject"),
                        "GenericMessage", str(c, "ShareMessageGenericMessage"),
                        "FacebookMessage", str(c, "ShareMessageFacebookMessage"),
                        "TwitterMessage", str(c, "ShareMessageTwitterMessage"),
                        "SmsMessage", str(c, "ShareMessageSmsMessage"),
                        "WhatsappMessage", str(c, "ShareMessageWhatsAppMessage")));
    }

    private static boolean isEmail(String email) {
        return email != null && email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private Reply email(Req r) {
        String email = str(r.obj(), "EmailAddress");
        if (!isEmail(email)) {
            return fail("Please enter a valid email address.");
        }
        r.user.email = email.trim();
        return ok(null);
    }

    private Reply customerName(Req r) {
        String name = str(r.obj(), "CustomerName");
        r.user.name = name == null ? "" : name.trim();
        return ok(null);
    }

    /** A PUT of {Enabled: bool} that sets one flag of the account. */
    private static StubServer.Handler flag(BiConsumer<Account, Boolean> set) {
        return r -> {
            Boolean enabled = bool(r.obj(), "Enabled");
            if (enabled == null) {
                throw new IllegalArgumentException("Missing Enabled.");
            }
            set.accept(r.user, enabled);
            return ok(null);
        };
    }

    private Reply defaultTip(Req r) {
        Integer tip = integer(r.obj(), "defaultTipPercentage");
        if (tip == null) {
            throw new IllegalArgumentException("Missing defaultTipPercentage.");
        }
        if (tip < 0 || tip > 100) {
            return fail("The tip must be between 0 and 100 percent.");
        }
        r.user.defaultTip = tip;
        return ok(null);
    }

    private Reply apnToken(Req r) {
        String id = str(r.obj(), "Id");
        if (id == null) {
            throw new IllegalArgumentException("Missing Id.");
        }
        r.user.apnToken = id;
        r.user.apnDeviceId = str(r.obj(), "DeviceId") != null ? str(r.obj(), "DeviceId") : r.q("DeviceId");
        return ok(null);
    }

    private Reply contact(Req r) {
        String email = r.q("email");
        String message = r.q("message");
        if (!isEmail(email)) {
            return fail("Please enter a valid email address.");
        }
        if (message == null || message.trim().isEmpty()) {
            return fail("Please write a message.");
        }
        // Contact messages are only stored in st.records and logged; none is delivered to anyone.
        st.records.add(o("Contact", email.trim(), "Message", message.trim(), "At", nowMs()));
        StubServer.log("message from " + email.trim() + ": " + message.trim());
        return ok(null);
    }

    // ---- delivery locations: owned by the user when logged in, else by the DeviceId

    private static boolean owns(Req r, Location l) {
        if (r.user != null) {
            return l.userId != null && l.userId == r.user.userId;
        }
        return l.userId == null && r.q("DeviceId") != null && r.q("DeviceId").equals(l.deviceId);
    }

    static JsonObject locationJson(Location l, boolean autoSelect, Integer wlid) {
        return o("DeliveryLocationId", l.id, "Coordinates", o("Latitude", l.lat, "Longitude", l.lng),
                "AddressString", l.addressString, "Building", l.building, "Street", l.street, "Town", l.town,
                "PostCode", l.postCode, "DeliveryInstructions", l.instructions,
                "AutoSelectThisLocation", autoSelect, "IsDisplayed", l.displayed, "IsCustomAddress", l.custom,
                "wlid", wlid, "FullAddressJson", l.fullAddressJson);
    }

    private Reply locations(Req r) {
        double lat = r.num("Coordinates.Latitude", Double.NaN);
        double lng = r.num("Coordinates.Longitude", Double.NaN);
        List<Location> mine = new ArrayList<>();
        for (Location l : st.locations) {
            if (l.displayed && owns(r, l)) {
                mine.add(l);
            }
        }
        mine.sort((x, y) -> Long.compare(Math.max(y.lastUsedAt, y.createdAt), Math.max(x.lastUsedAt, x.createdAt)));
        Location auto = null;
        for (Location l : mine) {
            if (auto == null && StubServer.km(lat, lng, l.lat, l.lng) <= 0.15) {
                auto = l;
            }
        }
        List<JsonObject> list = new ArrayList<>();
        for (Location l : mine) {
            list.add(locationJson(l, l == auto, (int) r.num("wlid", 0)));
        }
        return ok(o("DeliveryLocations", list,
                "SkipToPickupRestaurantsScreen", st.settings.skipToPickupRestaurantsScreen,
                "SkipToDeliveryRestaurantsScreen", st.settings.skipToDeliveryRestaurantsScreen));
    }

    /** Copies the address fields of a request body; false if it has no coordinates. */
    private static boolean fill(Location l, JsonObject b) {
        JsonObject c = obj(b, "Coordinates");
        if (num(c, "Latitude") == null || num(c, "Longitude") == null) {
            return false;
        }
        l.lat = num(c, "Latitude");
        l.lng = num(c, "Longitude");
        l.building = str(b, "Building");
        l.street = str(b, "Street");
        l.town = str(b, "Town");
        l.postCode = str(b, "PostCode");
        l.instructions = str(b, "DeliveryInstructions");
        l.custom = Boolean.TRUE.equals(bool(b, "IsCustomAddress"));
        l.fullAddressJson = str(b, "FullAddressJson");
        l.addressString = str(b, "AddressString");
        if (l.addressString == null || l.addressString.trim().isEmpty()) {
            l.addressString = (part(l.building) + " " + part(l.street)).trim() + ", " + part(l.town);
            l.addressString = l.addressString.replaceAll("^, |, $", "");
        }
        return true;
    }

    /** A text field of the address form; "-" stands for empty. */
    private static String part(String text) {
        return text == null || text.trim().equals("-") ? "" : text.trim();
    }

    private Reply addLocation(Req r) {
        if (r.user == null && r.q("DeviceId") == null) {
            throw new IllegalArgumentException("Missing parameter DeviceId.");
        }
        Location l = new Location();
        if (!fill(l, r.obj())) {
            return fail("Please choose the address on the map.");
        }
        l.id = st.nextId("location");
        l.userId = r.user == null ? null : r.user.userId;
        l.deviceId = r.q("DeviceId");
        l.createdAt = nowMs();
        l.lastUsedAt = l.createdAt;
        st.locations.add(l);
        return ok(l.id);
    }

    private Reply editLocation(Req r) {
        Location l = st.location((int) r.id);
        Location edited = new Location();
        if (l == null || !owns(r, l)) {
            return fail("This address cannot be changed.");
        }
        if (!fill(edited, r.obj())) {
            return fail("Please choose the address on the map.");
        }
        fill(l, r.obj());
        return ok(null);
    }

    private Reply deleteLocation(Req r) {
        Location l = st.location((int) r.id);
        if (l == null || !owns(r, l)) {
            return fail("This address cannot be removed.");
        }
        l.displayed = false;
        return ok(null);
    }

    private Reply timeEstimate(Req r) {
        double lat = r.needDouble("Coordinates.Latitude");
        double lng = r.needDouble("Coordinates.Longitude");
        double best = Double.MAX_VALUE;
        for (Store.Restaurant res : st.restaurants) {
            if (r.q("VirtualRestaurantId") == null || res.vid == (long) r.num("VirtualRestaurantId", 0)) {
                best = Math.min(best, StubServer.km(lat, lng, res.lat, res.lng));
            }
        }
        if (best == Double.MAX_VALUE) {
            return fail("Restaurant not found.");
        }
        // This stub computes its own estimate: 15 minutes plus 3 per km to the nearest matching
        // restaurant. For example, 2.4 km gives round(22.2) = 22.
        return ok((int) Math.round(15 + 3 * best));
    }

    // ---- payment accounts

    private static JsonObject paymentJson(Payment p) {
        return o("PaymentAccountId", p.id, "CanRemoveFromCustomerView", p.canRemove,
                "IsDefaultPaymentMethod", p.isDefault, "PaymentAccountType", p.isCard() ? "Card" : "Cash",
                "Description", p.description, "UserId", p.userId, "Bin", p.bin);
    }

    private Reply paymentAccounts(Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (Payment p : st.payments(r.user)) {
            list.add(paymentJson(p));
        }
        return ok(list);
    }

    private void makeDefault(Account a, Payment chosen) {
        for (Payment p : st.payments(a)) {
            p.isDefault = p == chosen;
        }
    }

    private Reply deletePayment(Req r) {
        Payment p = st.payment(r.user, r.needInt("PaymentAccountId"));
        if (p == null || !p.canRemove) {
            return fail("This payment method cannot be removed.");
        }
        st.payments.remove(p);
        if (p.isDefault) {
            List<Payment> left = st.payments(r.user);
            Payment next = left.isEmpty() ? null : left.get(0);
            for (Payment q : left) {
                if (!q.isCard()) {
                    next = q;
                }
            }
            makeDefault(r.user, next);
        }
        return ok(null);
    }

    private Reply setDefaultPayment(Req r) {
        Payment p = st.payment(r.user, r.needInt("PaymentAccountId"));
        if (p == null) {
            return fail("This payment method was not found.");
        }
        makeDefault(r.user, p);
        return ok(null);
    }

    private static String brand(String bin) {
        int two = Integer.parseInt(bin.substring(0, 2));
        int four = Integer.parseInt(bin.substring(0, 4));
        if (bin.startsWith("4")) {
            return "Visa";
        }
        if ((two >= 51 && two <= 55) || (four >= 2221 && four <= 2720)) {
            return "Mastercard";
        }
        return two == 34 || two == 37 ? "Amex" : "Card";
    }

    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
        }
        return sum % 10 == 0;
    }

    /** The expiry as year and month, or null if it is missing, invalid or in the past. */
    private YearMonth expiry(JsonObject b) {
        Integer month = integer(b, "ExpMonth");
        Integer year = integer(b, "ExpYear");
        if (month == null || year == null || month < 1 || month > 12) {
            return null;
        }
        YearMonth exp = YearMonth.of(year < 100 ? year + 2000 : year, month);
        return exp.isBefore(YearMonth.from(server.now().atZone(StubServer.ZONE))) ? null : exp;
    }

    private Reply addCard(Req r) {
        JsonObject b = r.obj();
        String number = str(b, "CardNumber") == null ? "" : str(b, "CardNumber").replaceAll("[\\s-]", "");
        if (!number.matches("\\d{12,19}") || !luhn(number)) {
            return fail("Please check the card number.");
        }
        YearMonth exp = expiry(b);
        if (exp == null) {
            return fail("Please check the expiry date.");
        }
        String cvv = str(b, "Cvv") == null ? "" : str(b, "Cvv").trim();
        if (!cvv.matches(brand(number).equals("Amex") ? "\\d{4}" : "\\d{3}")) {
            return fail("Please check the security code.");
        }
        return ok(saveCard(r.user, number.substring(0, 6), number.substring(number.length() - 4), exp));
    }

    /**
     * The payment token is only checked for presence and is then dropped. No card is looked up or
     * charged; the saved card is built from the sent Bin and last four digits alone.
     */
    private Reply addTokenCard(Req r) {
        JsonObject b = r.obj();
        String bin = str(b, "Bin");
        String last4 = str(b, "Last4Digits");
        if (bin == null || !bin.matches("\\d{6}") || last4 == null || !last4.matches("\\d{4}")
                || str(b, "StripeToken") == null) {
            return fail("Please check the card number.");
        }
        YearMonth exp = expiry(b);
        if (exp == null) {
            return fail("Please check the expiry date.");
        }
        return ok(saveCard(r.user, bin, last4, exp));
    }

    private int saveCard(Account a, String bin, String last4, YearMonth exp) {
        boolean firstCard = true;
        for (Payment p : st.payments(a)) {
            firstCard &= !p.isCard();
        }
        Payment card = new Payment();
        card.id = st.nextId("payment");
        card.userId = a.userId;
        card.bin = bin;
        card.description = brand(bin) + " \u2022\u2022\u2022\u2022 " + last4;
        card.expMonth = exp.getMonthValue();
        card.expYear = exp.getYear();
        card.canRemove = true;
        st.payments.add(card);
        if (firstCard) {
            makeDefault(a, card);
        }
        return card.id;
    }

    // ---- sharing

    private Reply bump(Req r) {
        // orderId 0: a bump with no order made in the app's run (the drawer's Bump screen)
        int orderId = r.needInt("orderId");
        if (orderId != 0 && st.order(r.user, orderId) == null) {
            return fail("Order not found.");
        }
        double lat = r.needDouble("Coordinates.Latitude");
        double lng = r.needDouble("Coordinates.Longitude");
        long now = nowMs();
        int matches = 0;
        for (double[] b : st.bumps) {
            if (b[0] != r.user.userId && now - b[3] <= 60_000 && StubServer.km(lat, lng, b[1], b[2]) <= 0.1) {
                matches++;
            }
        }
        // Bumps are matched only against other users' entries already in st.bumps: made within the
        // last 60 seconds and within 0.1 km. The last slot stores 1 or 0 so SuccessfulBumpCount
        // can sum this user's matched bumps.
        st.bumps.add(new double[]{r.user.userId, lat, lng, now, matches > 0 ? 1 : 0});
        int successful = 0;
        for (double[] b : st.bumps) {
            successful += b[0] == r.user.userId ? (int) b[4] : 0;
        }
        return ok(o("BumpResultEnum", matches > 0 ? 1 : 0,
                "BumpResultEnumString", matches > 0 ? "Bump! You matched " + matches + " order(s) nearby."
                        : "Nobody to bump with right now. Try again with a friend who orders too.",
                "SuccessfulBumpCount", successful));
    }

    private Reply smsShare(Req r) {
        JsonArray contacts;
        try {
            contacts = new JsonParser().parse(r.need("smsShareContacts")).getAsJsonArray();
            for (int i = 0; i < contacts.size(); i++) {
                contacts.get(i).getAsJsonObject();
            }
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("smsShareContacts is not a JSON list.");
        }
        if (contacts.size() == 0) {
            return fail("Please choose at least one contact.");
        }
        if (contacts.size() > r.user.invitesRemaining) {
            return fail(String.format(Locale.ROOT, "You can invite %d more friends.", r.user.invitesRemaining));
        }
        r.user.invitesRemaining -= contacts.size();
        // Invites are only recorded and logged; no SMS is sent to the chosen contacts.
        for (int i = 0; i < contacts.size(); i++) {
            st.records.add(o("Invite", contacts.get(i), "UserId", r.user.userId, "Type", r.q("type")));
            StubServer.log("SMS invite from " + r.user.phone + " to "
                    + str(contacts.get(i).getAsJsonObject(), "PhoneNumber"));
        }
        return ok(null);
    }

    private Reply duringOrderShare(Req r) {
        if (st.order(r.user, r.needInt("orderId")) == null) {
            return fail("Order not found.");
        }
        st.records.add(o("DuringOrderShare", r.query, "UserId", r.user.userId));
        return ok(null);
    }

    private Reply rateApp(Req r) {
        int rating = r.needInt("rating");
        if (rating < 1 || rating > 5) {
            return fail("Please choose 1 to 5 stars.");
        }
        r.user.ratedApp = true;
        st.records.add(o("AppRating", rating, "UserId", r.user.userId));
        return ok(null);
    }
}
