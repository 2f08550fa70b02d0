/*
 * Checks a new model's default behavior, and a measurement region's JSON, area, property edits,
 * snapshot restore and display geometry. region parses the region's JSON and takes the first entry
 * of "density-regions"; it is read again after each edit, so the JSON is expected to follow every
 * change.
 */
package merlin.data;

import static org.junit.Assert.*;


import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.Test;

import javax.vecmath.Point3d;

import merlin.data.egress.scripting.Behavior;
import merlin.data.egress.scripting.GotoExits;
import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.objs.AABoxGeom;
import thunderheadeng.geometry.objs.IGeom;
import thunderheadeng.geometry.objs.node.GeomNodeUtil;
import thunderheadeng.scene3d.geom.DisplayGeom;
import thunderheadeng.units.UnitDouble;

public class ModelTest
{
	@Test
	public void newModelHoldsGotoAnyExit()
	{
		MerlinData md = new MerlinData();
		// A new model already holds a behavior, "Goto Any Exit", whose only member is an empty,
		// terminal GotoExits, with a hierarchy path from md down to it.
		Behavior beh = md.getBehaviors().getMembers(Behavior.class).get(0);
		assertEquals("Goto Any Exit", beh.getName());
		GotoExits exits = (GotoExits)beh.getMembers().iterator().next();
		assertTrue(exits.getSet().isEmpty() && exits.isTerminal());
		assertArrayEquals(new Object[]{md, md.getBehaviors(), beh, exits}, md.hierarchy.getPath(exits));
	}

	static JSONObject region(MeasurementRegionObj r)
	{
		return (JSONObject)((JSONArray)((JSONObject)JSONValue.parse(r.getJson())).get("density-regions")).get(0);
	}

	@Test
	public void measurementRegion()
	{
		MerlinData md = new MerlinData();
		MeasurementRegionObj r = new MeasurementRegionObj(new AABox(new Point3d(0, 0, 0), new Point3d(4, 3, 2)), "R");
		md.getMeasurementRegions().add(r);
		assertEquals("R", region(r).get("name"));
		assertEquals(new Point3d(4, 3, 2).toString(), region(r).get("max"));
		// The area comes from the box's XY extent, 4 × 3 = 12; the 1 × 1 box set later gives 1.
		assertEquals(12, ((UnitDouble)r.getProperty(MeasurementRegionObj.MSR_AREA)).getRawValue(), 1e-9);

		// The snapshot is taken before every edit below, so restoring it brings back name R,
		// visibility and area 12.
		Object snap = r.getRestoreObj();
		r.setProperty(NamedMerlinObj.NAME, "S");
		assertEquals("S", region(r).get("name"));
		r.setGeom(GeomNodeUtil.newNode(new AABoxGeom(new AABox(new Point3d(1, 1, 0), new Point3d(2, 2, 1)))));
		assertEquals(new Point3d(1, 1, 0).toString(), region(r).get("min"));
		assertEquals(1, r.getXYArea().getRawValue(), 1e-9);
		// A disabled region reports itself not visible.
		r.setProperty(MerlinData.ENABLED, false);
		assertFalse(r.isVisible());
		r.setProperty(MerlinData.ENABLED, true);
		r.setProperty(MerlinData.VISIBILITY, false);
		assertEquals(false, r.getProperty(MerlinData.VISIBILITY));

		r.restoreFrom(snap);
		assertEquals("R", r.getName());
		assertEquals("R", region(r).get("name"));
		assertTrue(r.isVisible());
		assertEquals(12, r.getXYArea().getRawValue(), 1e-9);

		DisplayGeom g = r.getDisplayGeom(null);
		// A box draws 12 edges and 6 faces, with 18 prim properties, the count of edges plus
		// faces.
		assertEquals(12, g.node.getNumPrims(IGeom.EDGE));
		assertEquals(6, g.node.getNumPrims(IGeom.FACE));
		assertEquals(18, g.props.size());
	}
}
