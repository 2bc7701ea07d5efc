/*
 * Immutable-after-construction record that answers case-insensitive comparisons against its name,
 * locale and flag file name, so lookups need not normalize case themselves.
 */
package com.pelvator.VirtualFlag.Localization;

/**
 * Links a country name and a locale string to the file name of its flag picture.
 */
public class CountryInfo {

	private String countryName;
	private String countryLocale;
	private String countryFlagname;
	
	public CountryInfo(String name, String locale, String flagname)
	{
		this.countryName = name;
		this.countryLocale = locale;
		this.countryFlagname = flagname;
	}
	
	public boolean countryFlagnameEquals(String comparer)
	{
		return countryFlagname.equalsIgnoreCase(comparer);
	}
	
	/**
	 * Unlike the other two comparisons, this calls equalsIgnoreCase on the argument, so a null
	 * comparer throws NullPointerException instead of returning false.
	 */
	public boolean countryNameEquals(String comparer)
	{
		return comparer.equalsIgnoreCase(countryName);
	}
	
	public boolean countryLocaleEquals(String comparer)
	{
		return countryLocale.equalsIgnoreCase(comparer);
	}
	
	public String getCountryName()
	{
		return countryName;
	}
	
	public String getCountryLocale()
	{
		return countryLocale;
	}
	
	public String getCountryFlagname()
	{
		return countryFlagname;
	}
}
