package merlin.data;

import java.io.Serializable;
import java.util.Collection;

import thunderheadeng.gui.IDomainObject;

public interface IMerlinObj extends IDomainObject<MerlinData>, 
                                      Serializable,
                                      Cloneable
{

   /**
    * Return a collection of child objects.
    * @return A collection of child objects.
    */
   Collection<? extends IMerlinObj> getChildren();
   
   /**
    * Set the domain of this object, and all child objects, to <code>md</code>
    * and the parent of this object to <code>parent</code>.
    * @param md The new domain of this object.
    * @param parent The new parent of this object.
    */
   void setDomain(MerlinData md, IMerlinObj parent);
   
   /**
    * Replace any dependencies between other objects and <code>obj</code>. This
    * object's dependency on <code>obj</code> is not replaced. If this object has
    * no dependency to be replaced, simply return false.
    * @param obj The old dependency to be replaced.
    * @return <code>true</code> if this object had a dependency to be replaced.
    */
   default boolean replaceDependency(Object obj)
   {
      // Objects with no dependencies to replace need not override this.
      return false;
   }
   
   /**
    * Object.clone() is protected; redeclaring it here lets callers clone through this interface.
    */
   Object clone();
   
}
