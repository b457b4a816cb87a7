/*
 * Holds a nullable Data that carries playAuth and videoId directly and again inside a nullable
 * Body.
 */
package com.app.dfjy.std.bean

data class PlayAuthBean(
        var code: Int,
        var `data`: Data?,
        var msg: String?
) {
    data class Data(
            var playAuth: String?,
            var body: Body?,
            var videoId: String?
    )

    data class Body(
            var playAuth: String?,
            var videoId: String?
    )
}
