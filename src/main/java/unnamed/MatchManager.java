/*
 * A singleton holding the list of new matches and the list of accepted matches (status 1) that
 * have moved to messaging, plus counters for unread matches and for matches with unread messages.
 * Construction loads stored matches through this Holder, then loads stored messages and attaches
 * each one to the match whose username equals its alias, then recounts both counters.
 * processMatches rates candidates both ways, and acceptMatch moves a match to the message list.
 * Each match added to the match list gets this manager as its listener; its events are relayed to
 * this manager's listeners, and types 5 to 8 are sent when a counter reaches or leaves zero.
 */
package unnamed;

/** 
 * Manages the match results and the messages that belong to them
 */
public final class MatchManager implements Holder, MatchListener {
    
    /** list of Match objects */
    private java.util.Vector matchResults = new java.util.Vector();
    
    /** list of other users who've been matched */
    private java.util.Vector messageResults = new java.util.Vector();
    
    /**
     * Remembers aliases rejected by processMatches; isAliasAvailable consults it.
     */
    private AliasRegistry aliasRegistry;
    
    private java.util.Vector listeners = new java.util.Vector();
    
    private static MatchManager instance = null;
    
    /**
     * Both counters are bytes, so they wrap past 127.
     */
    private byte activeCount;//count of unread matches
    private byte pendingCount; // count of accounts with unread messages
    
    
    private MatchManager() {
        aliasRegistry = new AliasRegistry();
        // The placeholder keeps the match list non-empty, which getVisibleResults relies on when
        // it sizes its vector as size-1 (a negative capacity would throw).
        addResult(new PlaceholderResult(),0);
        
        pendingCount = 0;
        activeCount = 0;
        
        // Must run before recountActive, which derives the count from the loaded list. Each stored
        // record passes through getTarget (a fresh Match) and then setTarget.
        RecordStoreManager.getInstance().loadAllRecords("MATCH_RESULTS",this);
        recountActive();
        
        // Messages load after matches so that findResult can find their owner. A message whose
        // alias matches no username in the match list is dropped.
        RecordStoreManager.getInstance().loadAllRecords("MESSAGES",new Holder() {
            public final void setTarget(StoredRecord value) {
                AliasMessage msg = (AliasMessage)value;
                Match result;
                if((result = findResult(msg.alias)) != null) {
                    result.addSorted(msg);
                }
            }
            
            public final StoredRecord getTarget() {
                return new AliasMessage();
            }
        });
        // Must run after the messages are attached, since hasNoUnread depends on them.
        recountPending();
    }
    
    public static MatchManager getInstance() {
        if(instance == null) {
            instance = new MatchManager();
        }
        return instance;
    }
    
    /**
     * A candidate is kept only when both ratings are at least 100. A kept match gets a unique
     * alias, is inserted at index 0, is announced with type 0, counted as unread and saved; type 6
     * goes out first if no unread match existed. Any other candidate's alias is recorded as
     * rejected. Returns true if at least one candidate was kept.
     */
    public final boolean processMatches(java.util.Vector matches) {
        boolean result = false;
        if(matches.size() > 0) {
            for(int i=0;i < matches.size(); i++) {
                // check if rating has passed threshold
                MatchCandidate c = (MatchCandidate)matches.elementAt(i);
                byte myRating = MatchCriteriaStore.getInstance().rateUser(c.profile);
                byte theirRating = c.criteria.rateUser(Session.getInstance());
                
                if(myRating >= 100 && theirRating >= 100) {
                    Match match = new Match(c.profile,myRating, new java.util.Date(System.currentTimeMillis()));
                    assignAlias(match);
                    result = true;
                    notifyListeners(match,0);
                    if(activeCount == 0) {
                        notifyListeners(this,6);
                    }
                    activeCount++;
                    match.save();
                } else {
                    markRejected(c.profile.getAlias());
                }
            }
        }
        return result;
    }
    
    public final java.util.Vector getVisibleResults() {
        int size = this.matchResults.size();
        java.util.Vector result = new java.util.Vector(size-1);//exclude placeholder result
        for(int i=0; i< size; i++) {
            Match match = (Match)matchResults.elementAt(i);
            if(!(match instanceof PlaceholderResult)){
                result.addElement(match);
            }
        }
        return result;
    }
    
    public final java.util.Vector getResultsWithMessages() {
        java.util.Vector result = new java.util.Vector();
        java.util.Enumeration i = matchResults.elements();
        while(i.hasMoreElements()) {
            Match res = (Match)i.nextElement();
            if(res.messages.size() > 0) {
                result.addElement(res);
            }
        }
        return result;
    }
    
    public final boolean isAliasAvailable(String alias) {
        // An alias is free only if the registry allows it and no match in either list uses it as a
        // nickname.
        return aliasRegistry.isAvailable(alias)
        && isNameFree(matchResults,alias) && isNameFree(messageResults,alias);
    }
    
