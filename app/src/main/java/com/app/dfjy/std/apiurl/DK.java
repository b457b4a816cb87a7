package com.app.dfjy.std.apiurl;

/**
 * 储存SharedPreference 时的key
 */
public class DK {

    /**
     * Changing a key orphans values already saved under it.
     */
    public static final String userId = "userAliasId://";// 当前用户id
    public static final String login = "userLogin";// 当前用户是否登陆
}
