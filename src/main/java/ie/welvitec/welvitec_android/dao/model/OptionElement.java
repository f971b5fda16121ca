/*
 * Plain value holder for one selectable element of an item option. It holds price, availability,
 * ordering, tags, an image address and a link to the parent option. Its only logic reads
 * nextOption: null means no next option has been set, and -1 marks the end of the chain.
 */
package ie.welvitec.welvitec_android.dao.model;

public class OptionElement {

    private Long id;
    private String name;
    private Double price;
    private Boolean available;
    private Integer displayOrder;
    private Boolean deleted;
    private String tagsStr;
    private Double ratio;
    private String imageurl;
    /**
     * Null when unset and -1 at the end of the chain, as read by the two methods at the bottom of
     * this class.
     */
    private Long nextOption;
    /**
     * Foreign key to the owning ItemOption; ItemOption's relation query loads elements by this
     * value.
     */
    private Long itemOptionId;

    public OptionElement() {
    }

    public OptionElement(Long id) {
        this.id = id;
    }

    public OptionElement(Long id, String name, Double price, Boolean available, Integer displayOrder, Boolean deleted, String tagsStr, Double ratio, String imageurl, Long nextOption, Long itemOptionId) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.available = available;
        this.displayOrder = displayOrder;
        this.deleted = deleted;
        this.tagsStr = tagsStr;
        this.ratio = ratio;
        this.imageurl = imageurl;
        this.nextOption = nextOption;
        this.itemOptionId = itemOptionId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Boolean getAvailable() {
        return available;
    }

    public void setAvailable(Boolean available) {
        this.available = available;
    }

    public Integer getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(Integer displayOrder) {
        this.displayOrder = displayOrder;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public String getTagsStr() {
        return tagsStr;
    }

    public void setTagsStr(String tagsStr) {
        this.tagsStr = tagsStr;
    }

    public Double getRatio() {
        return ratio;
    }

    public void setRatio(Double ratio) {
        this.ratio = ratio;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public Long getNextOption() {
        return nextOption;
    }

    public void setNextOption(Long nextOption) {
        this.nextOption = nextOption;
    }

    public Long getItemOptionId() {
        return itemOptionId;
    }

    public void setItemOptionId(Long itemOptionId) {
        this.itemOptionId = itemOptionId;
    }

    public boolean hasSpecificNextOptionSet() {
        // True for any non-null value, including -1, so a caller must also check isLastOption to
        // tell a real successor from the end marker.
        return getNextOption() != null;
    }

    // A next option of -1 marks the final option in the chain
    public boolean isLastOption() {
        // The null check comes first because comparing the Long with -1 unboxes it, which would
        // fail on null. Example: null gives false, -1 gives true, and 7 gives false.
        return hasSpecificNextOptionSet() && getNextOption() == -1;
    }

}
