/*
 * Builds a "go to" behavior action for one of five destination kinds: waypoint, elevators, rooms,
 * exits or queue. Each destination setter also switches the kind and stores that kind's data,
 * while data for the other kinds stays as it was. The setter does nothing when the value is
 * unchanged or when lock() returns false; otherwise it fires DEST_CHANGED then VALIDITY between
 * pause() and resume(). isValid() checks that the current kind has the data it needs. create()
 * then builds the matching action from the stored fields.
 */
package merlin.builders;

import java.util.Collections;
import java.util.Set;
import java.util.function.Predicate;

import javax.vecmath.Vector3d;

import merlin.data.MerlinData;
import merlin.data.egress.elevators.Elevator;
import merlin.data.egress.geom.EgressDoor;
import merlin.data.egress.geom.IEgressOccupiable;
import merlin.data.egress.scripting.GotoElevators;
import merlin.data.egress.scripting.GotoExits;
import merlin.data.egress.scripting.GotoQueue;
import merlin.data.egress.scripting.GotoRooms;
import merlin.data.egress.scripting.GotoWaypoint;
import merlin.data.egress.scripting.IBehaviorAction;
import merlin.data.egress.scripting.queues.QueueObject;
import merlin.geom.Geometry;

import org.jscience.physics.units.SI;

import thunderheadeng.geometry.GeomConstants;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.units.UnitPoint3D;
import thunderheadeng.util.Predicates;

public class GotoActionBuilder extends ABehaviorActionBuilder {
	public static final Object DEST_CHANGED = "GotoActionBuilder.DEST_CHANGED";
	public static final Object ARRIVE_RADIUS_CHANGED = "GotoActionBuilder.ARRIVE_RADIUS_CHANGED";
	
	public static enum Type {
		WAYPOINT, ELEVATORS, ROOMS, EXITS, QUEUES;
	}
	
	private Type d_type;
	private IEgressOccupiable d_room;
	private Vector3d d_roomNormal;
	private UnitPoint3D d_loc;
	private UnitDouble d_arriveRad;
	
	private Set<Elevator> d_elevators;
	private Set<IEgressOccupiable> d_rooms;
	/**
	 * Fixed at construction; the two-argument constructor passes a predicate that accepts every
	 * room. It is handed to both GotoRooms.getAnyAllowed and the GotoRooms action.
	 */
	private final Predicate<? super IEgressOccupiable> d_roomsFilter;
	private Set<EgressDoor> d_exits;
	private QueueObject d_queue;

	public GotoActionBuilder(MerlinData md, Type initialType) {
		this(md, initialType, Predicates.alwaysTrue());
	}
	
	public GotoActionBuilder(MerlinData md, Type initialType, Predicate<? super IEgressOccupiable> roomsFilter) {
		super(md);
		d_type = initialType;
		d_room = null;
		// Defaults give a usable waypoint: +Z normal, origin location and a 1.5 m arrive radius.
		// d_room stays null, so WAYPOINT is invalid until setWaypointDest supplies a room.
		d_roomNormal = GeomConstants.VEC3D_ZPOS;
		d_loc = new UnitPoint3D( 0.0, 0.0, 0.0, SI.METER );
		d_arriveRad = new UnitDouble( 1.5, SI.METER );
		d_elevators = Collections.emptySet();
		d_rooms = Collections.emptySet();
		d_roomsFilter = roomsFilter;
		d_exits = Collections.emptySet();
		d_queue = null;
	}
	
	public void setType(Type type) {
		if (type == d_type)
			return;
		if (!lock())
			return;
		d_type = type;
		pause();
		firePropChanged(DEST_CHANGED);
		firePropChanged(VALIDITY);
		resume();
		release();
	}
	
	public void setElevatorDest(Set<Elevator> elevators) {
		// The no-change check calls equals on the argument, so the argument must be non-null. The
		// same holds in the other set-valued setters.
		if ((d_type == Type.ELEVATORS) && elevators.equals(d_elevators))
			return;
		if (!lock())
			return;
		d_type = Type.ELEVATORS;
		d_elevators = elevators;
		pause();
		firePropChanged(DEST_CHANGED);
		firePropChanged(VALIDITY);
		resume();
		release();
	}
	
	public void setQueueDest(QueueObject queue) {
		// A null d_queue never equals a non-null queue, so the first queue always gets stored and
		// fires events.
		if ((d_type == Type.QUEUES) && queue.equals(d_queue))
			return;
		if (!lock())
			return;
		d_type = Type.QUEUES;
		d_queue = queue;
		pause();
		firePropChanged(DEST_CHANGED);
		firePropChanged(VALIDITY);
		resume();
		release();
	}
	
