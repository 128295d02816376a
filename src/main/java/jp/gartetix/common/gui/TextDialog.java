/*
 * Modal dialog for editing multi-line text. editText builds it, and the constructor blocks in
 * setVisible(true) until the dialog is disposed. The save button sets saved before disposing, so
 * editText then returns the edited text, while cancel or closing the window gives null.
 */
package jp.gartetix.common.gui;

import java.awt.Window;

import javax.swing.JDialog;

/**
 * テキストを複数行にわたって編集するダイアログ。 編集の後、保存ボタンを押すことによってテキストを返す。
 */
public class TextDialog extends JDialog {

	/**
	 *  保存ボタンを押して編集したときの 編集後または元のテキストの文字列を返す。<br>
	 *  キャンセルを押したときはnullを返す。
	 * @param window ダイアログのparent
	 * @param text 編集前の元のテキスト
	 * @param title タイトル
	 */
	public static String editText(Window window,String text,String title){
		// Only returns once the user has closed the dialog, because the constructor shows it
		// application-modal.
		TextDialog editor=new TextDialog(window,title,text);
		if(editor.saved)
			return editor.jTextArea1.getText();
		else 
			return null;

	}
	private TextDialog(Window window,String title,String text) {
		// Application modality blocks input to every other window of the application while the
		// dialog is open.
		super(window,title,ModalityType.APPLICATION_MODAL);
		initComponents();
		jTextArea1.setText(text);
		// The position is computed from the fixed size, so the dialog is centred on the window.
		setSize(400,300);
		setLocationRelativeTo(window);
		// Blocks here until dispose is called by a button or by the window being closed.
		setVisible(true);
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {
		jLabel1 = new javax.swing.JLabel();
		jScrollPane1 = new javax.swing.JScrollPane();
		jTextArea1 = new javax.swing.JTextArea();
		jPanel3 = new javax.swing.JPanel();
		btnSave = new javax.swing.JButton();
		btnCancel = new javax.swing.JButton();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

		jLabel1.setText("テキストの編集");
		jLabel1.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
		getContentPane().add(jLabel1, java.awt.BorderLayout.NORTH);

		jScrollPane1.setBorder(javax.swing.BorderFactory.createCompoundBorder(
				javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5),
				javax.swing.BorderFactory.createEtchedBorder()));

		jTextArea1.setLineWrap(true);
		jScrollPane1.setViewportView(jTextArea1);

		getContentPane().add(jScrollPane1, java.awt.BorderLayout.CENTER);

		jPanel3.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

		btnSave.setText("保存");
		btnSave.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnSaveActionPerformed(evt);
			}
		});
		jPanel3.add(btnSave);

		btnCancel.setText("キャンセル");
		btnCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnCancelActionPerformed(evt);
			}
		});
		jPanel3.add(btnCancel);

		getContentPane().add(jPanel3, java.awt.BorderLayout.SOUTH);

		pack();
	}
	/**
	 * Stays false unless the save button is pressed; closing from the title bar leaves it false,
	 * which editText reports as null.
	 */
	private boolean saved = false;
	private javax.swing.JButton btnCancel;
	private javax.swing.JButton btnSave;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JPanel jPanel3;
	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JTextArea jTextArea1;

	/**
	 * Setting saved must come before dispose, since dispose ends the modal wait in the constructor
	 * and editText reads saved right after.
	 */
	private void btnSaveActionPerformed(java.awt.event.ActionEvent evt) {
		saved = true;
		dispose();
	}

	private void btnCancelActionPerformed(java.awt.event.ActionEvent evt) {
		dispose();
	}
}
