/*
 * Holds one instance of each of the eleven entity DAOs for a single unit of work. The constructor
 * copies each configuration from the master's map and gives the copy an identity scope of the
 * requested type. It then builds the DAO on that copy and records which entity class the DAO
 * serves; the getters hand out those same instances. Because the copies are made per session,
 * cached entities belong to this session alone, and clear() empties only this session's caches.
 */
package ie.welvitec.welvitec_android.dao.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import ie.welvitec.welvitec_android.dao.model.AdminUrl;
import ie.welvitec.welvitec_android.dao.model.CuisineType;
import ie.welvitec.welvitec_android.dao.model.Favorites;
import ie.welvitec.welvitec_android.dao.model.ItemOption;
import ie.welvitec.welvitec_android.dao.model.Menu;
import ie.welvitec.welvitec_android.dao.model.MenuSection;
import ie.welvitec.welvitec_android.dao.model.OptionElement;
import ie.welvitec.welvitec_android.dao.model.Restaurant;
import ie.welvitec.welvitec_android.dao.model.RestaurantDetails;
import ie.welvitec.welvitec_android.dao.model.RestaurantToCuisine;
import ie.welvitec.welvitec_android.dao.model.SectionItem;

import java.util.Map;

/**
 * Entry point to Greenrobot-managed Daos.
 *
*/
public class DaoSession extends AbstractDaoSession {

    /**
     * These are per-session copies of the master's configurations, and each one carries the
     * identity scope that clear() empties.
     */
    private final DaoConfig cuisineTypeDaoConfig;
    private final DaoConfig restaurantDetailsDaoConfig;
    private final DaoConfig restaurantDaoConfig;
    private final DaoConfig restaurantToCuisineDaoConfig;
    private final DaoConfig optionElementDaoConfig;
    private final DaoConfig itemOptionDaoConfig;
    private final DaoConfig sectionItemDaoConfig;
    private final DaoConfig menuSectionDaoConfig;
    private final DaoConfig menuDaoConfig;
    private final DaoConfig adminUrlDaoConfig;
    private final DaoConfig favoritesDaoConfig;

    /**
     * Built once in the constructor; the getters return these same instances for the whole life of
     * the session.
     */
    private final CuisineTypeDao cuisineTypeDao;
    private final RestaurantDetailsDao restaurantDetailsDao;
    private final RestaurantDao restaurantDao;
    private final RestaurantToCuisineDao restaurantToCuisineDao;
    private final OptionElementDao optionElementDao;
    private final ItemOptionDao itemOptionDao;
    private final SectionItemDao sectionItemDao;
    private final MenuSectionDao menuSectionDao;
    private final MenuDao menuDao;
    private final AdminUrlDao adminUrlDao;
    private final FavoritesDao favoritesDao;

