/*
 * Builds a RoboSpice listener for an account-details request. On success, if the returned details
 * lack a non-blank email address, the first device account whose name matches Android's email
 * pattern is sent through UpdateEmailAddressRequest on the same SpiceManager. A failed details
 * request is ignored. Any exception raised while handling a success goes to Sentry and is not
 * rethrown.
 */
package ie.welvitec.welvitec_android.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Patterns;

import com.joshdholtz.sentry.Sentry;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import ie.welvitec.welvitec_android.model.net.AccountDetailServerModel;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.service.request.network.UpdateEmailAddressRequest;

import org.apache.commons.lang3.StringUtils;

/**
 * Handles missing account details: if the account has no email address, one found among the
 * device accounts is submitted to the server.
 */
public class MissingAccountDetails {

    /**
     * The listener keeps the context and SpiceManager and uses them only later in
     * onRequestSuccess, so the SpiceManager has to still accept requests when the response
     * arrives.
     */
    public static RequestListener<ResponseServerModel<AccountDetailServerModel>> Listener(
            Context context, SpiceManager spiceManager) {
        return new AccountDetailsListener(context, spiceManager);
    }

    private static void maybeUpdateEmailAndName(Context context, SpiceManager spiceManager, @Nullable AccountDetailServerModel details) {
        // Null details count as missing an email, and so does a whitespace-only address such as "
        // ".
        final boolean hasEmail = details != null && StringUtils.isNotBlank(details.getEmailAddress());

        if (!hasEmail) {
            final String email = findEmailAddress(context);
            if (!StringUtils.isBlank(email)) {
                // The update request is executed with a null listener, so its outcome is not
                // observed here.
                spiceManager.execute(new UpdateEmailAddressRequest(email), null);
            }
        }
    }

    /**
     * Gets the first email address found among the device accounts.
     *
     * @return email address, or null if missing
     */
    @Nullable
    private static String findEmailAddress(Context context) {
        // An empty account array leaves the result null, and the caller then skips the update.
        final Account[] accounts = AccountManager.get(context).getAccounts();
        String sEmailAddress = null;

        for (Account account : accounts) {
            if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
                sEmailAddress = account.name;
                break;
            }
        }

        return sEmailAddress;
    }


    /**
     * Holds the context and SpiceManager handed to Listener until a response arrives.
     */
    private static class AccountDetailsListener implements RequestListener<ResponseServerModel<AccountDetailServerModel>> {

        private final Context context;
        private final SpiceManager spiceManager;

        AccountDetailsListener(Context context, SpiceManager spiceManager) {
            this.context = context;
            this.spiceManager = spiceManager;
        }

        /**
         * A failed details request leaves the email address unchanged.
         */
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // no-op
        }

        @Override
        public void onRequestSuccess(ResponseServerModel<AccountDetailServerModel> response) {
            try {
                // A null response does nothing, but a response whose data is null still goes on to
                // the email lookup.
                if (response != null) {
                    AccountDetailServerModel data = response.getData();
                    MissingAccountDetails.maybeUpdateEmailAndName(context, spiceManager, data);
                }
            } catch (Exception ignore) {
                // report instead of crashing
                Sentry.captureException(ignore, "Failed to update email address");
            }
        }
    }



}
