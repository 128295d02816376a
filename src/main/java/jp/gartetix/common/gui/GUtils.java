/*
 * Static helpers for colors, text, dates and component placement in Swing. The only shared state
 * is a Graphics taken from a frame shown briefly when the class loads, so loading the class needs
 * a display; getStringWidth measures text with it. overlapCanceller, moveLimit and getBorderPoint
 * work in the coordinates of the components' parent.
 */
package jp.gartetix.common.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import jp.gartetix.common.MyMath;

/**
 * GUI utility methods.
 */
public class GUtils {
	static private Graphics g;

	static {
		JFrame frm = new JFrame();
		frm.setVisible(true);
		g = frm.getGraphics();
		frm.setVisible(false);
		// Disposed, so that the frame does not keep the JVM from exiting.
		frm.dispose();
	}

	public static Graphics getGraphics() {
		return g;
	}

	/**
	 * Returns true when text is longer than limit. A null limit compares against
	 * Integer.MAX_VALUE, which no String length exceeds, so it gives false.
	 */
	public static boolean textElementRangeCheck(Integer limit, String text) {
		if (limit == null) {
			return text.length() > Integer.MAX_VALUE;
		}
		return text.length() > limit;
	}

	private GUtils() {

	}

	/**
	 * A string of exactly num characters goes through substring and comes back whole.
	 */
	public static String chopString(String str, int num) {
		if (str.length() < num)
			return str;
		return str.substring(0, num);
	}

	/**
	 * Only a string longer than num is cut and given "...", e.g. ("abcd", 3) gives "abc...".
	 */
	public static String chopStringPeriod(String str, int num) {
		if (str.length() <= num)
			return str;
		return str.substring(0, num) + "...";
	}

	public static void waitCursor(Component c) {
		c.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public static void normalCursor(Component c) {
		c.setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * Each channel is inverted and the alpha is dropped, e.g. (255, 128, 0) gives (0, 127, 255).
	 */
	public static Color flipColor(Color c) {
		final int r = 255 - c.getRed();
		final int g = 255 - c.getGreen();
		final int b = 255 - c.getBlue();
		return new Color(r, g, b);
	}

	public static Color brightColor(Color c, final double FACTOR) {
		int r = c.getRed();
		int g = c.getGreen();
		int b = c.getBlue();
		// i is a floor raised onto nonzero channels before dividing by FACTOR, so dark channels
		// still change visibly. With FACTOR 0.8, i is 5: black becomes (5, 5, 5), a channel of 3
		// becomes 6, 200 becomes 250 and 220 is capped at 255; a zero channel in a non-black color
		// stays 0.
		final int i = (int) (1 / (1 - FACTOR));
		if (r == 0 && g == 0 && b == 0) {
			return new Color(i, i, i);
		}
		if (r > 0 && r < i)
			r = i;
		if (g > 0 && g < i)
			g = i;
		if (b > 0 && b < i)
			b = i;
		return new Color(Math.min((int) (r / FACTOR), 255),
				Math.min((int) (g / FACTOR), 255), Math.min(
						(int) (b / FACTOR), 255));
	}

	public static Color darkColor(Color c, final double FACTOR) {
		final int r = c.getRed();
		final int g = c.getGreen();
		final int b = c.getBlue();
		// A FACTOR above 1 can push a channel past 255, which the Color constructor rejects.
		return new Color((int) (r * FACTOR), (int) (g * FACTOR),
				(int) (b * FACTOR));
	}

	public static Color blackWhite(Color c) {
		final double av = MyMath.average(c.getRed(), c.getGreen(), c.getBlue());
		// Picks a contrasting color: (200, 200, 0) averages about 133 and gives black.
		if (av > 128) {
			return Color.BLACK;
		} else {
			return Color.WHITE;
		}
	}

	public static String colorTo16Str(final Color c) {
		return String.format("#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue());
	}

	public static String parseTimestamp(Timestamp stamp) {
		// The Date getters count years from 1900 and months from 0, hence the + 1900 and + 1.
		return stamp.getYear() + 1900 + "年" + to2(stamp.getMonth() + 1) + "月"
				+ to2(stamp.getDate()) + "日 " + to2(stamp.getHours()) + "時"
				+ to2(stamp.getMinutes()) + "分" + to2(stamp.getSeconds())
				+ "秒";
	}

	public static String parseDate(Date date) {
		return date.getYear() + 1900 + "年 " + to2(date.getMonth() + 1) + "月 "
				+ to2(date.getDate()) + "日 ";
	}

	public static String to2(int i) {
		// Pads one-digit values, so 7 gives "07" and 12 gives "12".
		if (i < 10)
			return "0" + i;
		return "" + i;
	}

	public static int getStringWidth(String str, Font font) {
		if (str == null || font == null)
			return 0;
		return g.getFontMetrics(font).stringWidth(str);
	}

	public static String autoReturn(String str, int length) {
		StringBuilder stbr = new StringBuilder();
		int counter = 0;
		boolean first_line = true;
		for (char c : str.toCharArray()) {
			// A "\n " break is inserted once a line holds length characters. After the first break
			// length drops by one, so each continuation line holds the space plus length - 1
			// characters. "abcdefg" with length 3 gives "abc\n de\n fg".
			if (++counter > length) {
				stbr.append("\n ");
				counter = 1;
				if (first_line) {
					length--;
					first_line = false;
				}
			}
			stbr.append(c);
		}
		return stbr.toString();
	}

	public static Color randomColor() {
		int r = (int) (256 * Math.random());
		int g = (int) (256 * Math.random());
		int b = (int) (256 * Math.random());
		return new Color(r, g, b);
	}

	public static Color randomColor(int r, int g, int b) {
		// Each channel is uniform from 0 to the argument minus 1, so passing 256 allows the full
		// range.
		r = (int) (r * Math.random());
		g = (int) (g * Math.random());
		b = (int) (b * Math.random());
		return new Color(r, g, b);
	}

	public static Color randomColor(int r, int g, int b, int base) {
		// Adds base to each random channel and caps it at 255.
		r = Math.min(((int) (r * Math.random()) + base), 255);
		g = Math.min(((int) (g * Math.random()) + base), 255);
		b = Math.min(((int) (b * Math.random()) + base), 255);
		return new Color(r, g, b);
	}

	public static void show(final JComponent c, final int w, final int h) {
		// The frame is built on the event dispatch thread, and closing it exits the JVM.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JFrame frm = new JFrame();
				frm.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frm.add(c);
				frm.setSize(w, h);
				frm.setLocationRelativeTo(null);
				frm.setVisible(true);
				SwingUtilities.updateComponentTreeUI(frm);
			}
		});
	}

