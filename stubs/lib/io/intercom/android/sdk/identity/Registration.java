// Stand-in for io.intercom.android.sdk.identity.Registration (Intercom SDK; the served versions need
// AndroidX and another API): the user id a registration carries.
package io.intercom.android.sdk.identity;

public class Registration {

    private String userId;

    public Registration withUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getUserId() {
        return userId;
    }
}
