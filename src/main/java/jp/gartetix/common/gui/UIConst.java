/*
 * Holds the shared colours and fonts for the GUI. Every font uses the family name that
 * UIInitializer chose, and that name is read once when this class is first loaded.
 */
package jp.gartetix.common.gui;

import java.awt.Color;
import java.awt.Font;

public final class UIConst {
	private UIConst(){}

	/**
	 * Copied once during class initialisation, so UIInitializer.init must run before this class is
	 * first used; otherwise the name is null and, per Font, the fonts get the logical name
	 * "Default".
	 */
	static String fontName = UIInitializer.getFontName();
	/**
	 * Alpha 0 makes this fully transparent.
	 */
	public static final Color IV = new Color(0,0,0,0);
	public static final Color G = new Color(235, 233, 237);
	public static final Color SYNTH_SELECT = new Color(99,130,191);
	public static final Color SYNTHBLUE = new Color(115, 164, 209);
	public static final Color DEEPBLUE = new Color(32, 70, 180);
	public static final Color SYNTHBLUE2 = new Color(176, 194, 218);
	public static final Color SYNTHGRAY = new Color(214, 217, 223);
	public static final Color SYNTHDARKGRAY = new Color(146, 151, 161);
	public static final Color SYNTHORANGE = new Color(225, 135, 33);
	
	/**
	 * The letter gives the style (plain, bold or italic) and the number gives the point size.
	 */
	public static final Font P10 = new Font(fontName, Font.PLAIN, 10);
	public static final Font P12 = new Font(fontName, Font.PLAIN, 12);
	public static final Font P14 = new Font(fontName, Font.PLAIN, 14);
	public static final Font P16 = new Font(fontName, Font.PLAIN, 16);
	public static final Font P18 = new Font(fontName, Font.PLAIN, 18);
	public static final Font P20 = new Font(fontName, Font.PLAIN, 20);
	public static final Font B12 = new Font(fontName, Font.BOLD, 12);
	public static final Font B14 = new Font(fontName, Font.BOLD, 14);
	public static final Font B16 = new Font(fontName, Font.BOLD, 16);
	public static final Font B18 = new Font(fontName, Font.BOLD, 18);
	public static final Font B20 = new Font(fontName, Font.BOLD, 20);
	public static final Font I12 = new Font(fontName, Font.ITALIC, 12);
	
	/**
	 * For sizes or styles not covered by the constants, such as defaultFont(Font.BOLD, 24).
	 */
	public static Font defaultFont(int fontType, int size){
		return new Font( fontName, fontType, size);
	}
}
