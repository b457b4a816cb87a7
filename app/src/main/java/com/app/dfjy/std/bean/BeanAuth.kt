package com.app.dfjy.std.bean

/**
 * The play credentials of a video (videoId, playAuth): the same reply as PlayAuthBean.Data.
 */
typealias BeanAuth = PlayAuthBean.Data
