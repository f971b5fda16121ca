/*
 * Carries a list of ApplyCodeToOrder entries. The constructor and the getter are both marked
 * nullable, so receivers must handle a null list.
 */
package ie.welvitec.welvitec_android.event;

import android.support.annotation.Nullable;

import ie.welvitec.welvitec_android.model.net.ApplyCodeToOrder;

import java.util.List;

public class VoucherApplyEvent {
	private List<ApplyCodeToOrder> mApplyCodeToOrder;

	public VoucherApplyEvent(@Nullable List<ApplyCodeToOrder> voucher)
	{
		mApplyCodeToOrder = voucher;
	}

	@Nullable
	public List<ApplyCodeToOrder> getApplyCodeToOrder() {
		return mApplyCodeToOrder;
	}
}
