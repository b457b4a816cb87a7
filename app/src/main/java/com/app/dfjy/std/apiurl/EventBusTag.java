/*
 * Event tag strings, matched by value, so the sender and the receiver must use the same constant.
 */
package com.app.dfjy.std.apiurl;

public class EventBusTag {

    public static final String ME_UPDATE_DATA = "meupdatedata";
    public static final String FAQUANZI = "faquanzi";
    public static final String GET_STUDENT_DATA = "get_student_data";

    public static final String GO_STUDENT_PROFILE_EVENT = "GO_STUDENT_PROFILE_EVENT";
}
