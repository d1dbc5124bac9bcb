package com.peltemex.callrecorder.repository.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.peltemex.callrecorder.repository.db.entity.CallRecord;

import java.util.List;

@Dao
public interface RecordingDao {

    @Insert
    long insert(CallRecord record);

    @Update
    int update(CallRecord record);

    @Delete
    void delete(CallRecord record);

    @Query("SELECT * FROM recordings WHERE id = :id AND status = :status")
    CallRecord findRecord(long id, int status);

    /** Every recording that is not deleted, newest first. */
    @Query("SELECT * FROM recordings WHERE deleted = 0 ORDER BY date DESC")
    LiveData<List<CallRecord>> getAllRecordings();

    /** Every recording of one contact, newest first. */
    @Query("SELECT * FROM recordings WHERE contactName = :contactKey ORDER BY date DESC")
    LiveData<List<CallRecord>> getRecordingsFor(String contactKey);
}
