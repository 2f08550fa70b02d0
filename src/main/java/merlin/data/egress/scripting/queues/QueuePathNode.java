/*
 * Represents one point on a queue path: its location and face normal live in a property set, while
 * a visibility flag and a transient link to the room it sits in are kept in fields. Moving the
 * node through the three-argument setLocation can rewire that room link on both sides, and
 * updateTopo snaps the node onto a room found just above and below it. Its topology is written and
 * read as the room object, and each pathfinding query answers with the node's location.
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

import merlin.data.MerlinData;
import merlin.data.NamedMerlinObj;
import merlin.data.egress.IEgressObj;
import merlin.data.egress.geom.IEgressOccupiable;
import merlin.geom.GeomUtil;

import thunderheadeng.geometry.GeomConstants;
import thunderheadeng.geometry.objs.IGeom;
import thunderheadeng.geometry.objs.Point;
import thunderheadeng.geometry.objs.node.GeomNodeUtil;
import thunderheadeng.geometry.objs.node.IGeomNode;
import thunderheadeng.scene3d.geom.DisplayGeom;
import thunderheadeng.scene3d.geom.IDisplayProps;
import thunderheadeng.scene3d.geom.IPrimProps;
import thunderheadeng.scene3d.geom.PropsBuilder;
import thunderheadeng.util.IPropertySet;
import thunderheadeng.util.PropertySet;

/**
 * A node in a net of QueuePaths
 *
 */
public class QueuePathNode extends NamedMerlinObj implements IQueueElement, IEgressObj {
    static final long serialVersionUID = 1L;

    /**
     * Defaults are the origin and the +z unit vector; the constructor overwrites both.
     */
    public static final IPropertySet.Prop<Point3d> PROP_LOCATION	= new IPropertySet.Prop<Point3d>("QueuePathNode.LOCATION",new Point3d());
	public static final IPropertySet.Prop<Vector3d> PROP_NORMAL	= new IPropertySet.Prop<Vector3d>("QueuePathNode.NORMAL",GeomConstants.VEC3D_ZPOS);
	
	public static final Set<Object> PROP_TYPES = new LinkedHashSet<>();
	static {
        PROP_TYPES.add(NAME);
        PROP_TYPES.add(MerlinData.VISIBILITY);
        PROP_TYPES.add(PROP_LOCATION);
        PROP_TYPES.add(PROP_NORMAL);
    }

    private PropertySet d_props			= new PropertySet();
	private boolean d_visible;
	/**
	 * Marked transient, so default serialization skips it; writeTopology and readTopology carry it
	 * instead.
	 */
	private transient IEgressOccupiable d_room;

	/**
	 * Instantiates a new QueuePathNode with the specified name/
	 * information
	 * 
	 * @param name                  the name of this node
	 * @param location              the location of this node
	 * @param room                  the room this node originates in, null if no room used
	 * @param faceNormal            the normal vector at this node
	 */
	public QueuePathNode(String name, Point3d location, IEgressOccupiable room, Vector3d faceNormal) {
		super(name);
		d_props.set(PROP_LOCATION, location);
		d_props.set(PROP_NORMAL, faceNormal);
		d_visible = true;
		d_room = room;

		
	}

    @Override
	public Set<Object> getPropTypes(int options) {
		return PROP_TYPES;
	}

	public Point3d getLocation() {
		return getProperty(PROP_LOCATION);
	}
	
	/**
	 * Fires two events: changedEvt(PROP_LOCATION) from setProperty, then a general changedEvt.
	 */
	private void setLocation(Point3d loc) {
		setProperty(PROP_LOCATION,loc);
		changedEvt();
	}
	
	public void setLocation(IEgressOccupiable room, Vector3d normal, Point3d loc) {
		setLocation(loc);
		setFaceNormal(normal);

		// A null room leaves the current link as it is; only a non-null room replaces it.
		if(room != null){
			// Rooms are notified only while the node belongs to a domain; otherwise the field is
			// simply reassigned.
			if(getDomain() != null){
				// disconnect from the current room if it exists.
				if(d_room != null){
					d_room.disconnectFrom(this);
					// This clears d_room and fires a change event before the new room is stored
					// below.
					disconnectFrom(d_room);
				}

				if(room != null){
					room.connectTo(this);
				}
			}
			
			d_room = room;
		}
	}

	public Vector3d getFaceNormal(){
		return getProperty(PROP_NORMAL);
	}
	
	public void setFaceNormal(Vector3d normal){
		setProperty(PROP_NORMAL,normal);
	}
	
	public IEgressOccupiable getRoom()		  { return d_room; }
	
    @Override
	public Object getProperty(Object property){
		if(property == NAME)
			return getName();
		if(property == MerlinData.VISIBILITY)
			return isVisible();
		// Any Prop key, including ones not listed in PROP_TYPES, is looked up in the property set.
		if(property instanceof IPropertySet.Prop<?>)
			return(getProperty((IPropertySet.Prop<?>) property));
		return NOT_SUPPORTED;
	}
	
	public <T> T getProperty(IPropertySet.Prop<T> prop){
		return d_props.get(prop);
	}
	