	public static void show(JComponent c) {
		GraphicsEnvironment ge = GraphicsEnvironment
				.getLocalGraphicsEnvironment();
		// Uses half the usable screen area reported by the graphics environment.
		show(c, (int) (ge.getMaximumWindowBounds().width * 0.5), (int) (ge
				.getMaximumWindowBounds().height * 0.5));
	}

	public static Color getTpColor(Color c, int tp) {
		// tp is the alpha, from 0 transparent to 255 opaque.
		return new Color(c.getRed(), c.getGreen(), c.getBlue(), tp);
	}

	public static Point getCenterPoint(JComponent c) {
		return new Point(c.getX() + c.getWidth() / 2, c.getY()
				+ c.getHeight() / 2);
	}

	/**
	 * Pushes t off every other visible component in v, repainting c after each move. stat picks a
	 * side from which corner, centre or edge point of buf lies inside t's bounds, all in the
	 * parent's coordinates.
	 */
	public static void overlapCanceller(JComponent t,
			Collection<? extends JComponent> v, Container c) {
		int stat = 0;
		Point center;
		for (JComponent buf : v) {
			if (buf == t || !buf.isVisible())
				continue;
			// loop counts moves against buf. Past 30 moves, t is jittered randomly and the count
			// restarts; the sixth jitter skips buf.
			int loop = 0;
			int error = 0;
			while (true) {
				// stat: move t 1 below buf, 2 left of it, 3 above it, 4 right of it
				stat = 0;
				center = getCenterPoint(buf);
				// Points are tried in order: top-left, top-right, bottom-left, bottom-right,
				// centre and the quarter points beside it. Then every pixel of the bottom and top
				// edges is tried, where the last hit decides.
				if ((stat == 0) & (t.getBounds().contains(buf.getX(), buf.getY())))
					stat = 2;
				else if ((stat == 0)
						& // さらにその両端でチェック
						t.getBounds().contains(buf.getX() + buf.getWidth(), buf.getY()))
					stat = 3;
				else if ((stat == 0)
						& t.getBounds().contains(buf.getX(), buf.getY() + buf.getHeight()))
					stat = 1;
				else if ((stat == 0)
						& t.getBounds().contains(buf.getX() + buf.getWidth(), buf.getY()
								+ buf.getHeight())
						& (stat == 0))
					stat = 4;
				else if ((stat == 0) & t.getBounds().contains(center))
					stat = 3;
				else if ((stat == 0)
						& t.getBounds().contains(center.x - buf.getWidth() / 4, center.y))
					stat = 2;
				else if ((stat == 0)
						& t.getBounds().contains(center.x + buf.getWidth() / 4, center.y))
					stat = 4;
				else if (stat == 0)
					for (int j = 0; j < buf.getWidth(); j++)
						if (t.getBounds().contains(buf.getX() + j, buf.getY()
								+ buf.getHeight()))
							stat = 1;
						else if (t.getBounds().contains(buf.getX() + j, buf.getY()))
							stat = 3;

				// None of the tested points of buf lies inside t, so this pair is done.
				if (stat == 0) {
					break;
				}
				if (loop > 30) {
					loop = 0;
					stat = 0;
					final int dx = (int) (40 * Math.random()) - 20;
					final int dy = (int) (40 * Math.random()) - 20;
					t.setLocation(t.getX() + dx, t.getY() + dy);
					error++;
				}
				if (error > 5)
					break;
				switch (stat) {
				case 1:
					// Each move leaves a 2-pixel gap between t and buf before the points are
					// tested again.
					t.setLocation(t.getX(), buf.getY() + 2 + buf.getHeight());
					stat = 0;
					c.repaint();
					break;
				case 2:
					t.setLocation(buf.getX() - t.getWidth() - 2, t.getY());
					stat = 0;
					c.repaint();
					break;
				case 3:
					t.setLocation(t.getX(), buf.getY() - t.getHeight() - 2);
					stat = 0;
					c.repaint();
					break;
				case 4:
					t.setLocation(buf.getX() + 2 + buf.getWidth(), t.getY());
					stat = 0;
					c.repaint();
					break;
				}
				loop++;
			}
		}
	}

