/*
 * Immutable holder for the settings of an age-confirmation prompt: whether to show it, the message
 * text and the labels of its confirm and deny buttons, all fixed once by the constructor.
 */
package ie.welvitec.welvitec_android.model.net;

public class RequireAgeConfirmationForAlcoholOrdersDataServerModel
{
	public final boolean DisplayConfirmationPrompt;
	public final String MessageText;
	public final String ConfirmButtonText;
	public final String DenyButtonText;

	public RequireAgeConfirmationForAlcoholOrdersDataServerModel(boolean displayConfirmationPrompt, String messageText, String confirmButtonText, String denyButtonText)
	{
		DisplayConfirmationPrompt = displayConfirmationPrompt;
		MessageText = messageText;
		ConfirmButtonText = confirmButtonText;
		DenyButtonText = denyButtonText;
	}
}
