// Stand-in for androidx.core's core-ktx, an AAR that Maven cannot use: its String.toUri() alone.
package androidx.core.net

import android.net.Uri

fun String.toUri(): Uri = Uri.parse(this)
