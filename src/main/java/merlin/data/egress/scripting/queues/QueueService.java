/*
 * Models a queue service point: a named egress object that keeps its location, facing normal and
 * service-time distribution in a property set, plus a link to the room it sits in. Edits go
 * through setProperty, which stores the value and raises a change event. The three-argument
 * setLocation also cuts and makes room links when the object belongs to a domain. Its geometry is
 * a circle of radius 0.25, solid inside a domain and hollow outside, and moving that geometry
 * feeds the found room, normal and point back through setGeom. Clone and restore copy the property
 * set so the two objects never share it.
 */
package merlin.data.egress.scripting.queues;

import java.awt.Color;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import lombok.SneakyThrows;
import merlin.data.MerlinData;
import merlin.data.NamedMerlinObj;
import merlin.data.egress.IEgressObj;
import merlin.data.egress.geom.IEgressOccupiable;
import merlin.geom.GeomUtil;

import org.jscience.physics.units.SI;

import thunderheadeng.geometry.GeomConstants;
import thunderheadeng.geometry.manip.IHandle;
import thunderheadeng.geometry.objs.IGeom;
import thunderheadeng.geometry.objs.Point;
import thunderheadeng.geometry.objs.node.GeomNodeUtil;
import thunderheadeng.geometry.objs.node.IGeomNode;
import thunderheadeng.scene3d.geom.DisplayGeom;
import thunderheadeng.scene3d.geom.IDisplayProps;
import thunderheadeng.scene3d.geom.IPrimProps;
import thunderheadeng.scene3d.geom.PropsBuilder;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.util.IPropertySet;
import thunderheadeng.util.PropertySet;
import thunderheadeng.util.stat.IDistributedVal;
import thunderheadeng.util.stat.Urn;

