/*
 * A waypoint action that directs agents to a 3D location within an arrival radius, and draws it as
 * a red circle. The waypoint is tied to the room and face normal under that location. All
 * path-search queries resolve to the fixed location. updateTopo searches the domain just above and
 * below the point to find the room, then snaps the location and normal to the result. The
 * transient room link is serialized separately through writeTopology and readTopology. The inner
 * Destination compares waypoints by location, radius, normal and room, and reports sources that
 * cannot reach it as critical errors. Edits come through properties, geometry handles or undo
 * restore, with multi-field changes wrapped in pauseUpdates and resumeUpdates.
 */
package merlin.data.egress.scripting;

import java.awt.Color;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Objects;
import java.util.Set;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import merlin.Intl;
import merlin.MerlinApp;
import merlin.data.Composite;
import merlin.data.ICompElement;
import merlin.data.IMerlinObj;
import merlin.data.MerlinData;
import merlin.data.NamedMerlinObj;
import merlin.data.egress.IEgressObj;
import merlin.data.egress.SimError;
import merlin.data.egress.geom.IEgressComp;
import merlin.data.egress.geom.IEgressOccupiable;
import merlin.geom.GeomUtil;
import merlin.geom.Geometry;
import merlin.util.MerlinUtil;

import org.jscience.physics.units.Unit;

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
import thunderheadeng.util.Sets;

public class GotoWaypoint extends NamedMerlinObj implements IBehaviorAction, IEgressObj, IDestinationAction
{
    static final long serialVersionUID = 1L;
    
    public static final Object PROP_LOC = "WaypointGoal.LOC";
    public static final Object PROP_ARRIVE_RADIUS = "WaypointGoal.ARRIVE_RADIUS";
    /**
     * The four keys handled by getProperty and setProperty; they are matched by reference.
     */
    public static final Set<Object> PROP_TYPES = Sets.fromArrayLHS(new Object[] { MerlinData.VISIBILITY, NAME, PROP_LOC,
            PROP_ARRIVE_RADIUS });
    
    /**
     * (modifiable) Visibility of encoded object in 3D view.
     */
    private boolean d_visible = true;
    
    /**
     * (modifiable) Location to travel to.
     */
    private Point3d d_location;
    
    /**
     * (modifiable) Arrival radius around the location.
     */
    private UnitDouble d_arriveRadius;
    
    /**
     * (modifiable) Room that loc is in.
     */
    private transient IEgressOccupiable d_room;
    
    /**
     * (modifiable) Face normal of d_room that goal loc is on.
     */
    private Vector3d d_normal;
    
    /**
     * Face colour of the circle drawn by getDisplayGeom.
     */
    private static final Color BASE_COLOR = Color.RED;
    
    /**
     * All values are stored as given; unlike the protected setLocation, no room connection is made
     * here.
     */
    public GotoWaypoint(String name, Point3d loc, IEgressOccupiable room, Vector3d roomNormal, UnitDouble arriveRad)
    {
        super(name);
        d_location = loc;
        d_room = room;
        d_normal = roomNormal;
        d_arriveRadius = arriveRad;
    }
    
    @Override
    public boolean isTerminal()
    {
        return false;
    }
    
    @Override
    public String getSetName()
    {
        return super.getName();
    }
    
    @Override
    public String getName()
    {
        String name = super.getName();
        if (name == null)
            name = String.format(Intl.intl("Goto %s"), format(d_location));
        return name;
    }
    
    private static String format(Point3d p)
    {
        Unit su = Geometry.LENGTH_UNIT;
        Unit du = MerlinApp.getApp().getUnitSystem().getLength();
        // Each coordinate is converted from the geometry length unit to the application's display
        // unit and printed to one decimal.
        return String.format("(%.1f, %.1f, %.1f) %s", UnitDouble.convert(p.x, su, du), UnitDouble.convert(p.y, su, du),
                UnitDouble.convert(p.z, su, du), du.toString());
    }
    
    @Override
    public boolean isVisible()
    {
        return d_visible;
    }
    
