/*
 * Enumerates the supported printer models. Each model carries four values: the identifier string
 * the device reports (returned by toString), a model name, a theme name and a drawable resource id
 * for its picture. valueOfTLI turns a reported string back into a constant. It tests the string
 * against known prefixes in a fixed order, rewrites it to the matching constant name and hands
 * that to the built-in valueOf. Every constant's model and theme names equal its identifier,
 * except ETC, whose names are lower case.
 */
package com.peldarel.mobilemonitor.activity.printer;

import com.peldarel.mobilemonitor.R;

/**
 * Constant names are the identifiers with characters Java names cannot hold removed: a leading 3
 * is dropped (3DP200Q becomes DP200Q) and hyphens are removed (RODIN-P becomes RODINP), so name()
 * and toString() differ for most constants.
 */
public enum TLI {
	RODINP("RODIN-P", "RODIN-P", "RODIN-P", R.drawable.dp200),
	DP201Q("3DP201Q", "3DP201Q", "3DP201Q", R.drawable.dp200),
	DP200Q("3DP200Q", "3DP200Q", "3DP200Q", R.drawable.dp200),
	DP200AQ("3DP200AQ", "3DP200AQ", "3DP200AQ", R.drawable.dp200),
	DP201AQ("3DP201AQ", "3DP201AQ", "3DP201AQ", R.drawable.dp201),
	ST3DP1Q("ST3DP1Q", "ST3DP1Q", "ST3DP1Q", R.drawable.dp200),
	DP200CQ("3DP200CQ", "3DP200CQ", "3DP200CQ", R.drawable.dp200),
	DP201CQ("3DP201CQ", "3DP201CQ", "3DP201CQ", R.drawable.dp201),
	DP200CMQ("3DP200CMQ", "3DP200CMQ", "3DP200CMQ", R.drawable.dp200),
	DP201CMQ("3DP201CMQ", "3DP201CMQ", "3DP201CMQ", R.drawable.dp201),
	DP200KQ("3DP200KQ", "3DP200KQ", "3DP200KQ", R.drawable.dp200),
	DP201KQ("3DP201KQ", "3DP201KQ", "3DP201KQ", R.drawable.dp201),
	DP200JQ("3DP200JQ", "3DP200JQ", "3DP200JQ", R.drawable.dp200),
	DP201JQ("3DP201JQ", "3DP201JQ", "3DP201JQ", R.drawable.dp201),
	DP102Q("3DP102Q", "3DP102Q", "3DP102Q", R.drawable.dp200),
	DP202Q("3DP202Q", "3DP202Q", "3DP202Q", R.drawable.dp200),
	LEON3DQ("LEON3DQ", "LEON3DQ", "LEON3DQ", R.drawable.dp200),
	ORAL3DQ("ORAL3DQ", "ORAL3DQ", "ORAL3DQ", R.drawable.dp200),
	DP203KQ("3DP203KQ", "3DP203KQ", "3DP203KQ", R.drawable.dp201),

	D1AQ("3D1AQ", "3D1AQ", "3D1AQ", R.drawable._1),
	D1JQ("3D1JQ", "3D1JQ", "3D1JQ", R.drawable._1),
	D1CQ("3D1CQ", "3D1CQ", "3D1CQ", R.drawable._1),	
	D1Q("3D1Q", "3D1Q", "3D1Q", R.drawable._1),
	DP103("3DP103", "3DP103", "3DP103", R.drawable.dp200),
	D1KQ("3D1KQ", "3D1KQ", "3D1KQ", R.drawable._1),
	DF1ECOKQ("3DF1ECOKQ", "3DF1ECOKQ", "3DF1ECOKQ", R.drawable.eco),
	DP101("3DP101", "3DP101", "3DP101", R.drawable.dp200),
	DF1101("3DF1101", "3DF1101", "3DF1101", R.drawable.dp200),
	
	/*	2x			*/
	D2XQ("3D2XQ", "3D2XQ", "3D2XQ", R.drawable._2x),
	D2XAQ("3D2XAQ", "3D2XAQ", "3D2XAQ", R.drawable._2x),
	D2XKQ("3D2XKQ", "3D2XKQ", "3D2XKQ", R.drawable._2x),
	LEON3D2XQ("LEON3D2XQ", "LEON3D2XQ", "LEON3D2XQ", R.drawable.dp200),
	D2XCQ("3D2XCQ", "3D2XCQ", "3D2XCQ", R.drawable._2x),
	DP303("3DP303", "3DP303", "3DP303", R.drawable._2x),
	
	
	/*	1x			*/	
	D1XQ("3D1XQ", "3D1XQ", "3D1XQ", R.drawable._1x),
	D1XAQ("3D1XAQ", "3D1XAQ", "3D1XAQ", R.drawable._1x),
	D1XKQ("3D1XKQ", "3D1XKQ", "3D1XKQ", R.drawable._1x),
	DP302("3DP302", "3DP302", "3DP302", R.drawable._1x),
	D1XCQ("3D1XCQ", "3D1XCQ", "3D1XCQ", R.drawable._1x),
	RD1X0000SQ("RD1X0000-SQ", "RD1X0000-SQ", "RD1X0000-SQ", R.drawable._1x),
	
	DA1K("3DA1K", "3DA1K", "3DA1K", R.drawable.dp200),
	DA1KK("3DA1KK", "3DA1KK", "3DA1KK", R.drawable.dp200),
	DA1PK("3DA1PK", "3DA1PK", "3DA1PK", R.drawable.dp200),

	/*	7X			*/
	D7X("3D7X", "3D7X", "3D7X", R.drawable._5x_7x),
	
