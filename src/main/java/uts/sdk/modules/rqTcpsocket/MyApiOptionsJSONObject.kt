/*
 * JSON-shaped form of myApi's options as received from JavaScript; myApiByJs copies it into
 * MyApiOptions.
 */
package uts.sdk.modules.rqTcpsocket

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class MyApiOptionsJSONObject : UTSJSONObject() {
    var paramA: Boolean = false
    var success: UTSCallback? = null
    var fail: UTSCallback? = null
    var complete: UTSCallback? = null
}
