/*
 * Tests a binding layer that persists typed values in BindProperties and ties parameters to the
 * same-named fields of a target object. Params write their value into the field and, when given
 * properties, mirror it under a key made from the target's class name. Tests cover an XML round
 * trip through a file, defaults for missing keys, range limits, two-way sync with Swing buttons
 * and spinners, and listener notification.
 */
package jp.gartetix.common.parabind;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.File;
import java.nio.file.Path;

import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ParabindTest {
	/**
	 * JUnit creates a fresh directory for each test and removes it afterwards, so the XML file
	 * never outlives the test.
	 */
	@TempDir
	Path dir;

	/** The object whose fields the parameters bind to. */
	static class Settings {
		/**
		 * Each field name matches a parameter name used below, since every param fills the field
		 * that has its own name.
		 */
		boolean on;
		int count;
		double rate;
		String name;
		Color color;
	}

	@Test
	void bindPropertiesRoundTripThroughXmlFile() throws Exception {
		File f = dir.resolve("b.xml").toFile();
		BindProperties p = new BindProperties(f);
		p.setProperty("s", "text");
		p.setProperty("i", 3);
		p.setProperty("b", true);
		p.setProperty("d", 0.5);
		p.setProperty("arr", 1, 2, 3);
		p.setComponentBound("c", new JPanel() {
			{
				setBounds(10, 20, 300, 200);
			}
		});
		p.store("comment");

		// A separate instance reads the file through the path-string constructor, so the asserts
		// check what store wrote rather than memory.
		BindProperties q = new BindProperties(f.getPath());
		q.load();
		assertEquals("text", q.getProperty("s"));
		assertEquals(3, q.getIntProperty("i"));
		assertTrue(q.getBoolProperty("b"));
		assertEquals(0.5, q.getDoubleProperty("d"));
		assertArrayEquals(new int[] { 1, 2, 3 }, q.getIntArrayProperty("arr"));
		JPanel c = new JPanel();
		// The key exists, so the fallback bounds 0,0,1,1 are ignored.
		q.restoreComponentBound("c", c, 0, 0, 1, 1);
		assertEquals(new Rectangle(10, 20, 300, 200), c.getBounds());
		q.deleteProperty("s");
		assertFalse(q.stringPropertyNames().contains("s"));

		// Defaults for missing or unparsable keys.
		assertEquals("", q.getProperty("none"));
		// The one-argument getter falls back to an empty string, while this overload returns the
		// given default, here null.
		assertNull(q.getProperty("none", null));
		assertEquals(4, q.getIntProperty("none", 4));
		// Key d holds 0.5, which is not an int, so the getter returns 0 rather than truncating.
		assertEquals(0, q.getIntProperty("d"));
		assertEquals(1.5, q.getDoubleProperty("none", 1.5));
		assertTrue(q.getBoolProperty("none", true));
		// A missing array key yields the one-element array {0}, not an empty array.
		assertArrayEquals(new int[] { 0 }, q.getIntArrayProperty("none"));
		q.restoreComponentBound("none", c, 1, 2, 3, 4);
		assertEquals(new Rectangle(1, 2, 3, 4), c.getBounds());

		// Without a file, load and store do nothing.
		BindProperties none = new BindProperties();
		// With no file, load and store do nothing, so the in-memory value survives the load.
		none.setProperty("k", "v");
		none.load();
		none.store();
		assertEquals("v", none.getProperty("k"));
	}

	@Test
	void paramsBindFieldPropertyAndLoadBack() {
		BindProperties prop = new BindProperties();
		Settings s = new Settings();
		BoolParam on = new BoolParam("on", true, s, prop);
		IntParam count = new IntParam("count", 5, s, prop);
		DoubleParam rate = new DoubleParam("rate", 0.5, s, prop);
		StringParam name = new StringParam("name", "a", s, prop);
		ColorParam color = new ColorParam("color", Color.RED, s, prop);
		assertTrue(s.on);
		assertEquals(5, s.count);
		assertEquals(0.5, s.rate);
		assertEquals("a", s.name);
		assertEquals(Color.RED, s.color);
		// The stored key is the target's class name, then an underscore, then the param name; for
		// example Settings gives ...ParabindTest$Settings_count.
		String key = Settings.class.getName() + "_";
		assertEquals("5", prop.getProperty(key + "count"));

		on.set(false);
		count.set(7);
		rate.set(0.25);
		name.set("b");
		color.set(Color.BLUE);
		assertFalse(s.on);
		assertEquals(7, s.count);
		assertEquals(0.25, s.rate);
		assertEquals("b", s.name);
		assertEquals(Color.BLUE, s.color);
		assertEquals("7", prop.getProperty(key + "count"));

		// A second set of parameters on the same keys loads the stored values.
		Settings t = new Settings();
		// The stored false beats the constructor's true, so stored values win over defaults.
		assertFalse(new BoolParam("on", true, t, prop).get());
		assertEquals(7, new IntParam("count", 1, t, prop).get());
		assertEquals(0.25, new DoubleParam("rate", 1, t, prop).get());
		assertEquals("b", new StringParam("name", "x", t, prop).get());
		assertEquals(Color.BLUE, new ColorParam("color", Color.RED, t, prop).get());
		// A loaded value is also written into the new target's field.
		assertEquals(7, t.count);
		assertEquals("b", t.name);
	}

	@Test
	void colorParamKeepsAlpha() {
		BindProperties prop = new BindProperties();
		Color translucent = new Color(10, 20, 30, 128);
		// The stored colour keeps its alpha, and it overrides the second param's red default.
		new ColorParam("color", translucent, new Settings(), prop);
		ColorParam back = new ColorParam("color", Color.RED, new Settings(), prop);
		assertEquals(translucent, back.get());
		assertEquals(128, back.get().getAlpha());
	}

	@Test
	void rangesClampOrIgnore() {
		Settings s = new Settings();
		// The arguments are min 0, initial 5 and max 10. Setting 11 is dropped and leaves 5, but
		// 10 is accepted, so the max is inclusive.
		IntParam count = new IntParam("count", 0, 5, 10, s, new BindProperties());
		count.set(11);
		assertEquals(5, count.get());
		count.set(10);
		assertEquals(10, s.count);

		// With null properties nothing is persisted. Adjusting 0.8 by 0.5 gives 1.3, which is held
		// at the max of 1.0, and setting -3 leaves the min, 0.0.
		DoubleParam rate = new DoubleParam("rate", 0, 0.8, 1, s, null);
		rate.adjust(0.5);
		assertEquals(1.0, rate.get());
		rate.set(-3);
		assertEquals(0.0, s.rate);

		// A stored value outside the range is pulled into it.
		BindProperties prop = new BindProperties();
		prop.setProperty(Settings.class.getName() + "_count", 50);
		// The stored 50 is pulled down to the max of 10 when loaded.
		assertEquals(10, new IntParam("count", 0, 1, 10, new Settings(), prop).get());
	}

	@Test
	void widgetsFollowAndDriveTheValue() {
		Settings s = new Settings();
		BoolParam on = new BoolParam("on", false, s);
		JToggleButton toggle = new JToggleButton();
		JRadioButton radio = new JRadioButton();
		on.bind(toggle);
		on.bind(radio);
		// Selecting one button updates the field and the other bound button.
		toggle.setSelected(true);
		assertTrue(s.on);
		assertTrue(radio.isSelected());
		radio.setSelected(false);
		assertFalse(toggle.isSelected());

		IntParam count = new IntParam("count", 0, 3, 10, s, new BindProperties());
		JSpinner ispin = new JSpinner(new SpinnerNumberModel(0, -100, 100, 1));
		// With the flag true, the spinner takes the param's value and range, so its max of 100
		// becomes 10.
		count.bind(ispin, true);
		assertEquals(3, ispin.getValue());
		assertEquals(10, ((SpinnerNumberModel) ispin.getModel()).getMaximum());
		ispin.setValue(8);
		assertEquals(8, s.count);
		count.set(4);
		assertEquals(4, ispin.getValue());

		DoubleParam rate = new DoubleParam("rate", 0, 0.5, 1, s, null);
		JSpinner dspin = new JSpinner(new SpinnerNumberModel(0.0, -5.0, 5.0, 0.1));
		rate.bind(dspin, true);
		assertEquals(0.5, dspin.getValue());
		assertEquals(1.0, ((SpinnerNumberModel) dspin.getModel()).getMaximum());
		dspin.setValue(0.75);
		assertEquals(0.75, s.rate);
	}

	@Test
	void listenersSkipTheSourceAndCanBeFreed() {
		Settings s = new Settings();
		StringParam name = new StringParam("name", "a", s);
		Object src = new Object();
		String[] seen = new String[1];
		// The listener is tied to src, and a set made with that same source does not notify it.
		StringParam.Listener l = new StringParam.Listener(src) {
			@Override
			public void valueChanged(String oldValue, String newValue) {
				seen[0] = newValue;
			}
		};
		name.bind(l);
		// Binding at once reports the current value a.
		assertEquals("a", seen[0]);
		name.set(src, "b");
		assertEquals("a", seen[0]);
		assertEquals("b", s.name);
		// Once freed, the listener hears no further changes.
		name.free(l);
		name.set("c");
		assertEquals("a", seen[0]);
		assertEquals("c", s.name);
	}
}
