package jp.gartetix.common.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Test helper: finds showing windows and drives them on the event thread. */
public class Gui {
	public static <T> T edt(Callable<T> c) throws Exception {
		AtomicReference<T> r = new AtomicReference<>();
		AtomicReference<Exception> e = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				r.set(c.call());
			} catch (Exception ex) {
				e.set(ex);
			}
		});
		if (e.get() != null)
			throw e.get();
		return r.get();
	}

	public static void run(ThrowingRunnable r) throws Exception {
		edt(() -> {
			r.run();
			return null;
		});
	}

	public interface ThrowingRunnable {
		void run() throws Exception;
	}

	/** Waits up to 10 s for a showing window of the type with this title, or any title for null. */
	public static <T extends Window> T window(Class<T> type, String title) throws InterruptedException {
		return windowWhere(type, w -> title == null || title.equals(w instanceof java.awt.Dialog ? ((java.awt.Dialog) w).getTitle()
				: w instanceof java.awt.Frame ? ((java.awt.Frame) w).getTitle() : null));
	}

	public static <T extends Window> T windowWhere(Class<T> type, Predicate<T> test) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing() && test.test(type.cast(w))) {
					// Lets a modal show() that was started off the event thread reach its wait first.
					Thread.sleep(100);
					return type.cast(w);
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no window " + type.getSimpleName());
	}

	public static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && (text == null
					|| (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))))
				return type.cast(child);
			if (child instanceof Container) {
				T t = find((Container) child, type, text);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	/**
	 * Runs r on another thread. When it fails, every window is disposed, so that the modal call
	 * under test returns and the failure shows.
	 */
	public static CompletableFuture<Void> async(ThrowingRunnable r) {
		return CompletableFuture.runAsync(() -> {
			try {
				r.run();
			} catch (Throwable t) {
				SwingUtilities.invokeLater(() -> {
					for (Window w : Window.getWindows())
						w.dispose();
				});
				throw new RuntimeException(t);
			}
		});
	}

	/** From another thread: answers the option pane of the dialog with this title. */
	public static CompletableFuture<Void> answer(String title, Object value, Object input) {
		return async(() -> {
			JDialog d = window(JDialog.class, title);
			run(() -> {
				JOptionPane pane = find(d, JOptionPane.class, null);
				if (input != null)
					pane.setInputValue(input);
				pane.setValue(value);
			});
		});
	}

	/** From another thread: clicks the button with this text in the first showing window of the type. */
	public static CompletableFuture<Void> click(Class<? extends Window> type, String button) {
		return async(() -> {
			Window w = window(type, null);
			run(() -> find(w, AbstractButton.class, button).doClick());
		});
	}

	/** Runs r with System.out captured, and returned, and System.err silenced; both are restored. */
	public static String quiet(ThrowingRunnable r) throws Exception {
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		System.setErr(new PrintStream(new ByteArrayOutputStream()));
		try {
			r.run();
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		return buf.toString();
	}

	public static Object get(Object o, String name) throws Exception {
		for (Class<?> c = o.getClass();; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				if (c.getSuperclass() == null)
					throw e;
			}
		}
	}
}
