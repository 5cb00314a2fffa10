/*
 * Builds a failure with subject UniErrorSubject and the message MyAPIErrors holds for errCode, or
 * an empty message.
 */
package uts.sdk.modules.rqTcpsocket

import io.dcloud.uniapp.UniError

open class MyApiFailImpl : UniError, MyApiFail {
    constructor(errCode: Number) : super() {
        this.setErrSubject(UniErrorSubject)
        this.errCode = errCode
        this.setErrMsg(MyAPIErrors[errCode] ?: "")
    }
}
