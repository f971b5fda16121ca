/*
 * Converts a list of user contacts into server models when constructed. When run, it posts them as
 * one JSON string, together with an integer type code, through the sharing REST service and
 * returns the server's response envelope with no payload.
 */
package ie.welvitec.welvitec_android.service.request.network;

import com.google.gson.Gson;

import ie.welvitec.welvitec_android.model.UserContact;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.model.net.SmsShareContactViewServerModel;
import ie.welvitec.welvitec_android.service.rest.SharingRestService;

import java.util.ArrayList;
import java.util.List;

public class SentSmsInvitesRequest extends BaseRequest<ResponseServerModel<Void>, SharingRestService> {

    protected String mString = "";
    protected List<SmsShareContactViewServerModel> mContacts;
    protected int mType;


    public SentSmsInvitesRequest(List<UserContact> mString, int type) {
        super((Class<ResponseServerModel<Void>>) (Class<?>) ResponseServerModel.class,
                SharingRestService.class);
        // The list is sized to the input and filled once, here, with converted copies. Later
        // changes to the caller's list do not change what is sent. An empty input is sent as the
        // JSON array "[]", and a null list fails at size().
        mContacts = new ArrayList<SmsShareContactViewServerModel>(mString.size());
        this.mType = type;
        for (UserContact user : mString) {
            this.mContacts.add(user.toServerModel());
        }
    }

    @Override
    public ResponseServerModel<Void> loadDataFromNetwork() throws Exception {
        return getService().shareSMS(new Gson().toJson(mContacts), mType);
    }

}
