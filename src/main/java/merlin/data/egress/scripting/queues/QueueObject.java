/*
 * Holds a named group of queue paths and services that share one colour, opacity, visibility flag
 * and random seed, and exposes these through a generic property interface keyed by identity. The
 * colour and opacity setters send a change event to every queue-element member before firing their
 * own, so children drawn in the group's colour refresh. Snapshots are clones, and restoreFrom
 * copies their state back while updates are paused.
 */
package merlin.data.egress.scripting.queues;

import java.awt.Color;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Predicate;

import merlin.data.Composite;
import merlin.data.GeomComposite;
import merlin.data.ICompElement;
import merlin.data.IOpacity;
import merlin.data.MerlinData;
import merlin.data.Opacity;
import merlin.data.egress.agents.OccProfile;
import merlin.mv.displays.MerlinDispProps;

import thunderheadeng.util.TypeFilter;
import thunderheadeng.util.theUtil;

/**
 * The top level element in the queue hierarchy. 
 * 
 */
public class QueueObject extends GeomComposite<IQueueElement> {
    static final long serialVersionUID = 1L;

	/**
	 * Seed drawn once at construction; restoreFrom copies it straight across without firing a
	 * change event.
	 */
	private long 				d_rseed 		= OccProfile.newSeed();
	private Color				d_color			= theUtil.newRandomColor();
	/**
	 * Stored as transparency, so the default of 0 means fully opaque and getOpacity returns 1.
	 */
	private float 				d_transparency	= 0;

	/**The format of properties for QueueObject*/
	public static final 
	Set<Object> PROP_TYPES = new LinkedHashSet<>();
	static{
		PROP_TYPES.add(NAME);
		PROP_TYPES.add(MerlinData.COLOR);
		PROP_TYPES.add(MerlinData.OPACITY);
		PROP_TYPES.add(MerlinData.VISIBILITY);
	}
	
	public QueueObject(String name){
		this(name, "");
	}
	
	public QueueObject(String name, String json){
		super(name);
	}
	
    
    @Override
    public void setName(String name){
        super.setName(name);
        changedEvt();
    }

	
	public void setColor(Color c){
		// Nothing happens when the colour is unchanged, so repeated sets fire no events.
		if(!theUtil.equal(d_color, c)){
			d_color = c;
			
			for(IQueueElement elem : getMembers(IQueueElement.class))
				elem.changedEvt(MerlinData.COLOR);
			
			changedEvt(MerlinData.COLOR);
		}
	}
	
	public Color getColor(){
		return d_color;
	}
	
	public void setOpacity(float opacity){
		// Example: opacity 0.8 stores a transparency of 0.2, and setting 0.8 again returns early
		// because the tolerance is 0.0.
		final float trans = 1f - opacity;
		if(theUtil.eq(trans, d_transparency, 0.0))
			return;
		
		d_transparency = trans;
		for(IQueueElement elem : getMembers(IQueueElement.class))
			elem.changedEvt(MerlinData.OPACITY);
		
		changedEvt(MerlinData.OPACITY);
	}
	
	public float getOpacity(){
		return 1f - d_transparency;
	}
	
	public Color getDisplayColor(){
		// Combines the colour with the current opacity as alpha; QueuePath draws its segments in
		// this colour.
		return MerlinDispProps.applyAlpha(getColor(), getOpacity());
	}
	
	public long getRandomSeed(){ return d_rseed; }
	
    @Override
	public Set<Object> getPropTypes(int options){
		return PROP_TYPES;
	}
	
    @Override
    public <T> void setProperty(Object property, T value){
		// Keys are compared by identity, so callers must pass the shared constants rather than
		// equal copies.
		if(property == NAME){
			setName((String)value);
		}else if(property == MerlinData.COLOR){
			setColor((Color)value);
		}else if(property == MerlinData.OPACITY){
			// Opacity arrives wrapped as an IOpacity, which matches the Opacity object that
			// getProperty returns.
			setOpacity(((IOpacity)value).getValue());
		}else if(property == MerlinData.VISIBILITY){
			setVisible((Boolean)value);
		}else{
			// An unknown key trips this assertion only when assertions are enabled; otherwise the
			// call does nothing.
			assert false: "Unsupported Operation: <EgressAgent>.setProperty("+property+")";
		}
	}
	
    @Override
    public Object getProperty(Object property){
		if(property == NAME){
			return getName();
		}else if(property == MerlinData.COLOR){
			return getColor();
		}else if(property == MerlinData.OPACITY){
			return new Opacity(getOpacity());
		}else if(property == MerlinData.VISIBILITY){
			return isVisible();
		}
		return NOT_SUPPORTED;
	}
	
    @Override
	public Object getRestoreObj(){
		return clone();
	}

    @Override
	public QueueObject clone(){
		return (QueueObject) super.clone();
	}
	
    @Override
	public void restoreFrom(Object obj){
		if(!(obj instanceof QueueObject))
			return;
		
		QueueObject qo = (QueueObject)obj;
		
		// The type check above returns before pausing, so every pause here is matched by the
		// resume at the end.
		pauseUpdates();
		
		super.restoreFrom(obj);
		setVisible(qo.isVisible());
		setOpacity(qo.getOpacity());
		setColor(qo.getColor());
		d_rseed = qo.d_rseed;
		
		resumeUpdates();
	}
	
    @Override
	public void add(ICompElement obj){
		// Members that fail the type filter are dropped silently instead of raising an error.
		if(!getFilter().test(obj))
			return;
		super.add(obj);
	}
	
    @Override
	public void addAll(Collection<? extends ICompElement> objs){
		super.addAll(theUtil.filter(objs, IQueueElement.class));
	}
	
    @Override
	public Predicate<ICompElement> getFilter() {
		return s_filter;
	}

	@Override
	public Composite<?> newGroup(String name) {
		// Returning null here, with canAddGroup returning false, means no sub-groups can be made
		// inside a queue object.
		return null;
	}

    @Override
	public boolean canAddGroup() {
		return false;
	}
	
	/**
	 *	Filter that specifies the types of Merlin Objects valid in a QueueObject Domain
	 */
	private final static Predicate<ICompElement> s_filter = new TypeFilter(QueuePath.class,QueueService.class);

}