    @Override
    public void setVisible(boolean visible)
    {
        // The VISIBILITY event fires only when the value actually changes.
        if (d_visible != visible)
        {
            d_visible = visible;
            changedEvt(MerlinData.VISIBILITY);
        }
    }
    
    // All path queries resolve to the waypoint location
    @Override
    public Point3d astarGetTestPoint()
    {
        return d_location;
    }
    
    @Override
    public Point3d astarProject(IEgressObj obj, Point3d p)
    {
        return d_location;
    }
    
    @Override
    public Point3d astarGetSharedPt(IEgressObj adj)
    {
        return d_location;
    }
    
    public boolean accept(MerlinData md, Composite<?> group)
    {
        // A waypoint can only be placed in a Behavior group.
        return group instanceof Behavior;
    }
    
    public void writeTopology(ObjectOutputStream oos) throws IOException
    {
        // d_room is transient, so the room link is written here apart from normal serialization,
        // and readTopology must read it back in the same order.
        oos.writeObject(d_room);
    }
    
    public void readTopology(ObjectInputStream ois) throws IOException, ClassNotFoundException
    {
        d_room = (IEgressOccupiable) ois.readObject();
    }
    
    public void connectTo(IEgressObj conn)
    {
        if (conn instanceof IEgressOccupiable)
        {
        }
    }
    
    public void disconnectFrom(IEgressObj conn)
    {
        // Only the current room is cut; the normal then resets to +Z.
        if (conn == d_room)
        {
            d_room = null;
            d_normal = GeomConstants.VEC3D_ZPOS;
            changedEvt();
        }
    }
    
    @SuppressWarnings("unchecked")
    public Class<? extends IEgressObj>[] getTopoTypes()
    {
        // The only topology type a waypoint links to is a room.
        return new Class[] { IEgressOccupiable.class };
    }
    
    public Collection<? extends IEgressObj> getConnections()
    {
        // Returns either an empty list or a list holding just the one room.
        return d_room == null ? Collections.EMPTY_LIST : Arrays.asList(d_room);
    }
    
    public boolean hasOpenSpots(Class<? extends IEgressObj> type)
    {
        // There is a single room slot, which is open only while no room is linked.
        return d_room == null;
    }
    
    public boolean updateTopo()
    {
        // Searches from 1e-6 above to 1e-6 below the point, so a location lying exactly on a floor
        // face is still found.
        GeomUtil.FindResult find = GeomUtil.findRoom(getDomain(), new Point3d(d_location.x, d_location.y,
                d_location.z + 1e-6), new Point3d(d_location.x, d_location.y, d_location.z - 1e-6), 1);
        // If no room is found, the old room, normal and location are kept; the method returns true
        // either way.
        if (find != null)
        {
            d_room = find.room;
            d_normal = find.faceNormal;
            d_location = find.p;
            changedEvt();
        }
        return true;
    }
    
    @Override
    public IDestination getDestination()
    {
        // Each call returns a new Destination, but equals and hashCode compare the waypoint's
        // field values, so destinations from identically placed waypoints are equal.
        return new Destination();
    }
    
    public class Destination implements IDestination
    {
        @Override
        public boolean equals(Object obj)
        {
            // && binds tighter than ||, so the result is identity or all four field checks. Only
            // the room comparison is null-safe; location, radius and normal must be non-null.
            return obj == Destination.this
                    || obj instanceof Destination
                    && ((Destination) obj).getWaypoint().d_location.equals(d_location)
                    && ((Destination) obj).getWaypoint().d_arriveRadius.equals(d_arriveRadius)
                    && ((Destination) obj).getWaypoint().d_normal.equals(d_normal)
                    && Objects.equals(((Destination) obj).getWaypoint().d_room, d_room);
        }
        
        @Override
        public int hashCode()
        {
            // + binds tighter than ^, so the four hashes are summed and then XORed with the
            // constant once; this uses the same fields as equals.
            return 0xFA9832F ^ d_location.hashCode() + d_arriveRadius.hashCode() + d_normal.hashCode() + Objects.hashCode(d_room);
        }
        
        protected GotoWaypoint getWaypoint()
        {
            return GotoWaypoint.this;
        }
        
