package ie.welvitec.welvitec_android.event;

import ie.welvitec.welvitec_android.model.Basket;

/**
 * Notification about a changed dish component
 */
public class ChangeDishComponentAction {
	/**
	 * Dish component event object
	 */
	protected Basket.SelectedItemOption mItemOption;

	/**
	 * Constructor of {@link ChangeDishComponentAction}
	 *
	 * @param itemOption Special options of dish component
	 */
	public ChangeDishComponentAction(Basket.SelectedItemOption itemOption) {
		// The option is kept as passed. The field is protected, so subclasses can read or replace
		// it.
		mItemOption = itemOption;
	}

	/**
	 * Get special options of dish component
	 *
	 * @return selected option of dish component
	 */
	public Basket.SelectedItemOption getItemOption() {
		return mItemOption;
	}
}
