/*
 * Holds one String and pushes each change to listeners: the same-named String field of the owner
 * object through reflection, and a BindProperties entry keyed by the owner's class name, an
 * underscore and the name. bind(Listener) calls the new listener at once with the current value.
 * set(src, value) skips the listener created for src, so the source of a change is not called
 * back.
 */
package jp.gartetix.common.parabind;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * String type of parameter class using bind support
 */
public class StringParam {
	private String name;
	private String param;
	private Object object;

	// Constructor with bindProperty
	public StringParam(String name,String initialValue,Object obj,BindProperties prop){
		this(name,initialValue, obj);
		bind(prop);
	}
	//it will bind to given obj's field of the same name.
	public StringParam(String name,String initialValue,final Object obj){
		this.name = name;
		this.param = initialValue;
		object = obj;
		try {
			final Field f = obj.getClass().getDeclaredField(name);
			f.setAccessible(true);
			// Written before the listener is added; bind then writes the same value again.
			f.set(obj, initialValue);
			bind(new Listener(obj) {

				@Override
				public void valueChanged(String oldValue, String newValue) {
					try {
						f.set(obj, newValue);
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
	public String get() {
		return param;
	}
	public void set(String value) {
		String old = param;
		// There is no equality check, so setting the same text still notifies all listeners.
		param = value;
		for(Listener l: list){
			l.valueChanged(old, value);
		}
	}
	public void set(Object src,String value){
		String old = param;
		param = value;
		for(Listener l: list){
			if(l.src == src) continue;
			l.valueChanged(old, value);
		}
	}

	public static abstract class Listener{
		private Object src;
		public Listener(Object src) {
			this.src = src;
		}
		public abstract void valueChanged(String oldValue, String newValue);
	}
	private List<Listener> list = new ArrayList<>();
	public void bind(Listener l){
		list.add(l);
		// The first call passes "" as the old value.
		l.valueChanged("",param);
	}
	public void free(Listener l){
		list.remove(l);
	}

	public void bind(final BindProperties property) {
		// The null default means a missing key keeps the initial value, while stored empty text
		// replaces it with "".
		String value = property.getProperty(object.getClass().getName()+"_"+name, null);
		try{
			if(value != null){
				set(value);
			}
		}catch(NumberFormatException e){}
		// This listener writes the current text at once, so the entry exists after binding.
		bind(new Listener(property) {

			@Override
			public void valueChanged(String oldValue, String newValue) {
				property.setProperty(object.getClass().getName()+"_"+name, newValue);
			}
		});

	}

}
