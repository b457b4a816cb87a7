/*
 * Declares seven static nested holder types and no members of its own; each nested type is a set
 * of private fields with one getter and one setter per field, no validation and no behaviour.
 * QUsersData is the widest, mixing user, object, topic and image fields in one shape, while the
 * five QSend types are narrower, and QShowUrlData alone starts its fields at empty strings. The
 * shapes share some field names but not all, so converting between QUsersData and a QSend type
 * means copying fields by hand.
 */
package com.app.dfjy.std.bean;

/**
 * Pieces of a question post: mentioned users and topics, images, voices and links.
 */
public class QUsersBean {
    /**
     * Holds user fields (userId, nickName, profilePicture, introduction), object fields, topic
     * fields and an image URL together; an instance may have only some groups set while the rest
     * stay null, so readers must null-check whichever group they use.
     */
    public static class QUsersData {
        private String userId;
        private String nickName;
        private String profilePicture;
        private String introduction;
        private String objectId;
        private String objectType;
        private String nameFormat;
        private String codeFormat;
        private String topicId;
        private String topicFormat;
        private String imageUrl;
        /**
         * isForcedEnd is a String, not a boolean, so a check on it is a text comparison, and a
         * null value differs from any flag value.
         */
        private String isForcedEnd;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getProfilePicture() {
            return profilePicture;
        }

        public void setProfilePicture(String profilePicture) {
            this.profilePicture = profilePicture;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public String getObjectId() {
            return objectId;
        }

        public void setObjectId(String objectId) {
            this.objectId = objectId;
        }

        public String getObjectType() {
            return objectType;
        }

        public void setObjectType(String objectType) {
            this.objectType = objectType;
        }

        public String getNameFormat() {
            return nameFormat;
        }

        public void setNameFormat(String nameFormat) {
            this.nameFormat = nameFormat;
        }

        public String getCodeFormat() {
            return codeFormat;
        }

        public void setCodeFormat(String codeFormat) {
            this.codeFormat = codeFormat;
        }

        public String getTopicId() {
            return topicId;
        }

        public void setTopicId(String topicId) {
            this.topicId = topicId;
        }

        public String getTopicFormat() {
            return topicFormat;
        }

        public void setTopicFormat(String topicFormat) {
            this.topicFormat = topicFormat;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getIsForcedEnd() {
            return isForcedEnd;
        }

        public void setIsForcedEnd(String isForcedEnd) {
            this.isForcedEnd = isForcedEnd;
        }
    }

    /**
     * Uses nickFormat where QUsersData uses nameFormat and codeFormat, so a copy between the two
     * cannot rely on matching names; objectId and objectType do match and carry over directly.
     */
    public static class QSendUsersData {
        private String objectId;
        private String objectType;
        private String nickFormat;
        /**
         * indexNo is a primitive int, so it reads 0 when never set, and an item built without
         * setIndexNo cannot be told apart from one set to 0; QSendTopicData, QSendImageData and
         * QSendUrlData behave the same way.
         */
        private int indexNo;

        public String getObjectId() {
            return objectId;
        }

        public void setObjectId(String objectId) {
            this.objectId = objectId;
        }

        public String getObjectType() {
            return objectType;
        }

        public void setObjectType(String objectType) {
            this.objectType = objectType;
        }

        public String getNickFormat() {
            return nickFormat;
        }

        public void setNickFormat(String nickFormat) {
            this.nickFormat = nickFormat;
        }

        public int getIndexNo() {
            return indexNo;
        }

        public void setIndexNo(int indexNo) {
            this.indexNo = indexNo;
        }
    }

    /**
     * Shares topicId and topicFormat with QUsersData, so those two carry over by name; coverUrl
     * has no counterpart there.
     */
    public static class QSendTopicData {
        private String topicId;
        private String topicFormat;
        private String coverUrl;
        private int indexNo;

        public String getTopicId() {
            return topicId;
        }

        public void setTopicId(String topicId) {
            this.topicId = topicId;
        }

        public String getTopicFormat() {
            return topicFormat;
        }

        public void setTopicFormat(String topicFormat) {
            this.topicFormat = topicFormat;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public int getIndexNo() {
            return indexNo;
        }

        public void setIndexNo(int indexNo) {
            this.indexNo = indexNo;
        }
    }

    /**
     * categoryType and isNew are strings here and in QSendAudioData, so the same string-based code
     * can fill both types; neither value is checked.
     */
    public static class QSendImageData {
        private String imageUrl;
        private String categoryType;
        private String isNew;
        private int indexNo;

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getCategoryType() {
            return categoryType;
        }

        public void setCategoryType(String categoryType) {
            this.categoryType = categoryType;
        }

        public String getIsNew() {
            return isNew;
        }

        public void setIsNew(String isNew) {
            this.isNew = isNew;
        }

        public int getIndexNo() {
            return indexNo;
        }

        public void setIndexNo(int indexNo) {
            this.indexNo = indexNo;
        }
    }

    /**
     * Unlike the other four QSend types it has no indexNo, so code that reads indexNo from those
     * types cannot be reused on it.
     */
    public static class QSendAudioData {
        private String voiceUrl;
        /**
         * length is a String, so any numeric use must parse it; "12" plus "3" as strings
         * concatenates to "123" rather than summing to 15.
         */
        private String length;
        private String categoryType;
        private String isNew;

        public String getVoiceUrl() {
            return voiceUrl;
        }

        public void setVoiceUrl(String voiceUrl) {
            this.voiceUrl = voiceUrl;
        }

        public String getLength() {
            return length;
        }

        public void setLength(String length) {
            this.length = length;
        }

        public String getCategoryType() {
            return categoryType;
        }

        public void setCategoryType(String categoryType) {
            this.categoryType = categoryType;
        }

        public String getIsNew() {
            return isNew;
        }

        public void setIsNew(String isNew) {
            this.isNew = isNew;
        }
    }

    /**
     * Holds an image URL and a video URL side by side; both may be set, either may be null, and
     * nothing here requires one of them.
     */
    public static class QSendUrlData {
        private String imageUrl;
        private String videoUrl;
        private int indexNo;

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public int getIndexNo() {
            return indexNo;
        }

        public void setIndexNo(int indexNo) {
            this.indexNo = indexNo;
        }
    }

    /**
     * Unlike every other type in this file, its fields start as empty strings, so getters return
     * "" rather than null until a setter runs; a setter still accepts null, after which the getter
     * returns null.
     */
    public static class QShowUrlData {
        private String pathUrl = "";
        private String imageUrl = "";
        private String videoUrl = "";

        public String getPathUrl() {
            return pathUrl;
        }

        public void setPathUrl(String pathUrl) {
            this.pathUrl = pathUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }
    }
}
