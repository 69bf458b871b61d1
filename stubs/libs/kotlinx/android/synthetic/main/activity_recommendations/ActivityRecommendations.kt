// Stands in for the Kotlin Android Extensions synthetic views of layout activity_recommendations
// (the compiler plugin is gone): each property is a findViewById of its id.
package kotlinx.android.synthetic.main.activity_recommendations

import android.app.Activity
import android.widget.ProgressBar
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ixrino.basemediaapp.R

val Activity.pullToRefresh: SwipeRefreshLayout
    get() = findViewById(R.id.pullToRefresh)

val Activity.no_recommendations_text_view: TextView
    get() = findViewById(R.id.no_recommendations_text_view)

val Activity.progressBar: ProgressBar
    get() = findViewById(R.id.progressBar)
