/*
 * Holds one value of any type and pushes each change to listeners: the same-named field of the
 * owner object through reflection, and a BindProperties entry keyed by the owner's class name, an
 * underscore and the name. Subclasses supply convertString and revertString to turn the value into
 * the entry's text and back. bind(Listener) calls the new listener at once with the current value.
 * set(src, value) skips the listener created for src.
 */
package jp.gartetix.common.parabind;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Object class using bind support
 */
public abstract class ObjParam<T>{
	private String name;
	private T param;
	private Object object;

	// Constructor with bindProperty
	public ObjParam(String name,T initialValue,Object obj,BindProperties prop){
		this(name,initialValue, obj);
		// With a null BindProperties, no entry is read or written.
		if(prop != null)
			bind(prop);
	}
	//it will bind to given obj's field of the same name.
	public ObjParam(String name,T initialValue,final Object obj){
		this.name = name;
		this.param = initialValue;
		object = obj;
		try {
			final Field f = obj.getClass().getDeclaredField(name);
			f.setAccessible(true);
			// No direct field write comes first: adding this listener calls it at once, which
			// stores the initial value in the field.
			bind(new Listener<T>(obj) {

				@Override
				public void valueChanged(T oldValue, T newValue) {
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
	public T get() {
		return param;
	}

	public void set(T value) {
		T old = param;
		// There is no equality check, so every set notifies all listeners, even for the same
		// value.
		param = value;
		for(Listener<T> l: list){
			l.valueChanged(old, value);
		}
	}
	public void set(Object src,T value){
		T old = param;
		param = value;
		for(Listener<T> l: list){
			if(l.src == src) continue;
			l.valueChanged(old, value);
		}
	}

	public static abstract class Listener<F>{
		private Object src;
		public Listener(Object src) {
			this.src = src;
		}
		public abstract void valueChanged(F oldValue, F newValue);
	}
	private List<Listener> list = new ArrayList<>();
	@SuppressWarnings("unchecked")
	public void bind(Listener l){
		list.add(l);
		// The first call passes null as the old value.
		l.valueChanged(null,param);
	}
	public void free(Listener l){
		list.remove(l);
	}

	public void bind(final BindProperties property) {
		// The null default means a missing key leaves the initial value and does not call
		// revertString.
		String str = property.getProperty(object.getClass().getName()+"_"+name, null);
		if(str != null){
			T value = revertString(str);
			set(value);
		}
		bind(new Listener<T>(property) {

			@Override
			public void valueChanged(T oldValue, T newValue) {
				// convertString runs on each change and once at bind time, so it must accept the
				// current value.
				property.setProperty(
						object.getClass().getName()+"_"+name,
						convertString(newValue));
			}
		});

	}
	/**
	 * The two methods must undo each other; ColorParam, for example, stores getRGB as decimal
	 * text.
	 */
	abstract String convertString(T value);
	abstract T revertString(String property);

}
