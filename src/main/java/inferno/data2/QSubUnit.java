package inferno.data2;

import inferno.data2.ai.IProgressNote;
import inferno.sim.KB;
import inferno.sim.OccAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.SortedMap;
import java.util.Stack;
import java.util.TreeMap;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import thunderheadeng.util.LinkedIdentityHashMap;
import thunderheadeng.util.stat.IDistributedVal;
import thunderheadeng.util.stat.IUrn;

/**
 * Defines a Q unit as it will operate in D visualization
 *
 */
public class QSubUnit extends QSuperUnit implements Serializable {
    static final long serialVersionUID = 1;

    //seed for random number generator required for later balancing function
    private Random d_rnd;
    private Long d_rseed = null;


    
    //                                        Service Indecies
    private List<QServicePoint> d_services = new ArrayList<QServicePoint>();
    private Map<OccAgent, QServicePoint> d_occServiceMap = new LinkedIdentityHashMap<OccAgent, QServicePoint>();
    private List<OccAgent> d_serviceOccupants = new ArrayList<OccAgent>();
    //                                  Q Indecies
    private List<QOccLineQueue> d_queues = new ArrayList<QOccLineQueue>();
    // higher order list that is eventually moved to the end of the queue list
    private List<QOccLineQueue> d_lowerQueues = new ArrayList<QOccLineQueue>();
    private Map<OccAgent, QOccLineQueue> d_occQueuesMap = new LinkedIdentityHashMap<OccAgent, QOccLineQueue>();
    //for use in sorting minigroeups into queues
    private Map<OccAgent, List<OccAgent>> d_GroupFollowers = new LinkedIdentityHashMap<OccAgent, List<OccAgent>>();
    //                                              Global Occ Indecies ------------------->
    private Map<OccAgent, Stack<TriPoint>> d_occDestinations = new LinkedIdentityHashMap<OccAgent, Stack<TriPoint>>();
    //flag indicating whether or not occ should be rendered/simulated.
    //using map delays the destruction of unused occ objects as desired
    private Map<OccAgent, Boolean> d_occReady = new LinkedIdentityHashMap<OccAgent, Boolean>();
    private Map<OccAgent, Double> d_occDistances = new LinkedIdentityHashMap<OccAgent, Double>();
    /**
     * Keyed by each occupant's rseed, so two occupants with the same rseed share one slot and the
     * later put replaces the earlier; update drains it from the highest key down.
     */
    private SortedMap<Long, OccAgent> d_unprocessedOccupants = Collections.synchronizedSortedMap(new TreeMap<Long, OccAgent>());

    //------------------------------------------------------------------------------------------

    /**
     * used to initialize a basic QUnit+ undeclared queues, services, or balancing.
     */
    public QSubUnit( QSuperUnit parent ){
        super( parent, BALANCING_TYPE_AUTO, null );        
    }

    public QSubUnit(KB kb, Long rseed, List<QServicePoint> services, List<QOccLineQueue> queues, QSuperUnit parent, String bType, IUrn<Integer> sortUrn){
        super(parent, bType, sortUrn);
        // Unboxing a null rseed throws here; the parent-only constructor leaves d_rnd and d_rseed
        // null.
        this.d_rnd = new Random(rseed);
        this.d_rseed = rseed;

        this.d_services = services;
        this.d_queues = queues;
        for( QServicePoint service : d_services ){
            service.d_parent = this;
        }
        for( QOccLineQueue queue : d_queues ){
            queue.setParentSubUnit( this );
        }
    }

    public IProgressNote getProgress() {
        // If any Q servicepoint is working on an occupant, then we know we are
        // making progress
        for (QServicePoint serv : d_services) {
            if (serv.d_curOcc != null) {
                return IProgressNote.PROGRESSING;
            }
        }

        // If no occ are being served, then we are not making progress. Note that
        // this should't mean the Q is empty--it could just be no occ are ready
        // for service! But if we get gummed up like that we have got to let
        // another node do something.
        return IProgressNote.NOT_PROGRESSING;
    }

