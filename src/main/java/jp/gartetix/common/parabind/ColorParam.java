package jp.gartetix.common.parabind;

import java.awt.Color;

/**
 * Define class for improving safety of Color type of bind parameters
 */
public class ColorParam extends ObjParam<Color>{
	public ColorParam(String name, Color initialValue, Object obj, BindProperties prop) {
		super(name, initialValue, obj, prop);
	}

	@Override
	String convertString(Color value) {
		// Stored as the packed ARGB int, e.g. opaque red is -65536.
		return ""+value.getRGB();
	}

	@Override
	Color revertString(String property) {
		try{
		int v = Integer.parseInt(property);
		// The alpha stored by convertString is kept; non-int text gives black.
		return new Color(v, true);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return Color.BLACK;
	}

}
