/*
 * Exercises TextEditor: its saving and closing, its settings file, search, replace, line jumps and
 * line deletion, undo and font dialog, plus LineNumberView and TextUndoManager on their own text
 * areas. Because the editor reads and writes settings/configte.xml, the file's bytes are read once
 * before all tests and written back after each one, so a test may delete or change it. open calls
 * setVisible through runAsync and then looks the window up by title, so the test thread never
 * makes the call itself; option panes are answered ahead of time with answer futures. Private
 * parts are reached by field name through get, and each check on a message compares the Japanese
 * text the editor puts in its message label.
 */
package jp.gartetix.common.gui;

import static jp.gartetix.common.gui.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.DebugGraphics;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.Element;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TextEditorTest {
	/**
	 * A relative path, resolved against the working directory the tests run in.
	 */
	static final Path SETTINGS = Paths.get("settings/configte.xml");
	static byte[] saved;
	TextEditor editor;

	@BeforeAll
	static void keepSettings() throws Exception {
		// Fails the whole class if the settings file is absent, as readAllBytes throws.
		saved = Files.readAllBytes(SETTINGS);
	}

	@AfterEach
	void dispose() throws Exception {
		if (editor != null)
			editor.dispose();
		// Runs after every test, so a deleted or rewritten settings file is restored for the next
		// one.
		Files.write(SETTINGS, saved);
	}

	TextEditor open(String text) throws Exception {
		// The constructor taking text, title and owner is not public, hence the reflective lookup
		// and setAccessible; the title "t" is what window then finds.
		Constructor<TextEditor> c = TextEditor.class.getDeclaredConstructor(String.class, String.class, Window.class);
		c.setAccessible(true);
		editor = edt(() -> c.newInstance(text, "t", null));
		CompletableFuture.runAsync(() -> editor.setVisible(true));
		window(TextEditor.class, "t");
		return editor;
	}

	JTextArea area() throws Exception {
		return (JTextArea) get(editor, "textArea");
	}

	void search(String s) throws Exception {
		((JComboBox<?>) get(editor, "searchField")).getEditor().setItem(s);
	}

	void replaceWith(String s) throws Exception {
		((JComboBox<?>) get(editor, "replaceField")).getEditor().setItem(s);
	}

	void menu(String field) throws Exception {
		((JMenuItem) get(editor, field)).doClick();
	}

	/**
	 * Clicks the item at the given index of the popup menu held in the named field.
	 */
	void popup(String field, int item) throws Exception {
		((JMenuItem) ((JPopupMenu) get(editor, field)).getComponent(item)).doClick();
	}

	String message() throws Exception {
		return ((JLabel) get(editor, "message")).getText();
	}

	int[] selection() throws Exception {
		return new int[] { area().getSelectionStart(), area().getSelectionEnd() };
	}

	@Test
	void demoOpensAtTheSavedSizeAndSaveReturnsTheText() throws Exception {
		List<Object> seen = new ArrayList<>();
		// Runs beside main: finds the "Test" window, records its size, font and wrap, types
		// "hello" and clicks the first item of the first menu, which ends the edit.
		CompletableFuture<Void> f = async(() -> {
			TextEditor e = window(TextEditor.class, "Test");
			run(() -> {
				JTextArea a = (JTextArea) get(e, "textArea");
				seen.addAll(List.of(e.getWidth(), e.getHeight(), a.getFont(), a.getLineWrap()));
				a.setText("hello");
				e.getJMenuBar().getMenu(0).getItem(0).doClick();
			});
		});
		// quiet captures what main prints, which should be the edited text.
		String out = quiet(() -> TextEditor.main(new String[0]));
		f.get(10, TimeUnit.SECONDS);
		assertEquals("hello", out.trim());
		// The size, font and wrap the kept settings file yields.
		assertEquals(List.of(640, 480, new Font("Monospaced", Font.PLAIN, 14), true), seen);
	}

	@Test
	void exitAndClosingReturnNullAfterConfirmation() throws Exception {
		CompletableFuture<Void> f = async(() -> {
			TextEditor e = window(TextEditor.class, "x");
			// The answer is prepared before the close event so the confirmation is met; NO keeps
			// the editor showing, YES lets editText return null.
			CompletableFuture<Void> no = answer("確認", JOptionPane.NO_OPTION, null);
			run(() -> e.dispatchEvent(new WindowEvent(e, WindowEvent.WINDOW_CLOSING)));
			no.get(10, TimeUnit.SECONDS);
			assertTrue(e.isShowing());
			CompletableFuture<Void> yes = answer("確認", JOptionPane.YES_OPTION, null);
			run(() -> e.dispatchEvent(new WindowEvent(e, WindowEvent.WINDOW_CLOSING)));
			yes.get(10, TimeUnit.SECONDS);
		});
		assertNull(TextEditor.editText(null, "text", "x"));
		f.get(10, TimeUnit.SECONDS);

		f = async(() -> {
			TextEditor e = window(TextEditor.class, "y");
			// The second item of the first menu also ends the edit with null.
			run(() -> e.getJMenuBar().getMenu(0).getItem(1).doClick());
		});
		assertNull(TextEditor.editText(null, "text", "y"));
		f.get(10, TimeUnit.SECONDS);
	}

	@Test
	void withoutTheSettingsFileTheDialogOpensAtTheDefaultSize() throws Exception {
		// Removed here and restored by dispose; the editor must still open at 640x480.
		Files.delete(SETTINGS);
		quiet(() -> open("x"));
		run(() -> assertEquals(new Dimension(640, 480), editor.getSize()));
	}

	@Test
	void settingsAreWrittenBackOnClose() throws Exception {
		open("abc");
		run(() -> {
			// Turns wrapping off and resizes; saving through the first menu item must then write
			// width, height, the "warp" key and the font size.
			menu("wrapLineChk");
			assertFalse(area().getLineWrap());
			editor.setSize(500, 300);
			editor.getJMenuBar().getMenu(0).getItem(0).doClick();
		});
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(SETTINGS.toFile())) {
			p.loadFromXML(in);
		}
		assertEquals("500", p.getProperty("MainWindow_W"));
		assertEquals("300", p.getProperty("MainWindow_H"));
		assertEquals("false", p.getProperty("warp"));
		assertEquals("14", p.getProperty("Font_Size"));
	}

	@Test
	void searchNextPreviousFromTopHighlightAndRegex() throws Exception {
		open("foo bar foo\nbaz foo");
		run(() -> {
			// In "foo bar foo\nbaz foo" the matches lie at 0-3, 8-11 and 16-19; a fourth next
			// finds none and shows the end message.
			area().setCaretPosition(0);
			search("foo");
			menu("searchNext");
			assertArrayEquals(new int[] { 0, 3 }, selection());
			menu("searchNext");
			menu("searchNext");
			assertArrayEquals(new int[] { 16, 19 }, selection());
			menu("searchNext");
			assertEquals("最後まで検索しました。", message());
			menu("searchBefore");
			menu("searchBefore");
			assertArrayEquals(new int[] { 8, 11 }, selection());
			// Popup item 0 searches backwards until the start message, item 1 searches from the
			// top back to 0-3, and item 2 highlights all three matches.
			popup("searchOptionMenu", 0);
			popup("searchOptionMenu", 0);
			assertEquals("最初まで検索しました", message());
			popup("searchOptionMenu", 1);
			assertArrayEquals(new int[] { 0, 3 }, selection());
			popup("searchOptionMenu", 2);
			assertEquals("3件見つかりました", message());
			assertEquals(3, area().getHighlighter().getHighlights().length);
			menu("menuClearEmp");
			assertEquals(0, area().getHighlighter().getHighlights().length);

			area().setCaretPosition(0);
			// With regex off "ba." is matched literally and not found; once regexp is ticked it
			// matches "bar" at 4-7.
			search("ba.");
			menu("searchNext");
			assertEquals("最後まで検索しました。", message());
			menu("search");
			assertTrue(((java.awt.Component) get(editor, "searchTool")).isVisible());
			((javax.swing.JCheckBox) get(editor, "regexp")).setSelected(true);
			area().setCaretPosition(0);
			menu("searchNext");
			assertArrayEquals(new int[] { 4, 7 }, selection());

			// Seven more searches leave six history entries, newest first, so "7" is item 0 and
			// "2" item 5.
			for (String s : new String[] { "1", "2", "3", "4", "5", "6", "7" }) {
				search(s);
				menu("searchNext");
			}
			JComboBox<?> field = (JComboBox<?>) get(editor, "searchField");
			assertEquals(6, field.getItemCount());
			assertEquals("7", field.getItemAt(0));
			assertEquals("2", field.getItemAt(5));
		});
	}

	@Test
	void searchFieldSearchesOnceOnEnterNothingOnLeavingAndAnyTextLiterally() throws Exception {
		// Offsets: "beta" first at 6-10, and "C:\Eclipse" at 33-43, found literally despite its
		// backslash.
		open("alpha beta alpha beta alpha beta C:\\Eclipse");
		run(() -> {
			area().setCaretPosition(0);
			JTextField in = (JTextField) ((JComboBox<?>) get(editor, "searchField")).getEditor().getEditorComponent();
			in.setText("beta");
			in.postActionEvent();
			assertArrayEquals(new int[] { 6, 10 }, selection());
			in.setText("alpha");
			// Leaving the field must not search: the selection stays on the earlier "beta" match.
			for (FocusListener l : in.getFocusListeners())
				l.focusLost(new FocusEvent(in, FocusEvent.FOCUS_LOST));
			assertArrayEquals(new int[] { 6, 10 }, selection());
			in.setText("C:\\Eclipse");
			in.postActionEvent();
			assertArrayEquals(new int[] { 33, 43 }, selection());
			menu("search");
		});
		run(() -> {
			JComboBox<?> field = (JComboBox<?>) get(editor, "searchField");
			area().setCaretPosition(0);
			field.showPopup();
			// Picking history item 1, "beta", searches once from the caret and moves that entry to
			// the top.
			field.setSelectedIndex(1);
			assertArrayEquals(new int[] { 6, 10 }, selection());
			assertEquals("beta", field.getItemAt(0));
		});
	}

	@Test
	void replaceOneFromTheTopAndAll() throws Exception {
		// In "aXbX" the first replace turns X at 1 into YY and selects the new 1-3; the second
		// replaces the next X; the third finds none and shows the end message.
		open("aXbX");
		run(() -> {
			area().setCaretPosition(0);
			search("X");
			replaceWith("YY");
			((javax.swing.JButton) get(editor, "replaceBtn")).doClick();
			assertEquals("aYYbX", area().getText());
			assertArrayEquals(new int[] { 1, 3 }, selection());
			((javax.swing.JButton) get(editor, "replaceBtn")).doClick();
			assertEquals("aYYbYY", area().getText());
			((javax.swing.JButton) get(editor, "replaceBtn")).doClick();
			assertEquals("最後まで置換しました。", message());

			search("Y");
			replaceWith("Z");
			// Item 0 replaces once from the top: the Y at 1 becomes Z.
			popup("replaceOptionMenu", 0);
			assertEquals("aZYbYY", area().getText());

			search("Y");
			// The "\n" in the replacement becomes a newline; each of the three remaining Y is
			// replaced and highlighted.
			replaceWith("\\n");
			popup("replaceOptionMenu", 1);
			assertEquals("aZ\nb\n\n", area().getText());
			assertEquals("3件置換しました", message());
			assertEquals(3, area().getHighlighter().getHighlights().length);
			search("Q");
			popup("replaceOptionMenu", 1);
			assertEquals("見つかりませんでした", message());

			// A pattern that matches the empty string replaces between every two characters, once.
			((javax.swing.JCheckBox) get(editor, "regexp")).setSelected(true);
			search("Q*");
			replaceWith("-");
			popup("replaceOptionMenu", 1);
			// "aZ\nb\n\n" has 6 characters and so 7 positions, each taking one "-".
			assertEquals("-a-Z-\n-b-\n-\n-", area().getText());
			assertEquals("7件置換しました", message());
		});
	}

	@Test
	void goToLineSetViewAndLineDelete() throws Exception {
		open("l1\nl2\nl3\nl4");
		run(() -> {
			CompletableFuture<Void> a = answer("行の指定", JOptionPane.OK_OPTION, "3");
			menu("toSelectedRow");
			a.get(10, TimeUnit.SECONDS);
			assertEquals(6, area().getCaretPosition());
			a = answer("行の指定", JOptionPane.OK_OPTION, "9");
			menu("toSelectedRow");
			a.get(10, TimeUnit.SECONDS);
			assertEquals("範囲内の数字を指定して下さい", message());
			a = answer("行の指定", JOptionPane.OK_OPTION, "x");
			menu("toSelectedRow");
			a.get(10, TimeUnit.SECONDS);
			assertEquals("半角で数字を入力して下さい", message());

			// With the highlight flag on, 15 puts the caret at 9 with one highlight; 0 with the
			// flag off gives caret 0 and clears it.
			editor.setView(15, true);
			assertEquals(9, area().getCaretPosition());
			assertEquals(1, area().getHighlighter().getHighlights().length);
			editor.setView(0, false);
			assertEquals(0, area().getCaretPosition());
			assertEquals(0, area().getHighlighter().getHighlights().length);
			editor.setView(2, 1, 2);
			assertEquals(4, area().getCaretPosition());
			assertEquals(4, area().getHighlighter().getHighlights()[0].getStartOffset());

			// Caret 1 deletes "l1\n"; caret 7 is in the last line "l4", leaving a trailing
			// newline; caret 6 is then on the empty last line, whose deletion takes the newline
			// before it.
			area().setCaretPosition(1);
			menu("lineDelete");
			assertEquals("l2\nl3\nl4", area().getText());
			area().setCaretPosition(7);
			menu("lineDelete");
			assertEquals("l2\nl3\n", area().getText());
			area().setCaretPosition(6);
			menu("lineDelete");
			assertEquals("l2\nl3", area().getText());
		});
	}

	@Test
	void undoRedoClipboardAndFont() throws Exception {
		open("");
		run(() -> {
			JMenuItem undo = (JMenuItem) get(editor, "undo"), redo = (JMenuItem) get(editor, "redo");
			// The menu items' enabled state follows what can be undone or redone.
			assertFalse(undo.isEnabled());
			area().append("one");
			assertTrue(undo.isEnabled());
			undo.doClick();
			assertEquals("", area().getText());
			assertFalse(undo.isEnabled());
			assertTrue(redo.isEnabled());
			redo.doClick();
			assertEquals("one", area().getText());
			assertFalse(redo.isEnabled());

			menu("selectAll");
			assertArrayEquals(new int[] { 0, 3 }, selection());
			menu("copy");
			// Copy, cut, then two pastes of "one" give "oneone".
			menu("cut");
			assertEquals("", area().getText());
			menu("paste");
			menu("paste");
			assertEquals("oneone", area().getText());
		});
		// The font dialog opens from the menu click below, so it is handled on another thread: the
		// size spinner goes to 20 and the pane's value is set to the "決定" option.
		CompletableFuture<Void> f = async(() -> {
			javax.swing.JDialog d = window(javax.swing.JDialog.class, "フォント設定");
			run(() -> {
				find(d, JSpinner.class, null).setValue(20);
				find(d, JOptionPane.class, null).setValue("決定");
			});
		});
		run(() -> menu("font"));
		f.get(10, TimeUnit.SECONDS);
		assertEquals(20, area().getFont().getSize());
	}

	@Test
	void aClickEndsTheUndoGroupAndCtrlZKeepsTheMenuInStep() throws Exception {
		open("gamma");
		run(() -> {
			JTextArea a = area();
			// The mouse press ends the undo group, so "Q" is its own edit; Ctrl+Z sent to the area
			// undoes only it and enables the redo item.
			a.dispatchEvent(new MouseEvent(a, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 1, 1, 1, false,
					MouseEvent.BUTTON1));
			a.replaceSelection("Q");
			a.dispatchEvent(new KeyEvent(a, KeyEvent.KEY_PRESSED, 0, KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_Z, 'z'));
			assertEquals("gamma", a.getText());
			assertTrue(((JMenuItem) get(editor, "redo")).isEnabled());
		});
	}

	/** Paints the view and returns the numbers drawn with their baselines. */
	static List<String> paint(LineNumberView v, List<Integer> ys) {
		List<String> drawn = new ArrayList<>();
		// At least 1x1 so the image can be built even for a view not yet laid out.
		BufferedImage img = new BufferedImage(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		// The clip covers the whole image so every line falls inside the painted region.
		g.setClip(0, 0, img.getWidth(), img.getHeight());
		// A DebugGraphics whose drawString records each string and its baseline before drawing.
		v.paintComponent(new DebugGraphics(g) {
			@Override
			public void drawString(String s, int x, int y) {
				drawn.add(s);
				ys.add(y);
				super.drawString(s, x, y);
			}
		});
		return drawn;
	}

	@Test
	void lineNumbersOneALineLevelWithWrappedLinesAndFollowingEdits() throws Exception {
		JTextArea area = new JTextArea("x".repeat(200) + "\nb\nc");
		LineNumberView view = new LineNumberView(area);
		JFrame f = edt(() -> {
			area.setLineWrap(true);
			JScrollPane scroll = new JScrollPane(area);
			scroll.setRowHeaderView(view);
			JFrame fr = new JFrame();
			fr.add(scroll);
			fr.setSize(300, 300);
			fr.setVisible(true);
			fr.validate();
			return fr;
		});
		try {
			run(() -> {
				List<Integer> ys = new ArrayList<>();
				assertEquals(List.of("1", "2", "3"), paint(view, ys));
				Element root = area.getDocument().getDefaultRootElement();
				int ascent = view.getFontMetrics(area.getFont()).getAscent();
				int y2 = (int) area.modelToView2D(root.getElement(1).getStartOffset()).getY();
				assertEquals(y2 + ascent, ys.get(1));
				assertTrue(ys.get(1) - ys.get(0) > 2 * area.getFontMetrics(area.getFont()).getHeight());
				int w = view.getPreferredSize().width;
				// Ten lines need two digits, so the view must widen; a 40-point font widens it
				// again.
				area.append("\n4\n5\n6\n7\n8\n9\n10");
				f.validate();
				assertEquals(10, paint(view, new ArrayList<>()).size());
				assertTrue(view.getPreferredSize().width > w);
				area.setText("a\nb");
				f.validate();
				assertEquals(List.of("1", "2"), paint(view, new ArrayList<>()));
				w = view.getPreferredSize().width;
				area.setFont(area.getFont().deriveFont(40f));
				assertTrue(view.getPreferredSize().width > w);
			});
		} finally {
			f.dispose();
		}
	}

	@Test
	void undoManagerGroupsLikeEditsSplitByCaretKeysMouseAndFocus() throws Exception {
		run(() -> {
			JTextArea a = new JTextArea();
			TextUndoManager um = new TextUndoManager();
			um.install(a);
			// Undo with nothing recorded must not throw.
			um.undo();
			a.insert("a", 0);
			a.insert("b", 1);
			um.handler.keyPressed(new KeyEvent(a, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED));
			a.insert("c", 2);
			um.handler.mousePressed(new MouseEvent(a, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
			a.insert("d", 3);
			// Trace: "a" and "b" group; LEFT splits before "c"; the mouse press splits before "d";
			// deleting "a" is a separate kind of edit.
			a.replaceRange("", 0, 1);
			assertEquals("bcd", a.getText());
			// Undoes in reverse: the deletion, then "d", then by Ctrl+Z "c", then "ab" as one
			// group.
			um.undo();
			assertEquals("abcd", a.getText());
			um.undo();
			assertEquals("abc", a.getText());
			um.handler.keyPressed(new KeyEvent(a, KeyEvent.KEY_PRESSED, 0, KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_Z, 'z'));
			assertEquals("ab", a.getText());
			um.undo();
			assertEquals("", a.getText());
			um.redo();
			assertEquals("ab", a.getText());
			um.handler.keyPressed(new KeyEvent(a, KeyEvent.KEY_PRESSED, 0, KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_Y, 'y'));
			assertEquals("abc", a.getText());
			// Gaining focus splits, so "e" undoes alone.
			um.handler.focusGained(new java.awt.event.FocusEvent(a, java.awt.event.FocusEvent.FOCUS_GAINED));
			a.insert("e", 3);
			um.undo();
			assertEquals("abc", a.getText());
			um.undo();
			assertTrue(um.canRedo());
			um.uninstall(a);
			// After uninstall this edit no longer reaches the manager.
			a.insert("f", 0);
			// An edit that reached the manager would have dropped the redo.
			assertTrue(um.canRedo());
		});
	}
}
