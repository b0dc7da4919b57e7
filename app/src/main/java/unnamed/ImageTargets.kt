/*
 * The app's names for Glide's target and transition types. ResourceTarget is a target that only
 * hands the loaded resource to onResourceReady; its subclasses override that and may call super.
 */
package unnamed

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition

typealias ResourceTransition<R> = Transition<R>
typealias ImageTransition<R> = Transition<R>
typealias LoadTransition<R> = Transition<R>
typealias ImageTarget<R> = ResourceTarget<R>
typealias ViewLoadTarget<T, Z> = CustomViewTarget<T, Z>

open class ResourceTarget<R> : CustomTarget<R>() {
    override fun onResourceReady(resource: R & Any, transition: Transition<in R>?) {
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
