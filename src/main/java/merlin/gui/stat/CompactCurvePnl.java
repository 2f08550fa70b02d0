package merlin.gui.stat;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.jscience.physics.units.SI;

import thunderheadeng.gui.guiTextField;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.util.stat.IDistributedVal;
import thunderheadeng.util.stat.Urn;

/**
 * A one-line editor of a time distribution in seconds: one value, or several separated by commas,
 * one of which is drawn at random each time. Text that is not such a list gives back the last value.
 */
public class CompactCurvePnl extends guiTextField {
	private IDistributedVal<UnitDouble> d_value;

	public CompactCurvePnl(String label, int columns) {
		setToolTipText(label + " s, or several values separated by commas, drawn at random");
		setColumns(8 * columns);
	}

	@SuppressWarnings("unchecked")
	public void setValue(IDistributedVal<UnitDouble> value) {
		d_value = value;
		StringBuilder text = new StringBuilder();
		for (UnitDouble v : ((Urn<UnitDouble>) value).getValues()) {
			BigDecimal s = BigDecimal.valueOf(v.getValue(SI.SECOND)).setScale(6, RoundingMode.HALF_UP);
			text.append(text.length() == 0 ? "" : ", ").append(s.stripTrailingZeros().toPlainString());
		}
		setValue(text.toString());
	}

	public IDistributedVal<UnitDouble> getValue() {
		List<UnitDouble> values = new ArrayList<>();
		try {
			for (String s : getText().split(","))
				values.add(new UnitDouble(Double.parseDouble(s.trim()), SI.SECOND));
			setValue(new Urn<>(values));
		} catch (NumberFormatException e) {
			setValue(d_value);
		}
		return d_value;
	}
}
