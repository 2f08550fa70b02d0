package merlin.mv.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.vecmath.Point3d;

import merlin.Intl;
import merlin.builders.ABuilder;
import merlin.geom.Geometry;
import merlin.gui.APropEditPanel;
import merlin.gui.MerlinUDF;

import thunderheadeng.gui.guiLabel;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.units.UnitPoint3D;

/**
 * X, Y and Z fields of a location, in the display length unit, laid out in the given number of
 * rows. The location is written to the props once, when Enter is pressed in any of the fields.
 */
public abstract class LocationPanel<T extends ABuilder> extends APropEditPanel<T> {
	private final MerlinUDF[] d_flds = new MerlinUDF[3];

	public LocationPanel(int rows, Object key) {
		super(key);
		setLayout(new GridBagLayout());
		int perRow = (2 + rows) / rows;
		String[] names = { "X:", "Y:", "Z:" };
		for (int i = 0; i < 3; i++) {
			d_flds[i] = new MerlinUDF(0);
			d_flds[i].setColumns(6);
			d_flds[i].addActionListener(e -> getUpdateToCommand().updateProp(this, true));
			GridBagConstraints c = new GridBagConstraints();
			c.gridx = i % perRow * 2;
			c.gridy = i / perRow;
			c.insets = new Insets(0, c.gridx == 0 ? 0 : 6, 2, 2);
			add(new guiLabel(Intl.intl(names[i])), c);
			c.gridx++;
			add(d_flds[i], c);
		}
	}

	public UnitPoint3D getValue() {
		return new UnitPoint3D(coord(0), coord(1), coord(2), Geometry.LENGTH_UNIT);
	}

	private double coord(int i) {
		return d_flds[i].getValue().getValue(Geometry.LENGTH_UNIT);
	}

	public void setValue(UnitPoint3D value) {
		Point3d p = value.getPoint3dValue(Geometry.LENGTH_UNIT);
		d_flds[0].setValue(new UnitDouble(p.x, Geometry.LENGTH_UNIT));
		d_flds[1].setValue(new UnitDouble(p.y, Geometry.LENGTH_UNIT));
		d_flds[2].setValue(new UnitDouble(p.z, Geometry.LENGTH_UNIT));
	}
}
