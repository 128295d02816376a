/*
 * Asks a question with five buttons and returns the index of the button chosen, which matches the
 * constants below; closing the dialog gives JOptionPane.CLOSED_OPTION, which equals none of them.
 */
package jp.gartetix.common.gui;

import java.awt.Window;

import javax.swing.JOptionPane;

public class YesToAllDialog {
	/**
	 * Each value is the position of its label in the options array, so the order of the constants
	 * and the order of the labels must stay the same.
	 */
	public static final int YES = 0;
	public static final int YES_TO_ALL = 1;
	public static final int NO = 2;
	public static final int NO_TO_ALL = 3;
	public static final int CANCEL = 4;
	
	public static int showYesToAllDialog(Window window, String message){
		
		String options[] = { "はい", "すべてはい", "いいえ", "すべていいえ", "キャンセル"};
		int optionType = JOptionPane.DEFAULT_OPTION;
		int messageType = JOptionPane.QUESTION_MESSAGE;
		String title = "確認";
		
		return JOptionPane.showOptionDialog(window,
				message, title, optionType, messageType, null, options, options[0]);
	}
}
