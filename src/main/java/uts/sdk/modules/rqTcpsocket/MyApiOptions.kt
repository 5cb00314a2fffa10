/*
 * Holds myApi's arguments: paramA picks the success or failure path, and a null callback is
 * skipped.
 */
package uts.sdk.modules.rqTcpsocket

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class MyApiOptions(
    @JsonNotNull
    var paramA: Boolean = false,
    var success: ((res: MyApiResult) -> Unit)? = null,
    var fail: ((res: MyApiFail) -> Unit)? = null,
    var complete: ((res: Any) -> Unit)? = null
) : UTSObject() {
}
