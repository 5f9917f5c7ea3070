/*
 * Keeps one value per named MIDP record store, always in record ID 1. saveBytes overwrites that
 * record and falls back to adding it when the store has no such record yet. loadBytes returns
 * record 1, or null when the store is empty. saveInt and readInt frame an int as the 4 big-endian
 * bytes written and read by the Data streams. RMS failures from the save and load paths surface as
 * RecordStoreException, with the store name in the message.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class RecordStoreUtil {

    /**
     * The first save into a new store has no record 1, so setRecord throws
     * InvalidRecordIDException and the record is added instead. RMS numbers the first record of a
     * store 1, so later saves overwrite it.
     */
    public static void saveBytes(byte[] data, String recordStoreName) throws RecordStoreException {
        RecordStore tmpStore = null;

        try {
            tmpStore = RecordStore.openRecordStore(recordStoreName, true);
            tmpStore.setRecord(1, data, 0, data.length);
            tmpStore.closeRecordStore();
        } catch (InvalidRecordIDException e1) {
            try {
                tmpStore = RecordStore.openRecordStore(recordStoreName, true);
                tmpStore.addRecord(data, 0, data.length);
                tmpStore.closeRecordStore();
            } catch (RecordStoreFullException rsfe) {
                // Failures while adding are reported as "save", and failures while overwriting as
                // "update", so the message shows which path failed.
                throw new RecordStoreException("RecordStore full trying to save " + recordStoreName + "\n\n" + rsfe.toString());
            } catch (RecordStoreNotFoundException rsnfe) {
                throw new RecordStoreException("RecordStore not found trying to save " + recordStoreName + "\n\n" + rsnfe.toString());
            } catch (RecordStoreNotOpenException rsnoe) {
                throw new RecordStoreException("RecordStore not open trying to save " + recordStoreName + "\n\n" + rsnoe.toString());
            } finally {
                try {
                    tmpStore.closeRecordStore();
                } catch (Exception e) {
                    e.printStackTrace();
                } //thrown away
            }//end finally
        } catch (RecordStoreFullException rsfe) {
            // A store opened before setRecord failed is closed again.
            if (tmpStore != null) {
                tmpStore.closeRecordStore();
            }
            throw new RecordStoreException("RecordStore full trying to update " + recordStoreName + "\n\n" + rsfe.toString());
        } catch (RecordStoreNotFoundException rsnfe) {
            throw new RecordStoreException("RecordStore not found trying to update " + recordStoreName + "\n\n" + rsnfe.toString());
        } catch (RecordStoreNotOpenException rsnoe) {
            throw new RecordStoreException("RecordStore not open trying to update " + recordStoreName + "\n\n" + rsnoe.toString());
        } catch (RecordStoreException e) {
            if (tmpStore != null) {
                tmpStore.closeRecordStore();
            }
            throw e;
        }
    }

    //Stores an integer value.
    public static void saveInt(int i, String recordStoreName) throws RecordStoreException, IOException {
        // writeInt produces exactly 4 bytes, high byte first, which is the length readInt checks
        // for.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        dos.writeInt(i);
        saveBytes(baos.toByteArray(), recordStoreName);
    }

    /**
     * The store is opened with create set to true, so a store that does not exist yet is created
     * empty and yields null instead of an exception.
     */
    public static byte[] loadBytes(String recordStoreName) throws RecordStoreException {
        RecordStore tmpStore = null;

        byte[] data = null;
        try {
            tmpStore = RecordStore.openRecordStore(recordStoreName, true);
            // Only record 1 is read, on the rule that saveBytes keeps the value there.
            if (tmpStore.getNumRecords() > 0) {
                data = tmpStore.getRecord(1);
            }

            tmpStore.closeRecordStore();
        } catch (RecordStoreException e) {
            // A store that failed to open is null, and the open's own error is thrown.
            if (tmpStore != null) {
                tmpStore.closeRecordStore();
            }
            throw e;
        }

        return data;
    }

    /**
     * listRecordStores returns null when the suite owns no record stores, and that case counts as
     * not found.
     */
    public static boolean recordStoreExists(String recordStoreName) {
        String[] listRecordStores = RecordStore.listRecordStores();
        if (listRecordStores == null) {
            return false;
        } else {
            for (int i = 0; i < listRecordStores.length; i++) {
                if (listRecordStores[i].equals(recordStoreName))
                    return true;
            }//end for
        }//end else

        return false;
    }

    //Returns the integer stored in a record's bytes.
    public static int readInt(byte[] bytes) throws IOException {
        // Null or shorter than 4 bytes reads as 0, so an empty store loads the value 0. Otherwise
        // the first 4 bytes are read as a big-endian int.
        if (bytes == null) {
            return 0;
        } else if (bytes.length < 4) {
            return 0;
        } else {
            return new DataInputStream(new ByteArrayInputStream(bytes)).readInt();
        }
    }//end readInt
}
