/*
 * Scrolls a scroll pane's view by left-dragging it: a press records the pointer, each drag moves
 * the view by the pointer's change, and release ends the drag. The dragging flag ties the three
 * handlers together, and the hand cursor shows while it is set.
 */
package jp.gartetix.common.gui;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 * マウスのドラッグによるスクロールを実装したリスナ
 */
public class  DragListener extends MouseAdapter {

	/**
	 * JScrollPaneのビューにドラッグスクロール用のリスナーを登録する。
	 * @param pane 対象のスクロールペイン
	 */
	public static void install(JScrollPane pane) {
		DragListener drList = new DragListener(pane);
		drList.comp.addMouseListener(drList);
		drList.comp.addMouseMotionListener(drList);
	}

	private static Cursor hc = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
	private Cursor cc;
	private boolean dragging;
	private JViewport port;
	private JComponent comp;
	private Point pp = new Point();
	
	public DragListener(JScrollPane pane){
		port = pane.getViewport();
		comp = (JComponent) port.getView();
		cc = comp.getCursor();
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (SwingUtilities.isLeftMouseButton(e) && dragging) {
			Point vp = port.getViewPosition();
			// Points are taken in viewport coordinates, which stay fixed while the view moves
			// underneath; pp.x 100 and cp.x 90 shift the view position right by 10, so the content
			// follows the pointer.
			Point cp = SwingUtilities.convertPoint(comp, e.getPoint(), port);
			vp.translate(pp.x - cp.x, pp.y - cp.y);
			this.comp.scrollRectToVisible(new Rectangle(vp, port.getSize()));
			pp.setLocation(cp);
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (SwingUtilities.isLeftMouseButton(e)
				&& (e.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK) == 0 && !dragging) {
			pp.setLocation(SwingUtilities.convertPoint(comp, e.getPoint(), port));
			dragging = true;
			comp.setCursor(hc);
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (SwingUtilities.isLeftMouseButton(e) && dragging) {
			dragging = false;
			// Restores the cursor the view had when this listener was built.
			comp.setCursor(cc);
			comp.repaint();
		}
	}


}
