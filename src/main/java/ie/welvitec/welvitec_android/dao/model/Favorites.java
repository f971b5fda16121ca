/*
 * Plain two-field holder with a nullable key and a nullable sectionItemId, each set through a
 * constructor or setter. It carries no session or query logic.
 */
package ie.welvitec.welvitec_android.dao.model;

/**
 * Plain entity holding the id of one favourite section item.
 */
public class Favorites {

    private Long id;
    private Long sectionItemId;

    public Favorites() {
    }

    /**
     * Leaves sectionItemId null.
     */
    public Favorites(Long id) {
        this.id = id;
    }

    public Favorites(Long id, Long sectionItemId) {
        this.id = id;
        this.sectionItemId = sectionItemId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getSectionItemId() {
        return sectionItemId;
    }

    public void setSectionItemId(Long sectionItemId) {
        this.sectionItemId = sectionItemId;
    }

}
