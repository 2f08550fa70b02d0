/*
 * Models a queue path as an ordered chain of path nodes whose shape comes entirely from those
 * nodes: its geometry is a polyline through their locations, and its display is a series of
 * arrowed segments drawn in the parent queue object's colour. It takes part in egress topology
 * only through its nodes, answering connection and projection queries from them, while its own
 * topology hooks do nothing. Its properties are the name, visibility and a force-follow flag, and
 * restoreFrom reapplies them with updates paused.
 */
package merlin.data.egress.scripting.queues;

import java.awt.Color;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import merlin.data.Composite;
import merlin.data.GeomComposite;
import merlin.data.ICompElement;
import merlin.data.MerlinData;
import merlin.data.egress.IEgressObj;
import merlin.data.egress.geom.IEgressOccupiable;

import thunderheadeng.geometry.Util3D;
import thunderheadeng.geometry.objs.EmptyGeom;
import thunderheadeng.geometry.objs.GeomUtil;
import thunderheadeng.geometry.objs.IGeom;
import thunderheadeng.geometry.objs.LineSeg;
import thunderheadeng.geometry.objs.PolyLine;
import thunderheadeng.geometry.objs.Triangle;
import thunderheadeng.geometry.objs.node.GeomNodeUtil;
import thunderheadeng.geometry.objs.node.IGeomNode;
import thunderheadeng.geometry.objs.transform.TransformInfo;
import thunderheadeng.geometry.objs.transform.TransformUtil;
import thunderheadeng.scene3d.geom.DisplayGeom;
import thunderheadeng.scene3d.geom.IDisplayProps;
import thunderheadeng.scene3d.geom.IPrimProps;
import thunderheadeng.scene3d.geom.PropsBuilder;
import thunderheadeng.util.TypeFilter;
import thunderheadeng.util.theUtil;

/**
 * An element of the queue tree - a path through a sequence of QueuePathNodes
 *
 */
public class QueuePath extends GeomComposite<QueuePathNode> implements IQueueElement, IEgressObj {
    static final long serialVersionUID = 1L;

	/**
	 * Property key for the force-follow flag; like the other keys, it is matched by identity.
	 */
	public final static Object 	FOLLOW_PATH	= "QueuePath.FOLLOW_PATH";
	
	/**The format of properties for QueuePath*/
	public static final 
		Set<Object> PROP_TYPES = new LinkedHashSet<>();
	static{
		PROP_TYPES.add(NAME);
		PROP_TYPES.add(MerlinData.VISIBILITY);
		PROP_TYPES.add(FOLLOW_PATH);
	}
	
	
	private boolean d_forceFollowPath = false;

	
	/**
	 * Instantiates a new QueuePath
	 * @param name	this QueuePath's name
	 */
	public QueuePath(String name){
		super(name);
	}

    @Override
	public Set<Object> getPropTypes(int options) {
		return PROP_TYPES;
	}
	
    @Override
	public <T> void setProperty(Object property, T value) {
		if (property == NAME)
			setName((String)value);
		if (property == MerlinData.VISIBILITY)
			setVisible((Boolean)value);
		if (property == FOLLOW_PATH)
			setForceFollowPath((Boolean)value);
	}
	
    @Override
	public Object getProperty(Object property) {
		if(property == NAME)
			return getName();
		if(property == MerlinData.VISIBILITY)
			return isVisible();
		if(property == FOLLOW_PATH)
			return isForceFollowPath();
		return NOT_SUPPORTED;
	}
	
	 public boolean isForceFollowPath() {
		return d_forceFollowPath;
	}

	public void setForceFollowPath(boolean isForced) {
		// Fires a change event even when the value is unchanged.
		d_forceFollowPath = isForced;
		changedEvt();
	}
	
    @Override
	public Object getRestoreObj(){
		return super.getRestoreObj();
	}
	
    @Override
	public void setGeom(IGeomNode geom){
		// Ignored, because getGeom always derives the shape from the member nodes.
		return;
	}
	
    @Override
	public IGeomNode getGeom(){
		// With fewer than two nodes there is no line, so an empty geometry is returned; otherwise
		// the points follow member order.
		if(getMembers(QueuePathNode.class).size()>=2){
			Point3d[] points = new Point3d[getMembers(QueuePathNode.class).size()];
			int ix = 0;
			
			for(QueuePathNode node : getMembers(QueuePathNode.class))
				points[ix++] = node.getLocation();
			
			return GeomNodeUtil.newNode(new PolyLine(points));
		}else{
			return GeomNodeUtil.newNode(EmptyGeom.INSTANCE);
		}
	}
	
    @Override
	public QueuePath clone(){
		return (QueuePath) super.clone();
	}
	
    @Override
	public void restoreFrom(Object obj){
		if(!(obj instanceof QueuePath))
			return;

		final QueuePath qp = (QueuePath)obj;
		pauseUpdates();
		
		// The base class restores the members first, then the flag and visibility are applied; the
		// early return above keeps the pause/resume pair balanced.
		super.restoreFrom(obj);
		setForceFollowPath(qp.isForceFollowPath());
		setVisible(qp.isVisible());
		
		resumeUpdates();
	}
	
    @Override
	public void add(ICompElement obj){
		if(!getFilter().test(obj))
			return;
		super.add(obj);
	}
	
    @Override
	public void addAll(Collection<? extends ICompElement> objs){
		// Only QueuePathNode instances are passed on; other elements are dropped.
		super.addAll(theUtil.filter(objs, QueuePathNode.class));
	}
	
