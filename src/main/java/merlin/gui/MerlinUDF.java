package merlin.gui;

import java.math.BigDecimal;
import java.math.RoundingMode;

import merlin.MerlinApp;

import org.jscience.physics.units.Unit;

import thunderheadeng.gui.guiTextField;
import thunderheadeng.units.UnitDouble;

/**
 * A number field for a length, shown and typed in the display length unit (the unit symbol may
 * follow the number). Text that is not a number gives back the last value.
 */
public class MerlinUDF extends guiTextField {
	private UnitDouble d_value;

	public MerlinUDF(double value) {
		setValue(new UnitDouble(value, unit()));
	}

	private static Unit<?> unit() {
		return MerlinApp.getApp().getUnitSystem().getLength();
	}

	public void setValue(UnitDouble value) {
		d_value = value;
		BigDecimal v = BigDecimal.valueOf(value.getValue(unit())).setScale(6, RoundingMode.HALF_UP);
		setValue(v.stripTrailingZeros().toPlainString() + " " + unit());
	}

	public UnitDouble getValue() {
		String text = getText().trim();
		if (text.endsWith(unit().toString()))
			text = text.substring(0, text.length() - unit().toString().length()).trim();
		try {
			setValue(new UnitDouble(Double.parseDouble(text), unit()));
		} catch (NumberFormatException e) {
			setValue(d_value);
		}
		return d_value;
	}
}
