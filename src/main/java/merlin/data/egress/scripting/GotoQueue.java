/*
 * A behavior action that sends an agent to a queue object. It exposes the queue and a display name
 * through a property interface keyed by NAME and PROP_QUEUES. The shown name falls back from an
 * explicitly set name, to one built from the queue's name, to a fixed label. For undo,
 * getRestoreObj clones the object and restoreFrom copies the queue and set name back, with both
 * setters run between pauseUpdates and resumeUpdates.
 */
package merlin.data.egress.scripting;

import java.util.Set;

import merlin.Intl;
import merlin.data.ICompElement;
import merlin.data.NamedMerlinObj;
import merlin.data.egress.scripting.queues.QueueObject;

import thunderheadeng.util.IPropertySet;
import thunderheadeng.util.Sets;

public class GotoQueue extends NamedMerlinObj implements IBehaviorAction
{
    static final long serialVersionUID = 1L;

    public static final IPropertySet.Prop<QueueObject> PROP_QUEUES = new IPropertySet.Prop<QueueObject>("GotoQueue.QUEUES",
            null);
    public static final Set<Object> PROP_TYPES = Sets.fromArrayLHS(new Object[] { NAME, PROP_QUEUES });

    /**
     * Queue that the agent goes to. 
     */
    private QueueObject d_queue;
    
    public GotoQueue(QueueObject queue)
    {
        // Passing a null name makes getName fall back to the queue-derived label until a name is
        // set.
        super(null);
        d_queue = queue;
    }
    
    public GotoQueue getRestoreObj()
    {
        // clone() declares a checked exception, and sneakyThrow rethrows it unchecked so this
        // method needs no throws clause.
        try { return (GotoQueue) clone(); } catch(Throwable e) { throw sneakyThrow(e); }
    }
    
    public void restoreFrom(Object obj)
    {
        if (!(obj instanceof GotoQueue))
            return;
        GotoQueue gq = (GotoQueue) obj;
        pauseUpdates();
        setQueue(gq.getQueue());
        // Uses getSetName rather than getName, so a derived label such as "Goto X" is never stored
        // as an explicit name.
        setName(gq.getSetName());
        resumeUpdates();
    }
    
    public boolean isTerminal()
    {
        return false;
    }
    
    public QueueObject getQueue()
    {
        return d_queue;
    }
    
    public void setQueue(QueueObject queue)
    {
        d_queue = queue;
        changedEvt();
    }
    
    public String getName()
    {
        String name = super.getName();
        if (name != null)
            return name;
        if (d_queue != null)
            return String.format(Intl.intl("Goto %s"), d_queue.getName());
        return Intl.intl("Goto Queue");
    }
    
    public String getSetName()
    {
        // Returns only an explicitly set name, possibly null, with none of getName's fallbacks.
        return super.getName();
    }
    
    public Set<Object> getPropTypes(int options)
    {
        return PROP_TYPES;
    }
    
    public Object getProperty(Object property)
    {
        // Properties are matched by reference, so callers must pass these same constant objects.
        if (property == NAME)
            return getName();
        if (property == PROP_QUEUES)
            return getQueue();
        return ICompElement.NOT_SUPPORTED;
    }
    
    public <T> void setProperty(Object property, T value)
    {
        // Any property other than NAME and PROP_QUEUES is ignored.
        if (property == NAME)
            setName((String) value);
        else if (property == PROP_QUEUES)
            setQueue((QueueObject) value);
    }
    
    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The RuntimeException return type lets callers write "throw sneakyThrow(e)", so the
        // compiler sees the path end.
        throw (T) thrown;
    }
}
