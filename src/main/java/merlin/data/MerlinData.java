package merlin.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Predicate;

import merlin.Intl;
import merlin.data.camera.CameraList;
import merlin.data.egress.IEgressObj;
import merlin.data.egress.agents.EgressAgentComp;
import merlin.data.egress.agents.OccProfileComp;
import merlin.data.egress.geom.RoomComp;
import merlin.data.egress.scripting.Behavior;
import merlin.data.egress.scripting.BehaviorComp;
import merlin.data.egress.scripting.GotoExits;
import merlin.data.egress.scripting.queues.QueueObjectComp;
import merlin.geom.IMerlinGeomSrc;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.RTree;
import thunderheadeng.gui.ModelBackup;
import thunderheadeng.scene3d.geom.IDisplayableGeomSrc;
import thunderheadeng.util.EventChannel;
import thunderheadeng.util.Events;
import thunderheadeng.util.theUtil;

/**
 * The model: its roots (each a direct child of the model), the lock that guards it, the events
 * its objects raise, and the views on it (hierarchy, selection, proxies, geometry).
 */
public class MerlinData
{
	/** Keys of change events. */
	public static final Object COLOR = "MerlinData.COLOR";
	public static final Object OPACITY = "MerlinData.OPACITY";
	public static final Object VISIBILITY = "MerlinData.VISIBILITY";
	public static final Object ENABLED = "MerlinData.ENABLED";
	/** An object's links to rooms may be stale: the model has it link anew (updateTopo). */
	public static final Object TOPOLOGY = "MerlinData.TOPOLOGY";
	/** The model was opened from a backup file. */
	public static final Object MODEL_BACKUP_RESTORED = "MerlinData.MODEL_BACKUP_RESTORED";

	public final Hierarchy hierarchy = new Hierarchy();
	public final Selection selection = new Selection();
	public final Proxies proxies = new Proxies();
	public final GeomLocation geomLocation = new GeomLocation();
	public final ModelBackup backup = new ModelBackup();
	/** The file the model was read from or saved to, null when none. */
	public String filename;
	/** Whether the model changed since it was opened or saved. */
	public boolean modified;

	private final EventChannel d_events = new EventChannel();
	private final ReentrantReadWriteLock d_lock = new ReentrantReadWriteLock();

	private QueueObjectComp d_queues = new QueueObjectComp();
	private CameraList d_cameras = new CameraList();
	private OccProfileComp d_profiles = new OccProfileComp();
	private EgressAgentComp d_occupants = new EgressAgentComp();
	private BehaviorComp d_behaviors = new BehaviorComp();
	private RoomComp d_rooms = new RoomComp();
	private MeasurementRegionComp d_regions = new MeasurementRegionComp();

	/** A new model: empty but for the behavior "Goto Any Exit". */
	public MerlinData()
	{
		for (Composite<?> root : getRoots())
			root.setDomain(this, null);
		d_events.addObserver(this::modelChanged);
		Behavior anyExit = new Behavior(Intl.intl("Goto Any Exit"));
		anyExit.add(new GotoExits(Collections.emptySet()));
		d_behaviors.add(anyExit);
		modified = false;
	}

	public QueueObjectComp getQueues()
	{
		return d_queues;
	}

	public CameraList getCameras()
	{
		return d_cameras;
	}

	public OccProfileComp getProfiles()
	{
		return d_profiles;
	}

	/** The agents and their groups. */
	public EgressAgentComp getOccupants()
	{
		return d_occupants;
	}

	public BehaviorComp getBehaviors()
	{
		return d_behaviors;
	}

	public RoomComp getRooms()
	{
		return d_rooms;
	}

	public MeasurementRegionComp getMeasurementRegions()
	{
		return d_regions;
	}

	/** The roots in model order. */
	public List<Composite<?>> getRoots()
	{
		return Arrays.asList(d_queues, d_cameras, d_profiles, d_occupants, d_behaviors, d_rooms, d_regions);
	}

	/** Every object of the type in the model, roots included, in model order (depth first). */
	public <X> List<X> getAll(Class<X> type)
	{
		List<X> all = new ArrayList<>();
		for (Composite<?> root : getRoots())
			collect(root, type, x -> true, false, all);
		return all;
	}

	/** Adds obj and the objects under it that are of the type and pass p; proxies may stand for their targets. */
	private static <X> void collect(Object obj, Class<X> type, Predicate<? super X> p, boolean resolveProxies,
		Collection<X> out)
	{
		if (resolveProxies && obj instanceof Proxy)
			obj = ((Proxy<?>)obj).getTarget();
		if (type.isInstance(obj) && p.test(type.cast(obj)))
			out.add(type.cast(obj));
		if (obj instanceof IMerlinObj)
			for (IMerlinObj child : ((IMerlinObj)obj).getChildren())
				collect(child, type, p, resolveProxies, out);
	}

	/** Takes the roots (and modified flag) of other, which is left without them. */
	public void loadFrom(MerlinData other)
	{
		d_queues = other.d_queues;
		d_cameras = other.d_cameras;
		d_profiles = other.d_profiles;
		d_occupants = other.d_occupants;
		d_behaviors = other.d_behaviors;
		d_rooms = other.d_rooms;
		d_regions = other.d_regions;
		for (Composite<?> root : getRoots())
			root.setDomain(this, null);
		selection.set(Collections.emptyList());
		d_events.changed(this);
		modified = other.modified;
	}

