/*
 * Receives progress percentages and text messages from a running task. Three implementations come
 * with it: one printing to standard output, one that ignores every call, and one showing a small
 * always-on-top window with a text area and a progress bar.
 */
package jp.gartetix.common.gui;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * 処理の進行状況を報告するインターフェース。
 * 
 */
public interface ProgressReporter {
	void reportProgress(int progress);

	void reportMessage(String mes);


	public static ProgressReporter SOUT_REPORTER = new ProgressReporter() {

		@Override
		public void reportProgress(int progress) {
			// Prints like "..50%" on one line and ends the line at exactly 100.
			System.out.print(".."+progress+"%");
			if(progress==100)
				System.out.println();
		}

		@Override
		public void reportMessage(String mes) {
			System.out.println();
			System.out.print(mes);
		}
	};
	public static ProgressReporter DO_NOTHING_REPORTER= new ProgressReporter() {

		@Override
		public void reportProgress(int progress) {
		}

		@Override
		public void reportMessage(String mes) {
		}
	};

	final static ProgressReporter FRAME_REPORTER = new ProgressReporter() {

		private JProgressBar jProgressBar1;
		private JScrollPane jScrollPane1;
		private JTextArea jTextArea1;
		private JFrame frame = new JFrame("進捗");
		{
			frame.setBounds(0, 0, 200, 400);
			frame.setAlwaysOnTop(true);
			jScrollPane1 = new JScrollPane();
			jTextArea1 = new JTextArea();
			jProgressBar1 = new JProgressBar();
			frame.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

			jTextArea1.setColumns(20);
			jTextArea1.setLineWrap(true);
			jTextArea1.setRows(5);
			jScrollPane1.setViewportView(jTextArea1);

			frame.getContentPane().add(jScrollPane1, BorderLayout.CENTER);

			frame.getContentPane().add(jProgressBar1, BorderLayout.PAGE_END);

			frame.pack();
		}

		@Override
		public void reportMessage(String mes) {
			jTextArea1.append(mes + "\n");
		}

		@Override
		public void reportProgress(int progress) {
			// The window shows for any value under 100 and hides at 100 or more; the bar takes the
			// value either way.
			if (progress >= 100)
				frame.setVisible(false);
			else 
			frame.setVisible(true);
			jProgressBar1.setValue(progress);
		}
	};
}
