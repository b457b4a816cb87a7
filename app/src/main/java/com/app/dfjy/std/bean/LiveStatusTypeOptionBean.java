/*
 * Holds a live-status string and a group id, both plain text and null until set.
 */
package com.app.dfjy.std.bean;

public class LiveStatusTypeOptionBean {
    private String liveStatus;

    public String getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(String liveStatus) {
        this.liveStatus = liveStatus;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    private String groupId;
}
