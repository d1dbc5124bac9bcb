package com.peltemex.callrecorder.repository;

import android.database.sqlite.SQLiteException;

import com.peltemex.callrecorder.repository.db.RecordingDao;
import com.peltemex.callrecorder.repository.db.entity.CallRecord;

import timber.log.Timber;

/**
 * The recordings' one repository, over the Room DAO.
 */
public class RecordingRepository {

    private final RecordingDao dao;

    public RecordingRepository(RecordingDao dao) {
        this.dao = dao;
    }

    /** Returns the new row's id. */
    public long insert(CallRecord record) {
        return dao.insert(record);
    }

    /** Returns the number of rows updated, or -1 when the update failed. */
    public int update(CallRecord record) {
        try {
            return dao.update(record);
        } catch (SQLiteException ex) {
            Timber.e(ex);
            return -1;
        }
    }

    public void delete(CallRecord record) {
        dao.delete(record);
    }

    public CallRecord findRecord(long id, int status) {
        return dao.findRecord(id, status);
    }
}
