/*
 * Server reply to saving an order: an integer status code, the new order id and, optionally, a
 * list of voucher basket items.
 */
package ie.welvitec.welvitec_android.model.net;

import android.support.annotation.Nullable;

import java.util.List;

public class SaveOrderResponseDmServerModel
{
	private Integer SaveOrderResponseStatus;
	/**
	 * Null when the reply has no voucher items, so check it before iterating.
	 */
	@Nullable
	private List<ApplyCodeToOrder> VoucherBasketItems;
	private Integer OrderId;

	@Nullable
	public List<ApplyCodeToOrder> getVoucherBasketItems()
	{
		return VoucherBasketItems;
	}

	public void setVoucherBasketItems(@Nullable List<ApplyCodeToOrder> voucherBasketItems)
	{
		VoucherBasketItems = voucherBasketItems;
	}

	public Integer getSaveOrderResponseStatus()
	{
		return SaveOrderResponseStatus;
	}

	public void setSaveOrderResponseStatus(Integer saveOrderResponseStatus)
	{
		SaveOrderResponseStatus = saveOrderResponseStatus;
	}

	public Integer getOrderId()
	{
		return OrderId;
	}

	public void setOrderId(Integer orderId)
	{
		OrderId = orderId;
	}
}
