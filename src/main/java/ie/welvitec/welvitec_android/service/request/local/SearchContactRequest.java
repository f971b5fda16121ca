/*
 * Searches the device address book for contacts whose display name contains a query, and keeps
 * only those whose first phone number passes a prefix check. loadDataFromNetwork delegates to
 * getContactsByIrelandFilter with the query and context given at construction, so that context
 * must still be usable when the request runs. Each matching contact row triggers a second content
 * query for its phone rows, and both cursors are closed before the list is returned.
 */
package ie.welvitec.welvitec_android.service.request.local;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.octo.android.robospice.request.SpiceRequest;

import ie.welvitec.welvitec_android.model.UserContact;

import java.util.ArrayList;
import java.util.List;

public class SearchContactRequest extends SpiceRequest<List<UserContact>> {

    private String mQuery;
    private Context mContext;

    public SearchContactRequest(String query, Context context) {
        super((Class<List<UserContact>>) (Class<?>) List.class);
        this.mQuery = query;
        this.mContext = context;
    }

    @Override
    public List<UserContact> loadDataFromNetwork() throws Exception {
        return getContactsByIrelandFilter(mQuery, mContext);
    }


    private List<UserContact> getContactsByIrelandFilter(final String query, Context context) {
        List<UserContact> contacts = new ArrayList<UserContact>();

        // The query is wrapped in % so LIKE matches it anywhere in the name, and any % or _ the
        // user types also act as wildcards. Rows come back sorted by display name, and the result
        // keeps that order.
        Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, ContactsContract.Contacts.DISPLAY_NAME + " LIKE ?", new String[] {"%" + query + "%"}, ContactsContract.Contacts.DISPLAY_NAME);
        Integer contactsCount = cursor.getCount();


        // With zero rows the loop is skipped, and an empty list is returned after the cursor is
        // closed.
        if (contactsCount > 0) {
            while (cursor.moveToNext()) {
                UserContact contact = new UserContact();
                String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                contact.setId(Long.parseLong(id));
                String contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                contact.setName(contactName);

                // HAS_PHONE_NUMBER is read as a string and parsed, and contacts without a phone
                // number are dropped entirely.
                int hasPhoneNumber = Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)));

                if (hasPhoneNumber > 0) {
                    // Only the first phone number of the contact is used
                    Cursor pCursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);

                    if (pCursor.moveToNext()) {
                        int phoneType = pCursor.getInt(pCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                        String phoneNo = pCursor.getString(pCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                        contact.setPhoneNumber(phoneNo);

                        // Maps the platform phone type to the label stored on the contact;
                        // TYPE_OTHER and any unlisted type both become NUMBER.
                        switch (phoneType) {
                            case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                                contact.setTypeNumber("HOME");
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                                contact.setTypeNumber("MOBILE");
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                                contact.setTypeNumber("WORK");
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
                                contact.setTypeNumber("NUMBER");
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE:
                                contact.setTypeNumber("WORK_MOBILE");
                                break;
                            default:
                                contact.setTypeNumber("NUMBER");
                                break;
                        }
                    }
                    pCursor.close();
                    // A null number, for example when no phone row was found, is rejected by
                    // verifyIrelandNumber, so such a contact is not added.
                    if (verifyIrelandNumber(contact.getPhoneNumber())) {
                        contacts.add(contact);
                    }
                }
            }
        }
        cursor.close();
        return contacts;
    }

    /**
     * Removes whitespace, opening parentheses and dashes, then accepts the number only if it
     * starts with one of three prefixes. For example "087 123-4567" becomes "0871234567" and
     * passes on "08", while "01 234 5678" becomes "012345678" and is rejected.
     */
    private boolean verifyIrelandNumber(final String number) {
        if (number != null) {
            String numberClear = number.replaceAll("\\s+", "").replaceAll("\\(", "").replaceAll("-", "");
            if (numberClear.startsWith("+3538") || numberClear.startsWith("08") || numberClear.startsWith("+44")) {
                return true;
            }
        }
        return false;
    }

}
