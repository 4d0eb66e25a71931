/*
 * Kotlin extensions that fetch ViewModels from a ViewModelProvider scoped to a fragment, an
 * activity or a fragment's host activity. With a creator, a BaseViewModelFactory wraps it so the
 * provider builds the model with that lambda. Without one, the default factory is used. Because
 * the provider caches one instance per owner and class, a creator only runs when no instance
 * exists yet.
 */
package com.baijiayun.liveuibase.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.baijiayun.liveuibase.viewmodel.RouterViewModel

inline fun <reified T : ViewModel> Fragment.getViewModel(noinline creator: (() -> T)? = null): T {
    return creator?.let { ViewModelProvider(this, BaseViewModelFactory(it)).get(T::class.java) }
        ?: ViewModelProvider(this).get(T::class.java)
}
inline fun <reified T : ViewModel> FragmentActivity.getViewModel(noinline creator: (() -> T)? = null): T  {
    return creator?.let { ViewModelProvider(this, BaseViewModelFactory(it)).get(T::class.java) }
        ?: ViewModelProvider(this).get(T::class.java)
}
/**
 * Both branches use `activity!!`, which throws if the fragment is not attached.
 */
inline fun <reified T : ViewModel> Fragment.getActivityViewModel(noinline creator: (() -> T)? = null): T  {
   return creator?.let {ViewModelProvider(activity!!, BaseViewModelFactory(it)).get(T::class.java)}
       ?: ViewModelProvider(activity!!).get(T::class.java)
}
/**
 * Returns null when detached; otherwise returns the activity-scoped RouterViewModel from the
 * default factory.
 */
fun BaseDialogFragment.getRouterViewModel(): RouterViewModel? {
    return activity?.let {
        ViewModelProvider(it).get(RouterViewModel::class.java)
    }
}

/**
 * Makes view models with the creator given; callers pass a lambda or a Java Function0.
 */
class BaseViewModelFactory<T : ViewModel>(private val creator: () -> T) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <VM : ViewModel> create(modelClass: Class<VM>): VM = creator() as VM
}
