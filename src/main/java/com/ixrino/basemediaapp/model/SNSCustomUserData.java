/*
 * Carries thirteen string fields describing an app, a device and a member. Each field is read and
 * written through plain accessors with no checks, so any field is null until it is set. toString
 * renders all of them on one line.
 */
package com.ixrino.basemediaapp.model;

public class SNSCustomUserData 
{
	private String appName;
	private String appType;
	private String appVersion;
	private String deviceType;
	private String locale;
	private String marketCode;
	private String memberId;
	private String pkgName;
	private String pkgVersion;
	private String platform;
	/**
	 * Kept as a string rather than a boolean, so isPrimary returns exactly the text that was set.
	 */
	private String primary;
	private String tenantId;
	private String timeZone;
	
	public String getAppName() 
	{
		return appName;
	}
	
	public String getAppType() 
	{
		return appType;
	}
	
	public String getAppVersion() 
	{
		return appVersion;
	}
	
	public String getDeviceType() 
	{
		return deviceType;
	}
	
	/**
	 * Reads the field named locale; both accessors for it use the longer name LocaleIdentifier.
	 */
	public String getLocaleIdentifier() 
	{
		return locale;
	}
	
	public String getMarketCode() 
	{
		return marketCode;
	}
	
	public String getMemberId() 
	{
		return memberId;
	}
	
	public String getPkgName() 
	{
		return pkgName;
	}
	
	public String getPkgVersion() 
	{
		return pkgVersion;
	}
	
	public String getPlatform() 
	{
		return platform;
	}
	
	public String getTenantId() 
	{
		return tenantId;
	}
	
	public String getTimeZone() 
	{
		return timeZone;
	}
	
	/**
	 * Despite the is prefix, this returns the stored string, which is null if setPrimary was never
	 * called.
	 */
	public String isPrimary() 
	{
		return primary;
	}
	
	public void setAppName(String appName) 
	{
		this.appName = appName;
	}
	
	public void setAppType(String appType) 
	{
		this.appType = appType;
	}
	
	public void setAppVersion(String appVersion) 
	{
		this.appVersion = appVersion;
	}
	
	public void setDeviceType(String deviceType) 
	{
		this.deviceType = deviceType;
	}
	
	public void setLocaleIdentifier(String locale) 
	{
		this.locale = locale;
	}
	
	public void setMarketCode(String marketCode) 
	{
		this.marketCode = marketCode;
	}
	
	public void setMemberId(String memberId) 
	{
		this.memberId = memberId;
	}
	
	public void setPkgName(String pkgName) 
	{
		this.pkgName = pkgName;
	}
	
	public void setPkgVersion(String pkgVersion) 
	{
		this.pkgVersion = pkgVersion;
	}
	
	public void setPlatform(String platform) 
	{
		this.platform = platform;
	}

	public void setPrimary(String primary) 
	{
		this.primary = primary;
	}
	
	public void setTenantId(String tenantId) 
	{
		this.tenantId = tenantId;
	}
	
	public void setTimeZone(String timeZone) 
	{
		this.timeZone = timeZone;
	}
 
	@Override
	public String toString() 
	{
		// Fields are printed in a fixed order that differs from the declaration order. primary is
		// the only value printed without quotes, and unset fields print as null.
		return "SNSCustomUserData{" +
				"platform='" + platform + '\'' +
				", locale='" + locale + '\'' +
				", appVersion='" + appVersion + '\'' +
				", tenantId='" + tenantId + '\'' +
				", memberId='" + memberId + '\'' +
				", marketCode='" + marketCode + '\'' +
				", deviceType='" + deviceType + '\'' +
				", primary=" + primary +
				", appName='" + appName + '\'' +
				", timeZone='" + timeZone + '\'' +
				", appType='" + appType + '\'' +
				", pkgName='" + pkgName + '\'' +
				", pkgVersion='" + pkgVersion + '\'' +
				'}';
	}
}
