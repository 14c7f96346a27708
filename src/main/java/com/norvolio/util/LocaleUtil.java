package com.norvolio.util;

import java.util.Locale;

public class LocaleUtil
{
	/**
	 * The default locale as language and country, like "pt-BR"; just the language when the locale
	 * has no country.
	 */
	public static String getLanguageCountryCode()
	{
		Locale locale = Locale.getDefault();
		String country = locale.getCountry();
		// getCountry gives "" when no country is set, so the result is "en", never "en-".
		return country.isEmpty() ? locale.getLanguage() : locale.getLanguage() + "-" + country;
	}
}