    @Override
	public Class<? extends IEgressObj>[] getTopoTypes(){
		return new Class[]{ IEgressOccupiable.class };
	}
	
    @Override
	public Collection<? extends IEgressObj> getConnections(){
		// Every member has passed the node filter, so this yields the path's nodes.
		return getMembers(IEgressObj.class);
	}

    @Override
	public boolean hasOpenSpots(Class<? extends IEgressObj> type){
		// True as soon as any node has no room attached; an empty path yields false.
		for(ICompElement comp : getMembers())
			if(((QueuePathNode)comp).hasOpenSpots(type))
				return true;
		return false;
	}

    @Override
	public void disconnectFrom(IEgressObj conn){}
	@Override
	public void connectTo(IEgressObj conn){}
	
    @Override
	public void writeTopology(ObjectOutputStream oos) throws IOException{}
	@Override
	public void readTopology(ObjectInputStream ois) throws IOException, ClassNotFoundException{}
	@Override
	public boolean updateTopo(){
		return true;
	}
	
    @Override
	public Point3d astarGetTestPoint(){ return null; }
	@Override
	public Point3d astarProject(IEgressObj obj, Point3d p){
		// Delegates to the first node; with no members, next() throws NoSuchElementException, so
		// callers need at least one node here and in astarGetSharedPt.
		return ((QueuePathNode)getMembers().iterator().next()).astarProject(obj, p);
	}
	@Override
	public Point3d astarGetSharedPt(IEgressObj adj){
		return ((QueuePathNode)getMembers().iterator().next()).astarGetSharedPt(adj);
	}	
	
    @Override
	public DisplayGeom getDisplayGeom(IDisplayProps props){
		List<QueuePathNode> nodes = new ArrayList<QueuePathNode>(getMembers(QueuePathNode.class));
		
		Collection<IGeom> geoms = new ArrayList<IGeom>();
		
		// A segment needs two endpoints, so a path with zero or one node displays nothing.
		if(nodes.size() < 2)
			return DisplayGeom.EMPTY;
		
		PropsBuilder propBuilder = new PropsBuilder();
		
		// One segment per consecutive pair: four nodes give three arrowed segments, each pointing
		// toward the later node.
		for(int i=0; i<nodes.size()-1; i++)
			geoms.addAll(getGeomsForSegment(propBuilder, nodes.get(i),nodes.get(i+1)));
		
		return new DisplayGeom(GeomNodeUtil.newNode(GeomUtil.group(geoms)),propBuilder.finalizeProps());
	}
	
	private Collection<IGeom> getGeomsForSegment(PropsBuilder drawProps, QueuePathNode node1, QueuePathNode node2){
		Point3d p1 = node1.getLocation();
		Point3d p2 = node2.getLocation();
		
		// Coincident endpoints add no geometry and no props.
		if(p1.equals(p2)){
			return Collections.emptyList();
		}
		
		List<IGeom> geoms = new ArrayList<IGeom>();
		
		double arrowSize = 0.25;
		
		// The arrowhead's tip is at p2, and its base sits arrowSize back along the path, spread
		// arrowSize to either side along the cross product of the direction and node2's face
		// normal. Example: p1 (0,0,0), p2 (1,0,0) and normal (0,0,1) give perpendicular (0,-1,0),
		// base (0.75,0,0) and corners (0.75,-0.25,0) and (0.75,0.25,0).
		Vector3d dir = Util3D.vectorN(p1, p2);
		Vector3d planeNormal = node2.getFaceNormal();
		Vector3d perpDir = Util3D.cross(dir, planeNormal);
		Point3d t1 = new Point3d(p2);
		
		Vector3d scaledPerpDir = Util3D.scale(perpDir, arrowSize);
		Point3d base = Util3D.sub(p2, Util3D.scale(dir, arrowSize));
		Point3d t2 = Util3D.add(base, scaledPerpDir);
		Point3d t3 = Util3D.sub(base, scaledPerpDir);
		
		// Both the triangle and the line are shifted 0.003 along z before drawing.
		TransformInfo ti = TransformUtil.translate(0.0, 0.0, 0.003).getInfo();
		
		Color c;
		if(getDomain() != null){
			// The parent is cast to QueueObject; outside any domain the path is drawn in black.
			QueueObject parent = (QueueObject)getDomain().hierarchy.getParent(this);
			c = parent.getDisplayColor();
		}else{
			c = Color.BLACK;
		}
		
		// Props are appended in the same order as the geoms, a face for the triangle and then an
		// edge for the line, so each segment adds exactly one of each.
		Triangle t = new Triangle(t1,t2,t3).transform(ti, 0);
		geoms.add(t);
		drawProps.add(new IPrimProps.Face(c, null, 0));
		
		LineSeg line = new LineSeg(p1,p2).transform(ti, 0);
		geoms.add(line);
		drawProps.add(new IPrimProps.Edge(c, 5.0, IPrimProps.DEF_STIPPLE, 0));
		
		return geoms;
	}

	@Override
	public Composite<?> newGroup(String name) {
		return null;
	}
	
    @Override
	public Predicate<ICompElement> getFilter() {
		return s_filter;
	}
	
    @Override
	public boolean canAddGroup() {
		return false;
	}

	/**
	 *	Filter that specifies the types of Merlin Objects valid in a QueuePath
	 */
	private final static Predicate<ICompElement> s_filter = new TypeFilter(QueuePathNode.class);

}
