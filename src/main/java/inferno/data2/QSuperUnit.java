/*
 * Base for queue units: it maps a balancing-type string to a QBalancingType, holds the urn that
 * probability balancing draws from, and links units through parent, next and child references;
 * subclasses read these fields when placing occupants.
 */
package inferno.data2;

import inferno.sim.OccAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import thunderheadeng.util.stat.IUrn;

public class QSuperUnit implements Serializable {
    static final long serialVersionUID = 1;

    public static final String BALANCING_TYPE_AUTO = "auto";
    public static final String BALANCING_TYPE_PROB = "prob";


    public enum QBalancingType {
        SELF_BALANCING, PROBABILITY, PROFILE
    }
    
    /**
     * Stays SELF_BALANCING when the constructor gets "profile" or any unmatched string.
     */
    protected QBalancingType d_balancingType = QBalancingType.SELF_BALANCING;
    protected IUrn<Integer> d_sortUrn = null;

    private QSuperUnit d_parent = null;
    //null unless otherwise specified
    protected QSuperUnit d_next = null;

    //unused
    private List<QSuperUnit> d_children = new ArrayList<QSuperUnit>();
    private QSuperUnit d_exit;
    private List<QSuperUnit> d_entries;
    
    public QSuperUnit( QSuperUnit parent, String bType, IUrn<Integer> distUrn ){
        this.d_parent = parent;
        this.d_sortUrn = distUrn;
        
        // Switching on a null bType throws NullPointerException.
        switch( bType ){
        case BALANCING_TYPE_AUTO:
            this.d_balancingType = QBalancingType.SELF_BALANCING;
            break;
            
        case BALANCING_TYPE_PROB:
            this.d_balancingType = QBalancingType.PROBABILITY;
            break;
            
        case "profile": //curently unused
            
            break;
        }
    }

    public void addChild(QSuperUnit newChild){
        this.d_children.add(newChild);
    }
    public void changeNext(QSuperUnit next){
        // While this is non-null, QSubUnit.tryDischargeOccupant returns false without releasing
        // the occupant.
        this.d_next = next;
    }

    /**
     * No-op here; QSubUnit overrides it to queue the occupant as not ready.
     */
    protected void addUnprocessedOccupant(OccAgent occ){}

}
