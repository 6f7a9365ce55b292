/*
 * Captures, when a subclass is constructed, the concrete type it gives T, so the answer can be
 * parsed into it; the subclass then receives either the parsed value or the failed request with
 * its exception.
 */
package com.dormerel.fiftytone.utils.http

import com.google.gson.internal.`$Gson$Types`
import okhttp3.Request
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Answer of a request. mType is the subclass's type argument, which OkHttpManagerKt hands to Gson.
 */
abstract class ResultCallback<T> {
    @JvmField
    val mType: Type = getSuperclassTypeParameter(javaClass)

    abstract fun onError(request: Request, exception: Exception)

    abstract fun onResponse(response: T)

    companion object {
        // Reads T from the direct superclass's signature, so for object :
        // ResultCallback<List<String>>() it is List<String>; a raw subclass has a plain Class
        // there and is rejected.
        fun getSuperclassTypeParameter(subclass: Class<*>): Type {
            val superclass = subclass.genericSuperclass
            if (superclass is Class<*>) {
                throw RuntimeException("Missing type parameter.")
            }
            val parameterized = superclass as ParameterizedType
            return `$Gson$Types`.canonicalize(parameterized.actualTypeArguments[0])
        }
    }
}
