/*
 * A toggle button that shows its popup menu just below itself when it becomes selected, and
 * deselects itself when that menu hides.
 */
package jp.gartetix.common.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * 押すとポップアップメニューを自身の下に表示するトグルボタン。メニューが閉じると押されていない状態に戻る。
 */
public class MenuToggleButton extends JToggleButton {
	private static final long serialVersionUID = 1L;

	private JPopupMenu popup;

	public MenuToggleButton(String text) {
		super(text);
		addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Only the press that selects the button opens the menu. If no menu has been set,
				// the button just toggles.
				if (isSelected() && popup != null) {
					popup.show(MenuToggleButton.this, 0, getHeight());
				}
			}
		});
	}

	/**
	 * ボタンを押したときに表示するメニューを設定する。
	 */
	public void setPopupMenu(JPopupMenu menu) {
		popup = menu;
		menu.addPopupMenuListener(new PopupMenuListener() {
			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
			}

			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				// Runs whenever the menu hides, whether an item was chosen or the user clicked
				// elsewhere, so the button returns to its unpressed state together with the menu.
				setSelected(false);
			}

			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {
			}
		});
	}
}
