/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.app.dfjy.std.bean;

public class CaptchaGetItBean {
}
