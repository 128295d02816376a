/*
 * Tests the Swing helper components and utilities of the package. These cover arrow shapes, tabs
 * chosen by hovering, edge auto-scrolling, drag scrolling, two layouts, a gradient border and the
 * colour, string and geometry helpers of GUtils. They also cover the look-and-feel constants,
 * saving frame bounds, progress reporters and the ComponentF factories. Components that need a
 * real window are built and driven on the event thread with edt and run, then disposed, mostly in
 * finally blocks. Layout and painting checks that need no window lay out directly or paint the
 * border into a BufferedImage.
 */
package jp.gartetix.common.gui;

import static jp.gartetix.common.gui.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.QuadCurve2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import jp.gartetix.common.parabind.BindProperties;
import org.junit.jupiter.api.Test;

class GuiPartsTest {

	/**
	 * Gives a panel a fixed preferred size, so layouts and scroll panes work with known sizes.
	 */
	static JPanel sized(int w, int h) {
		JPanel p = new JPanel();
		p.setPreferredSize(new Dimension(w, h));
		return p;
	}

	/**
	 * Shows c in a visible frame of the given size and validates it, so child sizes are set before
	 * the test reads them.
	 */
	static JFrame frame(JComponent c, int w, int h) {
		JFrame f = new JFrame();
		f.add(c);
		f.setSize(w, h);
		f.setVisible(true);
		f.validate();
		return f;
	}

	@Test
	void arrowHeadPointsAlongTheLineInEveryDirection() {
		// getLineArrow returns the shaft first and the head second. Each side of the head is 15
		// long at 15° from the shaft, so a rightward head spans x from 100 − 15·cos15° ≈ 85.51 to
		// the tip at 100.
		GeneralPath[] right = ArrowLine.getLineArrow(0, 0, 100, 0);
		assertEquals(new Rectangle2D.Double(0, 0, 100, 0), right[0].getBounds2D());
		Rectangle2D h = right[1].getBounds2D();
		assertEquals(100 - 15 * Math.cos(Math.toRadians(15)), h.getMinX(), 1e-4);
		assertEquals(100, h.getMaxX(), 1e-4);
		assertEquals(0, h.getCenterY(), 1e-4);

		// For an arrow pointing left, the head starts at the tip x = 0 and reaches 15·cos15° ≈
		// 14.49.
		h = ArrowLine.getArrowHead(100, 0, 0, 0).getBounds2D();
		assertEquals(0, h.getMinX(), 1e-4);
		assertEquals(15 * Math.cos(Math.toRadians(15)), h.getMaxX(), 1e-4);

		h = ArrowLine.getArrowHead(0, 0, 0, 100).getBounds2D();
		assertEquals(100 - 15 * Math.cos(Math.toRadians(15)), h.getMinY(), 1e-4);
		assertEquals(100, h.getMaxY(), 1e-4);
		assertEquals(0, h.getCenterX(), 1e-4);

		h = ArrowLine.getArrowHead(0, 100, 0, 0).getBounds2D();
		assertEquals(0, h.getMinY(), 1e-4);
		assertEquals(15 * Math.cos(Math.toRadians(15)), h.getMaxY(), 1e-4);

		// On a 45° line the two sides lie at 30° and 60° from the x axis, so the head reaches back
		// 15·cos30° ≈ 12.99 in x from the tip at 100.
		h = ArrowLine.getArrowHead(0, 0, 100, 100).getBounds2D();
		assertEquals(100 - 15 * Math.cos(Math.toRadians(30)), h.getMinX(), 1e-4);
		assertEquals(100, h.getMaxY(), 1e-4);

		QuadCurve2D.Double curve = new QuadCurve2D.Double(0, 0, 50, 80, 100, 0);
		// The curve's shaft is the given curve, and its head is expected to match the straight
		// arrow's head. The head therefore follows the direction from (0, 0) to (100, 0), not the
		// curve's end tangent.
		GeneralPath[] c = ArrowLine.getCurveArrow(0, 0, 100, 0, curve);
		assertEquals(curve.getBounds2D(), c[0].getBounds2D());
		assertEquals(right[1].getBounds2D(), c[1].getBounds2D());
	}

