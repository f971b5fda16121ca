/*
 * Screen where the user types a voucher code to apply to a payment. initActions reads the payment
 * id from the arguments, focuses the code field with the soft keyboard, and keeps the confirm
 * button enabled only while the field is non-empty. confirmVoucher logs an analytics event, shows
 * progress, disables the button and sends the code with the payment id to OrderManager.
 * ConfirmVoucherListener then either closes the screen and posts a VoucherApplyEvent with the
 * returned data, or re-enables the button and shows the server's user message.
 */
package ie.welvitec.welvitec_android.fragment;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.joshdholtz.sentry.Sentry;
import com.octo.android.robospice.persistence.exception.SpiceException;

import de.greenrobot.event.EventBus;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.event.VoucherApplyEvent;
import ie.welvitec.welvitec_android.model.net.ApplyCodeToOrder;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.service.order.OrderManager;
import ie.welvitec.welvitec_android.util.BaseRequestListener;
import ie.welvitec.welvitec_android.util.WelvitecEventTracker;
import ie.welvitec.welvitec_android.util.ResponseUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;

public class VoucherCodeFragment extends BaseFragment {
	/**
	 * Arguments key for the payment id; if it is missing, or there are no arguments, mPaymentId
	 * stays 0.
	 */
	public static final String ARG_PAYMENT_ID = "paymentId";

	@Bind(R.id.progress)
	View mProgress;

	@Bind(R.id.voucherCode)
	EditText mVoucherCode;

	@Bind(R.id.confirmVoucher)
	Button mConfirmButton;

	private int mPaymentId;

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_voucher_code;
	}

	@OnClick(R.id.confirmVoucher)
	void confirmVoucher() {

		Map<String, String> data = new HashMap<>(2);
		data.put("category_key", "Orders");
		data.put("action_key", "Add Voucher");
		WelvitecEventTracker.getInstance().logEvent("Add Voucher", data);

		// The button stays disabled until the listener answers, so a second request cannot start
		// while one is pending. onRequestSuccess re-enables it when the server reports failure,
		// and onRequestFailure does so only when checkFailAndContinue returns true.
		mProgress.setVisibility(View.VISIBLE);
		mConfirmButton.setEnabled(false);
		OrderManager.getInstance().applyVoucher(mPaymentId, mVoucherCode.getText().toString(), new ConfirmVoucherListener());
	}

	@Override
	public void initToolbar(Toolbar toolbar) {
		super.initToolbar(toolbar);
		mToolbar.setTitle(R.string.voucher_Toolbar_Title);
	}

	@Override
	protected void initActions() {
		Map<String, String> data = new HashMap<String, String>(1);
		data.put("screen_key", "Add Voucher Screen");
		WelvitecEventTracker.getInstance().logEvent("Add Voucher Screen", data);

		if (getArguments() != null) {
			mPaymentId = getArguments().getInt(ARG_PAYMENT_ID, 0);
		}

		mVoucherCode.requestFocus();

		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mVoucherCode, InputMethodManager.SHOW_IMPLICIT);

		// verifyVoucher runs only on edits made after this point, so nothing here sets the button
		// state for text already in the field.
		mVoucherCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				verifyVoucher(editable.toString());
			}
		});
	}

	/**
	 * Empty input, for example after the last character is deleted, disables confirm. Any
	 * non-empty text enables it, even a single space.
	 */
	private void verifyVoucher(String voucherCode) {
		if (voucherCode.isEmpty()) {
			mConfirmButton.setEnabled(false);
		} else {
			mConfirmButton.setEnabled(true);
		}
	}

	public class ConfirmVoucherListener extends BaseRequestListener<ResponseServerModel<List<ApplyCodeToOrder>>> {
		@Override
		public void onRequestFailure(SpiceException spiceException) {
			// The answer can arrive after the fragment is detached; returning early keeps it from
			// touching views and navigation for a screen that is no longer shown.
			if (!isAdded()) return;
			if (checkFailAndContinue(spiceException)) {
				mProgress.setVisibility(View.GONE);
				mConfirmButton.setEnabled(true);

				// Only a Retrofit error carries an HTTP response here; its body is parsed as a
				// ResponseServerModel so the server's own user message can be shown.
				if (spiceException.getCause() != null &&
						spiceException.getCause() instanceof RetrofitError) {

					try {
						RetrofitError retrofitError = (RetrofitError) spiceException.getCause();
						String body = ResponseUtil.toString(retrofitError.getResponse());

						Gson gson = new Gson();
						ResponseServerModel<ApplyCodeToOrder> serverModel = gson.fromJson(body, ResponseServerModel.class);
						showUserMessage(serverModel.getUserMessage(), null, true);
					} catch (Exception e) {
						Sentry.captureException(e);
						showUserMessage("We were unable to apply this voucher to your order.", null, true);
					}
				} else {
					// Other causes are only reported: no message is shown, and the screen stays
					// open with the button enabled again.
					Sentry.captureException(spiceException, "unrecoverable error while applying voucher");
				}
			}
		}

		@Override
		public void onRequestSuccess(ResponseServerModel<List<ApplyCodeToOrder>> responseServerModel) {
			if (!isAdded()) return;
			mProgress.setVisibility(View.GONE);
			// On success this screen closes before the event is posted. WalletFragment also closes
			// itself when it receives this event.
			if (responseServerModel.isSuccess()) {
				mNavigationHandler.closeFragment(VoucherCodeFragment.this);
				EventBus.getDefault().post(new VoucherApplyEvent(responseServerModel.getData()));
			} else {
				mConfirmButton.setEnabled(true);
				showUserMessage(responseServerModel.getUserMessage(), null, true);
				// The report joins the server's user message, developer message and stack trace,
				// each quoted on its own line.
				final String msg = String.format("voucher applying failed on server.\nuserMsg: '%s'\n'devMsg: '%s'\nstack: '%s'",
						responseServerModel.getUserMessage(), responseServerModel.getDeveloperMessage(), responseServerModel.getStackTrace());
				Sentry.captureMessage(msg);
			}
		}
	}
}
