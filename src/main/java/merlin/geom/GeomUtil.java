package merlin.geom;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import merlin.MerlinApp;
import merlin.data.MerlinData;
import merlin.data.egress.geom.IEgressOccupiable;
import merlin.data.egress.geom.Room;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.GeomConstants;
import thunderheadeng.geometry.manip.IHandle;
import thunderheadeng.geometry.objs.IGeom;
import thunderheadeng.geometry.objs.transform.TransformInfo;

/**
 * Finding rooms under points, and the disc that model objects show on a room floor.
 */
public final class GeomUtil
{
	private GeomUtil()
	{
	}

	/** A room floor found: the room, its normal and the point crossed. */
	public static class FindResult
	{
		public final IEgressOccupiable room;
		public final Vector3d faceNormal;
		public final Point3d p;

		public FindResult(IEgressOccupiable room, Vector3d faceNormal, Point3d p)
		{
			this.room = room;
			this.faceNormal = faceNormal;
			this.p = p;
		}
	}

	/**
	 * The n-th room floor (from 1) that the segment from→to crosses, counted from from; null when
	 * it crosses fewer (or md is null).
	 */
	public static FindResult findRoom(MerlinData md, Point3d from, Point3d to, int n)
	{
		if (md == null)
			return null;
		TreeMap<Double, Room> hits = new TreeMap<>();
		for (Room room : md.getAll(Room.class))
		{
			double t = room.crossing(from, to);
			if (!Double.isNaN(t))
				hits.putIfAbsent(t, room);
		}
		for (Map.Entry<Double, Room> hit : hits.entrySet())
			if (--n == 0)
			{
				Point3d p = new Point3d();
				p.interpolate(from, to, hit.getKey());
				return new FindResult(hit.getValue(), hit.getValue().getNormal(), p);
			}
		return null;
	}

	/** The room floor under p in the app's model, looking down to the bottom of its geometry. */
	private static FindResult findRoomUnder(Point3d p)
	{
		MerlinData md = MerlinApp.getApp().getData();
		AABox bounds = md.geomLocation.getBounds();
		double bottom = bounds.isValid() ? Math.min(bounds.getMinZ(), p.z) : p.z;
		return findRoom(md, new Point3d(p.x, p.y, p.z + 1e-6), new Point3d(p.x, p.y, bottom - 1e-6), 1);
	}

	/**
	 * A disc on a room floor: its rim (an edge), its face when solid, and its centre (a vertex).
	 */
	public abstract static class ACircleGeometry implements IGeom
	{
		private static final long serialVersionUID = 1L;

		public final IEgressOccupiable room;
		public final Vector3d normal;
		public final Point3d location;
		public final double radius;
		private final boolean d_solid;

		protected ACircleGeometry(IEgressOccupiable room, Vector3d normal, Point3d location, double radius, boolean solid)
		{
			this.room = room;
			this.normal = normal;
			this.location = location;
			this.radius = radius;
			d_solid = solid;
		}

		/** The disc moved to newLoc, on the floor found there (find null: none). */
		protected abstract IGeom constructTransformedGeom(FindResult find, Point3d newLoc, double newRadius);

		/** A disc like this one with the given values. */
		public abstract ACircleGeometry getConstructedTransform(IEgressOccupiable room, Vector3d normal, Point3d location,
			double radius);

		public abstract Collection<? extends IHandle> generateManipHandles();

		/** Moves the centre, then finds the room under it. */
		@Override
		public IGeom transform(TransformInfo ti, int flags)
		{
			Point3d p = ti.apply(location);
			FindResult find = findRoomUnder(p);
			return constructTransformedGeom(find, find == null ? p : find.p, radius);
		}

		@Override
		public int getNumPrims(int kind)
		{
			return kind == FACE && !d_solid ? 0 : 1;
		}

		@Override
		public AABox getBounds()
		{
			return new AABox(new Point3d(location.x - radius, location.y - radius, location.z - radius),
				new Point3d(location.x + radius, location.y + radius, location.z + radius));
		}
	}

	/** Moves a disc's centre; the disc takes the room under the new point. */
	public static class LocationHandle implements IHandle
	{
		/** Whether the handle is the centre point or the whole disc. */
		public enum GEOM_TYPE
		{
			POINT, AREA
		}

		private final ACircleGeometry d_geom;
		public final GEOM_TYPE type;

		public LocationHandle(ACircleGeometry geom)
		{
			this(geom, GEOM_TYPE.POINT);
		}

		public LocationHandle(ACircleGeometry geom, GEOM_TYPE type)
		{
			d_geom = geom;
			this.type = type;
		}

		@Override
		public Point3d getPosition()
		{
			return d_geom.location;
		}

		@Override
		public IGeom moveTo(Point3d p)
		{
			FindResult find = findRoomUnder(p);
			if (find == null)
				return d_geom.getConstructedTransform(null, GeomConstants.VEC3D_ZPOS, p, d_geom.radius);
			return d_geom.getConstructedTransform(find.room, find.faceNormal, find.p, d_geom.radius);
		}
	}

	/** Sets a disc's radius: the handle sits on the rim. */
	public static class RadiusHandle implements IHandle
	{
		private final ACircleGeometry d_geom;

		public RadiusHandle(ACircleGeometry geom)
		{
			d_geom = geom;
		}

		/** The rim point in the floor's plane, away from the centre along a direction across the normal. */
		@Override
		public Point3d getPosition()
		{
			Vector3d u = new Vector3d();
			u.cross(d_geom.normal, Math.abs(d_geom.normal.x) < 0.9 ? new Vector3d(1, 0, 0) : new Vector3d(0, 1, 0));
			u.normalize();
			Point3d p = new Point3d();
			p.scaleAdd(d_geom.radius, u, d_geom.location);
			return p;
		}

		/** The radius becomes the distance from the centre to p in the floor's plane. */
		@Override
		public IGeom moveTo(Point3d p)
		{
			Vector3d d = new Vector3d(), n = new Vector3d(d_geom.normal);
			d.sub(p, d_geom.location);
			n.scale(d.dot(n));
			d.sub(n);
			return d_geom.getConstructedTransform(d_geom.room, d_geom.normal, d_geom.location, d.length());
		}
	}
}