	@Test
	void tabUnderTheMouseIsSelected() throws Exception {
		AutoChangeTabbedPane tabs = edt(() -> {
			AutoChangeTabbedPane t = new AutoChangeTabbedPane();
			t.addTab("one", new JPanel());
			t.addTab("two", new JPanel());
			return t;
		});
		JFrame f = edt(() -> frame(tabs, 300, 200));
		try {
			run(() -> {
				Rectangle r = tabs.getUI().getTabBounds(tabs, 1);
				// Moving the mouse over tab 1 selects it without a click.
				tabs.dispatchEvent(new MouseEvent(tabs, MouseEvent.MOUSE_MOVED, 0, 0, r.x + 2, r.y + 2, 0, false));
				assertEquals(1, tabs.getSelectedIndex());
				// Moving the mouse off the tabs leaves the selection as it is.
				tabs.dispatchEvent(new MouseEvent(tabs, MouseEvent.MOUSE_MOVED, 0, 0, 290, 190, 0, false));
				assertEquals(1, tabs.getSelectedIndex());
				// Selected another way, then the pointer comes back onto the tab it last selected.
				tabs.setSelectedIndex(0);
				tabs.dispatchEvent(new MouseEvent(tabs, MouseEvent.MOUSE_MOVED, 0, 0, r.x + 2, r.y + 2, 0, false));
				assertEquals(1, tabs.getSelectedIndex());
			});
		} finally {
			f.dispose();
		}
	}

	@Test
	void autoScrollerScrollsNearTheEdgeAndStopsInside() throws Exception {
		JScrollPane scroll = edt(() -> new JScrollPane(sized(1000, 1000)));
		JFrame f = edt(() -> frame(scroll, 200, 200));
		try {
			run(() -> {
				AutoScroller s = new AutoScroller(scroll);
				// Long delays keep the timer from firing on its own, so each step happens only
				// through the direct actionPerformed calls.
				s.setInitialDelay(60000);
				s.setDelay(60000);
				List<int[]> steps = new ArrayList<>();
				s.addAction((dx, dy) -> steps.add(new int[] { dx, dy }));
				int w = scroll.getViewport().getWidth();
				int hh = scroll.getViewport().getHeight();
				// A point one pixel inside the right edge sets a rightward speed. The test expects
				// a step of 39 / 8, which is 4 in integer division, and the view moves by exactly
				// that.
				s.setVelosity(new Point(w - 1, hh / 2));
				assertTrue(s.isRunning());
				s.actionPerformed(null);
				assertArrayEquals(new int[] { 39 / 8, 0 }, steps.get(0));
				assertEquals(new Point(39 / 8, 0), scroll.getViewport().getViewPosition());
				// The centre of the viewport is away from every edge, so setting it stops the
				// timer.
				s.setVelosity(new Point(w / 2, hh / 2));
				assertFalse(s.isRunning());
				// At the top the upward step is cut to 0, and with nothing left to move the timer stops.
				s.setVelosity(new Point(w / 2, 0));
				assertTrue(s.isRunning());
				s.actionPerformed(null);
				assertArrayEquals(new int[] { 0, 0 }, steps.get(1));
				assertFalse(s.isRunning());
			});
		} finally {
			f.dispose();
		}
	}