    public JSONObject getJSON( Map<IDistributedVal<?>, Integer> distributions ) {
        JSONObject obj = new JSONObject();
        JSONArray queues = new JSONArray();
        
        for( QOccLineQueue path : d_queues ){
            JSONObject qObj = new JSONObject();
            qObj.put( "followpath", path.getFollowPath() );
            JSONArray qPoints = new JSONArray();
            for( TriPoint p : path.getPoints() ){
                qPoints.add( p.p.toString() );
            }
            qObj.put( "points", qPoints );
            queues.add( qObj );
        }
        
        obj.put( "queues", queues );

        JSONArray services = new JSONArray();
        for( QServicePoint serv : d_services ){
            JSONObject servObj = new JSONObject();
            servObj.put( "point", serv.d_location.toString() );
            // Every service's wait-time distribution must be a key of distributions, or toString
            // on the null lookup throws.
            servObj.put( "distindex", distributions.get( serv.getWaitTimeDist() ).toString() );
            services.add( servObj );
        }
        
        obj.put( "services", services );

        //sort indexing
        if( this.d_sortUrn == null ){
            obj.put( "sortindex", "null" );
            obj.put( "sorting", "auto" );
        }
        else{
            obj.put( "sortindex", distributions.get( this.d_sortUrn ) );
            obj.put( "sorting", "dist" );
        }
        
        obj.put( "rseed", this.d_rseed );

        return obj;
    }

    public List<QServicePoint> getServicePoints() {
        return d_services;
    }

    public List<QOccLineQueue> getOccLineQueue() {
        return d_queues;
    }
    
    public IUrn<Integer> getDistributionUrn(){
        return this.d_sortUrn;
    }

    public boolean getOccupantReady(OccAgent occ) {
        if (d_occReady.get(occ) == null) {
            return false;
        }
        return d_occReady.get(occ);
    }

    public OccAgent getLeaderOfOcc(OccAgent occ) {
        // Linear scan over all leaders; yields null for a leader itself or an occupant in no
        // group.
        for (OccAgent leader : d_GroupFollowers.keySet()) {
            if (d_GroupFollowers.get(leader).contains(occ)) {
                return leader;
            }
        }
        return null;
    }

    /**
     * Retrieves the location associated with a single occupant
     * 
     * @param occ
     * @param leader
     * @return the TriPoint associated with this occupant and leader
     */
    public TriPoint getOccupantTriPoint(OccAgent occ, OccAgent leader) {

        // A follower targets whatever its leader currently targets: the top of the leader's
        // destination stack, else the leader's queue position.
        if (leader != null) {
            // is the occ a follower of a leader in global service?
            if (d_occDestinations.get(leader) != null) {
                return d_occDestinations.get(leader).peek();
            }

            // is the occ a follower of a leader in a queue?
            else if (d_occQueuesMap.get(leader) != null) {
                return d_occQueuesMap.get(leader).getOccupantTriPoint(leader);
            }
            // return the actual occ's location. is this correct behaivor?
            return occ.getLoc();
        }

        
        // normal occ methods below assume the providing occ is the leader (or a single occ with no group)

        // is the occ in global service?
        if (d_unprocessedOccupants.containsValue(occ) || d_occDestinations.get(occ) == null) {
        }
        else{
            return d_occDestinations.get(occ).peek();
        }
        
        // is the occ in a Queue?
        if (d_occQueuesMap.get(occ) != null) {
            return d_occQueuesMap.get(occ).getOccupantTriPoint(occ);
        }


        //Assume occ is not in global or Q service (just spawned?)
        return occ.getLoc();
    }
    
    /**
     * Get the service point for this Occ, if one exists
     * @param OccAgent to search for
     * @returns the service point of the occ or null if no occ found
     */
    public QServicePoint tryGetOccService( OccAgent occ ){
        return d_occServiceMap.get( occ );
    }

    /**
     * increments the stack for a particular occ
     * @param occ
     * @return if member occ in Q, returns Q result. Else if global occ can't increment destination, returns false. Else return true.
     */
    public boolean tryIncrementOccTriPoint(OccAgent occ) {
        // is the occ in global service?
        if (d_occDestinations.get(occ) != null) {
            // The service point sits at the bottom of the stack and is never popped, so peek
            // always has a target while the occupant is in service.
            if (d_occDestinations.get(occ).size() == 1) {
                return false;
            }
            d_occDestinations.get(occ).pop();
            return true;
        }
        // is the occ in a Queue?
        else if (d_occQueuesMap.get(occ) != null) {
            return d_occQueuesMap.get(occ).tryIncrementOccTriPoint(occ);
        }

        return false;
    }

    @Override
    public void addUnprocessedOccupant(OccAgent occ) {
        // d_occReady also records this occupant as not ready, even if its rseed key displaced
        // another occupant.
        d_unprocessedOccupants.put(occ.getOcc().rseed, occ);
        d_occReady.put(occ, false);
    }
    