	/** Puts the roots, in the order of getRoots (as a model file holds them), in place of this model's. */
	public void setRoots(List<?> roots)
	{
		d_queues = (QueueObjectComp)roots.get(0);
		d_cameras = (CameraList)roots.get(1);
		d_profiles = (OccProfileComp)roots.get(2);
		d_occupants = (EgressAgentComp)roots.get(3);
		d_behaviors = (BehaviorComp)roots.get(4);
		d_rooms = (RoomComp)roots.get(5);
		d_regions = (MeasurementRegionComp)roots.get(6);
		for (Composite<?> root : getRoots())
			root.setDomain(this, null);
	}

	public void beginRead()
	{
		d_lock.readLock().lock();
	}

	public void endRead()
	{
		d_lock.readLock().unlock();
	}

	public void beginWrite()
	{
		d_lock.writeLock().lock();
	}

	public void endWrite()
	{
		d_lock.writeLock().unlock();
	}

	/** The model's events: objects added and changed, the selection changed. */
	public EventChannel getEvents()
	{
		return d_events;
	}

	private void modelChanged(Events events)
	{
		for (Events.Event e : events)
		{
			if (e.obj == selection)
				continue;
			geomLocation.d_locator = null;
			if (!(e.obj instanceof IMerlinObj) || ((IMerlinObj)e.obj).getDomain() != this)
				continue;
			modified = true;
			if (e.key == TOPOLOGY && e.obj instanceof IEgressObj)
				((IEgressObj)e.obj).updateTopo();
			// What is placed in the model links to the room under it, and so does what it holds.
			if (e.key == null)
			{
				List<IEgressObj> placed = new ArrayList<>();
				collect(e.obj, IEgressObj.class, x -> true, false, placed);
				placed.forEach(IEgressObj::updateTopo);
			}
		}
	}

	/** Where objects sit in the model tree. */
	public class Hierarchy
	{
		/** The composite holding obj (the model for a root); null when obj is not in this model. */
		public Object getParent(Object obj)
		{
			if (!(obj instanceof NamedMerlinObj) || ((NamedMerlinObj)obj).getDomain() != MerlinData.this)
				return null;
			IMerlinObj parent = ((NamedMerlinObj)obj).d_parent;
			return parent == null ? MerlinData.this : parent;
		}

		/** The objects from the model down to obj (only obj when it is not in this model). */
		public Object[] getPath(Object obj)
		{
			LinkedList<Object> path = new LinkedList<>();
			for (Object o = obj; o != null; o = o == MerlinData.this ? null : getParent(o))
				path.addFirst(o);
			return path.toArray();
		}
	}

	/** The objects the user selected, in order. */
	public class Selection
	{
		private List<Object> d_selected = new ArrayList<>();

		/** Selects objs (each once) and tells the model's observers, with this selection as the changed object. */
		public void set(Collection<?> objs)
		{
			d_selected = new ArrayList<>(new LinkedHashSet<>(objs));
			d_events.changed(this);
		}

		/** Whether exactly one object is selected, and it is of the type. */
		public boolean isSingleExclusive(Class<?> type)
		{
			return d_selected.size() == 1 && type.isInstance(d_selected.get(0));
		}

		public <X> List<X> getSelected(Class<X> type)
		{
			return theUtil.filter(d_selected, type);
		}

		public <X> List<X> get(Class<X> type, Predicate<? super X> p)
		{
			List<X> sel = getSelected(type);
			sel.removeIf(p.negate());
			return sel;
		}

		public <X> Set<X> flatten(Class<X> type)
		{
			return flatten(type, x -> true);
		}

		/** The selected objects of the type and those inside selected composites (proxies give their targets). */
		public <X> Set<X> flatten(Class<X> type, Predicate<? super X> p)
		{
			Set<X> all = new LinkedHashSet<>();
			for (Object obj : d_selected)
				collect(obj, type, p, true, all);
			return all;
		}
	}

	/** The proxies that stand for objects. */
	public class Proxies
	{
		public Collection<Proxy<? extends ICompElement>> getProxies(Object target)
		{
			List<Proxy<? extends ICompElement>> found = new ArrayList<>();
			for (Proxy<?> proxy : getAll(Proxy.class))
				if (proxy.getTarget() == target)
					found.add(proxy);
			return found;
		}
	}

	/** Where the model's drawable geometry lies. */
	public class GeomLocation
	{
		/** Built when asked for, dropped on every change. */
		private volatile RTree<IDisplayableGeomSrc> d_locator;

		/** Every object with drawable geometry, by the box around what it draws. */
		public RTree<IDisplayableGeomSrc> getLocator()
		{
			RTree<IDisplayableGeomSrc> locator = d_locator;
			if (locator == null)
			{
				locator = new RTree<>();
				for (IMerlinGeomSrc src : getAll(IMerlinGeomSrc.class))
				{
					AABox box = src.getDisplayGeom(null).node.getBounds();
					if (box.isValid())
						locator.insert(box, src);
				}
				d_locator = locator;
			}
			return locator;
		}

		/** The box around all drawable geometry (invalid when there is none). */
		public AABox getBounds()
		{
			return getLocator().getBounds();
		}
	}
}