	public Predicate<? super IEgressOccupiable> getRoomsFilter() {
		return d_roomsFilter;
	}
	
	public void setRoomsDest(Set<IEgressOccupiable> rooms) {
		if ((d_type == Type.ROOMS) && rooms.equals(d_rooms))
			return;
		if (!lock())
			return;
		d_type = Type.ROOMS;
		d_rooms = rooms;
		pause();
		firePropChanged(DEST_CHANGED);
		firePropChanged(VALIDITY);
		resume();
		release();
	}
	
	public void setExitsDest(Set<EgressDoor> exits) {
		if ((d_type == Type.EXITS) && exits.equals(d_exits))
			return;
		if (!lock())
			return;
		d_type = Type.EXITS;
		d_exits = exits;
		pause();
		firePropChanged(DEST_CHANGED);
		firePropChanged(VALIDITY);
		resume();
		release();
	}
	
	public void setWaypointDest(IEgressOccupiable room, Vector3d roomNorm, UnitPoint3D loc) {
		// The room is compared by identity, but location and normal are compared by equals. An
		// equal but distinct room object still counts as a change.
		if ((d_type == Type.WAYPOINT) && (d_room == room) && d_loc.equals(loc) && d_roomNormal.equals(roomNorm))
			return;
		if (!lock())
			return;
		d_type = Type.WAYPOINT;
		d_room = room;
		d_loc = loc;
		d_roomNormal = roomNorm;
		pause();
		firePropChanged(DEST_CHANGED);
		firePropChanged(VALIDITY);
		resume();
		release();
	}
	
	public Type getType() {
		return d_type;
	}
	
	public Set<Elevator> getElevators() {
		return d_elevators;
	}
	
	public Set<IEgressOccupiable> getRooms() {
		return d_rooms;
	}
	
	public Set<EgressDoor> getExits() {
		return d_exits;
	}
	
	public UnitPoint3D getDestLoc() {
		return d_loc;
	}
	
	public Vector3d getRoomNormal() {
		return d_roomNormal;
	}
	
	public IEgressOccupiable getRoom() {
		return d_room;
	}
	
	public QueueObject getQueue() {
		return d_queue;
	}
	
	/**
	 * Unlike the destination setters, this one has no no-change check and fires its event without
	 * pause(). The radius is only read when building a WAYPOINT action.
	 */
	public void setArriveRadius(UnitDouble rad) {
		if (!lock())
			return;
		d_arriveRad = rad;
		firePropChanged(ARRIVE_RADIUS_CHANGED);
		release();
	}
	
	public UnitDouble getArriveRadius() {
		return d_arriveRad;
	}
	
	@Override
	public boolean isValid() {
		switch (d_type) {
			case ELEVATORS : 
				return true;
				
			case QUEUES : 
				return (d_queue != null);
				
			case ROOMS :
				// When GotoRooms.getAnyAllowed accepts the filter, an empty room set is still
				// valid; otherwise at least one room is required.
				return (GotoRooms.getAnyAllowed(d_roomsFilter) || 
						!d_rooms.isEmpty());
				
			case WAYPOINT : 
				return (d_room != null);
				
			case EXITS :
				return true;
				
			default :
				return false;
		}
	}

	@Override
	protected IBehaviorAction create() {
		switch (d_type) {
			case ELEVATORS: return new GotoElevators(d_elevators);
				
			case QUEUES : return new GotoQueue(d_queue);

			case ROOMS: return new GotoRooms(d_roomsFilter, d_rooms);
				
			// The location is converted to Geometry.LENGTH_UNIT before it is passed. For example,
			// the default origin in metres becomes (0, 0, 0) in that unit.
			case WAYPOINT: return new GotoWaypoint(null, 
												   d_loc.getPoint3dValue(Geometry.LENGTH_UNIT),
												   d_room, 
												   d_roomNormal, 
												   d_arriveRad);
				
			case EXITS : return new GotoExits(d_exits);
				
			default : return null;
		}
	}
	
	@Override
	public void reset() {
		// Only the set-valued destinations and the queue are cleared. The type, waypoint room,
		// location, normal and radius keep their values, and no event fires. A QUEUES builder
		// becomes invalid, but an ELEVATORS or EXITS builder stays valid with empty sets.
		d_rooms = Collections.emptySet();
		d_elevators = Collections.emptySet();
		d_exits = Collections.emptySet();
		d_queue = null;
	}
}
