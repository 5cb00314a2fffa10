// Stand-in for the UTS runtime of the uni-app host: the members that the UTS module calls.
package io.dcloud.uts

object console {
    fun log(vararg args: Any?) {
        println(args.joinToString(" "))
    }
}

fun <T> utsArrayOf(vararg elements: T): MutableList<T> = mutableListOf(*elements)

/** A JS Map, built from [key, value] pairs. */
open class Map<K, V>(entries: List<List<*>>? = null) {
    private val entries = LinkedHashMap<K, V>()

    init {
        @Suppress("UNCHECKED_CAST")
        entries?.forEach { this.entries[it[0] as K] = it[1] as V }
    }

    operator fun get(key: K): V? = entries[key]
}

/** A JS function handed to native code; fnJS caches the native wrapper made for it. */
abstract class UTSCallback {
    var fnJS: Any? = null

    abstract fun invoke(vararg args: Any?): Any?
}

open class UTSObject

/** A JS object: key to value entries. */
open class UTSJSONObject : LinkedHashMap<String, Any?>()

@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY, AnnotationTarget.FIELD)
annotation class JsonNotNull