    private boolean processOccupant(KB kb, OccAgent occ) {
        // Followers are never placed on their own; they move with their leader, so reporting them
        // as handled is enough.
        for (OccAgent leader : d_GroupFollowers.keySet()) {
            if (d_GroupFollowers.get(leader).contains(occ)) {
                return true;
            }
        }
        
        
        if (occ.getGroup().isPresent()) {
            if (d_GroupFollowers.containsKey(occ)) {
                return true;
            }
            else if (occ.getGroup().get().requiresLeader) {
                // In a group that requires a leader, only the leader registers its followers;
                // other members are skipped until then.
                if (occ.getGroup().get().getLeader() == occ) {

                    d_GroupFollowers.put(occ, new ArrayList<OccAgent>());
                    for (OccAgent otherOcc : occ.getGroup().get().getMembers()) {
                        if (otherOcc != occ) {
                            d_GroupFollowers.get(occ).add(otherOcc);
                        }
                    }
                }
                else {
                    return true;
                }
            }
            else {
                // Without a required leader, whichever member is processed first becomes the key
                // the rest follow.
                d_GroupFollowers.put(occ, new ArrayList<OccAgent>());
                for (OccAgent otherOcc : occ.getGroup().get().getMembers()) {
                    if (otherOcc != occ) {
                        d_GroupFollowers.get(occ).add(otherOcc);
                    }
                }
            }
        }
        
        // for chaining to a lower Q
        if (!d_queues.isEmpty()) {
            // Goes through the service-swap pass first, so the occupant sent to a queue may be a
            // displaced one, not the one passed in.
            occ = findFurthestOccupant(occ);
            QOccLineQueue chosenQ = null;
            int qIndex = 0;
            switch (this.d_balancingType) {
            case SELF_BALANCING:
                // Strict less-than keeps ties on the lowest index; if every queue holds 999 or
                // more, index 0 is used.
                int lowest = 999;
                for (int i = 0; i < d_queues.size(); i++) {
                    if (d_queues.get(i).getNumOccs() < lowest) {
                        qIndex = i;
                        lowest = d_queues.get(i).getNumOccs();
                    }
                }
                chosenQ = d_queues.get(qIndex);
                break;
            case PROBABILITY:
                 
                // The urn's value is used directly as a queue index, so it must lie in 0..size-1.
                int chosenNum = d_sortUrn.getValue(d_rnd);
                chosenQ = d_queues.get(chosenNum);
                
                break;
            // No queue is picked here, so the occupant is mapped to null and added to no queue.
            case PROFILE:
                break;
            default:
                chosenQ = d_queues.get(0);
                break;
            }
            if( chosenQ != null )
                chosenQ.UnprocessedOccupants.add(occ);

            d_occQueuesMap.put(occ, chosenQ);
            return true;
        }
        else {
            return false;
        }

    }

