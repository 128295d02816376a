/*
 * Holds one int within [min, max] and pushes each change to listeners: the same-named int field of
 * the owner object through reflection, spinners, and a BindProperties entry keyed by the owner's
 * class name, an underscore and the name. bind(Listener) calls the new listener at once with the
 * current value. set(src, value) skips the listener created for src. Unlike DoubleParam, set
 * ignores a value outside the range instead of clamping it.
 */
package jp.gartetix.common.parabind;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * int type of parameter class using bind support
 */
public final class IntParam {
	private String name;
	private int param;
	private Object object;

	// Constructor with bindProperty
	public IntParam(String name,int initialValue,Object obj,BindProperties prop){
		this(name,initialValue, obj);
		// No null check is made here, unlike DoubleParam.
		bind(prop);
	}
	//it will bind to given obj's field of the same name.
	public IntParam(String name,int initialValue,final Object obj){
		this.name = name;
		this.param = initialValue;
		object = obj;
		try {
			final Field f = obj.getClass().getDeclaredField(name);
			f.setAccessible(true);
			f.setInt(obj, initialValue);
			bind(new Listener(obj) {

				@Override
				public void valueChanged(int oldValue, int newValue) {
					try {
						f.setInt(obj, newValue);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * With initial 50, min 0 and max 10: setMin(0) calls set(50), which is equal and does nothing,
	 * then setMax(10) calls set(10), which stores 10 and notifies.
	 */
	public IntParam(String name,int min,int initialValue,int max,Object obj,BindProperties prop){
		this(name,initialValue,obj,prop);
		setMin(min);
		setMax(max);
	}
	/**
	 * The default range is the whole int range.
	 */
	private int min = Integer.MIN_VALUE, max = Integer.MAX_VALUE;
	public void setMin(int min){
		this.min = min;
		// setMin and setMax pull the held value into the range through set, so the bound field,
		// property and widgets follow it.
		set(Math.max(min, param));
	}
	public void setMax(int max){
		this.max = max;
		set(Math.min(max, param));
	}
	public String getName(){
		return name;
	}
	public int get() {
		return param;
	}
	public void set(int value) {
		// Out-of-range values are dropped. With min 0 and max 10, set(12) leaves the value
		// unchanged and notifies no one.
		if(min <= value && max >= value){
			if(value == param){
				return;
			}
			int old = param;
			param = value;
			for (Listener l : list) {
				l.valueChanged(old, value);
			}
		}
	}
	public void set(Object src,int value){
		// Same range rule as set(int), then the listener created for src is skipped.
		if(min <= value && max >= value){
			if(value == param){
				return;
			}
			int old = param;
			param = value;
			for (Listener l : list) {
				if (l.src == src) {
					continue;
				}
				l.valueChanged(old, value);
			}
		}
	}

	public static abstract class Listener{
		private Object src;
		public Listener(Object src) {
			this.src = src;
		}
		public abstract void valueChanged(int oldValue, int newValue);
	}
	private List<Listener> list = new ArrayList<>();
	public void bind(Listener l){
		list.add(l);
		// The first call passes 0 as the old value.
		l.valueChanged(0,param);
	}
	public void free(Listener l){
		list.remove(l);
	}

	public void bind(final JSpinner spinner,boolean setRange) {
		spinner.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				set(spinner,(int)spinner.getValue());
			}
		});
		bind(new Listener(spinner) {

			@Override
			public void valueChanged(int oldValue, int newValue) {
				spinner.setValue(newValue);
			}
		});
		if(setRange){
			setSpinnerRange(spinner);
		}
	}
	/**
	 * Copies the current min and max into the spinner's model, but only for SpinnerNumberModel.
	 */
	public void setSpinnerRange(JSpinner spinner){
		SpinnerModel model = spinner.getModel();
		if(model instanceof SpinnerNumberModel){
			SpinnerNumberModel snm = (SpinnerNumberModel)model;
			snm.setMinimum(min);
			snm.setMaximum(max);
		}
	}
	public void bind(final BindProperties property) {
		// A missing key gives "", so parseInt throws NumberFormatException, which is swallowed and
		// leaves the current value. A stored value outside the range is ignored by set.
		String value = property.getProperty(object.getClass().getName()+"_"+name);
		try{
			if(value != null){
				set(Integer.parseInt(value));
			}
		}catch(NumberFormatException e){}


		// This listener writes the current value at once, so the entry exists after binding.
		bind(new Listener(property) {

			@Override
			public void valueChanged(int oldValue, int newValue) {
				property.setProperty(object.getClass().getName()+"_"+name, newValue);
			}
		});

	}

}
