/*
 * Holds one double, clamped to [min, max], and pushes each change to listeners: the same-named
 * double field of the owner object through reflection, spinners, and a BindProperties entry keyed
 * by the owner's class name, an underscore and the name. bind(Listener) calls the new listener at
 * once, so each target starts at the current value. set(src, value) skips the listener created for
 * src, so a spinner that caused the change is not set back. The range constructor binds first and
 * clamps afterwards, so a stored value outside the range is pulled in.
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
 * double type of parameter class using bind support
 */
public class DoubleParam {
	private String name;
	private double param;
	private Object object;

	// Constructor with bindProperty
	public DoubleParam(String name,double initialValue,Object obj,BindProperties prop){
		this(name,initialValue, obj);
		// With a null BindProperties, no entry is read or written.
		if(prop != null)
			bind(prop);
	}
	//it will bind to given obj's field of the same name.
	public DoubleParam(String name,double initialValue,final Object obj){
		this.name = name;
		this.param = initialValue;
		object = obj;
		try {
			final Field f = obj.getClass().getDeclaredField(name);
			f.setAccessible(true);
			// Written before the listener is added; bind then writes the same value again.
			f.setDouble(obj, initialValue);
			bind(new Listener(obj) {

				@Override
				public void valueChanged(double oldValue, double newValue) {
					try {
						f.setDouble(obj, newValue);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public DoubleParam(String name,double min,double initialValue,double max,Object obj,BindProperties prop){
		// The range is applied after the stored value is loaded. For example, with min 0, max 1
		// and a stored 5, setMax sets 1, which reaches the field and the entry.
		this(name,initialValue,obj,prop);
		setMin(min);
		setMax(max);
	}
	/**
	 * The default range spans every finite double.
	 */
	private double min = -Double.MAX_VALUE, max = Double.MAX_VALUE;
	public void setMin(double min){
		this.min = min;
		// setMin and setMax pull the held value into the range through set, so the bound field,
		// property and widgets follow it.
		set(Math.max(min, param));
	}
	public void setMax(double max){
		this.max = max;
		set(Math.min(max, param));
	}
	public String getName(){
		return name;
	}
	public double get() {
		return param;
	}
	public void set(double value) {
		// Clamps rather than rejects. With min 0 and max 10, set(12) stores 10, and a value equal
		// to the current one after clamping notifies no one.
		if(min > value) value = min;
		if(max < value) value = max;
		if(value == param) return;
		double old = param;
		param = value;
		for(Listener l: list){
			l.valueChanged(old, value);
		}
	}
	/**
	 * The sum is clamped by set, so adjust(5) at 8 with max 10 gives 10.
	 */
	public void adjust(double displacement){
		set(param+displacement);
	}
	public void adjust(Object src,double displacement){
		set(src ,param+displacement);
	}
	public void set(Object src,double value){
		if(min > value) value = min;
		if(max < value) value = max;
		if(value == param) return;
		double old = param;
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
		public abstract void valueChanged(double oldValue, double newValue);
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
				set(spinner,(double)spinner.getValue());
			}
		});
		bind(new Listener(spinner) {

			@Override
			public void valueChanged(double oldValue, double newValue) {
				// setValue fires the spinner's change listener. That listener calls set with the
				// same value, which returns at once.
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
		// The one-argument getProperty returns "" for a missing key, so value is not null.
		// parseDouble("") then throws NumberFormatException, the catch swallows it, and the
		// current value stays.
		String value = property.getProperty(object.getClass().getName()+"_"+name);
		try{
			if(value != null){
				set(Double.parseDouble(value));
			}
		}catch(NumberFormatException e){}

		// This listener writes the current value at once, so the entry is created or refreshed
		// here.
		bind(new Listener(property) {

			@Override
			public void valueChanged(double oldValue, double newValue) {
				property.setProperty(object.getClass().getName()+"_"+name, newValue);
			}
		});

	}

}
