package ie.welvitec.welvitec_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import ie.welvitec.welvitec_android.dao.model.ItemOption;
import ie.welvitec.welvitec_android.dao.model.OptionElement;
import ie.welvitec.welvitec_android.dao.model.Restaurant;
import ie.welvitec.welvitec_android.dao.model.SectionItem;
import ie.welvitec.welvitec_android.model.Basket;
import ie.welvitec.welvitec_android.util.GeneralUtils;

/** The basket's own rules and the "now" pre-order key, called directly. */
@RunWith(RobolectricTestRunner.class)
public class BasketRulesTest {

    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void tearDown() throws Exception {
        TimeZone.setDefault(zone);
        // the app's process-wide singletons end with the test, as AppLauncher.finish() ends them
        AppLauncher.endProcess();
    }

    /** Dishes plus their chosen options only; removing takes the last match; an emptied basket forgets its restaurant. */
    @Test
    public void basketPricesChosenOptionsAndForgetsItsRestaurantWhenEmptied() {
        Basket basket = Basket.getInstance();
        basket.setRestaurant(new Restaurant());
        basket.setPreorderKey("2026-12-16 17:15:00Z");
        SectionItem burger = item(2001L, 8.5);
        Basket.SelectedSectionItem plain = new Basket.SelectedSectionItem(burger);
        Basket.SelectedSectionItem extras = new Basket.SelectedSectionItem(burger);
        ItemOption set = new ItemOption();
        set.setId(20003L);
        set.setOptionElements(Arrays.asList(element(200006L, 1.0), element(200007L, 1.5), element(200008L, 1.0)));
        Basket.SelectedItemOption chosen = new Basket.SelectedItemOption(set);
        chosen.getOptionElementIds().add(200006L);
        chosen.getOptionElementIds().add(200007L);
        extras.getSelectedItemOptions().add(chosen);
        basket.addProduct(plain);
        basket.addProduct(extras);
        assertEquals(8.5 + 8.5 + 1.0 + 1.5, basket.getAllDishesPrice(), 1e-9);

        basket.removeProduct(burger);
        assertEquals(Arrays.asList(plain), basket.getProducts());
        assertEquals("2026-12-16 17:15:00Z", basket.getPreorderKey());
        basket.removeProduct(burger);
        assertNull(basket.getRestaurant());
        assertNull(basket.getPreorderKey());
    }

    /** The "as soon as possible" pre-order key is the current UTC time, also while summer time is off. */
    @Test
    public void nowKeyIsUtc() throws Exception {
        // Dublin's offsets and summer time rules, first kept in the year 3000: winter whatever the run date
        SimpleTimeZone dublin = new SimpleTimeZone(0, "Europe/Dublin",
                Calendar.MARCH, -1, Calendar.SUNDAY, 3600000, SimpleTimeZone.UTC_TIME,
                Calendar.OCTOBER, -1, Calendar.SUNDAY, 3600000, SimpleTimeZone.UTC_TIME, 3600000);
        dublin.setStartYear(3000);
        TimeZone.setDefault(dublin);
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss'Z'");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        long before = System.currentTimeMillis() / 1000 * 1000;
        long key = utc.parse(GeneralUtils.currentTimeUtcFormatted()).getTime();
        long after = System.currentTimeMillis();
        assertEquals("key " + new Date(key) + " vs now", true, key >= before && key <= after);
    }

    private static SectionItem item(long id, double price) {
        SectionItem item = new SectionItem();
        item.setId(id);
        item.setPrice(price);
        return item;
    }

    private static OptionElement element(long id, double price) {
        OptionElement e = new OptionElement();
        e.setId(id);
        e.setPrice(price);
        return e;
    }
}
