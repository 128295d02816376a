/*
 * Keeps string key/value settings in one java.util.Properties table and moves them to and from an
 * XML file given to a constructor or to setPropertyFile. load reads the file into the table, and
 * store rewrites the whole file from it; with no file set, both return without doing anything. The
 * typed setters turn ints, booleans and doubles into text, and the getters parse that text back,
 * using a default when the key is missing or, for numbers, when the text does not parse. Component
 * bounds and int arrays are packed as comma-separated text under a single key.
 */
package jp.gartetix.common.parabind;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.InvalidPropertiesFormatException;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.lang3.text.StrBuilder;

/**
 * A class to support the storage and acquisition of parameter information
 * through bind support
 *
 */
public class BindProperties {

	private File propertyFile;

	public BindProperties(File propertyFile) {
		this.propertyFile = propertyFile;
	}

	public BindProperties(String propertyFilePath) {
		this.propertyFile = new File(propertyFilePath);
	}

	public BindProperties() {
	}

	public final void setPropertyFile(File file) {
		this.propertyFile = file;
	}

	public final void load() throws IOException{
		// With no file set, nothing is read. An XML format error is swallowed, so load then
		// returns normally.
		if(propertyFile == null) return ;
		FileInputStream in = new FileInputStream(propertyFile);
		try{
			prop.loadFromXML(in);
		}catch(InvalidPropertiesFormatException ipfe){

		}
		in.close();
	}

	public void store() throws IOException{
		// Writes the file with an empty comment.
		store("");
	}

	public void store(String comment) throws IOException{
		// Opening the stream empties the file before the table is written into it.
		if(propertyFile == null) return ;
		FileOutputStream out = new FileOutputStream(propertyFile);
		// The file is closed also when writing fails.
		try{
			prop.storeToXML(out,comment);
			out.flush();
		}finally{
			out.close();
		}
	}

	/**
	 * The one table shared by every getter and setter; load adds the file's keys into it.
	 */
	private Properties prop = new Properties();
	public Set<String> stringPropertyNames(){
		return prop.stringPropertyNames();
	}
	public void setProperty(String key,String value){
		prop.setProperty(key, value);
	}
	public void setProperty(String key,int value){
		// Stored as decimal text, so 42 becomes "42", which getIntProperty reads back.
		prop.setProperty(key, ""+value);
	}
	public void setProperty(String key,boolean value){
		prop.setProperty(key, ""+value);
	}
	public void setProperty(String key,double value){
		prop.setProperty(key, ""+value);
	}

	public boolean getBoolProperty(String key){
		return getBoolProperty(key,false);
	}
	public boolean getBoolProperty(String key,boolean defaultValue){
		try{
			String value = prop.getProperty(key);
			// Boolean.parseBoolean is true only for "true" in any case. Any other present text,
			// such as "yes", gives false rather than the default.
			if(value == null) return defaultValue;
			return Boolean.parseBoolean(value);
		}catch(NullPointerException np){
			return defaultValue;
		}
	}
	public String getProperty(String key){
		// A missing key gives "", not null.
		return getProperty(key,"");
	}

	public String getProperty(String key,String defaultValue){
		String value = prop.getProperty(key);
		return value == null ? defaultValue : value;
	}

	public int getIntProperty(String key){
		return getIntProperty(key,0);
	}
	public int getIntProperty(String key,int defaultValue){
		try{
			// A missing key or text such as "12a" makes parseInt throw NumberFormatException, so
			// the default is returned.
			return Integer.parseInt(prop.getProperty(key));
		}
		catch(NumberFormatException e){}
		catch(NullPointerException np){}
		return defaultValue;
	}
	public double getDoubleProperty(String key,double defaultValue){
		try{
			// Double.parseDouble throws NullPointerException for a missing key and
			// NumberFormatException for bad text, and both give the default.
			return Double.parseDouble(prop.getProperty(key));
		}
		catch(NumberFormatException e){}
		catch(NullPointerException np){}
		return defaultValue;
	}
	public double getDoubleProperty(String key){
		return getDoubleProperty(key, 0.0);
	}
	public void setComponentBound(String name,Component c){
		// Stored as "x,y,width,height", for example "10,20,300,200".
		prop.setProperty(name,
				c.getBounds().x + ","
				+c.getBounds().y + ","
				+c.getBounds().width + ","
				+c.getBounds().height);
	}

	public void restoreComponentBound(String name,Component c,int defaultX,int defaultY,int defaultW,int defaultH){
		// A missing key gives "", which splits into one empty part. That part fails to parse, and
		// fewer than four parts makes the indexing throw, so either way the general catch applies
		// the default bounds.
		String bound[] = getProperty(name).split(",");
		try{
			c.setBounds(Integer.parseInt(bound[0]),
					Integer.parseInt(bound[1]),
					Integer.parseInt(bound[2]),
					Integer.parseInt(bound[3]));
		}
		catch(Exception nfe){
			c.setBounds(defaultX,defaultY,defaultW,defaultH);
		}
	}
	public void setProperty(String name,int... array){
		// appendSeparator adds a comma only when the builder is not empty, so {1,2,3} becomes
		// "1,2,3" and an empty array becomes "".
		StrBuilder sb = new StrBuilder();
		for(int i : array){
			sb.appendSeparator(",").append(i);
		}
		setProperty(name,sb.toString());
	}
	public int[] getIntArrayProperty(String key){
		// A missing key splits "" into one part, so the result is {0}. Each part that is not an
		// int becomes 0, so "4,x,6" gives {4,0,6}.
		String split[] = getProperty(key).split(",");
		int nums[] = new int[split.length];
		for(int i=0;i<split.length;i++){
			try{
				nums[i] = Integer.parseInt(split[i]);
			}catch(NumberFormatException e){
				nums[i] = 0;
			}
		}
		return nums;
	}
	public void deleteProperty(String key){
		// The key leaves only the table; the file changes on the next store.
		prop.remove(key);
	}

	public void showProperty() {
		prop.list(System.out);
	}
}
