/*
 * Maps an ErrorCode from the player SDK to a fixed Chinese message for showing to the user, using
 * one static method that walks a single long else-if chain. The branches are grouped by source:
 * request and JSON handling, POP, VOD, MPS, live shifting, private encryption, demuxing, decoding,
 * networking, codec, internal and general errors, and finally download errors. Nothing is cached
 * or stored between calls, so each call rescans the chain from the top until a constant matches.
 */
package com.app.dfjy.std.utils.aliyunpaly;

import com.aliyun.player.bean.ErrorCode;

/**
 * Stateless helper that turns player SDK error codes into Chinese text for display. It holds no
 * fields, so it can be called from any thread.
 */
public class CodeUtil {
    /**
     * Each branch compares identity with ==, and the first match wins. Any code not listed falls
     * through to the final fallback, and a null code matches no branch because no listed constant
     * is null. The result is therefore never null.
     */
    public static String getCode(ErrorCode code) {
        // The chain is tested from top to bottom, so the cost of a lookup grows with the code's
        // position. ERROR_SERVER_NO_RESPONSE returns after one comparison, while a download code
        // near the end is first compared against every playback constant above it.
        if (code == ErrorCode.ERROR_SERVER_NO_RESPONSE) {
            // This text reports an empty server response. ERROR_NO_PLAY_INFO further down has its
            // own text for empty play info, so the two cases still read differently.
            return "服务器返回数据为空";
        }else if (code == ErrorCode.ERROR_SERVER_WRONG_JSON
                 ) {
            // A reply that is not JSON gets wording distinct from the empty-response text above,
            // so a user report can tell the two apart.
            return "服务器返回数据不为json格式";
        }
        else if (code == ErrorCode.ERROR_NO_MATCH_QUALITY
                 )
            return "没有找到匹配的清晰度";
        else if (code == ErrorCode.ERROR_PLAYAUTH_WRONG
                 )
            return "PlayAuth解析错误";
        else if (code == ErrorCode.ERROR_REQUEST_FAIL
                 ) {
            // "请求失败" is also returned for ERROR_SERVER_MPS_HTTP_REQUEST_FAILED further down, so
            // the text alone does not show which layer failed. Keep the ErrorCode itself when the
            // source matters.
            return "请求失败";
        }
        else if (code == ErrorCode.ERROR_NO_PLAY_INFO
                 ) {
            return "服务端返回播放信息为空";
        } else if (code == ErrorCode.ERROR_SERVER_POP_UNKNOWN
                 ) {
            // The POP block starts here and runs through ERROR_SERVER_POP_TOKEN_EXPIRED. Only its
            // unknown-error text carries the POP prefix, so the other POP messages read as plain
            // server errors.
            return "POP未知错误";
        } else if (code == ErrorCode.ERROR_SERVER_POP_MISSING_PARAMETER
                 ) {
            return "缺少参数";
        } else if (code == ErrorCode.ERROR_SERVER_POP_INVALID_PARAMETER
                 ) {
            // "参数无效" is also returned for ERROR_SERVER_MPS_INVALID_PARAMETER, so these two codes
            // cannot be told apart by their message.
            return "参数无效";
        } else if (code == ErrorCode.ERROR_SERVER_POP_OPERATION_DENIED
                 ) {
            // OPERATION_DENIED and OPERATION_SUSPENED return account-level texts, service not
            // enabled and account in arrears, rather than a playback fault.
            return "账号未开通视频点播服务";
        } else if (code == ErrorCode.ERROR_SERVER_POP_OPERATION_SUSPENED
                 ) {
            return "账号已欠费，请充值";
        } else if (code == ErrorCode.ERROR_SERVER_POP_FORBIDDEN
                 ) {
            return "无权限执行该操作";
        } else if (code == ErrorCode.ERROR_SERVER_POP_INTERNAL_ERROR
                 ) {
            return "后台发生未知错误";
        } else if (code == ErrorCode.ERROR_SERVER_POP_SERVICE_UNAVALIABLE
                 ) {
            return "服务不可用";
        } else if (code == ErrorCode.ERROR_SERVER_POP_SIGNATUREANONCE_USED
                 ) {
            // Each signature and token branch that follows has its own text, unlike the network
            // group, so a credential failure can be identified from the message alone.
            return "签名已经被使用";
        } else if (code == ErrorCode.ERROR_SERVER_POP_SECURITYTOKEN_MAILFORMED
                 ) {
            return "安全token不对";
        } else if (code == ErrorCode.ERROR_SERVER_POP_SECURITYTOKEN_MISMATCH_ACCESSKEY
                 ) {
            return "安全token与Accesskey不匹配";
        } else if (code == ErrorCode.ERROR_SERVER_POP_SIGNATURE_NOT_MATCH
                 ) {
            return "签名校验不对";
        } else if (code == ErrorCode.ERROR_SERVER_POP_ACCESSKEYID_NOT_FOUND
                 ) {
            return "没有找到AccessKeyId";
        } else if (code == ErrorCode.ERROR_SERVER_POP_TOKEN_EXPIRED
                 ) {
            // Token expiry here is worded apart from AuthInfo expiry in the VOD block,
            // ERROR_SERVER_VOD_INVALIDAUTHINFO_EXPIRETIME, which returns its own text.
            return "Token过期";
        } else if (code == ErrorCode.ERROR_SERVER_VOD_UNKNOWN
                 ) {
            // The VOD block starts here and ends at ERROR_SERVER_VOD_INVALIDAUTHINFO_EXPIRETIME.
            return "VOD未知错误";
        } else if (code == ErrorCode.ERROR_SERVER_VOD_FORBIDDEN_ILLEGALSTATUS
                 ) {
            return "视频状态无效";
        } else if (code == ErrorCode.ERROR_SERVER_VOD_INVALIDVIDEO_NOTFOUND
                 ) {
            return "视频不存在";
        } else if (code == ErrorCode.ERROR_SERVER_VOD_INVALIDVIDEO_NOSTREAM
                 ) {
            // The text says that the filter conditions found no playable transcoded output stream.
            return "根据您的筛选条件找不到可以播放的转码输出流";
        } else if (code == ErrorCode.ERROR_SERVER_VOD_FORBIDDEN_ALIYUNVODENCRYPTION
                 ) {
            // This message is far longer than the rest and names a request parameter value,
            // ResultType Multiple, so any view that shows getCode output has to cope with a long,
            // multi-clause string.
            return "当前仅存在阿里云视频加密的转码输出流，必须使用阿里云播放器进行播放或者设置请求参数ResultType值为Multiple";
        } else if (code == ErrorCode.ERROR_SERVER_VOD_INVALIDAUTH_MEDIAID
                 ) {
            // A mismatch between AuthInfo and vid is kept apart from AuthInfo expiry on the next
            // branch, so the two auth faults produce different messages.
            return "AuthInfo与vid不一致";
        } else if (code == ErrorCode.ERROR_SERVER_VOD_INVALIDAUTHINFO_EXPIRETIME
                 ) {
            return "AuthInfo过期";
        } else if (code == ErrorCode.ERROR_SERVER_MPS_UNKNOWN
                 ) {
            // The MPS block begins here and runs down to ERROR_SERVER_MPS_CDN_CONFIG_NOT_EXIST.
            // With 37 branches, it is the longest group in the chain.
            return "MPS未知错误";
        } else if (code == ErrorCode.ERROR_SERVER_MPS_INVALID_MEDIAID
                 ) {
            return "MediaId无效";
        } else if (code == ErrorCode.ERROR_SERVER_MPS_INVALID_AUTHTIMEOUT
                 ) {
            return "AuthTimeout无效";
        } else if (code == ErrorCode.ERROR_SERVER_MPS_INVALID_FORMATS
                 ) {
            return "Formats无效";
        } else if (code == ErrorCode.ERROR_SERVER_MPS_INVALID_AUTHINFO
                 ) {
            return "AuthInfo无效";
        } else if (code == ErrorCode.ERROR_SERVER_MPS_SIGNATURE_CHECK_FAILED
                 ) {
            // The MPS signature failure says 校验失败 while the POP one says 校验不对, so the two
            // signature codes still return different strings.
            return "签名校验失败";
        } else if (code == ErrorCode.ERROR_SERVER_MPS_MEDIAID_NOT_EXIST
                 ) {
            return "MediaId不存在";
        } else if (code == ErrorCode.ERROR_SERVER_MPS_MEDIA_RESOURCE_NOT_EXIST
                 ) {
            return "媒体资源不存在";
        } else if (code == ErrorCode.ERROR_SERVER_MPS_MEDIA_NOT_PUBLISHED
                 ) {
            return "媒体没有发布";
        } else if (code == ErrorCode.ERROR_SERVER_MPS_MEDIA_NOT_ENCRYPTED
                 ) {
            return "媒体没有加密";
        } else if (code == ErrorCode.ERROR_SERVER_MPS_INVALID_CIPHERTEXTBLOB
                 ) {
            // The two cipher-blob texts differ only in the casing of the name and in 无效 versus
            // 不存在, so check both when editing either.
            return "ciphertextblob无效";
        } else if (code == ErrorCode.ERROR_SERVER_MPS_CIPHERBLOB_NOT_EXIST
                 ) {
            return "CipherTextBlob不存在";
        } else if (code == ErrorCode.ERROR_SERVER_MPS_INTERNAL_ERROR
                 ) {
            // The MPS internal error has its own text, separate from the message returned by
            // ERROR_SERVER_POP_INTERNAL_ERROR.
            return "服务器内部错误";
        } else if (code == ErrorCode.ERROR_SERVER_MPS_INVALID_IDENTITY_NOT_ORDER_VIDEO_SERVICE
                 ) {
            return "请求标识不允许操作";
        } else if (code == ErrorCode.ERROR_SERVER_MPS_UPDATE_CDN_DOMAIN_CONFIGS_FAIL
                 ) {
            return "更新主机配置失败";
        } else if (code == ErrorCode.ERROR_SERVER_MPS_AUTH_KEY_EXIST
                 ) {
            return "auth密钥已经存在";
        } else if (code == ErrorCode.ERROR_SERVER_MPS_AUTH_KEY_NOT_EXIST
                 ) {
            return "auth密钥不存在";
        } else if (code == ErrorCode.ERROR_SERVER_MPS_INVALID_PARAMETER_OUT_OF_BOUND
                 ) {
            // Four parameter faults follow: out of range, invalid, null and empty. A null value
            // and an empty value map to different texts.
            return "参数超出范围";
        } else if (code == ErrorCode.ERROR_SERVER_MPS_INVALID_PARAMETER
                 ) {
            return "参数无效";
        } else if (code == ErrorCode.ERROR_SERVER_MPS_INVALID_PARAMETER_NULL_VALUE
                 ) {
            return "参数不能为null";
        } else if (code == ErrorCode.ERROR_SERVER_MPS_INVALID_PARAMETER_EMPTY_VALUE
                 ) {
            return "参数不能为空";
        } else if (code == ErrorCode.ERROR_SERVER_MPS_MEDIA_RESOURCE_NOT_MATCH
                 ) {
            return "媒体资源不匹配";
        } else if (code == ErrorCode.ERROR_SERVER_MPS_MEDIA_NOT_FOUND_CIPHERTEXT
                 ) {
            return "没有找到MediaId的密文资源";
        } else if (code == ErrorCode.ERROR_SERVER_MPS_INVALID_PARAMETER_RAND
                 ) {
            return "指定的参数Rand无效";
        } else if (code == ErrorCode.ERROR_SERVER_MPS_REDIS_POOL_IS_EMPTY
                 ) {
            return "缓存连接池为空";
        } else if (code == ErrorCode.ERROR_SERVER_MPS_SIGNATURE_CHECK_MEDIA_FAILED
                 ) {
            return "媒体id不匹配";
        } else if (code == ErrorCode.ERROR_SERVER_MPS_SIGNATURE_CHECK_EXPIREDTIME_FAILED
                 ) {
            return "指定的到期时间值已过期";
        } else if (code == ErrorCode.ERROR_SERVER_MPS_INVALID_SESSION_TIME
                 ) {
            // The text itself states the rule the value breaks: SessionTime should be above zero.
            return "指定的参数SessionTime应该是>0";
        } else if (code == ErrorCode.ERROR_SERVER_MPS_INVALID_END_USER_ID
                 ) {
            return "EndUserId长度不对";
        } else if (code == ErrorCode.ERROR_SERVER_MPS_INVALID_URL
                 ) {
            // This text names the LicenseUrl parameter specifically rather than URLs in general.
            return "指定的参数LicenseUrl格式不正确";
        } else if (code == ErrorCode.ERROR_SERVER_MPS_HTTP_REQUEST_FAILED
                 ) {
            return "请求失败";
        } else if (code == ErrorCode.ERROR_SERVER_MPS_XML_FORMAT_ERROR
                 ) {
            return "xml格式出错";
        } else if (code == ErrorCode.ERROR_SERVER_MPS_SESSION_NOT_EXIST
                 ) {
            return "Session不存在";
        } else if (code == ErrorCode.ERROR_SERVER_MPS_REGION_NOT_SUPPORTED_API
                 ) {
            return "API不支持";
        } else if (code == ErrorCode.ERROR_SERVER_MPS_DRM_NOT_ACTIVATED
                 ) {
            // Both DRM texts give the user an action to take: contact support, or add
            // authorization for the media.
            return "此区域未激活DRM，请联系我们";
        } else if (code == ErrorCode.ERROR_SERVER_MPS_DRM_AUTH_ERROR
                 ) {
            return "DRM验证错误，请为此媒体添加授权";
        } else if (code == ErrorCode.ERROR_SERVER_MPS_CDN_CONFIG_NOT_EXIST
                 ) {
            return "oss域不存在cdn域配置";
        } else if (code == ErrorCode.ERROR_SERVER_LIVESHIFT_UNKNOWN
                 ) {
            // The live-shift codes start here. There are three branches, and each has its own
            // text.
            return "时移未知错误";
        } else if (code == ErrorCode.ERROR_SERVER_LIVESHIFT_REQUEST_ERROR
                 ) {
            return "时移请求失败";
        } else if (code == ErrorCode.ERROR_SERVER_LIVESHIFT_DATA_PARSER_ERROR
                 ) {
            return "时移数据解析失败";
        } else if (code == ErrorCode.ERROR_TBDRM_UNKNOWN
                 ) {
            // The private-encryption codes cover an unknown failure and demuxing that is not
            // implemented.
            return "私有加密未知错误";
        } else if (code == ErrorCode.ERROR_TBDRM_DEMUXER_UNIMPLEMENTED
                 ) {
            return "私有加密解封装未实现";
        } else if (code == ErrorCode.ERROR_UNKNOWN_ERROR
                 ) {
            // ERROR_UNKNOWN further down maps to the same "未知错误" text.
            return "未知错误";
        } else if (code == ErrorCode.ERROR_DEMUXER_START
                 ) {
            // The demuxer codes follow, starting with a text that names the demuxer error start
            // code.
            return "Demuxer错误起始码";
        } else if (code == ErrorCode.ERROR_DEMUXER_OPENURL
                 ) {
            return "打开URL失败";
        } else if (code == ErrorCode.ERROR_DEMUXER_NO_VALID_STREAM
                 ) {
            return "无效的流";
        } else if (code == ErrorCode.ERROR_DEMUXER_OPENSTREAM
                 ) {
            return "打开流失败";
        } else if (code == ErrorCode.ERROR_LOADING_TIMEOUT
                 ) {
            // A loading timeout keeps its own text. ERROR_LOADING_TIMEOUT returns 加载超时, while
            // ERROR_NETWORK_CONNECT_TIMEOUT below returns the shared 网络不可用，请检查网络设置.
            return "加载超时";
        } else if (code == ErrorCode.ERROR_DATASOURCE_EMPTYURL
                 ) {
            // An empty data-source URL is reported with its own text rather than the shared
            // network message.
            return "数据源URL为空";
        } else if (code == ErrorCode.ERROR_DECODE_VIDEO
                 ) {
            // Decode failures are split by track, into video and audio.
            return "视频解码失败";
        } else if (code == ErrorCode.ERROR_DECODE_AUDIO
                 ) {
            return "音频解码失败";
        } else if (code == ErrorCode.ERROR_NETWORK_UNKNOWN
                 ) {
            // Every network code from here through ERROR_NETWORK_HTTP_REDIRECT_NONMEDIA, plus
            // DOWNLOAD_ERROR_NET_ERROR, returns the same message. The HTTP detail (400, 403, 404,
            // 4XX, 5XX, range) therefore never reaches the user. Give a code its own branch text
            // if it needs a distinct message.
            return "网络不可用，请检查网络设置";
        } else if (code == ErrorCode.ERROR_NETWORK_UNSUPPORTED
                 ) {
            return "网络不可用，请检查网络设置";
        } else if (code == ErrorCode.ERROR_NETWORK_RESOLVE
                 ) {
            return "网络不可用，请检查网络设置";
        } else if (code == ErrorCode.ERROR_NETWORK_CONNECT_TIMEOUT
                 ) {
            return "网络不可用，请检查网络设置";
        } else if (code == ErrorCode.ERROR_NETWORK_COULD_NOT_CONNECT
                 ) {
            return "网络不可用，请检查网络设置";
        } else if (code == ErrorCode.ERROR_NETWORK_HTTP_403
                 ) {
            return "网络不可用，请检查网络设置";
        } else if (code == ErrorCode.ERROR_NETWORK_HTTP_404
                 ) {
            return "网络不可用，请检查网络设置";
        } else if (code == ErrorCode.ERROR_NETWORK_HTTP_4XX
                 ) {
            return "网络不可用，请检查网络设置";
        } else if (code == ErrorCode.ERROR_NETWORK_HTTP_5XX
                 ) {
            return "网络不可用，请检查网络设置";
        } else if (code == ErrorCode.ERROR_NETWORK_HTTP_RANGE
                 ) {
            return "网络不可用，请检查网络设置";
        } else if (code == ErrorCode.ERROR_NETWORK_HTTP_400
                 ) {
            return "网络不可用，请检查网络设置";
        } else if (code == ErrorCode.ERROR_NETWORK_HTTP_REDIRECT_NONMEDIA
                 ) {
            return "网络不可用，请检查网络设置";
        } else if (code == ErrorCode.ERROR_CODEC_UNKNOWN
                 ) {
            // The codec branches separate an unknown codec fault from unsupported video or audio
            // formats.
            return "未知的解码错误";
        } else if (code == ErrorCode.ERROR_CODEC_VIDEO_NOT_SUPPORT
                 ) {
            return "视频编码格式不支持";
        } else if (code == ErrorCode.ERROR_CODEC_AUDIO_NOT_SUPPORT
                 ) {
            return "音频编码格式不支持";
        } else if (code == ErrorCode.ERROR_INERNAL_UNKNOWN
                 ) {
            // The internal codes map to an unknown internal error and an internal exit.
            return "未知的内部错误";
        } else if (code == ErrorCode.ERROR_INERNAL_EXIT
                 ) {
            return "内部退出";
        } else if (code == ErrorCode.ERROR_GENERAL_UNKNOWN
                 ) {
            // ERROR_GENERAL_UNKNOWN yields the bare 标准错误 with no number, unlike the three numbered
            // general texts below.
            return "标准错误";
        } else if (code == ErrorCode.ERROR_GENERAL_EPERM
                 ) {
            // The numbers in these three messages are the POSIX errno values for EPERM (1), ENOENT
            // (2) and EIO (5), negated.
            return "标准错误-1，操作不允许等";
        } else if (code == ErrorCode.ERROR_GENERAL_ENOENT
                 ) {
            return "标准错误-2，文件不存在等";
        } else if (code == ErrorCode.ERROR_GENERAL_EIO
                 ) {
            return "标准错误-5，IO错误等";
        } else if (code == ErrorCode.ERROR_UNKNOWN
                 ) {
            // This branch sits far from ERROR_UNKNOWN_ERROR, so changing the shared 未知错误 text
            // means editing both places.
            return "未知错误";
        } else if (code == ErrorCode.DOWNLOAD_ERROR_NOT_SELECT_ITEM
                 ) {
            // The download-related constants from the same ErrorCode type start here. They share
            // the method with the playback codes, so one lookup serves both paths.
            return "没有选择下载项";
        } else if (code == ErrorCode.DOWNLOAD_ERROR_STS_SOURCE_NULL
                 ) {
            // The STS source and the Auth source each get a not-set message. A malformed Auth
            // source has its own branch below.
            return "没有设置Sts源";
        } else if (code == ErrorCode.DOWNLOAD_ERROR_AUTH_SOURCE_NULL
                 ) {
            return "没有设置Auth源";
        } else if (code == ErrorCode.DOWNLOAD_ERROR_AUTH_SOURCE_WRONG
                 ) {
            return "Auth格式不对";
        } else if (code == ErrorCode.DOWNLOAD_ERROR_INVALID_ITEM
                 ) {
            // NOT_SELECT_ITEM and INVALID_ITEM separate no selection from a wrong selection.
            return "选中的下载项不对";
        } else if (code == ErrorCode.DOWNLOAD_ERROR_URL_CANNOT_REACH
                 ) {
            return "URL无法连接";
        } else if (code == ErrorCode.DOWNLOAD_ERROR_ENCRYPT_FILE_NOT_MATCH
                 ) {
            // The encryption check-file mismatch is kept apart from DOWNLOAD_ERROR_ENCRYPT_ERROR
            // below, whose text reports a decryption failure.
            return "加密校验文件不匹配";
        } else if (code == ErrorCode.DOWNLOAD_ERROR_DOWNLOAD_SWITCH_OFF
                 ) {
            return "下载功能被关闭";
        } else if (code == ErrorCode.DOWNLOAD_ERROR_NET_ERROR
                 ) {
            // This download network failure deliberately uses the same wording as the playback
            // network codes above.
            return "网络不可用，请检查网络设置";
        } else if (code == ErrorCode.DOWNLOAD_ERROR_NOT_SET_SAVE_DIR
                 ) {
            // Save-directory problems are split into not set and cannot be created, followed by no
            // space and write errors.
            return "没有设置下载路径";
        } else if (code == ErrorCode.DOWNLOAD_ERROR_CANNOT_CREATE_SAVE_DIR
                 ) {
            return "无法创建下载目录";
        } else if (code == ErrorCode.DOWNLOAD_ERROR_NO_SPACE
                 ) {
            return "没有空间";
        } else if (code == ErrorCode.DOWNLOAD_ERROR_WRITE_ERROR
                 ) {
            return "写入文件出错";
        } else if (code == ErrorCode.DOWNLOAD_ERROR_ENCRYPT_ERROR
                 ) {
            return "解密失败";
        } else if (code == ErrorCode.DOWNLOAD_ERROR_FILE_NOT_EXIST
                 ) {
            // This plain 文件不存在 text differs from the ERROR_GENERAL_ENOENT message, which carries
            // the 标准错误-2 prefix, so the two file-missing codes stay distinguishable.
            return "文件不存在";
        } else if (code == ErrorCode.DOWNLOAD_ERROR_CLEAN_INVALID_PARAM
                 ) {
            return "删除文件参数无效";
        } else if (code == ErrorCode.DOWNLOAD_ERROR_GET_AES_KEY_FAIL
                 ) {
            // AES key retrieval failure and unsupported encryption are the last two mapped
            // download codes.
            return "获取AES秘钥失败";
        }else if (code == ErrorCode.DOWNLOAD_ERROR_ENCRYPTION_NOT_SUPPORT
                 ) {
            // A new mapping has to be added as another else-if above the final else, which catches
            // everything that is still unmatched.
            return "加密方式不支持";
        }
        else {
            // This fallback catches every ErrorCode constant without its own branch, as well as
            // null. No exception is thrown for an unmapped code.
            return "未定义错误";
        }
    }
}
