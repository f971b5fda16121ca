/*
 * Loads item options for section items and fills each option's element list from
 * OptionElementDBService, so callers receive options with their elements attached.
 */
package ie.welvitec.welvitec_android.service.db.greendao;

import de.greenrobot.dao.AbstractDao;

import ie.welvitec.welvitec_android.dao.db.DaoSession;
import ie.welvitec.welvitec_android.dao.db.ItemOptionDao;
import ie.welvitec.welvitec_android.dao.model.ItemOption;
import ie.welvitec.welvitec_android.dao.model.OptionElement;
import ie.welvitec.welvitec_android.service.db.DaoServiceFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemOptionDBService extends BaseDBService<ItemOption> {

    protected OptionElementDBService mOptionElementDBService;

    /**
     * This nested getService call can run while the factory is still constructing this service,
     * because the factory's synchronized lock is reentrant on the same thread.
     */
    protected ItemOptionDBService(DaoSession exeSession) {
        super(exeSession);
        mOptionElementDBService = DaoServiceFactory.getInstance().getService(OptionElementDBService.class);
    }

    @Override
    protected AbstractDao<ItemOption, Long> getDaoObject(DaoSession daoSession) {
        return daoSession.getItemOptionDao();
    }

    /**
     * Options come back in DisplayOrder, and each gets a fresh element list. Elements are then
     * fetched by at most 50 option ids per query and attached by their ItemOptionId. All of an
     * option's elements arrive in the chunk that holds its id, so each list keeps display order.
     */
    public List<ItemOption> readBySectionIds(List<Long> sectionItemIds){
        List<ItemOption> itemOptionList = getSession().getItemOptionDao().queryBuilder().where(
                ItemOptionDao.Properties.SectionItemId.in(sectionItemIds)).orderAsc(ItemOptionDao.Properties.DisplayOrder).list();
        Map<Long, ItemOption> itemOptionHashMap = new HashMap<>();

        for (ItemOption item : itemOptionList){
            item.setOptionElements(new ArrayList<OptionElement>());
            itemOptionHashMap.put(item.getId(), item);
        }
        List<OptionElement> allItems = new ArrayList<>();
        for (List<Long> sub : chopped(new ArrayList<Long>(itemOptionHashMap.keySet()), MAX_COUNT_VARIABLES)) {
            for (OptionElement item : mOptionElementDBService.readByIds(sub)){
                allItems.add(item);
            }
        }
        for (OptionElement item : allItems){
            itemOptionHashMap.get(item.getItemOptionId()).getOptionElements().add(item);
        }

        return itemOptionList;
    }

    /**
     * Wraps a single section item id so that it takes the same batched path.
     */
    public List<ItemOption> readBySectionId(Long options){
        List<Long> sections = new ArrayList<>();
        sections.add(options);
        return readBySectionIds(sections);
    }
}
