// Stand-in for livedata-combinetuple-kt: combineTuple of seven LiveData into one LiveData of a Tuple7.
package com.zhuinden.livedatacombinetuplekt

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

data class Tuple7<A, B, C, D, E, F, G>(
    val first: A, val second: B, val third: C, val fourth: D,
    val fifth: E, val sixth: F, val seventh: G
)

/** Emits the current values of all seven sources (null where a source has none yet) whenever any of them changes. */
fun <T1, T2, T3, T4, T5, T6, T7> combineTuple(
    f1: LiveData<T1>, f2: LiveData<T2>, f3: LiveData<T3>, f4: LiveData<T4>,
    f5: LiveData<T5>, f6: LiveData<T6>, f7: LiveData<T7>
): LiveData<Tuple7<T1?, T2?, T3?, T4?, T5?, T6?, T7?>> =
    MediatorLiveData<Tuple7<T1?, T2?, T3?, T4?, T5?, T6?, T7?>>().also { mediator ->
        val update = { _: Any? ->
            mediator.value = Tuple7(f1.value, f2.value, f3.value, f4.value, f5.value, f6.value, f7.value)
        }
        listOf(f1, f2, f3, f4, f5, f6, f7).distinct().forEach { mediator.addSource(it, update) }
    }
