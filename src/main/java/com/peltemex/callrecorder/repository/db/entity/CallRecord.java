package com.peltemex.callrecorder.repository.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.peltemex.callrecorder.ui.fragments.AudioPlayer;

import java.util.Date;

/**
 * One recorded call. Status 0 while recording, 1 once the file is complete. The player state
 * (0 not playing, 1 playing, 2 paused) and the row's AudioPlayer live only in memory.
 */
@Entity(tableName = "recordings")
public class CallRecord implements Parcelable {

    @PrimaryKey(autoGenerate = true)
    private long id;
    private String fileName;
    private String phoneNumber;
    private String packageName;
    private Date date;
    private boolean favorite;
    private int status;
    private boolean archived;
    private int callType;
    private int source;
    private String contactName;
    private String title;
    private long contactId = -1;
    private long startTime;
    private long endTime;
    private String format;
    private String fileUri;
    private int sampleRate;
    private int audioSource;
    private String filePath;
    private long duration;
    private long fileSize;
    private String note;
    private boolean deleted;

    @Ignore
    private final AudioPlayer audioPlayer = new AudioPlayer();
    @Ignore
    private int playerState;

    public CallRecord(String fileName) {
        this.fileName = fileName;
    }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getPhoneNumber() { return phoneNumber; }
    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }
    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public Date getDate() { return date; }
    public void setDate(Date date) { this.date = date; }
    public boolean isFavorite() { return favorite; }
    public void setFavorite(boolean favorite) { this.favorite = favorite; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public boolean isArchived() { return archived; }
    public void setArchived(boolean archived) { this.archived = archived; }
    public int getCallType() { return callType; }
    public void setCallType(int callType) { this.callType = callType; }
    public int getSource() { return source; }
    public void setSource(int source) { this.source = source; }
    public String getContactName() { return contactName; }
    public void setContactName(String contactName) { this.contactName = contactName; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public long getContactId() { return contactId; }
    public void setContactId(long contactId) { this.contactId = contactId; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public long getEndTime() { return endTime; }
    public void setEndTime(long endTime) { this.endTime = endTime; }
    public String getFormat() { return format; }
    public void setFormat(String format) { this.format = format; }
    public String getFileUri() { return fileUri; }
    public void setFileUri(String fileUri) { this.fileUri = fileUri; }
    public int getSampleRate() { return sampleRate; }
    public void setSampleRate(int sampleRate) { this.sampleRate = sampleRate; }
    public int getAudioSource() { return audioSource; }
    public void setAudioSource(int audioSource) { this.audioSource = audioSource; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public long getDuration() { return duration; }
    public long getFileSize() { return fileSize; }
    public void setFileSize(long fileSize) { this.fileSize = fileSize; }
    public String getNote() { return note; }
    public void setNote(String note) { this.note = note; }
    public boolean isDeleted() { return deleted; }
    public void setDeleted(boolean deleted) { this.deleted = deleted; }

    /** Duration in milliseconds, also shown by the row's player. */
    public void setDuration(long duration) {
        this.duration = duration;
        audioPlayer.setDuration(duration);
    }

    /** The file's uri; setFileUri writes it. */
    public String getUri() { return fileUri; }

    public String getDisplayName() { return contactName; }

    /** The dialer of the call: the messenger app's package, which CallFilter matches. */
    public String getNumber() { return packageName; }

    /** Recordings of one contact share this key. */
    public String getContactKey() { return contactName; }

    public AudioPlayer getAudioPlayer() { return audioPlayer; }

    /** Playback progress in percent. */
    public void setProgress(int progress) { audioPlayer.setCurrentPosition(progress); }

    public int getPlayerState() { return playerState; }
    public void setPlayerState(int playerState) { this.playerState = playerState; }

    @Ignore
    protected CallRecord(Parcel in) {
        id = in.readLong();
        fileName = in.readString();
        phoneNumber = in.readString();
        packageName = in.readString();
        long time = in.readLong();
        date = time == -1 ? null : new Date(time);
        favorite = in.readByte() != 0;
        status = in.readInt();
        archived = in.readByte() != 0;
        callType = in.readInt();
        source = in.readInt();
        contactName = in.readString();
        title = in.readString();
        contactId = in.readLong();
        startTime = in.readLong();
        endTime = in.readLong();
        format = in.readString();
        fileUri = in.readString();
        sampleRate = in.readInt();
        audioSource = in.readInt();
        filePath = in.readString();
        setDuration(in.readLong());
        fileSize = in.readLong();
        note = in.readString();
        deleted = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(fileName);
        dest.writeString(phoneNumber);
        dest.writeString(packageName);
        dest.writeLong(date == null ? -1 : date.getTime());
        dest.writeByte((byte) (favorite ? 1 : 0));
        dest.writeInt(status);
        dest.writeByte((byte) (archived ? 1 : 0));
        dest.writeInt(callType);
        dest.writeInt(source);
        dest.writeString(contactName);
        dest.writeString(title);
        dest.writeLong(contactId);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeString(format);
        dest.writeString(fileUri);
        dest.writeInt(sampleRate);
        dest.writeInt(audioSource);
        dest.writeString(filePath);
        dest.writeLong(duration);
        dest.writeLong(fileSize);
        dest.writeString(note);
        dest.writeByte((byte) (deleted ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CallRecord> CREATOR = new Creator<CallRecord>() {
        @Override
        public CallRecord createFromParcel(Parcel in) {
            return new CallRecord(in);
        }

        @Override
        public CallRecord[] newArray(int size) {
            return new CallRecord[size];
        }
    };
}