public class QueueService 
	extends NamedMerlinObj 
	implements IQueueElement, IEgressObj
{
	static final long serialVersionUID = 1L;
	
	/// Statics

	public static final IPropertySet.Prop<Point3d> PROP_LOC =
		new IPropertySet.Prop<Point3d>("QueueService.LOC", new Point3d());
	
	public static final IPropertySet.Prop<Vector3d> PROP_NORMAL =
		new IPropertySet.Prop<Vector3d>("QueueService.NORMAL", GeomConstants.VEC3D_ZPOS);
	
	/**
	 * The default service time is an Urn holding a single value of 10 seconds.
	 */
	public static final IPropertySet.Prop<IDistributedVal> PROP_TIME =
		new IPropertySet.Prop<IDistributedVal>("QueueService.TIME", new Urn<UnitDouble>(Collections.singleton(new UnitDouble(10.0, SI.SECOND))));
	
	public static final Set<Object> PROP_TYPES =
		new LinkedHashSet<Object>();
	
	/**
	 * Insertion order fixes the order in which getPropTypes reports the keys, since the set is a
	 * LinkedHashSet.
	 */
	static
	{
		PROP_TYPES.add(NAME);
		PROP_TYPES.add(MerlinData.VISIBILITY);
		PROP_TYPES.add(PROP_LOC);
		PROP_TYPES.add(PROP_NORMAL);
		PROP_TYPES.add(PROP_TIME);
	}
	
	/// Instance Members
	private PropertySet d_props;
	/**
	 * Visibility is held outside d_props, so restoreFrom has to copy it separately after adopting
	 * the property set.
	 */
	private boolean d_visible;
	
	/**
	 * Transient because the room link is written and read through writeTopology and readTopology
	 * rather than default serialization.
	 */
	private transient IEgressOccupiable d_room;

	/// Construction
	
	public QueueService(String name, Point3d loc, IDistributedVal<UnitDouble> wait, IEgressOccupiable room, Vector3d normal)
	{	
		super(name);
		
		d_props = new PropertySet();
		
		d_props.set(PROP_LOC, loc);
		
		d_props.set(PROP_TIME, wait);
		
		d_props.set(PROP_NORMAL, normal);
		
		d_visible = true;
		
		// The room is only recorded here; unlike the three-argument setLocation, no connectTo is
		// made with it.
		d_room = room;
	}

	/**
	 * The options are ignored and the one shared static set is returned, so callers must not
	 * change it.
	 */
	@Override
	public Set<Object> getPropTypes(int options)
	{ return PROP_TYPES; }
	
	@Override
	public void setName(String name)
	{ super.setName(name); changedEvt(); }
	
	public Point3d getLocation()
	{ return getProperty(PROP_LOC); }
	
	public void setLocation(Point3d loc)
	{ setProperty(PROP_LOC, loc); }
	
	public Vector3d getNormal()
	{ return getProperty(PROP_NORMAL); }
	
	public void setNormal(Vector3d normal)
	{ setProperty(PROP_NORMAL, normal); }
	
	/**
	 * A null room keeps the current room and only updates location and normal. Links change only
	 * inside a domain: the old room is cut in both directions, then the new room connects to this
	 * service.
	 */
	public void setLocation(IEgressOccupiable room, Vector3d normal, Point3d loc)
	{
		setLocation(loc);
		
		if (room != null)
		{
			if (this.getDomain() != null)
			{
				if (d_room != null)
				{
					d_room.disconnectFrom(this);
					this.disconnectFrom(d_room);
				}
				
				if (room != null)
					room.connectTo(this);
			}
			// Outside a domain the room is still recorded, just without any link calls.
			d_room = room;
		}
		// Set after the old room is cut, whose disconnectFrom resets the normal to +Z.
		setNormal(normal);
	}
	
	public IDistributedVal getServiceTime()
	{ return getProperty(PROP_TIME); }
	
	public void setServiceTime(IDistributedVal time)
	{ setProperty(PROP_TIME, time); }
	
	public IEgressOccupiable getRoom()
	{ return d_room; }

	/// Clone, Save-State
	@Override
	public Object getRestoreObj()
	{ return this.clone(); }
	
	// Geometric Information
	
	// IGeometric
	
	@Override
	public void setGeom(IGeomNode geom)
	{ setGeom(geom.flatten().getLocalGeom()); }
	
	/**
	 * A QueueServiceGeom carries room and normal, so the full setLocation runs with updates
	 * paused, letting its several events resolve as one batch. A plain Point moves only the
	 * location and keeps room and normal; other geometry is ignored.
	 */
	public void setGeom(IGeom geom)
	{
		if (geom instanceof QueueServiceGeom)
		{
			QueueServiceGeom sgeom = (QueueServiceGeom) geom;
			
			pauseUpdates();
			setLocation(sgeom.room, sgeom.normal, sgeom.location);
			resumeUpdates();
		}
		else if (geom instanceof Point)
			setLocation(((Point)geom).loc);
	}
	
	@Override
	public IGeomNode getGeom()
	{
		IGeom geom;
		
		if (getDomain() != null)
			geom = getSolidServiceGeom();
		else
			geom = getHollowServiceGeom();
		
		return GeomNodeUtil.newNode(geom);
	}
	
	// Point Specific
	
	public IGeom getSolidServiceGeom()
	{ return new QueueServiceGeom(this.getRoom(), this.getNormal(), this.getLocation(), true); }
	
	public IGeom getHollowServiceGeom()
	{ return new QueueServiceGeom(this.getRoom(), this.getNormal(), this.getLocation(), false); }
	
	// Clone
	
	@Override
	@SneakyThrows
	public QueueService clone()
	{
		QueueService clone = (QueueService) super.clone();
		
		// The property set is replaced by a copy so edits to the clone leave the original's values
		// alone.
		clone.d_props = d_props.clone();
		
		return clone;
	}
	
	@Override
	public void restoreFrom(Object obj)
	{
		// Restoring from any other type does nothing.
		if (!(obj instanceof QueueService))
			return;
		
		QueueService qs = (QueueService) obj;

		pauseUpdates();
		
		// A copy of the restore object's property set is adopted, so later edits leave the restore
		// object alone. Because this bypasses setProperty, changedEvt is raised by hand.
		d_props = qs.d_props.clone();
		changedEvt();
		
		// setLocation keeps the room for a null one, so a state without a room cuts the link here.
		if (qs.getRoom() == null && d_room != null)
		{
			d_room.disconnectFrom(this);
			this.disconnectFrom(d_room);
		}
		// The location is set after the room link is cut, so a restored room is reconnected by
		// setLocation when in a domain.
		setLocation(qs.getRoom(), qs.getNormal(), qs.getLocation());
		
		setVisible(qs.isVisible());
		
		resumeUpdates();
	}
	
	// IPropertySource
	
	@Override
	public <T> void setProperty(Object property, T value)
	{
		// The tests are not chained with else, so every matching branch runs. Values for NAME and
		// VISIBILITY are cast and throw ClassCastException on the wrong type, and keys matching no
		// branch are silently ignored.
		if (property instanceof IPropertySet.Prop)
			this.setProperty((IPropertySet.Prop<T>)property, value);
		if (property == NAME)
			setName((String) value);
		if (property == MerlinData.VISIBILITY)
			setVisible((Boolean) value);
	}
	
	public <T> void setProperty(IPropertySet.Prop<T> prop, T value)
	{
		d_props.set(prop, value);
		changedEvt(prop);
	}

	/**
	 * Unknown keys return NOT_SUPPORTED rather than null.
	 */
	@Override
	public Object getProperty(Object property)
	{
		if (property == NAME)
			return getName();
		else if (property == MerlinData.VISIBILITY)
			return isVisible();
		else if (property instanceof IPropertySet.Prop)
			return this.getProperty((IPropertySet.Prop<?>) property);
		else
			return NOT_SUPPORTED;
	}
	
	public <T> T getProperty(IPropertySet.Prop<T> prop)
	{ return d_props.get(prop); }
	
	/// IDisplayable
	@Override
	public DisplayGeom getDisplayGeom(IDisplayProps props)
	{
		IGeomNode geom = getGeom();
		
		PropsBuilder qsProps = new PropsBuilder();
		
		qsProps.add(new IPrimProps.Edge(Color.BLACK, 2.0, IPrimProps.DEF_STIPPLE, 0));

		if (this.getDomain() != null)
		{
			// The cast requires this service's parent in the domain hierarchy to be a QueueObject,
			// whose colour fills the circle.
			QueueObject parent = (QueueObject) this.getDomain().hierarchy.getParent(this);
			qsProps.add(new IPrimProps.Face(parent.getDisplayColor(), null, 0));
		}
		
		qsProps.add(new IPrimProps.Vertex(Color.BLACK, 8.0));
		
		return new DisplayGeom(geom, qsProps);
	}

	@Override
	public boolean isVisible()
	{ return d_visible; }

	@Override
	public void setVisible(boolean visible)
	{
		// An event fires only on a real change, so setting the same visibility twice is silent.
		if (isVisible() != visible)
		{
			d_visible = visible;
			changedEvt(MerlinData.VISIBILITY);
		}
	}
	
	/// IEgressObj Interface
	
	@Override
	public Class<? extends IEgressObj>[] getTopoTypes()
	{ 
		// Rooms are the only topology type a service links to.
		return new Class[] {IEgressOccupiable.class};
	}
	
	/**
	 * Yields zero or one connection, depending on whether a room is set.
	 */
	@Override
	public Collection<? extends IEgressObj> getConnections()
	{ return (d_room == null) ? Collections.EMPTY_LIST : Arrays.asList(d_room); }
	

	/**
	 * One open spot exists while no room is set, whatever type is asked about.
	 */
	@Override
	public boolean hasOpenSpots(Class<? extends IEgressObj> type)
	{ return d_room == null; }

	@Override
	public void disconnectFrom(IEgressObj conn)
	{
		// Other objects are ignored. Dropping the room resets the normal to +Z, which is why
		// setLocation sets its normal last.
		if (conn == d_room)
		{
			d_room = null;
			setProperty(PROP_NORMAL, GeomConstants.VEC3D_ZPOS);
			this.changedEvt();
		}
	}

	@Override
	public void connectTo(IEgressObj conn)
	{
		if (conn instanceof IEgressOccupiable)
		{
		}
	}

	/**
	 * readTopology must read exactly what this writes: a single object, the room or null.
	 */
	@Override
	public void writeTopology(ObjectOutputStream oos) throws IOException
	{ oos.writeObject(d_room); }

	@Override
	public void readTopology(ObjectInputStream ois)
		throws IOException, ClassNotFoundException
	{ d_room = (IEgressOccupiable) ois.readObject(); }


	/**
	 * The room search runs along a tiny vertical segment through the location, e.g. for z = 3.0
	 * from 3.000001 down to 2.999999. When something is found, room, face normal and point replace
	 * the current values. A null result leaves the service as it was, and true is returned in both
	 * cases.
	 */
	@Override
	public boolean updateTopo()
	{ 
		// update room
		GeomUtil.FindResult find = GeomUtil.findRoom(this.getDomain(), new Point3d(this.getLocation().x,this.getLocation().y,this.getLocation().z+1e-6), new Point3d(this.getLocation().x,this.getLocation().y,this.getLocation().z-1e-6), 1);
		if(find != null) {
			this.setLocation(find.room, find.faceNormal, find.p); 
			this.changedEvt();
		}
		return true;
		
	}

	
	/**
	 * The A* helpers all treat the service as a single point at its location.
	 */
	@Override
	public Point3d astarGetTestPoint()
	{ return this.getLocation(); }

	@Override
	public Point3d astarProject(IEgressObj obj, Point3d p)
	{ return this.getLocation(); }

	@Override
	public Point3d astarGetSharedPt(IEgressObj adj)
	{ return this.getLocation(); }
	
	/// Private Geom
	
	private static class QueueServiceGeom extends GeomUtil.ACircleGeometry
	{
		/**
		 * Keeps the solid flag so transformed copies draw the same way as the one they came from.
		 */
		private final boolean d_solid;
		
		public QueueServiceGeom(IEgressOccupiable room, Vector3d normal, Point3d location, boolean solid)
		{
			// The circle radius is fixed at 0.25.
			super(room, normal, location, 0.25, solid);
			d_solid = solid;
		}

   		/**
   		 * The radius argument is ignored, so copies keep radius 0.25. Without a find result the
   		 * copy has no room and a +Z normal.
   		 */
   		@Override
		protected IGeom constructTransformedGeom(GeomUtil.FindResult find, Point3d newLoc, double radius)
		{
			if (find == null)
				return new QueueServiceGeom(null, GeomConstants.VEC3D_ZPOS, newLoc, d_solid);
			else
				return new QueueServiceGeom(find.room, find.faceNormal, newLoc, d_solid);
		}

  		/// IEntityGeom
		
		@Override
		public Collection<? extends IHandle> generateManipHandles()
		{ return Arrays.asList(new GeomUtil.LocationHandle(this, GeomUtil.LocationHandle.GEOM_TYPE.AREA)); }

		/**
		 * As above, the radius is ignored and only room, normal and location carry over.
		 */
		@Override
		public GeomUtil.ACircleGeometry getConstructedTransform(IEgressOccupiable room, Vector3d normal, Point3d location, double radius)
		{
			return new QueueServiceGeom(room, normal, location, d_solid);
		}
    }
}
