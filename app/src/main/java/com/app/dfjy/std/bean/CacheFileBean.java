/*
 * Pairs a cache File with the state of its row in a list: selection, two add flags, a stop flag,
 * progress percent and size. The two constructors set different subsets of these, and every field
 * a constructor leaves out starts at the Java default of null, false or 0.
 */
package com.app.dfjy.std.bean;

import java.io.File;

/**
 * A file of the download cache and its state in the list; downFile is set while it downloads.
 */
public class CacheFileBean {
    private File file;
    private DownFile downFile;
    private boolean check;
    private boolean add;
    private boolean fileAdd;
    private boolean stop;
    /**
     * A plain int with no range check; nothing here clamps it to 0..100.
     */
    private int percent;
    private long flieSize;

    /**
     * Leaves add, fileAdd, stop, percent and flieSize at their defaults of false and 0.
     */
    public CacheFileBean(File file, boolean check, DownFile downFile) {
        this.file = file;
        this.check = check;
        this.downFile = downFile;
    }

    /**
     * Leaves downFile null, so code that reads getDownFile() from a row built here must check for
     * null.
     */
    public CacheFileBean(File file, boolean check, boolean add, boolean fileAdd) {
        this.file = file;
        this.check = check;
        this.add = add;
        this.fileAdd = fileAdd;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public DownFile getDownFile() {
        return downFile;
    }

    public void setDownFile(DownFile downFile) {
        this.downFile = downFile;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }

    public boolean isFileAdd() {
        return fileAdd;
    }

    public void setFileAdd(boolean fileAdd) {
        this.fileAdd = fileAdd;
    }

    public boolean isStop() {
        return stop;
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public long getFlieSize() {
        return flieSize;
    }

    public void setFlieSize(long flieSize) {
        this.flieSize = flieSize;
    }
}
