package com.cyvaza.reader.util;

import com.cyvaza.reader.ui.PreferencesManager;

import java.util.Locale;
import java.util.ResourceBundle;

public final class Messages
{

	private static String language = new String("en");

	private static Locale locale = null;

	private static ResourceBundle bundle = null;

	private static Messages instance = null;
	
	static
	{
		String s = null;
		// A stored "lang" preference overrides the "en" default.
		if((s = PreferencesManager.getInstance().store.getString("lang")) != null)
		{
			language = s;
		}
		locale = new Locale(language);		
	}
	
	/*
	 * Returns the singleton instance
	 */
	public static Messages getInstance()
	{
		if(instance == null)
		{
			instance = new Messages();
		}
		return instance;		
	}
	
	/*
	 * Hidden Constructor
	 */
	private Messages()
	{

		try
		{
			// If no bundle exists for the locale, English is tried; if that also fails, the
			// exception leaves the constructor.
			bundle = ResourceBundle.getBundle("tamavalang", locale);
		} 
		catch(Exception e)
		{
			this.locale = new Locale("en");
			this.bundle = ResourceBundle.getBundle("tamavalang", locale);
		}
	}
	
	/**
	 * Cette fonction recupere le string associe a une cle dans le fichier de
	 * localisation
	 * @param key la clef de localisation
	 * @return la chaine de caractere
	 */
	public static String translate(String key)
	{
		String value = null;
		try
		{
			// A missing key, or a call made before getInstance has set the bundle, returns the key
			// itself.
			value = bundle.getString(key);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			value = key;
		}
		return value;
	}
	
}
