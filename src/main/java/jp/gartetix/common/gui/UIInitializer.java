/*
 * Selects a Swing look and feel by its installed name (Nimbus by default, and also when the name
 * is null) and sets the default font that UIConst later reads.
 */
package jp.gartetix.common.gui;

import java.awt.Font;

import javax.swing.UIManager;

public class UIInitializer {

	private static String fontName;
	
	public static String getFontName(){
		return fontName;
	}
	
	public static void init(){
		init("Nimbus");
	}
	
	public static void init(String uiName){
	
		if (uiName == null){
			uiName = "Nimbus";
		}
		
		try {
			for (UIManager.LookAndFeelInfo laf : UIManager.getInstalledLookAndFeels()) {
				if (uiName.equals(laf.getName())) {
					UIManager.setLookAndFeel(laf.getClassName());
					break;
				}
			}
			// Runs even when no installed look and feel matches the name, so the font name is set
			// in that case too.
			fontName = "MS UI Gothic";
			UIManager.getLookAndFeelDefaults().put("defaultFont", new Font(fontName, Font.PLAIN, 12));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
