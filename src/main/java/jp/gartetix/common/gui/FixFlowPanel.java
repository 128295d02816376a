package jp.gartetix.common.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * 一定幅の流し込みパネル。 一定幅を超えるとコンポーネントを次の行に移す。再配置時の横幅最大値はsetMaxwで設定可能。
 */
public class FixFlowPanel extends JPanel {
	/**
	 * Wrap width in pixels, also used as the preferred width.
	 */
	private int maxw;

	private final int vgap = 8;

	private final int hgap = 8;

	public FixFlowPanel(int maxw) {
		this.maxw = maxw;
		// Null layout keeps the positions set by setProperSize; setLayout is ignored so no manager
		// can override them.
		super.setLayout(null);
	}

	/**
	 * 無視。
	 */
	@Override
	public void setLayout(LayoutManager lm) {
	}

	public int getMaxw() {
		return maxw;
	}

	public void setMaxw(int maxw) {
		this.maxw = maxw;
		setProperSize();
	}

	/**
	 * 実際の再配置を行う。コンポーネントがないと何もしない。
	 */
	public void setProperSize() {
		if (getComponentCount() == 0)
			return;
		int currentx = 0;
		ArrayList<ArrayList<Component>> lines = new ArrayList<ArrayList<Component>>();
		ArrayList<Component> now = new ArrayList<Component>();
		lines.add(now);
		for (Component c : getComponents()) {
			if (!c.isVisible())
				continue;
			Dimension d = c.getPreferredSize();
			c.setSize(d);
			// First pass fixes x and rows; the 8px gap precedes every component, including the
			// first in a row. A row wraps only when it already holds a component, so a component
			// wider than maxw starts the first row instead of leaving it empty.
			if ((currentx + hgap + d.width) > maxw && !now.isEmpty()) {
				currentx = hgap;
				now = new ArrayList<Component>();
				lines.add(now);
			} else {
				currentx += hgap;
			}
			now.add(c);
			c.setLocation(currentx, 0);
			currentx += d.width;
		}
		// Second pass: each row is as tall as its tallest visible component, e.g. rows 20 and 30
		// high give 8+20+8+30+8 = 74.
		int currenty = vgap;
		for (ArrayList<Component> line : lines) {
			int maxh = 0;
			for (Component c : line) {
				if (!c.isVisible())
					continue;
				maxh = Math.max(maxh, c.getHeight());
			}
			for (Component c : line) {
				if (!c.isVisible())
					continue;
				c.setLocation(c.getX(), currenty);
			}
			currenty += (maxh + vgap);
		}
		setPreferredSize(new Dimension(maxw, currenty));
		if (getParent() != null) {
			getParent().setSize(getParent().getPreferredSize());
			updateUI();
		}
	}

	/**
	 * コンポーネントを加える
	 */
	@Override
	public Component add(Component c) {
		Component ret = super.add(c);
		// Each add relays out the whole panel.
		setProperSize();
		return ret;
	}
}
