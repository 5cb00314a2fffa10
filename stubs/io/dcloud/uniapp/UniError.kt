// Stand-in for the uni-app host's error types, as the UTS module uses them.
package io.dcloud.uniapp

interface IUniError {
    var errCode: Number
}

open class UniError() : IUniError {
    override var errCode: Number = 0
    private var subject: String = ""
    private var message: String = ""

    fun getErrSubject(): String = subject

    fun setErrSubject(errSubject: String) {
        subject = errSubject
    }

    fun getErrMsg(): String = message

    fun setErrMsg(errMsg: String) {
        message = errMsg
    }
}