        @Override
        public IUnreachable getUnreachable(final IEgressComp source)
        {
            // Null means reachable, which holds when MerlinUtil.isConnected links the source to
            // this waypoint.
            if (MerlinUtil.isConnected(source, GotoWaypoint.this))
                return null;
            
            return new IUnreachable() {
                
                @Override
                public SimError getError(IMerlinObj source)
                {
                    // The name comes from getError's own source argument, which shadows the outer
                    // source.
                    String name = MerlinUtil.getName(source);
                    return new SimError(SimError.Level.CRITICAL, String.format(
                            Intl.intl("\"%s\" cannot reach the next waypoint."), name), String.format(Intl
                            .intl("Move \"%s,\" move the next waypoint, or connect their rooms."), name), source,
                            GotoWaypoint.this);
                }
            };
        }
        
        @Override
        public Collection<? extends IEgressComp> getExitComponents()
        {
            // The exit components are the waypoint's room, or nothing if no room is linked.
            return d_room == null ? Collections.EMPTY_LIST : Arrays.asList(d_room);
        }
    }
    
    public Object getRestoreObj()
    {
        try
        {
            return clone();
        }
        catch (Throwable e)
        {
            // The checked exception from clone() is rethrown unchecked.
            throw sneakyThrow(e);
        }
    }
    
    public void restoreFrom(Object obj)
    {
        if (!(obj instanceof GotoWaypoint)) return;
        
        GotoWaypoint wg = (GotoWaypoint) obj;
        
        pauseUpdates();
        
        // Fields are assigned directly rather than through setters, so no per-field events fire;
        // getSetName keeps the coordinate label from being stored as a name.
        super.setName(wg.getSetName());
        d_arriveRadius = wg.d_arriveRadius;
        d_location = wg.d_location;
        d_room = wg.d_room;
        d_normal = wg.d_normal;
        d_visible = wg.d_visible;
        // TOPOLOGY fires because the room and location may have changed, followed by a general
        // change event.
        changedEvt(MerlinData.TOPOLOGY);
        changedEvt();
        
        resumeUpdates();
    }
    
    @Override
    public Set<Object> getPropTypes(int options)
    {
        return PROP_TYPES;
    }
    
    @Override
    public Object getProperty(Object property)
    {
        if (property == NAME)
            return getName();
        if (property == MerlinData.VISIBILITY)
            return isVisible();
        if (property == PROP_LOC)
            return getLocation();
        if (property == PROP_ARRIVE_RADIUS)
            return getArriveRadius();
        return ICompElement.NOT_SUPPORTED;
    }
    
    @Override
    public <T> void setProperty(Object property, T value)
    {
        // These are separate ifs rather than else-ifs; since the keys are distinct, at most one
        // branch runs.
        if (property == NAME)
            setName((String) value);
        if (property == MerlinData.VISIBILITY)
            setVisible((Boolean) value);
        if (property == PROP_LOC)
            setLocation((Point3d) value);
        if (property == PROP_ARRIVE_RADIUS)
            setArriveRadius((UnitDouble) value);
    }
    
    public Point3d getLocation()
    {
        return d_location;
    }
    
    public void setLocation(Point3d loc)
    {
        // The current location must be non-null; an equal location skips both events.
        if (!d_location.equals(loc))
        {
            pauseUpdates();
            d_location = loc;
            changedEvt(MerlinData.TOPOLOGY);
            changedEvt();
            resumeUpdates();
        }
    }
    
    /**
     * Unlike the public overload, this also moves the room link, but only when the waypoint
     * belongs to a domain; otherwise only the fields change.
     */
    protected void setLocation(IEgressOccupiable room, Vector3d roomNorm, Point3d loc)
    {
        d_location = loc;
        if (room != d_room)
        {
            if (getDomain() != null)
            {
                if (d_room != null)
                {
                    // Both sides are cut: the room drops this waypoint, and this object's
                    // disconnectFrom clears d_room, resets the normal and fires a change event.
                    d_room.disconnectFrom(this);
                    disconnectFrom(d_room);
                }
                if (room != null)
                {
                    // Only the room side is told about the connection; this side is recorded by
                    // the assignment below.
                    room.connectTo(this);
                }
            }
            d_room = room;
        }
        // Set after the old room is cut, whose disconnectFrom resets the normal to +Z.
        d_normal = roomNorm;
        changedEvt();
    }
    
