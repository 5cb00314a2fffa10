package uts.sdk.modules.rqTcpsocket

import io.dcloud.uts.UTSObject

/**
 * What myApi hands to success and complete, and what myApiSync returns.
 */
open class MyApiResult(
    var errCode: Number,
    var data: Boolean,
    var someOtherData: String
) : UTSObject() {
}
