/*
 * Draws the line numbers of a JTextArea in a narrow column beside it. Listeners on the document,
 * the area's size and its font call update, which revalidates and repaints. The preferred width
 * therefore follows the digit count of the line count, and the numbers follow edits and
 * rewrapping. Painting maps each logical line's start offset to view coordinates and right-aligns
 * the number at that line's top.
 */
package jp.gartetix.common.gui;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;

/**
 * テキストエリアの横に各行の行番号を表示する行ヘッダ。折り返された行でも番号はその行の先頭の高さに描く。
 */
public class LineNumberView extends JComponent {
	private static final long serialVersionUID = 1L;
	/**
	 * Gap in pixels on each side of the numbers; the preferred width adds it twice, and painting
	 * right-aligns the numbers against it.
	 */
	private static final int MARGIN = 5;

	private final JTextArea textArea;

	public LineNumberView(JTextArea textArea) {
		this.textArea = textArea;
		setBackground(UIManager.getColor("Panel.background"));
		setOpaque(true);
		// 編集・折り返し・フォントの変更に追従する
		textArea.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				update();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				update();
			}

			// Attribute changes add or remove no line, so nothing is redone here.
			@Override
			public void changedUpdate(DocumentEvent e) {
			}
		});
		textArea.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				update();
			}
		});
		textArea.addPropertyChangeListener("font", new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				update();
			}
		});
	}

	private void update() {
		// revalidate lets the column widen when the line count gains a digit, for example going
		// from 99 to 100 lines; repaint redraws the numbers at their new heights.
		revalidate();
		repaint();
	}

	/**
	 * 幅は最大の行番号が入る幅、高さはテキストエリアと同じ。
	 */
	@Override
	public Dimension getPreferredSize() {
		FontMetrics fm = getFontMetrics(textArea.getFont());
		// The width fits the digits of the total line count, not of the widest visible number. For
		// 120 lines it measures "120" and adds 10 pixels.
		int w = fm.stringWidth(String.valueOf(textArea.getLineCount())) + MARGIN * 2;
		return new Dimension(w, textArea.getPreferredSize().height);
	}

	@Override
	protected void paintComponent(Graphics g) {
		// Only the clip area is filled and searched, so repainting a small strip does not draw
		// every number.
		Rectangle clip = g.getClipBounds();
		g.setColor(getBackground());
		g.fillRect(clip.x, clip.y, clip.width, clip.height);
		g.setColor(getForeground());
		g.setFont(textArea.getFont());
		FontMetrics fm = g.getFontMetrics();
		Element root = textArea.getDocument().getDefaultRootElement();
		// Each child of the default root element is one logical line, so a line wrapped over
		// several rows gets a single number.
		for (int i = 0; i < root.getElementCount(); i++) {
			Rectangle2D r;
			try {
				// A line start that cannot be mapped ends the loop, because the lines after it
				// cannot be placed either.
				r = textArea.modelToView2D(root.getElement(i).getStartOffset());
			} catch (BadLocationException e) {
				break;
			}
			// レイアウト前は位置が決まらない
			if (r == null)
				break;
			// Lines ending above the clip are skipped. Once a line starts below the clip, every
			// later line does too, so the loop stops there.
			if (r.getMaxY() < clip.y)
				continue;
			if (r.getY() > clip.y + clip.height)
				break;
			String num = String.valueOf(i + 1);
			// The right edge of the number sits MARGIN pixels from the column's right side. The
			// baseline is the line's top plus the ascent, so the digits line up with the first
			// visual row of the line.
			g.drawString(num, getWidth() - MARGIN - fm.stringWidth(num), (int) r.getY() + fm.getAscent());
		}
	}
}
