/*
 * Declares only an empty nested UserBean, which carries no data beyond its type.
 */
package com.app.dfjy.std.bean;

public class IMUserBean {
    public static class UserBean {
    }
}
