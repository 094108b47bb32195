/*
 * Pairs a colour name with its integer code, which DataSource parses from hexadecimal.
 */
package com.peldedex.onecolorwheel.data;

public class ColourData {
	public String name = "";
	public int code;
	
	public ColourData(String name, int code) {
		this.name = name;
		this.code = code;
	}

}
