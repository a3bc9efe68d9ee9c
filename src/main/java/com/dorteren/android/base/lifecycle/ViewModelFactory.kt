/*
 * Creates ViewModels from an injected map of class-to-Provider entries. create first looks up the
 * exact class, then falls back to the first entry whose class is a subtype of the requested one.
 * It throws IllegalArgumentException when nothing matches. Any exception from the provider itself
 * is rethrown wrapped in RuntimeException.
 */
package com.dorteren.android.base.lifecycle

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

@Singleton
class ViewModelFactory @Inject constructor(
    private val creators: @JvmSuppressWildcards Map<Class<out ViewModel>?, Provider<ViewModel?>>

) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        var creator = creators[modelClass]
        if (creator == null) {
            // Fall back to the first registered class assignable to the requested one
            for ((key, value) in creators) {
                if (modelClass.isAssignableFrom(key)) {
                    creator = value
                    break
                }
            }
        }

        if (creator == null) {
            throw IllegalArgumentException("unknown model class " + modelClass)
        }

        try {
            return creator.get() as T

        } catch (e: Exception) {
            throw RuntimeException(e)

        }
    }
}
