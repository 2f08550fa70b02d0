/*
 * Serves as the container tree for queue objects: it accepts queue objects and nested containers
 * of its own type, creates a nested container for each new group, and uses localized default
 * names.
 */
package merlin.data.egress.scripting.queues;

import java.util.function.Predicate;

import merlin.Intl;
import merlin.data.Composite;
import merlin.data.ICompElement;
import merlin.data.NamedMerlinObj;

import thunderheadeng.util.TypeFilter;

/**
 * The root composite for a {@link QueueObject}
 * 
 */
public class QueueObjectComp extends Composite<QueueObject> {
    static final long serialVersionUID = 1L;
	
	public QueueObjectComp(){
		this(Intl.intl("Queues"));
	}
	
	public QueueObjectComp(String name){
		super(name);
	}
	
    @Override
	public Predicate<ICompElement> getFilter() { return s_filter; }
	
    @Override
	public Composite<?> newGroup(String name) {
		return new QueueObjectComp(name);
	}
	
    @Override
	public Object getProperty(Object property){
		// The name is answered here directly; every other key falls through to the base class.
		if(property == NamedMerlinObj.NAME)
			return getName();
		return super.getProperty(property);
	}
	
    @Override
	public String getNewGroupName() {
		return Intl.intl("Queue Group");
	}
	
	/**
	 *	Filter that specifies the types of Merlin Objects valid in a QueueObjectComp Domain
	 */
	private final static Predicate<ICompElement> s_filter = new TypeFilter(QueueObject.class,QueueObjectComp.class);
}
