/*
 * A Swing timer that fires every 10 ms and is its own listener, scrolling a scroll pane's view by
 * a velocity set through setVelosity. Callers pass pointer positions relative to the viewport; a
 * position inside the edge band starts the timer, and a position outside it stops the timer. On
 * each tick the view moves, registered ScrollAction listeners get the step applied, and the timer
 * stops itself once both directions are at their scroll limits.
 */
package jp.gartetix.common.gui;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoundedRangeModel;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.Timer;

/**
 * ドラッグ時の自動スクロール用のタイマー
 */
public class AutoScroller extends Timer implements ActionListener {

	private int dx = 0;
	private int dy = 0;
	private JViewport port;
	private JComponent comp;
	private BoundedRangeModel horizon;
	private BoundedRangeModel vertical;

	public AutoScroller(JScrollPane scroll) {
		super(10, null);
		this.addActionListener(this);
		port = scroll.getViewport();
		horizon = scroll.getHorizontalScrollBar().getModel();
		vertical = scroll.getVerticalScrollBar().getModel();
		try {
			comp = (JComponent) port.getView();
		} catch (ClassCastException e) {
			e.printStackTrace();
			System.err.println("JComponentでないViewのScrollにScrollerは使えないよ");
		}
	}

	private int BORDER = 40;
	private int SPDFACTOR = 8;
	public void setBORDER(int BORDER) {
		this.BORDER = BORDER;
	}
	public void setSPDFACTOR(int SPDFACTOR) {
		this.SPDFACTOR = SPDFACTOR;
	}
	public void setVelosity(Point p) {
		int tx = 0;
		int ty = 0;
		if (p.y > port.getHeight() - BORDER) {
			// Speed grows with depth into the band, truncated by integer division: with viewport
			// height 400, y 390 gives (390-400+40)/8 = 3 pixels per tick and y 10 gives -30/8 =
			// -3; a depth under 8 pixels gives 0 and stops the timer.
			ty = (p.y - port.getHeight() + BORDER) / SPDFACTOR;
		} else if (p.y < BORDER) {
			ty = -(BORDER - p.y) / SPDFACTOR;
		}
		if (p.x > port.getWidth() - BORDER) {
			tx = (p.x - port.getWidth() + BORDER) / SPDFACTOR;
		} else if (p.x < BORDER) {
			tx = -(BORDER - p.x) / SPDFACTOR;
		}

		if (tx == 0 && ty == 0) {
			if(isRunning())stop();
		} else {
			dx = tx;
			dy = ty;
			if (!isRunning()) start();
		}
	}

	private List<ScrollAction> acts = new ArrayList<ScrollAction>();
	public void addAction(ScrollAction act) {
		acts.add(act);
	}
	public void removeAction(ScrollAction act) {
		acts.remove(act);
	}
	public void clearActions() {
		acts.clear();
	}

	/**
	 * タイマーのアクションを実行する
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// A step that would push past its scroll bar's end is zeroed first, so listeners only see
		// movement that can still happen, and a final 0,0 call comes just before the timer stops.
		if ((dx < 0 && horizon.getValue() == 0) 
				|| (dx > 0 && horizon.getValue() == horizon.getMaximum() - horizon.getExtent())) dx = 0;
		if ((dy < 0 && vertical.getValue() == 0) 
				|| (dy > 0 && vertical.getValue() == vertical.getMaximum() - vertical.getExtent())) dy = 0;
		Point vp = port.getViewPosition();
		vp.translate(dx, dy);
		comp.scrollRectToVisible(new Rectangle(vp, port.getSize()));
		for(ScrollAction act : acts) {
			act.scrollPerformed(dx, dy);
		}
		if(dx == 0 && dy == 0)stop();
	}


}
