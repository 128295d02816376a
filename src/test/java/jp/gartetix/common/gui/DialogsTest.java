/*
 * Tests the modal dialogs and background-task windows of the package by driving them from a second
 * thread. async starts a helper that waits for the window to show and acts on it on the event
 * thread through run. The test thread meanwhile calls the blocking method under test. Tests that
 * use a helper then wait on its future, so a failure inside the helper is reported. On failure the
 * helper also disposes every window, so the modal call returns. Private fields are read by
 * reflection with get.
 */
package jp.gartetix.common.gui;

import static jp.gartetix.common.gui.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Dialog.ModalityType;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.StyleConstants;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DialogsTest {
	@TempDir
	Path dir;

	/**
	 * Closes the first showing window of the type the way its close box would, by dispatching
	 * WINDOW_CLOSING on the event thread.
	 */
	static void close(Class<? extends java.awt.Window> type) throws Exception {
		java.awt.Window w = window(type, null);
		run(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
	}

	@Test
	void textDialogSaveReturnsTheEditedText() throws Exception {
		// The helper is started before editText because editText blocks until the dialog closes.
		// window polls until the dialog appears.
		CompletableFuture<Void> f = async(() -> {
			TextDialog d = window(TextDialog.class, null);
			run(() -> {
				assertEquals("title", d.getTitle());
				find(d, JTextArea.class, null).setText("edited");
				find(d, JButton.class, "保存").doClick();
			});
		});
		// Save returns the text in the area at that moment, not the initial "abc".
		assertEquals("edited", TextDialog.editText(null, "abc", "title"));
		f.get(5, TimeUnit.SECONDS);
	}

	@Test
	void textDialogCancelOrCloseReturnsNull() throws Exception {
		// The Cancel button gives null, and so does closing the window in the second round.
		CompletableFuture<Void> f = click(TextDialog.class, "キャンセル");
		assertNull(TextDialog.editText(null, "abc", "title"));
		f.get(5, TimeUnit.SECONDS);
		CompletableFuture<Void> g = async(() -> {
			close(TextDialog.class);
		});
		assertNull(TextDialog.editText(null, "abc", "title"));
		g.get(5, TimeUnit.SECONDS);
	}

	@Test
	void yesToAllDialogReturnsTheConstants() throws Exception {
		// Labels and result constants are paired by index. Each round answers a new dialog titled
		// 確認 with one button label.
		String[] labels = { "はい", "すべてはい", "いいえ", "すべていいえ", "キャンセル" };
		int[] constants = { YesToAllDialog.YES, YesToAllDialog.YES_TO_ALL, YesToAllDialog.NO, YesToAllDialog.NO_TO_ALL,
				YesToAllDialog.CANCEL };
		for (int i = 0; i < labels.length; i++) {
			CompletableFuture<Void> f = answer("確認", labels[i], null);
			assertEquals(constants[i], YesToAllDialog.showYesToAllDialog(null, "overwrite?"));
			f.get(5, TimeUnit.SECONDS);
		}
		// Closing the window without choosing gives JOptionPane.CLOSED_OPTION.
		CompletableFuture<Void> f = async(() -> {
			close(JDialog.class);
		});
		assertEquals(JOptionPane.CLOSED_OPTION, YesToAllDialog.showYesToAllDialog(null, "overwrite?"));
		f.get(5, TimeUnit.SECONDS);
	}

	@Test
	void componentsDialogListsEachComponentWithItsLabel() throws Exception {
		JTextField field = new JTextField();
		// LinkedHashMap keeps insertion order, so the first label found in the dialog is 名前.
		Map<String, JComponent> map = new LinkedHashMap<>();
		map.put("名前", field);
		map.put("Other", new JTextField());
		CompletableFuture<Void> f = async(() -> {
			JDialog d = window(JDialog.class, "Pick");
			run(() -> {
				assertEquals("名前", find(d, JLabel.class, null).getText());
				// The component passed in is placed in the dialog itself, so its window ancestor
				// is that dialog.
				assertSame(d, javax.swing.SwingUtilities.getWindowAncestor(field));
				// Setting the value to "No" selects option index 1, which showComponentsDialog is
				// expected to return.
				find(d, JOptionPane.class, null).setValue("No");
			});
		});
		assertEquals(1, ComponentF.showComponentsDialog(null, "Pick", JOptionPane.DEFAULT_OPTION,
				JOptionPane.PLAIN_MESSAGE, null, new String[] { "Yes", "No" }, "Yes", map));
		f.get(5, TimeUnit.SECONDS);
	}

	@Test
	void componentFDemoOpensItsDialog() throws Exception {
		// The demo's dialog is titled Test, and answering Cancel lets main return.
		CompletableFuture<Void> f = answer("Test", "Cancel", null);
		ComponentF.main(new String[0]);
		f.get(5, TimeUnit.SECONDS);
	}

	/**
	 * Polls the viewer's editor pane up to 100 times, 50 ms apart, because the text may arrive
	 * after the window shows. Returns "" if no text appears.
	 */
	static String text(HTMLViewer v) throws Exception {
		JEditorPane p = find(v, JEditorPane.class, null);
		for (int i = 0; i < 100; i++) {
			String t = edt(() -> p.getDocument().getText(0, p.getDocument().getLength()));
			if (!t.isBlank())
				return t;
			Thread.sleep(50);
		}
		return "";
	}

	@Test
	void htmlViewerShowsUrlStringAndFile() throws Exception {
		File f = dir.resolve("page.html").toFile();
		Files.writeString(f.toPath(), "<html><body><p>from file</p></body></html>");

		// An application-modal showHTML blocks, so the helper reads the window's text and then
		// closes it.
		CompletableFuture<Void> closer = async(() -> {
			HTMLViewer v = window(HTMLViewer.class, "modal");
			assertTrue(text(v).contains("hello"));
			run(() -> v.dispatchEvent(new WindowEvent(v, WindowEvent.WINDOW_CLOSING)));
		});
		HTMLViewer.showHTML("modal", "<html><body><b>hello</b></body></html>", null, ModalityType.APPLICATION_MODAL);
		closer.get(10, TimeUnit.SECONDS);

		// Modeless calls return without waiting, so each window is looked up by title afterwards
		// and disposed.
		quiet(() -> HTMLViewer.showHTML("file", f, null, ModalityType.MODELESS));
		HTMLViewer v = window(HTMLViewer.class, "file");
		assertTrue(text(v).contains("from file"));
		v.dispose();

		HTMLViewer.showHTML("url", f.toURI().toURL(), null, ModalityType.MODELESS);
		v = window(HTMLViewer.class, "url");
		assertTrue(text(v).contains("from file"));
		v.dispose();
	}

	@Test
	void logWindowWritesLogsInsideTheFolderAndShowsErrorsRed() throws Exception {
		LogWindow[] made = new LogWindow[1];
		quiet(() -> {
			// Output printed after the window is created is expected both in the window's document
			// and, after ログ保存 is clicked, in out.log and err.log in the folder.
			LogWindow lw = made[0] = new LogWindow(null, dir.toString());
			System.out.println("hello");
			System.err.print("oops");
			run(() -> lw.setVisible(true));
			JDialog d = window(JDialog.class, "エラーログ");
			run(() -> find(d, JButton.class, "ログ保存").doClick());
			run(() -> d.dispose());
		});
		// out.log keeps the platform line separator written by println, while the shown text
		// starts with "hello\n".
		assertEquals(String.format("hello%n"), Files.readString(dir.resolve("out.log")));
		assertEquals("oops", Files.readString(dir.resolve("err.log")));
		DefaultStyledDocument doc = (DefaultStyledDocument) get(made[0], "doc");
		String shown = doc.getText(0, doc.getLength());
		assertTrue(shown.startsWith("hello\n"), shown);
		int at = shown.indexOf("oops");
		// Text from standard error is shown red, and text from standard output is shown black.
		assertEquals(Color.RED, StyleConstants.getForeground(doc.getCharacterElement(at).getAttributes()));
		assertEquals(Color.BLACK, StyleConstants.getForeground(doc.getCharacterElement(0).getAttributes()));
	}

	@Test
	void myWorkerRunsWithItsIconsAndProgress() throws Exception {
		// The final progress is expected to be 99, the whole part of the last value 99.9. The
		// out-of-range values 150 and -3.5 before it must not fail the task.
		MyWorker<String> w = new MyWorker<String>(null, "working", true, false) {
			@Override
			protected String doInBackground() {
				reportMessage("step");
				reportProgress(150);
				setProg(-3.5);
				setProg(99.9);
				return "done";
			}
		};
		// Icons are read from private fields by reflection and are all expected to be 16 pixels
		// wide.
		for (ImageIcon icon : (ImageIcon[]) get(w, "icons"))
			assertEquals(16, icon.getIconWidth());
		assertEquals(16, ((JLabel) get(w, "jLabel1")).getIcon().getIconWidth());
		// Once showAndExecute returns, the result is available and the dialog has been disposed.
		w.showAndExecute();
		assertEquals("done", w.get());
		assertEquals(99, w.getProgress());
		// Messages reported by the task end up in the broadcaster text area.
		assertEquals("step", ((JTextArea) get(w, "broadcaster")).getText());
		assertFalse(w.dialog.isDisplayable());
	}

	@Test
	void myWorkerClosesWhenTheTaskEndsBeforeTheDialogShows() throws Exception {
		MyWorker<String> w = new MyWorker<String>(null, "working", false, false) {
			@Override
			protected String doInBackground() {
				return "done";
			}
		};
		// The latch opens when the worker's state becomes DONE.
		java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
		w.addPropertyChangeListener(e -> {
			if (javax.swing.SwingWorker.StateValue.DONE == e.getNewValue())
				done.countDown();
		});
		// The replacement dialog's setVisible(true) waits for DONE when called off the event
		// thread. This forces the order in which the task ends before the dialog shows, and
		// showAndExecute must still return with the dialog disposed.
		w.dialog = new JDialog(null, ModalityType.APPLICATION_MODAL) {
			{
				pack();
			}

			@Override
			public void setVisible(boolean b) {
				try {
					// Off the event thread, DONE has been handled before the dialog shows.
					if (b && !javax.swing.SwingUtilities.isEventDispatchThread())
						done.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
				super.setVisible(b);
			}
		};
		// The preemptive timeout turns a modal dialog left open into a test failure instead of a
		// hang.
		assertTimeoutPreemptively(java.time.Duration.ofSeconds(10), w::showAndExecute);
		assertFalse(w.dialog.isDisplayable());
	}

	@Test
	void myWorkerDemoCancels() throws Exception {
		// The demo's dialog is cancelled, and main then prints its cancellation message.
		CompletableFuture<Void> f = click(JDialog.class, "キャンセル");
		String out = quiet(() -> MyWorker.main(new String[0]));
		f.get(5, TimeUnit.SECONDS);
		assertEquals("Cancelld", out.trim());
	}

	@Test
	void workingDialogDemoCountsAndCloses() throws Exception {
		String out = quiet(() -> WorkingDialog.main(new String[0]));
		// Whitespace is removed, so only the digits 0 to 9 and their order are compared.
		assertEquals("0123456789", out.replaceAll("\\s", ""));
	}

	@Test
	void workingDialogClosesWhenTheJobEndsBeforeItShows() throws Exception {
		WorkingDialog[] made = new WorkingDialog[1];
		javax.swing.JFrame parent = new javax.swing.JFrame() {
			@Override
			public boolean isShowing() {
				// Asked by setLocationRelativeTo, just before the dialog shows: waits until DONE has
				// closed the dialog.
				for (int i = 0; i < 100 && !javax.swing.SwingUtilities.isEventDispatchThread()
						&& (made[0] == null || made[0].dialog.isDisplayable()); i++)
					java.util.concurrent.locks.LockSupport.parkNanos(50_000_000);
				return super.isShowing();
			}
		};
		// The tests expect the WorkingDialog constructor itself to run the job and close the
		// dialog before returning, so made[0] is set by the time it returns.
		assertTimeoutPreemptively(java.time.Duration.ofSeconds(10), () -> new WorkingDialog(parent, "t", "m") {
			@Override
			protected void doInBackground() {
				made[0] = this;
			}
		});
		assertFalse(made[0].dialog.isDisplayable());
		parent.dispose();
	}

	@Test
	void workingDialogClosesWhenTheJobThrows() throws Exception {
		quiet(() -> {
			WorkingDialog d = new WorkingDialog(null, "t", "m") {
				@Override
				protected void doInBackground() {
					// The job is expected to run off the event thread, and its exception must
					// still leave the dialog closed.
					assertFalse(javax.swing.SwingUtilities.isEventDispatchThread());
					throw new IllegalStateException("fail");
				}
			};
			assertFalse(d.dialog.isDisplayable());
		});
	}
}
