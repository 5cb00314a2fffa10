/*
 * Logs 1 to the console and always returns the number 222.
 */
package uts.sdk.modules.RQTCPSocketKt

import io.dcloud.uts.console

object MemoryInfoNative {
    fun getMemInfoKotlin(): Number {

        console.log(1)

        return 222

    }

}
