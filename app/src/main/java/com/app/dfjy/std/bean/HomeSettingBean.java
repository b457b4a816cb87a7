/*
 * Carries a settings response: an int code, a message and a Data object of seventeen String
 * switches. The class only stores and returns values; nothing converts the switches to booleans.
 * Callers read getData() and then compare each switch as text.
 */
package com.app.dfjy.std.bean;

public class HomeSettingBean {

    /**
     * Defaults to 0 when unset.
     */
    private int code;
    /**
     * Null until set.
     */
    private String msg;
    /**
     * Null until setData runs, so getData().getShowTopic() and similar calls need a null check on
     * getData() first.
     */
    private Data data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Groups the switches; each one is an independent String with a plain getter and setter and no
     * shared logic.
     */
    public static class Data {

        /**
         * Stored as text, not boolean, so whatever value arrives is kept verbatim and callers
         * decide which strings count as on.
         */
        private String showTopic;
        private String showFriend;
        private String showPublish;
        private String showReply;
        private String showLikes;
        private String showShare;
        private String showIdol;
        private String showFollower;
        /**
         * These three, like the rest, default to null, which a caller comparing with equals on a
         * literal reads as off rather than crashing.
         */
        private String showUseful;
        private String showFunny;
        private String showBored;
        private String showPoll;
        /**
         * Null when unset; comparing with TextUtils.equals or a literal first avoids a
         * NullPointerException.
         */
        private String showInteract;
        private String showVisitor;
        private String showGroup;
        private String showCollect;
        private String showLikesList;

        public String getShowTopic() {
            return showTopic;
        }

        public void setShowTopic(String showTopic) {
            this.showTopic = showTopic;
        }

        public String getShowFriend() {
            return showFriend;
        }

        public void setShowFriend(String showFriend) {
            this.showFriend = showFriend;
        }

        public String getShowPublish() {
            return showPublish;
        }

        public void setShowPublish(String showPublish) {
            this.showPublish = showPublish;
        }

        public String getShowReply() {
            return showReply;
        }

        public void setShowReply(String showReply) {
            this.showReply = showReply;
        }

        public String getShowLikes() {
            return showLikes;
        }

        public void setShowLikes(String showLikes) {
            this.showLikes = showLikes;
        }

        public String getShowShare() {
            return showShare;
        }

        public void setShowShare(String showShare) {
            this.showShare = showShare;
        }

        public String getShowIdol() {
            return showIdol;
        }

        public void setShowIdol(String showIdol) {
            this.showIdol = showIdol;
        }

        public String getShowFollower() {
            return showFollower;
        }

        public void setShowFollower(String showFollower) {
            this.showFollower = showFollower;
        }

        public String getShowUseful() {
            return showUseful;
        }

        public void setShowUseful(String showUseful) {
            this.showUseful = showUseful;
        }

        public String getShowFunny() {
            return showFunny;
        }

        public void setShowFunny(String showFunny) {
            this.showFunny = showFunny;
        }

        public String getShowBored() {
            return showBored;
        }

        public void setShowBored(String showBored) {
            this.showBored = showBored;
        }

        public String getShowPoll() {
            return showPoll;
        }

        public void setShowPoll(String showPoll) {
            this.showPoll = showPoll;
        }

        public String getShowInteract() {
            return showInteract;
        }

        public void setShowInteract(String showInteract) {
            this.showInteract = showInteract;
        }

        public String getShowVisitor() {
            return showVisitor;
        }

        public void setShowVisitor(String showVisitor) {
            this.showVisitor = showVisitor;
        }

        public String getShowGroup() {
            return showGroup;
        }

        public void setShowGroup(String showGroup) {
            this.showGroup = showGroup;
        }

        public String getShowCollect() {
            return showCollect;
        }

        public void setShowCollect(String showCollect) {
            this.showCollect = showCollect;
        }

        public String getShowLikesList() {
            return showLikesList;
        }

        public void setShowLikesList(String showLikesList) {
            this.showLikesList = showLikesList;
        }
    }
}
