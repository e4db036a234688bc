/*
 * Holds one page's id, head image URL, user name, fan count, classification and flags.
 */
package com.meltavex.android.tv.page;

public class PageInfo {

	public long pageId;
	public String headUrl;
	public String user_name;
	public long fanCount;
	public String classification;

	public long isFan;
	public long isChecked;
}
