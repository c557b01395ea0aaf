/*
 * Holds one string, medium, which can be set but has no getter.
 */
package tv.bangumi.datahelp;

/**
 * 用户信息
 */
public class User {
	private String medium;

	public void setMedium(String medium) {
		this.medium = medium;
	}
}
