/*
 * Holds the program's shared constants: product identifiers, a fixed set of fonts, date formats, a
 * default file pattern, remote addresses with open query strings, a local upgrade file path, a
 * request agent string and a set of key names. As interface fields they are implicitly public,
 * static and final, so classes that implement the interface read them without qualification. The
 * upgrade path is the only value that calls other code; it runs CL_Path once, when the interface
 * is first initialized.
 */
package Constants;

import Util.CL_Path;

import java.awt.Font;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

public interface CL_Constants 
{

	public static final String VERSION = "2024.4.8";
	public static final String SOFTWARE = "PSPro";
	public static final String PREFIX1 = "PS"; 
	public static final String PREFIX2 = "PY"; 
		
	/**
	 * Every font names the same family; if the platform lacks it, java.awt.Font falls back to its
	 * logical default font but keeps the style and point size.
	 */
	public final static Font FONT_ARIAL_PLAIN_10 = new Font("Arial Unicode MS",Font.PLAIN,10);		
	public final static Font FONT_ARIAL_PLAIN_11 = new Font("Arial Unicode MS",Font.PLAIN,11);		
	public final static Font FONT_ARIAL_PLAIN_12 = new Font("Arial Unicode MS",Font.PLAIN,12);		
	public final static Font FONT_ARIAL_PLAIN_13 = new Font("Arial Unicode MS",Font.PLAIN,13);		
	public final static Font FONT_ARIAL_PLAIN_16 = new Font("Arial Unicode MS",Font.PLAIN,16);
	public final static Font FONT_ARIAL_PLAIN_62 = new Font("Arial Unicode MS",Font.PLAIN,62);	
	public final static Font FONT_ARIAL_BOLD_11 = new Font("Arial Unicode MS",Font.BOLD,11);
	public final static Font FONT_ARIAL_BOLD_12 = new Font("Arial Unicode MS",Font.BOLD,12);
	public final static Font FONT_ARIAL_BOLD_13 = new Font("Arial Unicode MS",Font.BOLD,13);
	public final static Font FONT_ARIAL_BOLD_16 = new Font("Arial Unicode MS",Font.BOLD,16);
	public final static Font FONT_ARIAL_BOLD_18 = new Font("Arial Unicode MS",Font.BOLD,18);
	public final static Font FONT_ARIAL_BOLD_20 = new Font("Arial Unicode MS",Font.BOLD,20);
	public final static Font FONT_ARIAL_BOLD_24 = new Font("Arial Unicode MS",Font.BOLD,24);
	public final static Font FONT_ARIAL_BOLD_32 = new Font("Arial Unicode MS",Font.BOLD,32);
	
	public final static Font FONT_COURIER_PLAIN_12 = new Font("Courier",Font.PLAIN,12);	

	/**
	 * Each SimpleDateFormat instance is shared by every user and keeps mutable state while
	 * formatting or parsing, so callers on different threads need their own copy or a lock.
	 */
	public final static DateFormat	DATEFORMATHHmm = new SimpleDateFormat("HH:mm");
	public final static DateFormat	DATEFORMATHHmmss = new SimpleDateFormat("HH:mm:ss");
	public final static DateFormat	DATEFORMATMMyyyy = new SimpleDateFormat("MMyyyy");
	public final static DateFormat	DATEFORMATyyyyMMdd = new SimpleDateFormat("yyyyMMdd");
	/**
	 * The ddMM variants put the day before the month, so the same date gives a different string
	 * from its yyyyMMdd counterpart whenever day and month differ.
	 */
	public final static DateFormat	DATEFORMATyyyyddMM = new SimpleDateFormat("yyyyddMM");
	public final static DateFormat	DATEFORMATMMddyyyy = new SimpleDateFormat("MM/dd/yyyy");
	public final static DateFormat	DATEFORMATddMMyyyy = new SimpleDateFormat("dd/MM/yyyy");
	public final static DateFormat	DATEFORMATMMddyyyyHHmm = new SimpleDateFormat ("MM/dd/yyyy HH:mm");
	public final static DateFormat	DATEFORMATddMMyyyyHHmm = new SimpleDateFormat ("dd/MM/yyyy HH:mm");
	public final static DateFormat	DATEFORMATMMddyyyyHHmmss = new SimpleDateFormat ("MM/dd/yyyy HH:mm:ss");
	public final static DateFormat	DATEFORMATddMMyyyyHHmmss = new SimpleDateFormat ("dd/MM/yyyy HH:mm:ss");	
	public final static DateFormat	DATEFORMATyyyyMMddHHmm = new SimpleDateFormat ("yyyyMMddHHmm");	
	public final static DateFormat	DATEFORMATyyyyddMMHHmm = new SimpleDateFormat ("yyyyddMMHHmm");	
	public final static DateFormat	DATEFORMATyyyyMMddHHmmss = new SimpleDateFormat ("yyyyMMddHHmmss");	
	public final static DateFormat	DATEFORMATyyyyddMMHHmmss = new SimpleDateFormat ("yyyyddMMHHmmss");	

	/**
	 * Wildcard pattern that matches any file name ending in .csv.
	 */
	public final static String DEFAULT_FILENAME = "*.csv"; 	
	
	/**
	 * Every address except URL_UPGRADE ends in an open query parameter or a bare question mark, so
	 * callers must append the parameter value. URL_UPGRADE names the same file, pspro.txt, as the
	 * local PATH_UPGRADE.
	 */
	public final static String URL_DOWNLOADS = "https://www.vendor.example/downloads.aspx?LANGUAGE="; 
	public final static String URL_EUROPESOFTWARES = "https://www.vendor.example/default.aspx?LANGUAGE="; 
	public final static String URL_SOFTWARE = "https://www.vendor.example/shareware-windows-macintosh-linux-solaris-pjpro/pjpro.aspx?LANGUAGE=";
	public final static String URL_INSTALL = "https://activation.vendor.example/install.aspx?"; 
	public final static String URL_UPGRADE = "https://www.vendor.example/UPGRADE/pspro.txt";
	public final static String URL_SUPPORT = "https://e-support.vendor.example/e-commerce-e-support/e-commerce-e-support.aspx?LANGUAGE=";
	public final static String URL_ADVERTISING = "https://redirections.vendor.example/redirections.aspx?SOFTWARE=PS&LANGUAGE=";
	
	/**
	 * The value is built once, when the interface is initialized. CL_Path.getDefault() must
	 * already end with a separator for the result to be a proper path, and later changes to that
	 * default are not picked up here.
	 */
	public final static String PATH_UPGRADE = CL_Path.getDefault() + "Upgrade/pspro.txt";;
	
	public final static String USER_AGENT = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/64.0.3282.140 Safari/537.36 Edge/17.17134";
	
	/**
	 * Each key name starts with "PS", the same text as PREFIX1, but the strings are written out in
	 * full rather than built from it.
	 */
	public final static String KEY = "PSKEY";
	public final static String YEARKEY = "PSYEARKEY";	
	public final static String OKKEY = "PSOKKEY";	
	public final static String NAMEKEY = "PSNAMEKEY";	
	public final static String LICENCEKEY = "PSLICENCEKEY";	
	public final static String HTTPKEY = "PSHTTPKEY";	
	public final static String DECLAREDKEY = "PSDECLAREDKEY";
	public final static String PIRATEKEY = "PSPIRATEKEY"; 
	
}
