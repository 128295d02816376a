/*
 * A JTabbedPane with scrolling tab rows that selects whichever tab the mouse pointer moves over,
 * without a click.
 */
package jp.gartetix.common.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTabbedPane;
import javax.swing.plaf.TabbedPaneUI;

public class AutoChangeTabbedPane extends JTabbedPane {
	private static final long serialVersionUID = -7096039416285485004L;

	public AutoChangeTabbedPane(){
		super();
		this.setTabLayoutPolicy(SCROLL_TAB_LAYOUT);
		// マウスが乗ったタブを自動的に選択する
		this.addMouseMotionListener(new MouseAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				TabbedPaneUI ui = getUI();
				for (int i = 0; i < getTabCount(); i++) {
					// Tab bounds come from the UI delegate; the loop stops at the first tab
					// holding the pointer and skips the call if that tab is already selected.
					if(ui.getTabBounds(AutoChangeTabbedPane.this, i).contains(e.getPoint())) {
						if (i != getSelectedIndex()) {
							setSelectedIndex(i);
						}
						break;
					}
				}
			}
		});
	}

	
}