    @Override
	@SuppressWarnings("unchecked")
	public <T> void setProperty(Object property, T value){
		// Each Prop write fires a change event tagged with that prop.
		if(property instanceof IPropertySet.Prop<?>)
			setProperty((IPropertySet.Prop<T>)property, value);
		if(property == NAME)
			setName((String) value);
		if (property == MerlinData.VISIBILITY)
			setVisible((Boolean)value);
	}
	
	public <T> void setProperty(IPropertySet.Prop<T> prop, T value){
		d_props.set(prop,value);
		changedEvt(prop);
	}
	
    @Override
	public Object getRestoreObj(){ return clone(); } 
	
    @Override
	public void setGeom(IGeomNode geom){
		// The flattened local geometry must be a Point; any other type throws ClassCastException
		// in the overload below.
		setGeom(geom.flatten().getLocalGeom());
	}
	
	public void setGeom(IGeom geom){
		pauseUpdates();
		// Resolves to the private one-argument setLocation, so the room and normal stay as they
		// are.
		setLocation(((Point) geom).loc);
		resumeUpdates();
	}

    @Override
	public IGeomNode getGeom(){
		return GeomNodeUtil.newNode(new Point(getLocation()));
	}

    @Override
	public QueuePathNode clone(){
		try{
			QueuePathNode clone = (QueuePathNode)super.clone();
			// The property set is cloned so that the copy gets its own set instead of sharing the
			// original's.
			clone.d_props	= d_props.clone();
			return clone;
		}catch(Throwable t){
			// rethrown as is, without wrapping in a checked exception
			throw rethrow(t);
		}
	}
	
    @Override
	public void restoreFrom(Object obj){
		if(!(obj instanceof QueuePathNode))
			return;
		
		final QueuePathNode n = (QueuePathNode)obj;
		
		pauseUpdates();
		// This takes a copy of n's PropertySet, so later edits leave n alone. The setLocation call
		// below then reapplies n's own values and room; a state without a room cuts the link first.
		d_props			= n.d_props.clone();
		changedEvt();
		setVisible(n.isVisible());
		// setLocation ignores a null room, so a restore to a roomless state drops the current link
		// only through this branch.
		if(n.getRoom() == null && d_room != null){
			d_room.disconnectFrom(this);
			disconnectFrom(d_room);
		}
		setLocation(n.getRoom(),n.getFaceNormal(),n.getLocation());
		resumeUpdates();
	}
	
    @Override
	public DisplayGeom getDisplayGeom(IDisplayProps props){
		IGeomNode geom = getGeom();
		
		PropsBuilder qpnProps = new PropsBuilder();
		qpnProps.add(new IPrimProps.Vertex(Color.BLACK, 12.0));
		return new DisplayGeom(geom, qpnProps);
	}
	
	@Override
	public boolean isVisible() {
		return d_visible;
	}
	@Override
	public void setVisible(boolean visible) {
		// No event fires when the flag is unchanged.
		if (isVisible() == visible) return;
		d_visible = visible;
		changedEvt(MerlinData.VISIBILITY);
	}

    @Override
	public Class<? extends IEgressObj>[] getTopoTypes(){
		return new Class[]{ IEgressOccupiable.class };
	}
	
    @Override
	public Collection<? extends IEgressObj> getConnections(){
		return d_room == null ? 
				Collections.<IEgressObj>emptyList() :
					Arrays.<IEgressObj>asList(d_room);
	}

    @Override
	public boolean hasOpenSpots(Class<? extends IEgressObj> type){
		// A node accepts a connection only while it has no room.
		return d_room == null;
	}

    @Override
	public void disconnectFrom(IEgressObj conn){
		// Only the current room can be disconnected; any other object is ignored.
		if(conn == d_room){
			d_room = null;
			changedEvt();
		}
	}
	
	@Override
	public void connectTo(IEgressObj conn){
		if(conn instanceof IEgressOccupiable){
		}
	}
	
    @Override
	public void writeTopology(ObjectOutputStream oos) throws IOException{
		// readTopology must read exactly this one object back, from the same position in the
		// stream.
		oos.writeObject(d_room);
	}
	@Override
	public void readTopology(ObjectInputStream ois) throws IOException, ClassNotFoundException{
		d_room = (IEgressOccupiable) ois.readObject();
	}
	
    @Override
	public boolean updateTopo(){
		// Probes between points 1e-6 above and below the location; on a hit the node takes the
		// found point, room and normal, and the method reports true whether or not a room was
		// found.
		final GeomUtil.FindResult find = GeomUtil.findRoom(getDomain(), new Point3d(getLocation().x, getLocation().y, getLocation().z+1e-6), new Point3d(getLocation().x, getLocation().y, getLocation().z-1e-6), 1);
		if(find != null){
			setLocation(find.room, find.faceNormal, find.p);
			changedEvt();
		}
		
		return true;
	}

    @Override
	public Point3d astarGetTestPoint(){
		// All three pathfinding queries ignore their arguments and answer with the node's
		// location.
		return getLocation();
	}
	@Override
	public Point3d astarProject(IEgressObj obj, Point3d p){
		return getLocation();
	}
	@Override
	public Point3d astarGetSharedPt(IEgressObj adj){
		return getLocation();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