	D5X("3D5X", "3D5X", "3D5X", R.drawable._5x_7x),
	ETC("ETC", "etc", "etc", R.drawable.dp200);
	
	
	/**
	 * tli is the exact identifier text, and imgId is a drawable resource id from the generated R
	 * class.
	 */
	private String tli;
	private String modelName;
	private String themeName;
	private int imgId;
	
	TLI(String tli, String modelName, String themeName, int imgId){
		this.tli = tli;
		this.modelName = modelName;
		this.themeName = themeName;
		this.imgId = imgId;
	}
	
	public String modelName(){
		return this.modelName;
	}
	
	public String themeName(){
		return this.themeName;
	}
	
	/**
	 * Returns the identifier rather than the constant name, so DP200Q prints as "3DP200Q"; feeding
	 * that back through valueOfTLI yields DP200Q again, while passing it to plain valueOf would
	 * throw.
	 */
	@Override
	public String toString(){
		return tli;
	}
	
	public int imgId(){
		return imgId;
	}
	/** Maps a reported model string to a constant by prefix; unknown values go to valueOf unchanged. */
	public static TLI valueOfTLI(String tli){
		// Prefix matching lets suffixed strings resolve, e.g. "3DP200AQ-V2" starts with "3DP200AQ"
		// and becomes DP200AQ; the first matching branch wins, which is why the 3DA1K test
		// excludes strings starting with 3DA1KK, since those would otherwise also match the
		// shorter prefix.
		if (tli.startsWith("RODIN-P")) tli = "RODINP";
		else if(tli.startsWith("3DP201Q")) tli = "DP201Q";
		else if(tli.startsWith("3DP200Q")) tli = "DP200Q";
		else if(tli.startsWith("3DP200AQ")) tli = "DP200AQ";
		else if(tli.startsWith("3DP201AQ")) tli = "DP201AQ";
		else if(tli.startsWith("ST3DP1Q")) tli = "ST3DP1Q";
		else if(tli.startsWith("3DP200CQ")) tli = "DP200CQ";
		else if(tli.startsWith("3DP201CQ")) tli = "DP201CQ";
		else if(tli.startsWith("3DP200CMQ")) tli = "DP200CMQ";
		else if(tli.startsWith("3DP201CMQ")) tli = "DP201CMQ";
		else if(tli.startsWith("3DP200KQ")) tli = "DP200KQ";
		else if(tli.startsWith("3DP201KQ")) tli = "DP201KQ";
		else if(tli.startsWith("3DP200JQ")) tli = "DP200JQ";
		else if(tli.startsWith("3DP201JQ")) tli = "DP201JQ";
		else if(tli.startsWith("3DP102Q")) tli = "DP102Q";
		else if(tli.startsWith("3DP202Q")) tli = "DP202Q";
		else if(tli.startsWith("LEON3DQ")) tli = "LEON3DQ";
		else if(tli.startsWith("ORAL3DQ")) tli = "ORAL3DQ";
		else if(tli.startsWith("3DP203KQ")) tli = "DP203KQ";
		
		else if(tli.startsWith("3D1AQ")) tli = "D1AQ";
		else if(tli.startsWith("3D1JQ")) tli = "D1JQ";
		else if(tli.startsWith("3D1CQ")) tli = "D1CQ";
		else if(tli.startsWith("3D1Q")) tli = "D1Q";
		else if(tli.startsWith("3DP103")) tli = "DP103";
		else if(tli.startsWith("3D1KQ")) tli = "D1KQ";
		else if(tli.startsWith("3DF1ECOKQ")) tli = "DF1ECOKQ";
		else if(tli.startsWith("3DP101")) tli = "DP101";
		else if(tli.startsWith("3DF1101")) tli = "DF1101";
		
		/*	2X			*/
		else if(tli.startsWith("3D2XQ")) tli = "D2XQ";
		else if(tli.startsWith("3D2XAQ")) tli = "D2XAQ";
		else if(tli.startsWith("3D2XKQ")) tli = "D2XKQ";
		else if(tli.startsWith("LEON3D2XQ")) tli = "LEON3D2XQ";
		else if(tli.startsWith("3D2XCQ")) tli = "D2XCQ";
		else if(tli.startsWith("3DP303")) tli = "DP303";
		
		/*	1x			*/
		else if(tli.startsWith("3D1XQ")) tli = "D1XQ";
		else if(tli.startsWith("3D1XAQ")) tli = "D1XAQ";
		else if(tli.startsWith("3D1XKQ")) tli = "D1XKQ";
		else if(tli.startsWith("3DP302")) tli = "DP302";
		else if(tli.startsWith("3D1XCQ")) tli = "D1XCQ";
		
		else if(tli.startsWith("RD1X0000-SQ")) tli = "RD1X0000SQ";
		
		else if (tli.startsWith("3DA1K") && !tli.startsWith("3DA1KK")) tli = "DA1K";
		else if (tli.startsWith("3DA1KK")) tli = "DA1KK";
		else if (tli.startsWith("3DA1PK")) tli = "DA1PK";
		
		/*	7X			*/
		else if(tli.startsWith("3D7X")) tli = "D7X";
		
		else if(tli.startsWith("3D5X")) tli = "D5X";
		
		// If no prefix matched, tli is still the raw input, so valueOf succeeds only when it
		// already equals a constant name such as "ETC"; anything else, including the lower-case
		// "etc", makes valueOf throw IllegalArgumentException, and a null input fails earlier at
		// the first startsWith with NullPointerException.
		return valueOf(tli);				 		
	}
}
