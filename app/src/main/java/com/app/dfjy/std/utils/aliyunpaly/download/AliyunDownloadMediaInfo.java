package com.app.dfjy.std.utils.aliyunpaly.download;

/**
 * One video download task of {@link AliyunDownloadManager}: which video (vid), its title, where
 * the file goes, how far it has come and in which state it is. The cache screens match tasks to
 * files by vid and show the title; the database keeps the same fields between runs.
 */
public class AliyunDownloadMediaInfo {

    public enum Status {Idle, Prepare, Wait, Start, Stop, Complete, Error, Delete}

    private String vid;
    private String title;
    private String tvId;
    private String savePath;
    private long size;
    private long duration;
    private int progress;
    private Status status = Status.Idle;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** An id the caller attaches to the task; the database keeps it. */
    public String getTvId() {
        return tvId;
    }

    public void setTvId(String tvId) {
        this.tvId = tvId;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    /** Size of the whole file in bytes, 0 while unknown. */
    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /** Length of the video in milliseconds, 0 while unknown. */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /** Percent done, 0 to 100. */
    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}