	@Test
	void draggingTheViewScrollsIt() throws Exception {
		JPanel view = sized(1000, 1000);
		JScrollPane scroll = edt(() -> new JScrollPane(view));
		JFrame f = edt(() -> frame(scroll, 200, 200));
		try {
			run(() -> {
				DragListener.install(scroll);
				// Pressing at (50, 50) and dragging to (40, 30) moves the view opposite to the
				// pointer: 10 right and 20 down, to position (10, 20). The cursor is a hand only
				// while the button is held.
				view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 50, 50, 1, false, MouseEvent.BUTTON1));
				assertEquals(Cursor.HAND_CURSOR, view.getCursor().getType());
				view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, 40, 30, 1, false, MouseEvent.BUTTON1));
				assertEquals(new Point(10, 20), scroll.getViewport().getViewPosition());
				view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_RELEASED, 0, InputEvent.BUTTON1_DOWN_MASK, 40, 30, 1, false, MouseEvent.BUTTON1));
				assertEquals(Cursor.DEFAULT_CURSOR, view.getCursor().getType());
			});
		} finally {
			f.dispose();
		}
	}

	@Test
	void fixFlowPanelWrapsRows() {
		// The panel wraps at width 100 with 8-pixel gaps. a and b fit on the first row (8 + 40 + 8
		// + 40 = 96), and c wraps to y = 8 + 30 + 8 = 46 under the taller b. The preferred height
		// is 46 + 10 + 8 = 64. Positions are checked straight after add, with no doLayout call,
		// and setMaxw(200) moves c up beside b at 56 + 40 + 8 = 104.
		FixFlowPanel p = new FixFlowPanel(100);
		JPanel a = sized(40, 20), b = sized(40, 30), c = sized(40, 10);
		p.add(a);
		p.add(b);
		p.add(c);
		assertEquals(new Rectangle(8, 8, 40, 20), a.getBounds());
		assertEquals(new Point(56, 8), b.getLocation());
		assertEquals(new Point(8, 46), c.getLocation());
		assertEquals(new Dimension(100, 64), p.getPreferredSize());
		p.setMaxw(200);
		assertEquals(new Point(104, 8), c.getLocation());
	}

	@Test
	void myBoxLayoutStacksLeftOrRight() {
		// Children are stacked vertically. The preferred width is the widest child plus 4 on each
		// side (100 + 8 = 108), and the height is 5 + 20 + 5 + 30 + 5 = 65. b starts at y = 5 + 20
		// + 5 = 30. With false, a is aligned right at 200 − 4 − 80 = 116.
		JPanel p = new JPanel(new MyBoxLayout(4, 5));
		JPanel a = sized(80, 20), b = sized(100, 30);
		p.add(a);
		p.add(b);
		assertEquals(new Dimension(108, 65), p.getPreferredSize());
		p.setSize(200, 100);
		p.doLayout();
		assertEquals(new Rectangle(4, 5, 80, 20), a.getBounds());
		assertEquals(new Rectangle(4, 30, 100, 30), b.getBounds());
		p.setLayout(new MyBoxLayout(4, 5, false));
		p.doLayout();
		assertEquals(new Rectangle(116, 5, 80, 20), a.getBounds());
	}

	/**
	 * Paints only the border into an image so pixel colours can be read. For a black-to-white
	 * gradient the blue channel (& 0xff) serves as the brightness.
	 */
	static BufferedImage paint(JComponent c) {
		BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
		c.getBorder().paintBorder(c, img.getGraphics(), 0, 0, c.getWidth(), c.getHeight());
		return img;
	}

	@Test
	void gradientBorderPaintsAcrossTheComponent() {
		JPanel p = new JPanel();
		p.setSize(100, 50);
		p.setBorder(new GradientBorder(Color.BLACK, Color.WHITE, GradientBorder.X_AXIS));
		BufferedImage img = paint(p);
		// X_AXIS runs dark at the left to light at the right, and each column has the same colour
		// at the top and at the bottom.
		assertTrue((img.getRGB(1, 10) & 0xff) < 20);
		assertTrue((img.getRGB(98, 10) & 0xff) > 235);
		assertEquals(img.getRGB(50, 0), img.getRGB(50, 49));

		p.setBorder(new GradientBorder(Color.BLACK, Color.WHITE, GradientBorder.Y_AXIS));
		img = paint(p);
		assertEquals(img.getRGB(0, 25), img.getRGB(99, 25));
		assertTrue((img.getRGB(10, 1) & 0xff) < (img.getRGB(10, 48) & 0xff));

		// SKEW grows lighter toward the lower right corner.
		p.setBorder(new GradientBorder(Color.BLACK, Color.WHITE, GradientBorder.SKEW));
		img = paint(p);
		assertTrue((img.getRGB(0, 0) & 0xff) < (img.getRGB(99, 49) & 0xff));
		assertTrue((img.getRGB(99, 0) & 0xff) < (img.getRGB(99, 49) & 0xff));

		JPanel q = new JPanel();
		EmptyBorder inner = new EmptyBorder(3, 3, 3, 3);
		q.setBorder(inner);
		GradientBorder g = new GradientBorder();
		// install wraps the component's existing border, with the gradient outside and the old
		// border inside.
		g.install(q);
		CompoundBorder cb = (CompoundBorder) q.getBorder();
		assertSame(g, cb.getOutsideBorder());
		assertSame(inner, cb.getInsideBorder());
	}

	@Test
	void gradientBorderDemoShowsAFrame() throws Exception {
		GradientBorder.main(new String[0]);
		// The demo frame is found by its content: a single component whose border is a
		// GradientBorder.
		JFrame f = windowWhere(JFrame.class, w -> w.getContentPane().getComponentCount() == 1
				&& ((JComponent) w.getContentPane().getComponent(0)).getBorder() instanceof GradientBorder);
		f.dispose();
	}

	@Test
	void colourHelpers() {
		// flipColor takes 255 minus each channel: 255 − 100 = 155, 255 − 255 = 0 and 255 − 0 =
		// 255.
		assertEquals(new Color(155, 0, 255), GUtils.flipColor(new Color(100, 255, 0)));
		// brightColor raises channels and caps them at 255, as with blue 250, and even black comes
		// out as 5, 5, 5. darkColor with 0.5 halves each channel.
		assertEquals(new Color(5, 5, 5), GUtils.brightColor(Color.BLACK, 0.8));
		assertEquals(new Color(6, 125, 255), GUtils.brightColor(new Color(3, 100, 250), 0.8));
		assertEquals(new Color(50, 100, 0), GUtils.darkColor(new Color(100, 200, 0), 0.5));
		// blackWhite picks black for a light colour such as yellow and white for a dark one such
		// as blue.
		assertEquals(Color.BLACK, GUtils.blackWhite(Color.YELLOW));
		assertEquals(Color.WHITE, GUtils.blackWhite(Color.BLUE));
		assertEquals(new Color(1, 2, 3, 40), GUtils.getTpColor(new Color(1, 2, 3), 40));
		Color r = GUtils.randomColor(10, 10, 10, 250);
		assertTrue(r.getRed() >= 250 && r.getGreen() <= 255);
		Color s = GUtils.randomColor(1, 1, 1);
		assertEquals(Color.BLACK, s);
		assertNotNull(GUtils.randomColor());
	}

	@Test
	void colorTo16StrKeepsLeadingZeros() {
		// Each channel is written as two lowercase hex digits, so 10 becomes 0a.
		assertEquals("#ff0000", GUtils.colorTo16Str(Color.RED));
		assertEquals("#0a0b0c", GUtils.colorTo16Str(new Color(10, 11, 12)));
	}

	@Test
	void stringHelpers() {
		assertEquals("ab", GUtils.chopString("abc", 2));
		assertEquals("abc", GUtils.chopString("abc", 5));
		// A newline followed by a space is inserted after every 3 characters.
		assertEquals("abc\n de\n fg", GUtils.autoReturn("abcdefg", 3));
		assertEquals("07", GUtils.to2(7));
		assertEquals("12", GUtils.to2(12));
		// Every part of the date and time is written with two digits, the way to2 pads 7 to 07.
		assertEquals("2024年03月05日 07時08分09秒", GUtils.parseTimestamp(Timestamp.valueOf("2024-03-05 07:08:09")));
		// parseDate puts a space after each of the year, month and day.
		assertEquals("2024年 03月 05日 ", GUtils.parseDate(Timestamp.valueOf("2024-03-05 07:08:09")));
		assertTrue(GUtils.getStringWidth("abc", new Font(Font.DIALOG, Font.PLAIN, 12)) > 0);
		// Null text and a null font give a width of 0.
		assertEquals(0, GUtils.getStringWidth(null, null));
		assertTrue(GUtils.textElementRangeCheck(2, "abc"));
		assertFalse(GUtils.textElementRangeCheck(null, "abc"));
	}

	@Test
	void chopStringPeriodMarksOnlyACut() {
		assertEquals("abc", GUtils.chopStringPeriod("abc", 3));
		// The "..." is added only when the text is actually cut.
		assertEquals("abc...", GUtils.chopStringPeriod("abcd", 3));
	}

	@Test
	void geometryHelpers() {
		JLabel lab = new JLabel();
		lab.setBounds(0, 0, 100, 50);
		assertEquals(new Point(50, 25), GUtils.getCenterPoint(lab));
		// Returns the point where the ray from the centre (50, 25) toward the given point leaves
		// the bounds.
		assertEquals(new Point2D.Double(100, 25), GUtils.getBorderPoint(lab, 200, 25));
		assertEquals(new Point2D.Double(0, 25), GUtils.getBorderPoint(lab, -100, 25));
		assertEquals(new Point2D.Double(50, 0), GUtils.getBorderPoint(lab, 50, -100));
		assertEquals(new Point2D.Double(50, 50), GUtils.getBorderPoint(lab, 50, 200));
		// Toward (60, −100) the ray moves 10 across while rising 125. Rising the 25 to the top
		// edge moves it 2 across, to (52, 0).
		assertEquals(new Point2D.Double(52, 0), GUtils.getBorderPoint(lab, 60, -100));
		// Toward (200, −50) the ray reaches x = 100 a third of the way, after rising 75 / 3 = 25,
		// so it meets the corner (100, 0).
		assertEquals(new Point2D.Double(100, 0), GUtils.getBorderPoint(lab, 200, -50));

		Point p = new Point(90, -5);
		// A 20 × 20 box at (90, −5) inside 100 × 100 is pulled back to x = 100 − 20 = 80 and y =
		// 0.
		GUtils.moveLimit(new Rectangle(0, 0, 100, 100), p, 20, 20);
		assertEquals(new Point(80, 0), p);
		p = new Point(-5, 95);
		// A box 200 wide does not fit, and it is expected to end at the left edge. Its y is
		// limited to 100 − 20 = 80.
		GUtils.moveLimit(new Rectangle(0, 0, 100, 100), p, 200, 20);
		assertEquals(new Point(0, 80), p);
	}

	@Test
	void overlapCancellerPushesOnlyOverlappingComponents() {
		JPanel parent = new JPanel(null);
		JLabel t = new JLabel(), buf = new JLabel(), hidden = new JLabel();
		t.setBounds(0, 0, 50, 50);
		buf.setBounds(10, 10, 20, 20);
		hidden.setBounds(0, 0, 50, 50);
		hidden.setVisible(false);
		// t itself and the hidden label are skipped, and only buf overlaps. t moves left until its
		// right edge is 2 pixels left of buf: 10 − 50 − 2 = −42.
		GUtils.overlapCanceller(t, Arrays.asList(t, buf, hidden), parent);
		assertEquals(new Point(-42, 0), t.getLocation());
		t.setBounds(100, 100, 50, 50);
		GUtils.overlapCanceller(t, Arrays.asList(buf), parent);
		assertEquals(new Point(100, 100), t.getLocation());
		// Pushed above buf by its own height.
		buf.setBounds(100, 100, 400, 20);
		t.setBounds(300, 90, 500, 60);
		GUtils.overlapCanceller(t, Arrays.asList(buf), parent);
		// The same 2-pixel gap applies vertically: 100 − 60 − 2 = 38.
		assertEquals(new Point(300, 38), t.getLocation());
	}

	@Test
	void cursorsAndShow() throws Exception {
		JLabel c = new JLabel("x");
		GUtils.waitCursor(c);
		assertEquals(Cursor.WAIT_CURSOR, c.getCursor().getType());
		GUtils.normalCursor(c);
		assertEquals(Cursor.DEFAULT_CURSOR, c.getCursor().getType());
		JPanel p = new JPanel();
		// show puts p into a new frame of 120 × 90, which the test finds by its content.
		GUtils.show(p, 120, 90);
		Frame f = windowWhere(JFrame.class, w -> javax.swing.SwingUtilities.isDescendingFrom(p, w));
		try {
			run(() -> {
				assertEquals(new Dimension(120, 90), f.getSize());
				assertSame(f, javax.swing.SwingUtilities.getWindowAncestor(p));
			});
		} finally {
			f.dispose();
		}
	}

	@Test
	void uiInitializerAndConstants() {
		// init chooses the look and feel by name and sets a 12-point default font.
		UIInitializer.init("Metal");
		assertEquals("Metal", UIManager.getLookAndFeel().getName());
		assertEquals("MS UI Gothic", UIInitializer.getFontName());
		assertEquals(12, ((Font) UIManager.getLookAndFeelDefaults().get("defaultFont")).getSize());
		assertEquals(14, UIConst.P14.getSize());
		assertTrue(UIConst.B14.isBold());
		// UIConst.IV is a fully transparent colour.
		assertEquals(0, UIConst.IV.getAlpha());
		assertEquals(9, UIConst.defaultFont(Font.BOLD, 9).getSize());
	}

	@Test
	void i12IsATwelvePointItalic() {
		assertEquals(12, UIConst.I12.getSize());
		assertTrue(UIConst.I12.isItalic());
	}

	@Test
	void frameBoundsAreSavedAndRestored() throws Exception {
		JFrame f = edt(() -> {
			JFrame fr = new JFrame();
			fr.setBounds(10, 20, 300, 200);
			return fr;
		});
		BindProperties prop = new BindProperties();
		quiet(() -> {
			FrameBoundSetter setter = edt(() -> new FrameBoundSetter(f));
			// setProperty writes the bounds as "x,y,width,height" under <key>_frame_bounds and the
			// extended state under <key>_frame_states.
			run(() -> setter.setProperty(prop, "main"));
			assertEquals("10,20,300,200", prop.getProperty("main_frame_bounds"));
			assertEquals(0, prop.getIntProperty("main_frame_states", -1));
			run(() -> f.setSize(320, 240));
			run(() -> setter.setProperty(prop, "main"));
			assertEquals("10,20,320,240", prop.getProperty("main_frame_bounds"));
			// Minimized from maximized; the window system here supports neither state, so the
			// frame reports it itself.
			JFrame min = new JFrame() {
				@Override
				public int getExtendedState() {
					return Frame.ICONIFIED | Frame.MAXIMIZED_BOTH;
				}
			};
			run(() -> new FrameBoundSetter(min).setProperty(prop, "min"));
			assertEquals(0, prop.getIntProperty("min_frame_states", -1));

			// Restored before it is shown, as a program does; the move is not recorded then.
			JFrame g = new JFrame();
			FrameBoundSetter other = new FrameBoundSetter(g);
			// restore uses the saved bounds when the key exists.
			run(() -> other.restore(prop, "main", 1, 2, 3, 4));
			assertEquals(new Rectangle(10, 20, 320, 240), g.getBounds());
			// For a key with no saved bounds, restore uses the given defaults 1, 2, 30, 40.
			run(() -> other.restore(prop, "none", 1, 2, 30, 40));
			run(() -> assertEquals(new Rectangle(1, 2, 30, 40), g.getBounds()));
		});
	}

	@Test
	void resourceCssIsTheStylesheet() throws Exception {
		// The path is relative, so the test must run with the project root as the working
		// directory.
		String css = new String(Files.readAllBytes(Paths.get("src/main/resources/jp/gartetix/common/gui/style.css")),
				StandardCharsets.UTF_8);
		assertEquals(css, Resource.CSS);
	}

	@Test
	void progressReporters() throws Exception {
		String s = quiet(() -> {
			ProgressReporter.SOUT_REPORTER.reportMessage("m");
			ProgressReporter.SOUT_REPORTER.reportProgress(50);
			ProgressReporter.SOUT_REPORTER.reportProgress(100);
			ProgressReporter.DO_NOTHING_REPORTER.reportProgress(10);
			ProgressReporter.DO_NOTHING_REPORTER.reportMessage("x");
		});
		// SOUT_REPORTER starts a message on a new line, writes progress as pieces such as ..50%,
		// and ends the line at 100. DO_NOTHING_REPORTER prints nothing.
		assertEquals(String.format("%nm..50%%..100%%%n"), s);

		run(() -> {
			ProgressReporter.FRAME_REPORTER.reportMessage("hello");
			ProgressReporter.FRAME_REPORTER.reportProgress(30);
		});
		// FRAME_REPORTER shows a frame titled 進捗, and reporting 100 hides it.
		JFrame f = window(JFrame.class, "進捗");
		run(() -> {
			assertEquals(30, find(f, javax.swing.JProgressBar.class, null).getValue());
			assertEquals("hello\n", find(f, javax.swing.JTextArea.class, null).getText());
			ProgressReporter.FRAME_REPORTER.reportProgress(100);
			assertFalse(f.isVisible());
		});
	}

	@Test
	void navigationButtonsCarryTheirIcons() {
		// Each button has normal, pressed, rollover and disabled icons, the disabled one being a
		// separate image, and paints no border.
		for (JButton b : new JButton[] { ComponentF.prevButton(), ComponentF.nextButton(), ComponentF.homeButton() }) {
			assertEquals(16, b.getIcon().getIconWidth());
			assertEquals(16, b.getPressedIcon().getIconHeight());
			assertNotNull(b.getRolloverIcon());
			assertNotNull(b.getDisabledIcon());
			assertNotSame(b.getIcon(), b.getDisabledIcon());
			assertFalse(b.isBorderPainted());
		}
	}

	@Test
	void componentFactories() {
		List<String> fired = new ArrayList<>();
		JButton b = ComponentF.createBtn("OK", e -> fired.add(e.getActionCommand()));
		b.doClick();
		assertEquals(Arrays.asList("OK"), fired);
		assertEquals("tip", ComponentF.createBtn("A", "tip", null).getToolTipText());
		// The extra arguments scale the icon, here to 8 × 8.
		ImageIcon icon = (ImageIcon) ComponentF.createImageIcon("home.png", 8, 8, true);
		assertEquals(8, icon.getIconWidth());
		assertSame(icon, ComponentF.createBtn("I", icon, null).getIcon());
		assertEquals("L", ComponentF.createBtnL("L", null).getActionCommand());

		JPanel parent = new JPanel();
		parent.setBackground(Color.PINK);
		ButtonGroup g = new ButtonGroup();
		ComponentF.createRadioBtn("r1", g, parent, null).setSelected(true);
		// Both radio buttons share one group, so selecting r2 deselects r1.
		ComponentF.createRadioBtn("r2", g, parent, null).setSelected(true);
		assertEquals(2, g.getButtonCount());
		assertFalse(g.getElements().nextElement().isSelected());
		// createChk copies the parent's background.
		assertEquals(Color.PINK, ComponentF.createChk("c", parent, null).getBackground());
		assertEquals(UIConst.P16, ComponentF.createLabelL("l", null).getFont());
		assertNotNull(ComponentF.createLabel("l", icon).getIcon());
		JSpinner sp = ComponentF.createSpin("n", 5, 0, 10, 1, parent);
		assertEquals("n", sp.getName());
		assertEquals(10, ((SpinnerNumberModel) sp.getModel()).getMaximum());
		assertEquals("m", ComponentF.createMenuItem("m", null).getActionCommand());
		assertEquals(10, ComponentF.createScroll(new JPanel()).getVerticalScrollBar().getUnitIncrement());
		assertFalse(ComponentF.panelMaker().isOpaque());

		JPanel up = new JPanel(), down = new JPanel();
		// The upper panel is added as it is, while the lower panel is placed inside a scroll pane.
		JPanel joined = ComponentF.joinUpAndDown(up, down);
		assertSame(up, joined.getComponent(0));
		assertSame(down, ((JScrollPane) joined.getComponent(1)).getViewport().getView());
	}

	@Test
	void imageLoadingGrayingAndScaling() throws Exception {
		Image img = ComponentF.getImage("prev.png");
		assertEquals(16, img.getWidth(null));
		// grayImage returns a BufferedImage whose colour space is gray.
		assertEquals(java.awt.color.ColorSpace.TYPE_GRAY,
				((BufferedImage) ComponentF.grayImage(img)).getColorModel().getColorSpace().getType());
		// The size arguments are width then height, so the height is 6.
		Image scaled = ComponentF.scaleImage(img, 4, 6);
		assertEquals(6, scaled.getHeight(null));
		assertEquals(16, ComponentF.createImageIcon("next.png").getIconWidth());
		// A missing resource gives null, and quiet hides anything printed about it.
		quiet(() -> assertNull(ComponentF.getImage("none.png")));
	}
}