    /**
     * daoConfigMap must hold an entry for each of the eleven DAO classes, as the map from
     * DaoMaster does. A missing key makes get return null, and the clone call then throws.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the master's own configuration free of a session cache, so sessions made
        // from one master do not see each other's cached entities.
        cuisineTypeDaoConfig = daoConfigMap.get(CuisineTypeDao.class).clone();
        // The scope has to be set before the DAO is constructed below, because the DAO takes its
        // identity scope from the configuration it is given.
        cuisineTypeDaoConfig.initIdentityScope(type);

        restaurantDetailsDaoConfig = daoConfigMap.get(RestaurantDetailsDao.class).clone();
        restaurantDetailsDaoConfig.initIdentityScope(type);

        restaurantDaoConfig = daoConfigMap.get(RestaurantDao.class).clone();
        restaurantDaoConfig.initIdentityScope(type);

        restaurantToCuisineDaoConfig = daoConfigMap.get(RestaurantToCuisineDao.class).clone();
        restaurantToCuisineDaoConfig.initIdentityScope(type);

        optionElementDaoConfig = daoConfigMap.get(OptionElementDao.class).clone();
        optionElementDaoConfig.initIdentityScope(type);

        itemOptionDaoConfig = daoConfigMap.get(ItemOptionDao.class).clone();
        itemOptionDaoConfig.initIdentityScope(type);

        sectionItemDaoConfig = daoConfigMap.get(SectionItemDao.class).clone();
        sectionItemDaoConfig.initIdentityScope(type);

        menuSectionDaoConfig = daoConfigMap.get(MenuSectionDao.class).clone();
        menuSectionDaoConfig.initIdentityScope(type);

        menuDaoConfig = daoConfigMap.get(MenuDao.class).clone();
        menuDaoConfig.initIdentityScope(type);

        adminUrlDaoConfig = daoConfigMap.get(AdminUrlDao.class).clone();
        adminUrlDaoConfig.initIdentityScope(type);

        favoritesDaoConfig = daoConfigMap.get(FavoritesDao.class).clone();
        favoritesDaoConfig.initIdentityScope(type);

        // Passing this session lets each DAO attach it to the entities it loads, which those
        // entities need in order to resolve their relations lazily.
        cuisineTypeDao = new CuisineTypeDao(cuisineTypeDaoConfig, this);
        restaurantDetailsDao = new RestaurantDetailsDao(restaurantDetailsDaoConfig, this);
        restaurantDao = new RestaurantDao(restaurantDaoConfig, this);
        restaurantToCuisineDao = new RestaurantToCuisineDao(restaurantToCuisineDaoConfig, this);
        optionElementDao = new OptionElementDao(optionElementDaoConfig, this);
        itemOptionDao = new ItemOptionDao(itemOptionDaoConfig, this);
        sectionItemDao = new SectionItemDao(sectionItemDaoConfig, this);
        menuSectionDao = new MenuSectionDao(menuSectionDaoConfig, this);
        menuDao = new MenuDao(menuDaoConfig, this);
        adminUrlDao = new AdminUrlDao(adminUrlDaoConfig, this);
        favoritesDao = new FavoritesDao(favoritesDaoConfig, this);

        // Maps each entity class to its DAO, so the session's generic entity methods, such as
        // insert, update and delete, can find the right DAO from an entity's class.
        registerDao(CuisineType.class, cuisineTypeDao);
        registerDao(RestaurantDetails.class, restaurantDetailsDao);
        registerDao(Restaurant.class, restaurantDao);
        registerDao(RestaurantToCuisine.class, restaurantToCuisineDao);
        registerDao(OptionElement.class, optionElementDao);
        registerDao(ItemOption.class, itemOptionDao);
        registerDao(SectionItem.class, sectionItemDao);
        registerDao(MenuSection.class, menuSectionDao);
        registerDao(Menu.class, menuDao);
        registerDao(AdminUrl.class, adminUrlDao);
        registerDao(Favorites.class, favoritesDao);
    }
    
    /**
     * Only the in-memory caches are dropped and the database rows stay. Later loads build fresh
     * objects instead of returning cached ones.
     */
    public void clear() {
        cuisineTypeDaoConfig.getIdentityScope().clear();
        restaurantDetailsDaoConfig.getIdentityScope().clear();
        restaurantDaoConfig.getIdentityScope().clear();
        restaurantToCuisineDaoConfig.getIdentityScope().clear();
        optionElementDaoConfig.getIdentityScope().clear();
        itemOptionDaoConfig.getIdentityScope().clear();
        sectionItemDaoConfig.getIdentityScope().clear();
        menuSectionDaoConfig.getIdentityScope().clear();
        menuDaoConfig.getIdentityScope().clear();
        adminUrlDaoConfig.getIdentityScope().clear();
        favoritesDaoConfig.getIdentityScope().clear();
    }

    public CuisineTypeDao getCuisineTypeDao() {
        return cuisineTypeDao;
    }

    public RestaurantDetailsDao getRestaurantDetailsDao() {
        return restaurantDetailsDao;
    }

    public RestaurantDao getRestaurantDao() {
        return restaurantDao;
    }

    public RestaurantToCuisineDao getRestaurantToCuisineDao() {
        return restaurantToCuisineDao;
    }

    public OptionElementDao getOptionElementDao() {
        return optionElementDao;
    }

    public ItemOptionDao getItemOptionDao() {
        return itemOptionDao;
    }

    public SectionItemDao getSectionItemDao() {
        return sectionItemDao;
    }

    public MenuSectionDao getMenuSectionDao() {
        return menuSectionDao;
    }

    public MenuDao getMenuDao() {
        return menuDao;
    }

    public AdminUrlDao getAdminUrlDao() {
        return adminUrlDao;
    }

    public FavoritesDao getFavoritesDao() {
        return favoritesDao;
    }

}
