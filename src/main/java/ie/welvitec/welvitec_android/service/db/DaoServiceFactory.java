package ie.welvitec.welvitec_android.service.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import ie.welvitec.welvitec_android.dao.db.DaoMaster;
import ie.welvitec.welvitec_android.dao.db.DaoSession;
import ie.welvitec.welvitec_android.service.db.greendao.BaseDBService;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Factory that creates and returns all necessary database handlers. Previously initialized handlers will never be reinitialized.
 */
public class DaoServiceFactory {

    /**
     * Created once by getInstance and shared by every service that resolves its dependencies
     * through it.
     */
    private static DaoServiceFactory INSTANCE;
    private DaoMaster.DevOpenHelper mHelper;
    private DaoSession mDaoSession;
    /**
     * Holds at most one instance per service class. It is created on the first getService call and
     * returned on every later one.
     */
    private Map<Class<? extends BaseDBService>, Object> mServices = new ConcurrentHashMap();

    private DaoServiceFactory(){}

    public static DaoServiceFactory getInstance(){
        if(INSTANCE == null){
            synchronized (DaoServiceFactory.class){
                if(INSTANCE == null){
                    INSTANCE = new DaoServiceFactory();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Call on application startup
     */
    public void init(Context context){
        // The database is named after the application package, so each package gets its own
        // database.
        mHelper = new DaoMaster.DevOpenHelper(context, context.getPackageName(), null);
        SQLiteDatabase db = mHelper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        mDaoSession = daoMaster.newSession();
    }

    /**
     * Call on application shutdown
     */
    public void destroy(){
        mHelper.close();
    }

    /**
     * Takes constructor by reflection, understands DaoSession as constructor element and instantiate underlying object
     * @param serviceClass Service class that need to be initiated
     * @param <T> Type of the requested service
     */
    public synchronized  <T extends BaseDBService> T getService(Class<T> serviceClass){

        // The session is set only by init(), so getService fails until init() has run.
        if(mDaoSession == null){
            throw new IllegalStateException("Before use you need call init() method");
        }

        if(!mServices.containsKey(serviceClass)){
            try {

                // A service must declare a constructor taking exactly one DaoSession. It may be
                // protected, because setAccessible lifts the access check.
                Constructor<T> constructor = (Constructor<T>) serviceClass.getDeclaredConstructor(new Class[]{DaoSession.class});
                constructor.setAccessible(true);
                // Service constructors may call getService for their own dependencies. That nested
                // call on the same thread gets through because synchronized locks are reentrant.
                // Each dependency is stored before the outer service.
                T service = constructor.newInstance(mDaoSession);

                mServices.put(serviceClass, service);
            } catch (Exception e) {
                // Any reflection failure, or an exception thrown by the service constructor, is
                // rethrown unchecked with the cause kept.
                throw new RuntimeException("Error creating DAO service", e);
            }
        }
        return (T) mServices.get(serviceClass);
    }

}
