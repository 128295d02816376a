/*
 * Holds one boolean and pushes each change to a list of listeners: the same-named boolean field of
 * the owner object, set through reflection, toggle or radio buttons, and a BindProperties entry.
 * bind(Listener) calls the new listener at once with the current value, so each target starts in
 * step. set(src, value) skips the listener created for src, so a button that caused the change is
 * not written back. The entry key is the owner's class name, an underscore and the parameter name.
 */
package jp.gartetix.common.parabind;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * boolean parameter class using bind support
 */
public class BoolParam {
	private String name;
	private boolean param;
	private Object object;

	// Constructor with bindProperty
	public BoolParam(String name,boolean initialValue,Object obj,BindProperties prop){
		// The field listener is installed first, so a stored value applied by bind(prop) reaches
		// the field.
		this(name,initialValue, obj);
		bind(prop);
	}
	//it will bind to given obj's field of the same name.
	public BoolParam(String name,boolean initialValue,final Object obj){
		this.name = name;
		this.param = initialValue;
		object = obj;
		try {
			// getDeclaredField searches only the owner's own class. If the field is absent, the
			// trace is printed and the parameter still works without a field listener.
			final Field f = obj.getClass().getDeclaredField(name);
			f.setAccessible(true);
			f.setBoolean(obj, initialValue);
			bind(new Listener(obj) {

				@Override
				public void valueChanged(boolean oldValue, boolean newValue) {
					try {
						f.setBoolean(obj, newValue);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	public String getName(){
		return name;
	}
	public boolean get() {
		return param;
	}
	public void set(boolean value) {
		// An unchanged value returns without notifying anyone.
		if(value == param) return;
		boolean old = param;
		param = value;
		for(Listener l: list){
			l.valueChanged(old, value);
		}
	}
	public void set(Object src,boolean value){
		if(value == param) return;
		boolean old = param;
		param = value;
		for(Listener l: list){
			// Matched by identity with the object passed when the listener was made.
			if(l.src == src) continue;
			l.valueChanged(old, value);
		}
	}

	public static abstract class Listener{
		private Object src;
		public Listener(Object src) {
			this.src = src;
		}
		public abstract void valueChanged(boolean oldValue, boolean newValue);
	}
	private List<Listener> list = new ArrayList<>();
	public void bind(Listener l){
		list.add(l);
		// The first call passes false as the old value.
		l.valueChanged(false,param);
	}
	public void free(Listener l){
		list.remove(l);
	}
	public void bind(final JToggleButton btn){
		btn.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				set(btn.isSelected());
			}
		});
		bind(new Listener(btn) {

			@Override
			public void valueChanged(boolean oldValue, boolean newValue) {
				btn.setSelected(newValue);
			}
		});
	}
	public void bind(final JRadioButton btn){
		btn.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				set(btn.isSelected());
			}
		});
		bind(new Listener(btn) {

			@Override
			public void valueChanged(boolean oldValue, boolean newValue) {
				btn.setSelected(newValue);
			}
		});
	}
	public void bind(final BindProperties property) {
		// The key looks like "pkg.Panel_enabled". The null default lets a missing key be told
		// apart from stored text.
		String value = property.getProperty(object.getClass().getName()+"_"+name, null);
		try{
			if(value != null){
				set(Boolean.parseBoolean(value));
			}
		}catch(NumberFormatException e){}
		// Binding writes the current value at once, so the key exists after this call even if it
		// was missing before.
		bind(new Listener(property) {

			@Override
			public void valueChanged(boolean oldValue, boolean newValue) {
				property.setProperty(object.getClass().getName()+"_"+name, newValue);
			}
		});
	}

}