	static <A, B> HashMap<A, B> newHashMap() {
		return new HashMap<A, B>();
	}

	static <A> HashSet<A> newHashSet() {
		return new HashSet<A>();
	}

	static <T> ArrayList<T> newArrayList() {
		return new ArrayList<T>();
	}

	/**
	 * Moves p so that a box of width x height placed at p stays inside r.
	 */
	public static void moveLimit(Rectangle r, Point p, int width, int height) {
		// Right and bottom are clamped before left and top, so a box larger than r ends at r's
		// left or top edge: r = (0, 0, 100, 100), width 150 and p.x 10 give -50 and then 0.
		if (p.x + width > r.x + r.width)
			p.x = r.x + r.width - width;
		if (p.x < r.x)
			p.x = r.x;
		if (p.y + height > r.y + r.height)
			p.y = r.y + r.height - height;
		if (p.y < r.y)
			p.y = r.y;
	}

	/**
	 * Returns the point on the border of lab where a line from its center
	 * toward (x1, y1) leaves it, for use as a line's start point.
	 */
	public static Point2D.Double getBorderPoint(Component lab,
			double x1, double y1) {
		final double x = lab.getX();
		final double y = lab.getY();
		final double cx = lab.getX() + lab.getWidth() / 2.0;
		final double cy = lab.getY() + lab.getHeight() / 2.0;
		Point2D.Double buf = new Point2D.Double(cx,
				cy);
		final double xpw = x + lab.getWidth();
		final double yph = y + lab.getHeight();
		// ru is the slope from the centre to the top-right corner, and lu, its negation, is the
		// slope to the top-left. Comparing the line's slope with them tells whether it leaves
		// through a side or through the top or bottom edge.
		final double ru = (y - cy) / (xpw - cx);
		final double lu = -ru;

		// A vertical line gets slope Double.MAX_VALUE and b holds x1; the branches then use cx as
		// the crossing x.
		double a = (cx != x1) ? (y1 - cy) / (x1 - cx) : Double.MAX_VALUE;
		double b = (cx != x1) ? (y1 - a * x1) : x1;

		// Screen y grows downward, so y1 < cy means the target is above. Example: a 100 by 50
		// label at (0, 0) has centre (50, 25) and ru -0.5; target (60, -75) gives a = -10 < ru, b
		// = 525, and the top-edge point (52.5, 0).
		if ((x1 > cx) && (y1 < cy)) {
			if (a < ru) {
				double tx = ((cx != x1) ? (y - b) / a : cx);
				buf.setLocation(tx, y); // 上
			} else {
				buf.setLocation(xpw, a * xpw + b);
			}
		} else if ((x1 <= cx) && (y1 < cy)) {
			if (a < lu) {
				buf.setLocation(x, a * x + b);
			} else {
				double tx = ((cx != x1) ? (y - b) / a : cx);
				buf.setLocation(tx, y); // 上
			}

		} else if ((x1 >= cx) && (y1 >= cy)) {
			if (a < lu) {
				buf.setLocation(xpw, a * xpw + b); // 右下
			} else {
				double tx = ((cx != x1) ? (yph - b) / a : cx);
				buf.setLocation(tx, yph); // 下
			}
		} else if ((x1 < cx) && (y1 >= cy)) {
			if (a > ru) {
				buf.setLocation(x, a * x + b);
			} else {
				double tx = ((cx != x1) ? (yph - b) / a : cx);
				buf.setLocation(tx, yph);
			}
		}
		return buf;
	}

}
