/*
 * Generic envelope for a server reply: Data holds the payload of type T, next to a success flag,
 * user and developer messages, a stack trace text and an optional reload flag.
 */
package ie.welvitec.welvitec_android.model.net;

import android.support.annotation.Nullable;

import com.google.gson.annotations.Expose;

public class ResponseServerModel<T>
{
	@Expose
	private T Data;
	/**
	 * Boxed, so it is null when the reply carries no value, and unboxing it in a condition then
	 * throws NullPointerException.
	 */
	private Boolean Success;
	private String UserMessage;
	private String DeveloperMessage;
	private String StackTrace;
	@Nullable
	private Boolean ReloadRestaurant;

	public T getData()
	{
		return Data;
	}

	public void setData(T data)
	{
		Data = data;
	}

	public Boolean isSuccess()
	{
		return Success;
	}

	public void setSuccess(Boolean success)
	{
		Success = success;
	}

	public String getUserMessage()
	{
		return UserMessage;
	}

	public void setUserMessage(String userMessage)
	{
		UserMessage = userMessage;
	}

	public String getDeveloperMessage()
	{
		return DeveloperMessage;
	}

	public void setDeveloperMessage(String developerMessage)
	{
		DeveloperMessage = developerMessage;
	}

	public String getStackTrace()
	{
		return StackTrace;
	}

	public void setStackTrace(String stackTrace)
	{
		StackTrace = stackTrace;
	}

	/**
	 * There is no setter, so only deserialization fills this value, and it stays null when the
	 * reply omits it.
	 */
	@Nullable
	public Boolean getReloadRestaurant()
	{
		return ReloadRestaurant;
	}
}
