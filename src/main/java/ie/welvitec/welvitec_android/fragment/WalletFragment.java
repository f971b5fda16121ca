/*
 * Lists the user's payment accounts and lets them pick a default, add a card or delete one.
 * initActions reads flags from the arguments, sets up the RecyclerView with a WalletAdapter and
 * requests the account list. GetPaymentsAccountsListener filters and reorders the answer through
 * refinePayments before handing it to the adapter. Adapter callbacks drive the rest: tapping the
 * last row opens NewCardFragment, other rows set the default account on the server, deleteItem
 * sends a delete request, and changePaymentOrder broadcasts the chosen account and may close the
 * screen. The list is fetched again when the screen returns from the back stack, and a
 * VoucherApplyEvent closes it.
 */
package ie.welvitec.welvitec_android.fragment;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import butterknife.Bind;

import com.octo.android.robospice.persistence.exception.SpiceException;

import de.greenrobot.event.EventBus;

import ie.welvitec.welvitec_android.R;
import ie.welvitec.welvitec_android.adapter.WalletAdapter;
import ie.welvitec.welvitec_android.event.EventBusReceiver;
import ie.welvitec.welvitec_android.event.NewDefaultPaymentAccountEvent;
import ie.welvitec.welvitec_android.event.UpdateTitleEvent;
import ie.welvitec.welvitec_android.event.VoucherApplyEvent;
import ie.welvitec.welvitec_android.model.net.PaymentAccountServerModel;
import ie.welvitec.welvitec_android.model.net.ResponseServerModel;
import ie.welvitec.welvitec_android.service.request.network.DeleteCardRequest;
import ie.welvitec.welvitec_android.service.request.network.GetListPaymentAccount;
import ie.welvitec.welvitec_android.service.request.network.SetDefaultPaymentAccount;
import ie.welvitec.welvitec_android.util.BaseRequestListener;
import ie.welvitec.welvitec_android.util.WelvitecEventTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WalletFragment extends BaseFragment implements WalletAdapter.WalletClickListener {

	/**
	 * Argument keys: when a key is absent, the close flag defaults to false and both accept flags
	 * default to true.
	 */
	public final static String AGR_FLAG_CLOSE_FRAGMENT = "flagCloseFragment";
	public final static String AGR_FLAG_ACCEPT_CASH_ORDER = "acceptCashOrder";
	public final static String AGR_FLAG_ACCEPT_CARD_ORDER = "acceptCardOrder";
	@Bind(R.id.rvWallet)
	RecyclerView mRecyclerView;
	/**
	 * Keeps onItemClick from opening NewCardFragment twice; it is reset in onResumeFromBackStack.
	 */
	protected boolean mNewCardScreenOpened = false;
	protected boolean mFlagCloseFragemnt = false;
	protected boolean mAcceptCashOrder = true;
	protected boolean mAcceptCardOrder = true;

	protected CustomLinearLayoutManager mLayoutManager;

	protected WalletAdapter mAdapter;

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_wallet;
	}

	@Override
	public void initToolbar(Toolbar toolbar) {
		super.initToolbar(toolbar);
		mToolbar.setTitle(R.string.wallet_Toolbar_Title);
	}

	@Override
	protected void initActions() {
		Map<String, String> data = new HashMap<String, String>(1);
		data.put("screen_key", "Payments Screen");
		WelvitecEventTracker.getInstance().logEvent("Payments Screen", data);

		if (getArguments() != null) {
			mFlagCloseFragemnt = getArguments().getBoolean(AGR_FLAG_CLOSE_FRAGMENT, false);
			mAcceptCardOrder = getArguments().getBoolean(AGR_FLAG_ACCEPT_CARD_ORDER, true);
			mAcceptCashOrder = getArguments().getBoolean(AGR_FLAG_ACCEPT_CASH_ORDER, true);
		}

		mRecyclerView.setHasFixedSize(true);
		mLayoutManager = new CustomLinearLayoutManager(getActivity());
		// Scrolling is off by default in CustomLinearLayoutManager, so it must be enabled here
		// before the manager is attached.
		mLayoutManager.setCanScroll(true);
		mRecyclerView.setLayoutManager(mLayoutManager);

		// The adapter starts with null data; rows arrive asynchronously through
		// GetPaymentsAccountsListener.
		mAdapter = new WalletAdapter(this, null, mRecyclerView);

		mRecyclerView.setAdapter(mAdapter);

		mSpiceManager.execute(new GetListPaymentAccount(), new GetPaymentsAccountsListener());
	}

	public class CustomLinearLayoutManager extends LinearLayoutManager {

		private boolean mCanScroll;

		public CustomLinearLayoutManager(Context context) {
			super(context);
		}

		public boolean isCanScroll() {
			return mCanScroll;
		}

		public void setCanScroll(boolean canScroll) {
			this.mCanScroll = canScroll;
		}

		@Override
		public boolean canScrollVertically() {
			return mCanScroll;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		removeToolbarTitle();
		mToolbar.setTitle(R.string.wallet_Toolbar_Title);
	}

	@Override
	public synchronized void onItemClick(int position) {
		// The last adapter position is the add-card row: if getItemCount is 4, position 3 opens
		// NewCardFragment and positions 0 to 2 pick an account.
		if (mAdapter.getItemCount() - 1 == position) {
			Map<String, String> data = new HashMap<>(2);
			data.put("category_key", "Payments");
			data.put("action_key", "Add New Card Begin");
			WelvitecEventTracker.getInstance().logEvent("Add New Card Begin", data);

			if (!mNewCardScreenOpened) {
				if (mNavigationHandler != null) {
					mAdapter.clearTouch();
					mNavigationHandler.openFragment(NewCardFragment.class, true, null);
				}
				// The flag is set even when mNavigationHandler is null, so further taps do nothing
				// until the screen resumes from the back stack.
				mNewCardScreenOpened = true;
			}
		} else {
			PaymentAccountServerModel paymentAccountServerModel = mAdapter.getModel(position);
			// A row without a model sends no request.
			if (paymentAccountServerModel != null) {
				mSpiceManager.execute(new SetDefaultPaymentAccount(paymentAccountServerModel.getPaymentAccountId()), new SetDefaultRequestListener());
			}
		}
	}

	@Override
	public void onItemLongClick(int position) {
		mAdapter.getModel(position);
	}

	@Override
	public void deleteItem(int position) {
		PaymentAccountServerModel model = mAdapter.getModel(position);
		mSpiceManager.execute(new DeleteCardRequest(model.getPaymentAccountId()), new DeleteCardListener());
	}

	@Override
	public void changePaymentOrder(int position) {
		PaymentAccountServerModel model = mAdapter.getModel(position);
		EventBus.getDefault().post(new NewDefaultPaymentAccountEvent(model));
		// With the close flag from the arguments, the screen closes only once the adapter holds no
		// clicked items, and UpdateTitleEvent is posted after the close.
		if (mFlagCloseFragemnt && mAdapter.clickedItems.size() == 0) {
			if (mNavigationHandler != null) {
				mAdapter.clearTouch();
				mNavigationHandler.closeFragment(this);
				EventBus.getDefault().post(new UpdateTitleEvent());
			}
		}
	}


	/*******
	 * EVENT BUS
	 ******/
	@EventBusReceiver
	public void onEventMainThread(VoucherApplyEvent event) {
		// Applying a voucher in VoucherCodeFragment closes this screen as well.
		mNavigationHandler.closeFragment(this);
	}

	@Override
	public void onResumeFromBackStack() {
		super.onResumeFromBackStack();
		// Reloads on return so that a card added in NewCardFragment shows up, once NewCardFragment
		// is gone: it closes inside its own request's listener, and RoboSpice drops every answer
		// already queued for the main thread when a SpiceManager stops with a request pending.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				mSpiceManager.execute(new GetListPaymentAccount(), new GetPaymentsAccountsListener());
			}
		});
		// Cleared after the reload is posted, so the add-card row can open NewCardFragment again.
		mNewCardScreenOpened = false;
	}

	public class SetDefaultRequestListener extends BaseRequestListener<ResponseServerModel<Void>> {
		@Override
		public void onRequestFailure(SpiceException spiceException) {
			// setDefaultCardClickedItem runs on success and on a continuable failure alike, so the
			// adapter settles its clicked row whatever the server answered.
			if (checkFailAndContinue(spiceException)) {
				mAdapter.setDefaultCardClickedItem();
			}
		}

		@Override
		public void onRequestSuccess(ResponseServerModel<Void> responseServerModel) {
			mAdapter.setDefaultCardClickedItem();
		}
	}

	public class GetPaymentsAccountsListener extends BaseRequestListener<ResponseServerModel<List<PaymentAccountServerModel>>> {

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			if (checkFailAndContinue(spiceException)) {
			}
		}

		@Override
		public void onRequestSuccess(ResponseServerModel<List<PaymentAccountServerModel>> listResponseServerModel) {

			// Null data leaves the rows the adapter already shows.
			if (listResponseServerModel.getData() != null) {
				mAdapter.setData(refinePayments(listResponseServerModel.getData()));
			}
		}
	}

	/**
	 * Keeps accounts with a non-empty BIN only when card orders are accepted, and accounts without
	 * one only when cash is accepted, then moves the cash account to the front while the others
	 * keep their order. Example: [card A, cash, card B] with both flags true gives [cash, card A,
	 * card B]; with mAcceptCashOrder false it gives [card A, card B]. A null list is returned as
	 * null.
	 */
	private List<PaymentAccountServerModel> refinePayments(List<PaymentAccountServerModel> payments) {
		if (payments != null) {
			final List<PaymentAccountServerModel> availableModels = new ArrayList<>();
			for (PaymentAccountServerModel paymentAccountServerModel : payments) {
				if (paymentAccountServerModel.getBin() != null && !paymentAccountServerModel.getBin().isEmpty()) {
					if (mAcceptCardOrder) {
						availableModels.add(paymentAccountServerModel);
					}
				} else if (mAcceptCashOrder) {
					availableModels.add(paymentAccountServerModel);
				}
			}

			// push cash payment model to the first place in the list.
			PaymentAccountServerModel cashModel = null;
			// If several accounts lack a BIN, the last of them becomes cashModel and is the one
			// moved to the front.
			for (PaymentAccountServerModel paymentAccountServerModel : availableModels) {
				if (paymentAccountServerModel.getBin() != null && !paymentAccountServerModel.getBin().isEmpty()) {
				} else {
					cashModel = paymentAccountServerModel;
				}
			}

			if (cashModel != null) {
				availableModels.remove(cashModel);
				final List<PaymentAccountServerModel> newModels = new ArrayList<>();
				newModels.add(cashModel);
				for (PaymentAccountServerModel paymentAccountServerModel : availableModels) {
					newModels.add(paymentAccountServerModel);
				}
				payments = newModels;
			} else {
				payments = availableModels;
			}
		}
		return payments;
	}

	public class DeleteCardListener extends BaseRequestListener<Void> {

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			if (checkFailAndContinue(spiceException)) {
				// On a continuable failure the whole list is fetched again so the rows match the
				// server.
				mSpiceManager.execute(new GetListPaymentAccount(), new GetPaymentsAccountsListener());
			}
		}

		@Override
		public void onRequestSuccess(Void aVoid) {
		}
	}

}
