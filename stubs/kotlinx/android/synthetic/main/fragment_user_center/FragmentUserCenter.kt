/* Stand-in for the view property that the removed kotlin-android-extensions plugin generated
 * for the fragment_user_center layout. */
package kotlinx.android.synthetic.main.fragment_user_center

import android.widget.ListView
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.galvovex.fendou.R

val Fragment.user_center_mlv: ListView
    get() = ViewCompat.requireViewById(requireView(), R.id.user_center_mlv)
