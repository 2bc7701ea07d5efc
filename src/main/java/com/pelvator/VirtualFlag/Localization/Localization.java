/*
 * Maps between flag image file names, country names and locale strings using one fixed in-memory
 * table that is scanned linearly. Both lookups walk the table in declaration order, compare
 * case-insensitively through CountryInfo, and return a field of the first matching row, or an
 * empty string when nothing matches. Several countries appear in more than one row, one per
 * locale, with every such row pointing at the same flag file.
 */
package com.pelvator.VirtualFlag.Localization;

public class Localization {

	/**
	 * Row order matters: a locale listed more than once resolves to its earliest row. For example,
	 * "es" appears for Chile, Colombia, Costa Rica and Spain, and
	 * getCountryFlagnameFromLocale("es") returns chile.png; likewise "nl_be" yields belgium.png.
	 * Rows that share a flag file also share the country name, so getCountrynameFromFlag gives the
	 * same answer whichever of them it hits first.
	 */
	private static CountryInfo[] countries = {
		    new CountryInfo("Argentina", "es_ar", "argentina.jpg"),
		    new CountryInfo("Australia", "en_au","australia.png"),
		    new CountryInfo("Austria", "de_at","austria.png"),
		    new CountryInfo("Belgium", "nl_be","belgium.png"),
		    new CountryInfo("Brazil", "pt_br","brazil.jpg"),
		    new CountryInfo("Bulgaria", "bg","bulgaria.png"),
		    new CountryInfo("Canada", "en_ca","canada.jpg"),
		    new CountryInfo("Chile", "es","chile.png"), 
		    new CountryInfo("China", "zh","china.jpg"),
		    new CountryInfo("China", "zh_CN","china.jpg"),
		    new CountryInfo("China", "zh_HANS","china.jpg"),
		    new CountryInfo("China", "zh_HANS_CN","china.jpg"),
		    new CountryInfo("China", "zh_HANT","china.jpg"),
		    new CountryInfo("Colombia", "es" , "colombia.png"),
		    new CountryInfo("Costa Rica", "es", "costa_rica.png"),
		    new CountryInfo("Croatia", "hr", "croatia.png"),
		    new CountryInfo("The Czech Republic", "cs","czech_republic.png"),
		    new CountryInfo("Denmark", "da","denmark.png"),
		    new CountryInfo("Ecuador", "","ecuador.png"),
		    new CountryInfo("Egypt", "ar_eg","egypt.png"),
		    new CountryInfo("Finland", "fi","finland.png"),
		    new CountryInfo("France", "fr_fr","france.jpg"),
		    new CountryInfo("France", "fr", "france.jpg"),
		    new CountryInfo("Germany", "de_de","germany.jpg"),
		    new CountryInfo("Hungary", "hu","hungary.png"),
		    new CountryInfo("Iceland", "is","iceland.png"),
		    new CountryInfo("India", "en_in","india.jpg"),
		    new CountryInfo("India", "bn", "india.jpg"),
		    new CountryInfo("Iran", "","iran.png"),
		    new CountryInfo("Iraq", "ar_iq","iraq.png"),
		    new CountryInfo("Ireland", "en_ie","ireland.jpg"),
		    new CountryInfo("Ireland", "gd_ie", "ireland.jpg"),
		    new CountryInfo("Italy", "it_it","italy.jpg"),
		    new CountryInfo("Japan", "ja","japan.jpg"),
		    new CountryInfo("Jordan", "ar_jo","jordan.png"),
		    new CountryInfo("Kazakhstan", "","kazakhstan.png"),
		    new CountryInfo("Kuwait", "","kuwait.png"),
		    new CountryInfo("Libya", "","libya.png"),
		    new CountryInfo("Lithuania", "lt","lithuania.png"),
		    new CountryInfo("Luxemburg", "fr_lu","luxemburg.png"),
		    new CountryInfo("Luxemburg", "de_lu", "luxemburg.png"),
		    new CountryInfo("Mexico", "es_mx","mexico.jpg"),
		    new CountryInfo("Mexico", "es_us","mexico.jpg"),
		    new CountryInfo("Monaco", "","monaco.png"),
		    new CountryInfo("Netherlands", "nl","netherlands.png"),
		    new CountryInfo("Netherlands", "nl_be","netherlands.png"),
		    new CountryInfo("Netherlands", "nl_nl","netherlands.png"),
		    new CountryInfo("New Zealand", "en_nz","new_zealand.png"),
		    new CountryInfo("Norway", "nb_No","norway.jpg"),
		    new CountryInfo("Norway", "nb", "norway.jpg"),
		    new CountryInfo("Pakistan", "","pakistan.png"),
		    new CountryInfo("Panama", "","panama.png"),
		    new CountryInfo("Philippines", "en_ph","philippines.jpg"),
		    new CountryInfo("Poland", "pl","poland.jpg"),
		    new CountryInfo("Poland", "pl_PL","poland.jpg"),
		    new CountryInfo("Qatar", "ar_qa","qatar.png"),
		    new CountryInfo("Romania", "ro","romania.png"),
		    new CountryInfo("Russia", "ru","russia.jpg"),
		    new CountryInfo("Russia", "ru_ru","russia.jpg"),
		    new CountryInfo("Saudi Arabia", "ar_sa","saudi_arabia.png"),
		    new CountryInfo("Serbia", "sr","serbia.png"),
		    new CountryInfo("Singapore", "zh_sg","singapore.png"),
		    new CountryInfo("Slovenia", "sl","slovenia.png"),
		    new CountryInfo("South Korea", "ko","south_korea.jpg"),
		    new CountryInfo("South Korea", "ko_kr","south_korea.jpg"),
		    new CountryInfo("Spain", "es","spain.jpg"),
		    new CountryInfo("Spain", "es_es","spain.jpg"),
		    new CountryInfo("Sri Lanka", "","sri_lanka.png"),
		    new CountryInfo("Sweden", "sv","sweden.jpg"),
		    new CountryInfo("Sweden", "sv_se","sweden.jpg"),
		    new CountryInfo("Switzerland", "fr_ch","switzerland.png"),
		    new CountryInfo("Switzerland", "de_ch","switzerland.png"),
		    new CountryInfo("Syria", "","syria.png"),
		    new CountryInfo("Thailand", "th","thailand.png"),
		    new CountryInfo("Tunisia", "","tunisia.png"),
		    new CountryInfo("Great Britain", "en_GB","uk.jpg"),
		    new CountryInfo("United Arab Emirates", "","united_arab_emirates.png"),
		    new CountryInfo("Uruguay", "","uruguay.png"),
		    new CountryInfo("USA", "en_US","usa.jpg"),
		    new CountryInfo("Soviet", "","ussr.jpg"),
		    new CountryInfo("Venezuela", "","venezuela.png"),
		  };
	
	/**
	 * Linear case-insensitive search on the file name: "USA.JPG" matches the usa.jpg row and
	 * yields "USA". A null flagname compares false against every row, so it falls through to the
	 * empty result.
	 */
	public static String getCountrynameFromFlag(String flagname)
	{
		for (int i = 0; i < countries.length; i++) {
			if(countries[i].countryFlagnameEquals(flagname))
				return countries[i].getCountryName();
		}
		
		// Reached only when no row matched; callers get an empty string, never null.
		return "";
	}
	
	/**
	 * Exact string match on the whole locale code, ignoring case, with no fallback from a full
	 * code to its language part. "en_us" matches the USA row, but "de_BE" finds nothing, because
	 * only de_at, de_de, de_lu and de_ch exist. A null localeName also ends with the empty result.
	 */
	public static String getCountryFlagnameFromLocale(String localeName)
	{
		for (int i = 0; i < countries.length; i++) {
			if(countries[i].countryLocaleEquals(localeName))
				return countries[i].getCountryFlagname();
		}
		
		return "";
	}
}
