/*
 * Nests an empty DataBean; neither class has fields or methods.
 */
package com.app.dfjy.std.bean;

public class CourseProvinceBean {
    public static class DataBean {
    }
}
