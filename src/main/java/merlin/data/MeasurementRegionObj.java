package merlin.data;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.vecmath.Point3d;

import merlin.geom.Geometry;
import merlin.geom.IMerlinGeomSrc;

import org.jscience.physics.units.Unit;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.objs.AABoxGeom;
import thunderheadeng.geometry.objs.GeomUtil;
import thunderheadeng.geometry.objs.IGeom;
import thunderheadeng.geometry.objs.LineSeg;
import thunderheadeng.geometry.objs.node.GeomNodeUtil;
import thunderheadeng.geometry.objs.node.IGeomNode;
import thunderheadeng.scene3d.geom.DisplayGeom;
import thunderheadeng.scene3d.geom.IDisplayProps;
import thunderheadeng.scene3d.geom.IPrimProps;
import thunderheadeng.scene3d.geom.PropsBuilder;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.util.EventChannel;
import thunderheadeng.util.Sets;

public class MeasurementRegionObj extends NamedMerlinObj implements
ICompElement, Cloneable, IRestorable, IMerlinGeomSrc, IGetJson
{
	/**
	 * UID for serialization
	 */
	static final long serialVersionUID = 1L;
	/**
	 * Property type for the measurement area.
	 */
	public static final Object MSR_AREA =
			"MeasurementRegionObj.MSR_AREA";
	
	/**
	 * setProperty and getProperty compare keys with ==, so callers must pass these exact
	 * constants.
	 */
	public static final Set<Object> PROP_TYPES = Sets.fromArrayHS(new Object[]{NAME,
			MerlinData.VISIBILITY,
			MerlinData.ENABLED,
			MSR_AREA}); 

	private boolean d_visible = true;
	private boolean d_enabled = true;
	private AABox d_box;
	private String d_json;
	
	public MeasurementRegionObj(AABox box, String name)
	{
		super(name);
		d_box = box;
		constructJson();
	}

	// construct JSON object based on available measurement region data
	private void constructJson() {
		// The JSON is cached and must be rebuilt whenever the box or name changes; see setName and
		// setGeom. Shape: {"density-regions":[{"min":"<min point>","max":"<max
		// point>","name":"<name>"}]}.
		JSONObject region = new JSONObject();
		region.put("min", d_box.getMin().toString());
		region.put("max", d_box.getMax().toString());
		region.put("name", getName());

		JSONArray list = new JSONArray();
		list.add(region);

		JSONObject root = new JSONObject();
		root.put("density-regions", list);

		setJson(root.toJSONString());
	}

	private void setJson(String json) {
		d_json = json;
	}

	@Override
	public String getJson() {
		return d_json;
	}

	@Override
	public void setName(String name) {
		super.setName(name);
		constructJson();
		changedEvt();
	}

	@Override
	public void restoreFrom(Object obj) {
		MeasurementRegionObj c = (MeasurementRegionObj) obj;

		d_box = c.d_box;
		d_visible = c.d_visible;
		d_enabled = c.d_enabled;
		super.setName(c.getName());
		// The cached JSON string is copied as-is rather than rebuilt; it matches the restored name.
		setJson(c.d_json);
		changedEvt(MerlinData.TOPOLOGY);
	}

	@Override
	public Object getRestoreObj() {
		return clone();
	}

	@Override
	public MeasurementRegionObj clone() {
		try {
			return (MeasurementRegionObj) super.clone();
		} catch (Throwable e) {
			// Any throwable, checked or not, propagates unchanged instead of being wrapped.
			throw rethrow(e);
		}
	}

	/**
	 * @return The Object.class property types supported by this class.
	 */
	@Override
	public Set<Object> getPropTypes(int options) {
		return PROP_TYPES;
	}

	/**
	 * Sets the value of property <code>name</code> to <code>value</code>.
	 * @param property The property name.
	 * @param value The new value of the property.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T> void setProperty(Object property, T value)
	{
		// MSR_AREA is derived from the box and is read-only; setting it does nothing.
		if (property == NAME)
			setName((String)value);
		else if(property == MerlinData.VISIBILITY)
			setVisible((Boolean)value);
		else if(property == MerlinData.ENABLED)
			setEnabled((Boolean)value);
	}

	/**
	 * Gets the value of property <code>name</code>
	 * @param property The property name.
	 * @return The property value.
	 */
	@Override
	public Object getProperty(Object property)
	{
		if( property == NAME )
			return getName();
		else if(property == MerlinData.VISIBILITY)
			return (isVisible());
		else if(property == MerlinData.ENABLED)
			return isEnabled();
		else if(property == MSR_AREA)
			return getXYArea();
		else
			return NOT_SUPPORTED;
	}


	public boolean isEnabled()
	{
		return d_enabled;
	}

	public void setEnabled(boolean enabled)
	{
		if (enabled != d_enabled )
		{
			d_enabled = enabled;
			// VISIBILITY fires too, because isVisible() depends on the enabled flag. No event
			// fires when the value is unchanged.
			changedEvt( MerlinData.VISIBILITY, MerlinData.ENABLED, EventChannel.EVT_GENERAL );
		}
	}

	@Override
	public void setVisible(boolean visible)
	{
		// Unlike setEnabled, this fires an event even when the value is unchanged.
		d_visible = visible;
		changedEvt( MerlinData.VISIBILITY );
	}
	
	@Override
	public boolean isVisible()
	{
		// Disabled regions report invisible regardless of their own visible flag.
		return (d_visible && d_enabled);	
	}

	/**
	 * Return a DisplayGeom for this object.
	 * 
	 * @param props 
	 * 
	 * @return A DisplayGeom showing the edges and faces of the measurement box
	 */
	@Override
	public DisplayGeom getDisplayGeom(IDisplayProps props)
	{        
		// The 12 edge entries followed by 6 face entries follow the group order below: 12 segments
		// first, then the box. Keep the counts and order in step.
		PropsBuilder gprops = new PropsBuilder();

		// one edge property for each of the 12 box edges
		gprops.add(new IPrimProps.Edge(Color.BLACK, 2.0, IPrimProps.DEF_STIPPLE, 0));
		gprops.add(new IPrimProps.Edge(Color.BLACK, 2.0, IPrimProps.DEF_STIPPLE, 0));
		gprops.add(new IPrimProps.Edge(Color.BLACK, 2.0, IPrimProps.DEF_STIPPLE, 0));
		gprops.add(new IPrimProps.Edge(Color.BLACK, 2.0, IPrimProps.DEF_STIPPLE, 0));
		gprops.add(new IPrimProps.Edge(Color.BLACK, 2.0, IPrimProps.DEF_STIPPLE, 0));
		gprops.add(new IPrimProps.Edge(Color.BLACK, 2.0, IPrimProps.DEF_STIPPLE, 0));
		gprops.add(new IPrimProps.Edge(Color.BLACK, 2.0, IPrimProps.DEF_STIPPLE, 0));
		gprops.add(new IPrimProps.Edge(Color.BLACK, 2.0, IPrimProps.DEF_STIPPLE, 0));
		gprops.add(new IPrimProps.Edge(Color.BLACK, 2.0, IPrimProps.DEF_STIPPLE, 0));
		gprops.add(new IPrimProps.Edge(Color.BLACK, 2.0, IPrimProps.DEF_STIPPLE, 0));
		gprops.add(new IPrimProps.Edge(Color.BLACK, 2.0, IPrimProps.DEF_STIPPLE, 0));
		gprops.add(new IPrimProps.Edge(Color.BLACK, 2.0, IPrimProps.DEF_STIPPLE, 0));
		
		Color translucentRed = new Color(255, 0, 0, 120);
		
		// one face property for each of the six box faces
		gprops.add(new IPrimProps.Face(translucentRed, null, 0));
		gprops.add(new IPrimProps.Face(translucentRed, null, 0));
		gprops.add(new IPrimProps.Face(translucentRed, null, 0));
		gprops.add(new IPrimProps.Face(translucentRed, null, 0));
		gprops.add(new IPrimProps.Face(translucentRed, null, 0));
		gprops.add(new IPrimProps.Face(translucentRed, null, 0));
		
		AABoxGeom geom = getMeasureAreaGeom();
		
		// build the edges of the box
		Point3d min = geom.min;
		Point3d max = geom.max;
		
		// p1 and p7 are the box's own min and max points, not copies. p1–p4 go round the z = min
		// face and p5–p8 round the z = max face.
		Point3d p1 = geom.min;
		Point3d p2 = new Point3d(max.x, min.y, min.z);
		Point3d p3 = new Point3d(max.x, max.y, min.z);
		Point3d p4 = new Point3d(min.x, max.y, min.z);
		Point3d p5 = new Point3d(min.x, min.y, max.z);
		Point3d p6 = new Point3d(max.x, min.y, max.z);
		Point3d p7 = geom.max;
		Point3d p8 = new Point3d(min.x, max.y, max.z);
		
		List<LineSeg> lss = new ArrayList<>();
		// Bottom loop, then the four verticals, then the top loop: 12 edges.
		lss.add(new LineSeg(p1, p2));
		lss.add(new LineSeg(p2, p3));
		lss.add(new LineSeg(p3, p4));
		lss.add(new LineSeg(p4, p1));
		lss.add(new LineSeg(p1, p5));
		lss.add(new LineSeg(p2, p6));
		lss.add(new LineSeg(p3, p7));
		lss.add(new LineSeg(p4, p8));
		lss.add(new LineSeg(p5, p6));
		lss.add(new LineSeg(p6, p7));
		lss.add(new LineSeg(p7, p8));
		lss.add(new LineSeg(p8, p5));
	    
	    List<IGeom> geoms = new ArrayList<>();
	    geoms.addAll(lss);
	    geoms.add(geom);
	    
	    IGeom result = GeomUtil.group(geoms);

		return new DisplayGeom(GeomNodeUtil.newNode(result), gprops);
	}

	/**
	 * Sets the measurement box from the given <code>GeomNode</code>; ignored
	 * unless the node holds an <code>AABoxGeom</code>.
	 * @param node GeomNode containing the AABox measurement area.
	 */
	@Override
	public void setGeom(IGeomNode node)
	{
		// Geometry that is not an axis-aligned box is ignored with no event and no JSON rebuild.
		IGeom geom = node.flatten().getLocalGeom();

		// check if it's a box
		if (!(geom instanceof AABoxGeom))
			return;

		Point3d min = ((AABoxGeom) geom).min;
		Point3d max = ((AABoxGeom) geom).max;
		d_box = new AABox(min, max);
		constructJson();
		changedEvt();
	}

	/**
	 * @return This <code>MeasurementRegionObj</code> object's geometry node.
	 */
	@Override
	public IGeomNode getGeom()
	{
		return GeomNodeUtil.newNode(getMeasureAreaGeom());
	}

	/**
	 * @return An <code>AABoxGeom</code> based on this <code>MeasurementRegionObj</code> box
	 */
	private AABoxGeom getMeasureAreaGeom()
	{
		return new AABoxGeom(d_box);
	}

	/**
	 * Calculates the XY area of the box.
	 * @return The XY area of the box.
	 */
	public UnitDouble getXYArea()
	{
		Unit<?> unit = Geometry.AREA_UNIT;

		// Z is ignored. Example: min (0,0,0), max (4,3,2) gives 4 × 3 = 12. An invalid box gives
		// 0.
		if (d_box.isValid())
		{
			double area =
					(d_box.getMaxX() - d_box.getMinX()) *
					(d_box.getMaxY() - d_box.getMinY());
			return new UnitDouble(area, unit);
		}
		else
			return new UnitDouble(0.0, unit);
	}

	// rethrows a checked throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// Generic erasure makes the cast unchecked, so the original throwable is thrown without
		// wrapping. The return type lets callers write "throw rethrow(e)" so the compiler sees the
		// path end.
		throw (T) thrown;
	}
}
