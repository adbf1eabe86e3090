/*
 * Describes List<T> for a class known only at runtime, so Gson can deserialize a JSON array into
 * that list.
 */
package com.lanrolor.fantasyhouse.utils

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/** The type List<[clazz]>, for Gson. */
class ParameterizedTypeImpl(private val clazz: Class<*>) : ParameterizedType {
    override fun getRawType(): Type = List::class.java
    override fun getOwnerType(): Type? = null
    override fun getActualTypeArguments(): Array<Type> = arrayOf(clazz)
}