    public IEgressOccupiable getRoom()
    {
        return d_room;
    }
    
    public Vector3d getRoomNorm()
    {
        return d_normal;
    }
    
    public UnitDouble getArriveRadius()
    {
        return d_arriveRadius;
    }
    
    public void setArriveRadius(UnitDouble arriveRad)
    {
        // The current radius must be non-null; an equal radius fires no event.
        if (!d_arriveRadius.equals(arriveRad))
        {
            d_arriveRadius = arriveRad;
            changedEvt();
        }
    }
    
    @Override
    public IGeomNode getGeom()
    {
        return GeomNodeUtil.newNode(getWaypointGeom());
    }
    
    public IGeom getWaypointGeom()
    {
        // The radius is passed as a plain double in the geometry length unit.
        return new WaypointGeometry(d_room, d_normal, d_location, d_arriveRadius.getValue(Geometry.LENGTH_UNIT));
    }
    
    @Override
    public void setGeom(IGeomNode geom)
    {
        // The node is flattened to its local geometry before the type dispatch below.
        setGeom(geom.flatten().getLocalGeom());
    }
    
    public void setGeom(IGeom geom)
    {
        if (geom instanceof WaypointGeometry)
        {
            WaypointGeometry wgeom = (WaypointGeometry) geom;
            pauseUpdates();
            // The radius is set before the location, and both run inside one pause/resume.
            setArriveRadius(new UnitDouble(wgeom.radius, Geometry.LENGTH_UNIT));
            setLocation(wgeom.room, wgeom.normal, wgeom.location);
            resumeUpdates();
        }
        else if (geom instanceof Point)
        {
            Point p = (Point) geom;
            // A plain Point moves only the location; the room and normal are left unchanged.
            setLocation(p.loc);
        }
    }
    
    @Override
    public DisplayGeom getDisplayGeom(IDisplayProps props)
    {
        IGeomNode geom = getGeom();
        PropsBuilder gprops = new PropsBuilder();
        // The waypoint is drawn with black stippled edges of width 2, red faces and black vertices
        // of size 8.
        gprops.add(new IPrimProps.Edge(Color.BLACK, 2, IPrimProps.DEF_STIPPLE, 0));
        gprops.add(new IPrimProps.Face(BASE_COLOR, null, 0));
        gprops.add(new IPrimProps.Vertex(Color.BLACK, 8));
        return new DisplayGeom(geom, gprops);
    }
    
    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
    
    protected static class WaypointGeometry extends GeomUtil.ACircleGeometry
    {
        public WaypointGeometry(IEgressOccupiable room, Vector3d normal, Point3d location,
                double radius)
        {
            super(room, normal, location, radius, true);
        }
        
        protected IGeom constructTransformedGeom(GeomUtil.FindResult find, Point3d newLoc, double newRadius)
        {
            // When no room is found, the new geometry falls back to a null room and a +Z normal.
            if (find == null)
                return new WaypointGeometry(null, GeomConstants.VEC3D_ZPOS, newLoc, newRadius);
            return new WaypointGeometry(find.room, find.faceNormal, newLoc, newRadius);
        }
        
        @Override
        public Collection<? extends IHandle> generateManipHandles()
        {
            // Two handles are offered: one to resize the radius and one to move the location.
            return Arrays.asList(new IHandle[] { new GeomUtil.RadiusHandle(this), new GeomUtil.LocationHandle(this) });
        }
        
        @Override
        public GeomUtil.ACircleGeometry getConstructedTransform(IEgressOccupiable room, Vector3d normal,
                Point3d location, double radius)
        {
            // Builds transformed copies as WaypointGeometry, so edits keep the waypoint type and
            // its handles.
            return new WaypointGeometry(room, normal, location, radius);
        }
        
    }
}
