/*
 * Failure type given to myApi's fail callback, with a writable errCode.
 */
package uts.sdk.modules.rqTcpsocket

import io.dcloud.uniapp.IUniError

interface MyApiFail : IUniError {
    override var errCode: Number
}
