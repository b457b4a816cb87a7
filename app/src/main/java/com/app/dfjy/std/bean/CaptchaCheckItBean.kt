/*
 * Read-only holder of four values, all fixed at construction.
 */
package com.app.dfjy.std.bean

class CaptchaCheckItBean (captchaType:String,token:String,result:Boolean,opAdmin:Boolean) {
    val captchaType:String
        get() {
            return field
        }
    val token:String
        get() {
            return field
        }
    val result:Boolean
        get() {
            return field
        }
    val opAdmin:Boolean
        get() {
            return field
        }

    /**
     * No val has an initializer, so this block must assign all four; the getters only return the
     * stored field.
     */
    init{
        this.captchaType = captchaType;
        this.token = token;
        this.result = result;
        this.opAdmin = opAdmin;
    }
}
