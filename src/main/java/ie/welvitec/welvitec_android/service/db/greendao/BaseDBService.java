/*
 * Gives each entity type CRUD operations over the greenDAO session it was built with. Subclasses
 * only supply their DAO through getDaoObject, which every operation asks for anew. They use
 * chopped to split long id lists into batches.
 */
package ie.welvitec.welvitec_android.service.db.greendao;

import de.greenrobot.dao.AbstractDao;

import ie.welvitec.welvitec_android.dao.db.DaoSession;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Basic class for creating handlers to work with db. Pass entity and handler will take CRUD
 * operations via appropriate dao class.
 */
public abstract class BaseDBService<T> {

    /**
     * Most ids a subclass puts into one IN query after splitting a list with chopped.
     */
    public static final int MAX_COUNT_VARIABLES = 50;
    private DaoSession mDaoSession;
    private static final String ID_DIVIDER = ",";

    protected BaseDBService(DaoSession exeSession){
        mDaoSession = exeSession;
    }


    protected DaoSession getSession(){
        return mDaoSession;
    }

    protected abstract AbstractDao<T, ?> getDaoObject(DaoSession daoSession);

    /**
     * Inserts or replaces by primary key, so saving an existing entity overwrites its row.
     */
    public void save(T object){
        AbstractDao<T, ?> objectDao = getDaoObject(getSession());
        objectDao.insertOrReplace(object);
    }

    /**
     * An empty list is skipped; otherwise every row is written in one transaction.
     */
    public void saveAll(List<T> objects){
        if(!objects.isEmpty()){
            AbstractDao<T, ?> objectDao = getDaoObject(getSession());
            objectDao.insertOrReplaceInTx(objects);
        }
    }

    public void delete(T object){
        AbstractDao<T, ?> objectDao = getDaoObject(getSession());
        objectDao.delete(object);
    }

    public void deleteAll(List<T> object){
        AbstractDao<T, ?> objectDao = getDaoObject(getSession());
        objectDao.deleteInTx(object);
    }

    public List<T> readAll(){
        AbstractDao<T, ?> objectDao = getDaoObject(getSession());
        return objectDao.loadAll();
    }

    /**
     * Looks the row up by SQLite rowid through loadByRowId.
     */
    public T readById(long id){
        AbstractDao<T, ?> objectDao = getDaoObject(getSession());
        return objectDao.loadByRowId(id);
    }


    public void deleteAll(){
        AbstractDao<T, ?> objectDao = getDaoObject(getSession());
        objectDao.deleteAll();
    }

    /**
     * Copies consecutive runs of L elements into new lists. For example, 120 ids with L = 50 give
     * parts of 50, 50 and 20, and an empty list gives none.
     */
    static <T> List<List<T>> chopped(List<T> list, final int L) {
        List<List<T>> parts = new ArrayList<List<T>>();
        final int N = list.size();
        for (int i = 0; i < N; i += L) {
            parts.add(new ArrayList<T>(
                    list.subList(i, Math.min(N, i + L)))
            );
        }
        return parts;
    }

}
