/*
 * Holds a restaurant's average user rating and the number of ratings, keyed by its virtual
 * restaurant id.
 */
package ie.welvitec.welvitec_android.model.net;

public class UserRatingServerModel
{
	private Integer VirtualRestaurantId;
	/**
	 * Wrapper types, so a missing rating or count reads back as null, not zero.
	 */
	private Double UserRating;
	private Integer UserRatingCount;

	public Integer getVirtualRestaurantId()
	{
		return VirtualRestaurantId;
	}

	public void setVirtualRestaurantId(Integer virtualRestaurantId)
	{
		VirtualRestaurantId = virtualRestaurantId;
	}

	public Double getUserRating()
	{
		return UserRating;
	}

	public void setUserRating(Double userRating)
	{
		UserRating = userRating;
	}

	public Integer getUserRatingCount()
	{
		return UserRatingCount;
	}

	public void setUserRatingCount(Integer userRatingCount)
	{
		UserRatingCount = userRatingCount;
	}
}
