package ie.welvitec.welvitec_android.model;

import ie.welvitec.welvitec_android.model.net.SmsShareContactViewServerModel;

/**
 * A device contact with its first phone number. Two contacts are equal when their ids are, so a
 * selection survives a new search that builds new objects.
 */
public class UserContact {

    private long mId;
    private String mName;
    private String mPhoneNumber;
    /**
     * "HOME", "MOBILE", "WORK", "WORK_MOBILE" or "NUMBER".
     */
    private String mTypeNumber;

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    public String getTypeNumber() {
        return mTypeNumber;
    }

    public void setTypeNumber(String typeNumber) {
        mTypeNumber = typeNumber;
    }

    public SmsShareContactViewServerModel toServerModel() {
        return new SmsShareContactViewServerModel(mName, mPhoneNumber);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UserContact && ((UserContact) o).mId == mId;
    }

    @Override
    public int hashCode() {
        return (int) (mId ^ (mId >>> 32));
    }
}
