/*
 * Holds a tab's id, name, image id and position; compareTo orders tabs by position, so a sorted
 * list runs from the lowest position first.
 */
package com.ixrino.basemediaapp.model;

public class MoreData implements Comparable 
{
	private int tabId = -1;
	private String tabName;
	private int imageId = -1;
	private int tabPosition = -1;
	
	public MoreData(int tabId, String tabName, int imageId, int tabPosition) 
	{
		this.tabId = tabId;
		this.tabName = tabName;
		this.imageId = imageId;
		this.tabPosition = tabPosition;
	}

	@Override
	public int compareTo(Object another) 
	{
		int anotherPosition = ((MoreData)another).getTabPosition();
		
		// Positions 2 and 5 give -3, which places this tab first.
		return tabPosition - anotherPosition;
	}
	
	public int getImageId() 
	{
		return imageId;
	}

	public int getTabId() 
	{
		return tabId;
	}

	public String getTabName() 
	{
		return tabName;
	}
	
	public int getTabPosition() 
	{
		return tabPosition;
	}

}
