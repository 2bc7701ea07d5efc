package com.pelvator.VirtualFlag.Settings;

/**
 * One row of the flag list. getFlag_name and setFlag_name use flag_path, which holds a file name
 * under the "flags" asset folder.
 */
public class SelectionListDataEntry {
	String country_name; //name of the supported country
	String flag_path;  //filepath to its flag
	String thumb_name;  //filepath to its thumbnail
	
	public String getThumb_name() {
		return thumb_name;
	}
	public void setThumb_name(String thumb_name) {
		this.thumb_name = thumb_name;
	}
	public String getFlag_name() {
		return flag_path;
	}
	public void setFlag_name(String flag_name) {
		this.flag_path = flag_name;
	}
	public String getCountry_name() {
		return country_name;
	}
	public void setCountry_name(String country_name) {
		this.country_name = country_name;
	}
}
