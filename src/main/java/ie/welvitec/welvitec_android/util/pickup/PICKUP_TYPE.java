package ie.welvitec.welvitec_android.util.pickup;

public enum PICKUP_TYPE {
    TAKE_OUT(1),
    DINE_IN(2),
    TABLE_SERVICE(3);

    /**
     * code of the type as the server sends it in PickupLocationTypes and takes in PickupLocationType.
     */
    private final int code;
    private PICKUP_TYPE(int code) {
        this.code = code;
    }

    /**
     * @return server code of the type.
     */
    public int code() {
        return code;
    }
}
