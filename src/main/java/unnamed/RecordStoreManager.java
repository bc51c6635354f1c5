/*
 * A singleton that loads records from named MIDP record stores at call time and queues saves and
 * deletes as jobs on a JobQueue. Loads open a store without creating it, decode through
 * StoredRecord.readFields and close the store in a finally block. A save serializes the record
 * immediately but writes the bytes later inside a job. The display field must be set before a save
 * can report a full store.
 */
package unnamed;

import javax.microedition.lcdui.Display;

import ui.ScreenNavigator;

public final class RecordStoreManager {
    
    private static RecordStoreManager instance = null;
    private JobQueue taskQueue = new JobQueue();
    /**
     * Set from outside this class; it is read only to show the store-full alert.
     */
    public javax.microedition.lcdui.Display display;
    
    private RecordStoreManager() {}
    
    public static RecordStoreManager getInstance() {
        if(instance == null) {
            instance = new RecordStoreManager();
        }
        return instance;
    }
    
    /**
     * Decodes only the first record the enumeration yields. Returns false if the store is missing
     * or empty, if decoding fails, or if any exception occurs.
     */
    public final boolean loadRecord(String name,StoredRecord record) {
        javax.microedition.rms.RecordStore store = null;
        try {
            store = javax.microedition.rms.RecordStore.openRecordStore(name,false);
            
            javax.microedition.rms.RecordEnumeration enumeration;
            enumeration = store.enumerateRecords(null, null, false);
            if(enumeration.hasNextElement()) {
                return readRecordData(store,enumeration.nextRecordId(),record);
            }
        } catch(Exception e) {
        } finally {
            if(store != null) {
                try {
                    store.closeRecordStore();
                } catch(Exception e) {
                }
            }
        }
        return false;
    }
    
    /**
     * Returns true once the enumeration is exhausted, even if some records failed to decode and
     * were skipped. Returns false if opening or enumerating the store threw.
     */
    public final boolean loadAllRecords(String name,Holder holder) {
        boolean successful = false;
        javax.microedition.rms.RecordStore store = null;
        try {
            store = javax.microedition.rms.RecordStore.openRecordStore(name,false);
            javax.microedition.rms.RecordEnumeration enumeration;
            enumeration = store.enumerateRecords(null,null,false);//match all records
            while(enumeration.hasNextElement()) {
                int recordID = enumeration.nextRecordId();
                
                StoredRecord record = holder.getTarget();
                // The id is set before decoding, so every record handed to the holder already
                // knows its record-store id.
                record.setId(recordID);
                
                if(readRecordData(store,recordID,record)) {
                    holder.setTarget(record);
                }
            }
            successful = true;
        } catch(Exception e) {
        } finally {
            if(store != null) {
                try {
                    store.closeRecordStore();
                } catch(Exception e) {
                }
            }
        }
        return successful;
    }
    
    /**
     * Returns the result of record.readFields, or false if the record has no data or any exception
     * occurs.
     */
    private static boolean readRecordData(
            javax.microedition.rms.RecordStore store,int recordID, StoredRecord record) {
        try {
            byte[] b = store.getRecord(recordID);
            if(b != null) {
                java.io.ByteArrayInputStream bin = new java.io.ByteArrayInputStream(b);
                java.io.DataInputStream din = new java.io.DataInputStream(bin);
                return record.readFields(din);
            }
        } catch (Exception e) {
        }
        return false;
    }
    
    
    /**
     * Serializes now, so changes made to the record after this call are not part of the queued
     * write. Nothing is queued when writeFields returns false.
     */
    public final void saveRecord(final String name, final StoredRecord record) {
        try {
            java.io.ByteArrayOutputStream bout = new java.io.ByteArrayOutputStream();
            java.io.DataOutputStream dout = new java.io.DataOutputStream(bout);
            if(record.writeFields(dout)) {
                final byte[] b = bout.toByteArray();
                
                taskQueue.addJob(new Job() {
                    private byte[] data = b;
                    private String storeName = name;
                    private StoredRecord target = record;
                    
                    public final void execute() {
                        javax.microedition.rms.RecordStore store = null;
                        try {
                            // Opening with true creates the store the first time anything is
                            // saved.
                            store = javax.microedition.rms.RecordStore.openRecordStore(storeName, true);
                            // An id of -1 marks a record that has not been stored yet; the id
                            // returned by addRecord is written back so that later saves overwrite
                            // that record.
                            if(target.getId() == -1) {
                                target.setId(store.addRecord(data,0,data.length));
                            } else {
                                store.setRecord(target.getId(),data,0,data.length);
                            }
                        } catch(javax.microedition.rms.RecordStoreFullException e) {
                            Display screen = RecordStoreManager.getInstance().display;
                            // callSerially runs the alert on the display's event thread instead of
                            // the job's thread.
                            screen.callSerially(new Runnable() {
                                private final Display screen;
                                {
                                    // The instance initializer captures the manager's display
                                    // field for use in run.
                                    this.screen = display;
                                }
                                public final void run() {
                                    javax.microedition.lcdui.Alert alert = new javax.microedition.lcdui.Alert(
                                            "Error", "Disk space is full. Application may not function properly - please delete data to free space."
                                      ,null, javax.microedition.lcdui.AlertType.ERROR);
                                    // FOREVER keeps the alert up until the user dismisses it.
                                    alert.setTimeout(javax.microedition.lcdui.Alert.FOREVER);
                                    ScreenNavigator.showAlert(screen, alert);
                                }
                            });
                        } catch(Exception e) {
                        } finally {
                            if(store != null) {
                                try {
                                    store.closeRecordStore();
                                } catch(Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
            }
        } catch(java.io.IOException e) {
            e.printStackTrace();
        }
    }
    
    
    public final void deleteRecord(final String name,final StoredRecord record) {
        // The delete runs later on the job queue. The store is opened with create set to true, so
        // a missing store is created empty.
        taskQueue.addJob(new Job() {
            private String storeName = name;
            private StoredRecord target = record;
            
            public final void execute() {
                javax.microedition.rms.RecordStore store = null;
                try {
                    store = javax.microedition.rms.RecordStore.openRecordStore(storeName,true);
                    // A record with ID -1, never saved, makes deleteRecord throw; that exception
                    // is only printed.
                    store.deleteRecord(target.getId());
                } catch(Exception e) {
                    e.printStackTrace();
                } finally {
                    if(store != null) {
                        try {
                            store.closeRecordStore();
                        } catch(Exception e) {
                        }
                    }
                }
            }
        });
    }
}