    private void markRejected(String alias) {
        aliasRegistry.reject(alias);
    }
    private static boolean isNameFree(java.util.Vector vect,String name) {
        java.util.Enumeration i = vect.elements();
        while(i.hasMoreElements()) {
            Match result = (Match)i.nextElement();
            if(result.getNickname().equals(name)) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Returns false if the match is not in the match list. Otherwise its messages are deleted, its
     * status is set to 1 and its profile reset, and it is moved to the message list and saved. The
     * listener is removed so that later events from it are neither relayed nor counted; type 2 is
     * then sent.
     */
    public final boolean acceptMatch(Match match) {
        int index;
        if((index = matchResults.indexOf(match)) != -1) {
            matchResults.removeElementAt(index);
            match.deleteAllMessages();
            
            // move the object to the messages list and reset the profile
            match.status = 1;
            match.resetProfile();
            messageResults.addElement(match);
            match.save();
            
            match.removeListener(this);
            notifyListeners(match,2);
            
            // An unread match leaving the list lowers the unread count, with type 5 sent when the
            // count reaches zero.
            if(!match.read) {
                activeCount--;
                if(activeCount == 0) {
                    notifyListeners(this,5);
                }
            }
            return true;
        }
        return false;
    }
    
    /**
     * Trims both sides before comparing and returns the first hit. Only the match list is
     * searched, not accepted matches.
     */
    public final Match findResult(String alias) {
        Match response = null;
        java.util.Enumeration i = matchResults.elements();
        while(i.hasMoreElements() && response == null) {
            Match result = (Match)i.nextElement();
            if(result.getUsername().trim().equals(alias.trim())) {
                response = result;
            }
        }
        return response;
    }
    
    
    /**
     * The alias starts from the match's description and is made unique across both lists. The
     * match always goes to index 0, so the returned index is always 0.
     */
    private synchronized int assignAlias(Match match) {
        
        String baseUsername = uniqueAlias(match.getDescription());
        match.profile.setAlias(baseUsername);
        System.out.print(new StringBuffer().append("uniqueUserAlias;").append(baseUsername).toString());
        int index = 0;
        addResult(match,index);
        return index;
    }
    
    private void addResult(Match match, int index) {
        match.addListener(this);
        matchResults.insertElementAt(match,index);
    }
    
    
    private String uniqueAlias(String baseUsername) {
        return uniqueAliasWith(baseUsername, 0);
    }
    
    /**
     * Tries the base name, then base1, base2 and so on. For example, if "Sam" and "Sam1" are
     * taken, the result is "Sam2". Uniqueness is checked against each match's description.
     */
    private String uniqueAliasWith(String baseUsername, int i) {
        String suffix =
                i != 0 ? new StringBuffer().append(baseUsername).append(i).toString()
        : baseUsername;
        
        if(containsAlias(matchResults,suffix) || containsAlias(messageResults,suffix)) {
            return uniqueAliasWith(baseUsername,i+1);
        } else {
            return suffix;
        }
    }
    
    public final boolean noPending() {
        if(pendingCount == 0) {
            return true;
        } else {
            return false;
        }
    }
    
    public final boolean noActive() {
        if(activeCount == 0) {
            return true;
        } else {
            return false;
        }
    }
    
    public final void addListener(MatchListener value) {
        listeners.addElement(value);
    }
    
    private void notifyListeners(Object value, int changeType) {
        // The size is read once, so a listener added during this loop is not called in this round.
        int vectSize = listeners.size();
        for(int i=0; i<vectSize; i++) {
            MatchListener l = (MatchListener)listeners.elementAt(i);
            l.onChange(value, changeType);
        }
    }
    
    /**
     * Load-time callback. Records with status 1 join the message list without getting a listener.
     * The rest are placed by indexFor, so the match list stays in descending id order.
     */
    public final void setTarget(StoredRecord p) {
        
        Match result = (Match)p;
        if(result.status == 1) {
            messageResults.addElement(result);
        } else {
            addResult(result,indexFor(matchResults,p));
        }
    }
    
    /**
     * Returns the first position whose element has a smaller id. For ids [9,5,2] and id 6 it
     * checks 9, then breaks at 5 and returns 1; an id smaller than every element returns size.
     */
    public static int indexFor(java.util.Vector vect, StoredRecord object) {
        int recordID = object.getId();
        int size = vect.size();
        int i;
        for(i=0; i< size;i++) {
            if(recordID > ((StoredRecord)vect.elementAt(i)).getId()) {
                break;
            }
        }
        return i;
    }
    
    public final StoredRecord getTarget() {
        return new Match();
    }
    
    private static boolean containsAlias(java.util.Vector vect, String name) {
        int size = vect.size();
        for(int i=0; i<size; i++) {
            Match result = (Match)vect.elementAt(i);
            if(result.getDescription().equals(name)) {
                return true;
            }
        }
        return false;
    }
    
    // 5 and 6 report that unread matches ran out or appeared, 7 and 8 the same for pending messages
    public final void onChange(Object source, int type) {
        // Every event is relayed unchanged before the counters are adjusted.
        notifyListeners(source,type);
        
        if(type == 3 && source instanceof Match) {
            activeCount--;
            if(activeCount == 0) {
                notifyListeners(this,5);
            }
        } else if(type == 7) {
            // When the count drops to zero, type 7 goes out a second time, now with this manager
            // as the source.
            pendingCount--;
            if(pendingCount == 0) {
                notifyListeners(this,7);
            }
        } else if(type == 8) {
            // The zero check comes before the increment, so type 8 is sent only on the change from
            // zero to one.
            if(pendingCount == 0) {
                notifyListeners(this,8);
            }
            pendingCount++;
        }
    }
    
    private void recountActive() {
        activeCount = 0;
        java.util.Enumeration i = matchResults.elements();
        while(i.hasMoreElements()) {
            Match result = (Match)i.nextElement();
            if(!result.read) {
                activeCount++;
            }
        }
    }
    
    private void recountPending() {
        pendingCount = 0;
        // Only the match list is scanned; accepted matches in the message list are not counted.
        java.util.Enumeration i = matchResults.elements();
        while(i.hasMoreElements()) {
            Match result = (Match)i.nextElement();
            if(!result.hasNoUnread()) {
                pendingCount++;
            }
        }
    }
    
}