    /**
     * An in-service occupant whose stored distance exceeds occ's squared distance to that
     * occupant's service point gives up its place to occ. The last such match in the list wins,
     * not the farthest.
     */
    private OccAgent findFurthestOccupant(OccAgent occ) {

        if (occ == null) {
            return null;
        }

        double closestDist = -1;
        
        // has the longest distance to its goal, compaired to other agents in global scope?
        OccAgent replacedOcc = null;
        
        for (OccAgent otherOcc : d_serviceOccupants) {
            double distToThatOccsGoal = occ.getLoc().p.distanceSquared(d_occServiceMap
                    .get(otherOcc).d_location.p);
        
            // Unboxing requires every entry in d_serviceOccupants to have a distance;
            // tryServiceAccept and the swap below always set both together.
            if (d_occDistances.get(otherOcc) > distToThatOccsGoal) {
                replacedOcc = otherOcc;
                closestDist = distToThatOccsGoal;
            }
        }
        
        if (replacedOcc != null) {
            // The same stack object moves over, so occ inherits the displaced occupant's remaining
            // path.
            d_occDestinations.put(occ, d_occDestinations.get(replacedOcc));
            d_occServiceMap.put(occ, d_occServiceMap.get(replacedOcc));
            d_occServiceMap.get(occ).d_curOcc = occ;
            d_serviceOccupants.add(occ);
            
            d_occDistances.put(occ, closestDist);

            d_occDestinations.remove(replacedOcc);
            d_occDistances.remove(replacedOcc);
            d_occServiceMap.remove(replacedOcc);
            d_serviceOccupants.remove(replacedOcc);

            // The displaced occupant is tested against the remaining service slots in turn and
            // ends up as the one returned for queueing.
            return findFurthestOccupant(replacedOcc);
        }
        else {
            return occ;
        }

    }
    


    
    /**
     * accepts an occupant into servicing. ONLY CALL IF ROOM EXISTS! we put occ on the last entry in the
     * stack only.
     * 
     * The queue provided is for when servicing leads into the specified Q. if no Q passed in, then we
     * assume a Q is starting anywhere
     * 
     * Adds the occ to global parameters for later tracking
     */
    public boolean tryServiceAccept(OccAgent occ, QOccLineQueue q) {
        
        for (QServicePoint service : d_services) {
            // Service points are tried in list order; the first ready one with a location takes
            // the occupant.
            if (service.d_ready == true) {
                TriPoint dest = service.getLocation();
                if (dest != null) {
                    // Occ starts with global scope. Assume that this occ acts alone
                    Stack<TriPoint> singleStack = new Stack<TriPoint>();
                    singleStack.add(dest);
                    d_occDestinations.put(occ, singleStack);

                    // needed for sorting later
                    d_occDistances.put(occ, occ.getLoc().p.distanceSquared(service.d_location.p));

                    d_occServiceMap.put(occ, service);
                    d_serviceOccupants.add(occ);
                    // Dropping the queue entry makes position lookups use the destination stack
                    // from now on.
                    d_occQueuesMap.remove(occ);
                    // preventing unintended action that accept methods should
                    // have
                    service.d_ready = false;
                    service.d_curOcc = occ;

                    //if references to a lower queue, mark that queue to be moved to the end of the queue list
                    if (q != null) {
                        // When fed from a queue, no follow points are pushed; that queue is moved
                        // to the end of d_queues on the next update.
                        d_lowerQueues.add(q);
                    }
                    // push the follow points of the first Q onto the stack
                    else if ( d_queues.size() > 0 && d_queues.get(0).getFollowPath()) {
                        List<TriPoint> qPoints = d_queues.get(0).getPoints();
                        for (TriPoint qPoint : qPoints) {
                            // Pushing reverses the order. Points [A,B,C] give a stack of
                            // dest,A,B,C, so C is visited first, then B, A and finally the service
                            // point.
                            singleStack.push(qPoint);
                        }
                        d_occDestinations.put(occ, singleStack);
                    }


                    return true;
                }

            }

        }
        return false;
    }

    protected boolean tryDischargeOccupant(OccAgent occ) {
        // While a next unit is set, discharge is refused and the occupant keeps its service slot.
        if (d_next != null) {
            return false;
        }
        d_occReady.put(occ, true);
        d_occDestinations.remove(occ);
        d_occDistances.remove(occ);
        d_occServiceMap.remove(occ);
        d_serviceOccupants.remove(occ);
        if (occ.getGroup().isPresent()) {
            // A grouped occupant discharged here must have a follower list from processOccupant,
            // or get returns null.
            while (!d_GroupFollowers.get(occ).isEmpty()) {

                OccAgent gOcc = d_GroupFollowers.get(occ).get(0);
                d_occReady.put(gOcc, true);
                d_GroupFollowers.get(occ).remove(gOcc);
            }
            d_GroupFollowers.remove(occ);
        }
        return true;

    }

    public void update(KB kb, double dt) {
        while (!d_unprocessedOccupants.isEmpty()) {
            // Takes the highest rseed first and removes it by the same key after processing.
            OccAgent occ = d_unprocessedOccupants.get(d_unprocessedOccupants.lastKey());
            processOccupant(kb, occ);
            d_unprocessedOccupants.remove(occ.getOcc().rseed);
        }

        for (QServicePoint sp : d_services) {
            sp.update(kb, dt);
        }

        for (QOccLineQueue olq : d_queues) {
            olq.update(kb);
        }

        // shift the order of fed in Qs
        for (QOccLineQueue olq : d_lowerQueues) {
            // Fed queues go to the back, which lowers their priority for index-0 defaults and
            // self-balancing ties.
            d_queues.remove(olq);
            d_queues.add(olq);
        }
        // clear the wait list
        d_lowerQueues.clear();
    }

    /**
     * Compared against squared distances in findFurthestOccupant, so dist should be in the same
     * squared units.
     */
    public void updateOccDist(OccAgent occ, double dist) {
        d_occDistances.put(occ, dist);
    }
}
