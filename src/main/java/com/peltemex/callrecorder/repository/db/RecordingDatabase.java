package com.peltemex.callrecorder.repository.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverter;
import androidx.room.TypeConverters;

import com.peltemex.callrecorder.repository.db.entity.CallRecord;

import java.util.Date;

@Database(entities = {CallRecord.class}, version = 1, exportSchema = false)
@TypeConverters(RecordingDatabase.class)
public abstract class RecordingDatabase extends RoomDatabase {

    public abstract RecordingDao recordingDao();

    @TypeConverter
    public static Long fromDate(Date date) {
        return date == null ? null : date.getTime();
    }

    @TypeConverter
    public static Date toDate(Long time) {
        return time == null ? null : new Date(time);
    }
}
