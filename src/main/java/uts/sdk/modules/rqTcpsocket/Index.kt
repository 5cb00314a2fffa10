/*
 * Exposes one shared TCP socket to JavaScript, plus a sample request API. createTCPSocket must run
 * before connect, write or close, which all use the shared socket variable, and each on* function
 * stores one callback, replacing any earlier one. connect's worker thread fires the connect,
 * message and connect-error callbacks, while write reports its errors on the caller's thread. The
 * ...ByJs functions are the JavaScript entry points, adapting UTSCallback objects to plain Kotlin
 * functions.
 */
package uts.sdk.modules.rqTcpsocket

import io.dcloud.uts.Map
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.console
import io.dcloud.uts.utsArrayOf
import uts.sdk.modules.RQTCPSocketKt.MemoryInfoNative
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import kotlin.concurrent.thread

val UniErrorSubject: String = "uts-api"

/**
 * Maps fail codes to messages for MyApiFailImpl; a code missing here yields an empty errMsg.
 */
val MyAPIErrors: Map<Number, String> = Map<Number, String>(
    utsArrayOf(
        utsArrayOf(9010001, "custom error mseeage1"),
        utsArrayOf(9010002, "custom error mseeage2")
    )
)

/**
 * Null until createTCPSocket runs; before that, connect and write throw NullPointerException and
 * close returns early.
 */
var socket: Socket? = null
var connectCallback: ((res: Any) -> Unit)? = null
var errorCallback: ((res: Any) -> Unit)? = null
var messageCallback: ((res: Any) -> Unit)? = null
var closeCallback: ((res: Any) -> Unit)? = null

val createTCPSocket = f@{ ->
    console.log("安卓")

    console.log(MemoryInfoNative.getMemInfoKotlin())
    socket = Socket()
    return@f
}

val onConnect = f@{ callback: (res: Any) -> Unit ->
    connectCallback = callback
    return@f
}

val onError = f@{ callback: (res: Any) -> Unit ->
    errorCallback = callback
    return@f
}

/**
 * Connects on a worker thread, which then hands every chunk received to onMessage until the peer
 * closes. A failure goes to onError, unless close() closed the socket.
 */
val connect = f@{ data: Any ->
    val options = data as UTSJSONObject
    // Taken once so the worker thread keeps using this socket even if createTCPSocket later
    // replaces the shared one.
    val target = socket!!
    thread {
        try {
            target.connect(InetSocketAddress(options["address"] as String, (options["port"] as Number).toInt()))
            connectCallback?.invoke(UTSJSONObject())
            val input = target.getInputStream()
            val buffer = ByteArray(4096)
            var count = input.read(buffer)
            while (count >= 0) {
                val res = UTSJSONObject()
                // Each read is decoded on its own, so 5000 bytes sent at once may arrive as a
                // 4096-byte and a 904-byte message.
                res["message"] = String(buffer, 0, count, Charsets.UTF_8)
                messageCallback?.invoke(res)
                count = input.read(buffer)
            }
            // A normal end of stream (read returning -1) closes the socket and fires onClose's
            // callback from this thread.
            close()
        } catch (e: IOException) {
            // Closing the socket from another thread makes a blocked read throw, so a closed
            // socket here marks a deliberate close rather than a failure.
            if (!target.isClosed) {
                val res = UTSJSONObject()
                res["errMsg"] = e.toString()
                errorCallback?.invoke(res)
            }
        }
    }
    return@f
}

val onMessage = f@{ callback: (res: Any) -> Unit ->
    messageCallback = callback
    return@f
}

val write = f@{ data: Any ->
    try {
        socket!!.getOutputStream().write(data.toString().toByteArray(Charsets.UTF_8))
    } catch (e: IOException) {
        val res = UTSJSONObject()
        res["errMsg"] = e.toString()
        errorCallback?.invoke(res)
    }
    return@f
}

/**
 * Closes the socket once; onClose's callback fires on that first close only.
 */
val close = f@{ ->
    val target = socket ?: return@f
    // The worker thread and a JS call may close at once; checking and closing under one lock lets
    // only one of them reach the callback.
    synchronized(target) {
        if (target.isClosed) {
            return@f
        }
        target.close()
    }
    closeCallback?.invoke(UTSJSONObject())
    return@f
}

val onClose = f@{ callback: (res: Any) -> Unit ->
    closeCallback = callback
    return@f
}

val myApi = f@{ options: MyApiOptions ->
    if ((options.paramA)) {
        // paramA true takes the success path: success, then complete, each get the same result
        // with errCode 85.
        val result: MyApiResult = MyApiResult(errCode = 85, data = true, someOtherData = "some message")
        val success = options.success
        if (success != null) {
            success(result)
        }
        val complete = options.complete
        if (complete != null) {
            complete(result)
        }
        return@f
    } else {
        // paramA false builds a failure whose errMsg comes from MyAPIErrors, here its first entry;
        // fail, then complete, receive it.
        val impl: MyApiFail = MyApiFailImpl(errCode = 9010001)
        val fail = options.fail
        if (fail != null) {
            fail(impl)
        }
        val complete = options.complete
        if (complete != null) {
            complete(impl)
        }
        return@f
    }
}

val myApiSync = f@{ paramA: Boolean ->
    val result: MyApiResult = MyApiResult(errCode = 85, data = paramA, someOtherData = "some message")
    return@f result
}
fun createTCPSocketByJs() {
    createTCPSocket()
}

fun onConnectByJs(callback: UTSCallback) {
    // Reuse the cached JS wrapper, creating it on first use
    onConnect((callback.fnJS ?: run {
        callback.fnJS = { res: Any ->
            callback.invoke(res)
        }
        callback.fnJS
    }) as (res: Any) -> Unit)
}

fun onErrorByJs(callback: UTSCallback) {
    onError((callback.fnJS ?: run {
        callback.fnJS = { res: Any ->
            callback.invoke(res)
        }
        callback.fnJS
    }) as (res: Any) -> Unit)
}

fun connectByJs(data: Any) {
    connect(data)
}

fun onMessageByJs(callback: UTSCallback) {
    onMessage((callback.fnJS ?: run {
        callback.fnJS = { res: Any ->
            callback.invoke(res)
        }
        callback.fnJS
    }) as (res: Any) -> Unit)
}

fun writeByJs(data: Any) {
    write(data)
}

fun closeByJs() {
    close()
}

fun onCloseByJs(callback: UTSCallback) {
    onClose((callback.fnJS ?: run {
        callback.fnJS = { res: Any ->
            callback.invoke(res)
        }
        callback.fnJS
    }) as (res: Any) -> Unit)
}

fun myApiByJs(options: MyApiOptionsJSONObject) {
    // Each wrapper is always non-null, so myApi always calls it; the ?.invoke inside skips
    // callbacks the JS options left unset.
    myApi(MyApiOptions(paramA = options.paramA, success = { res: MyApiResult ->
        options.success?.invoke(res)
    } as ((res: MyApiResult) -> Unit)?, fail = { res: MyApiFail ->
        options.fail?.invoke(res)
    } as ((res: MyApiFail) -> Unit)?, complete = { res: Any ->
        options.complete?.invoke(res)
    } as ((res: Any) -> Unit)?))
}

fun myApiSyncByJs(paramA: Boolean): MyApiResult {
    return myApiSync(paramA)
}
