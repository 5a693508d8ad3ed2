/* Stand-in for what the kotlin-android-extensions plugin generated for layout activity_wallet:
 * each view the code uses, as an Activity extension property that looks it up by its id. It is
 * not the plugin's output. */
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_wallet

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zalroro.ad.yzz.R

val Activity.walletBackIv: ImageView get() = findViewById<ImageView>(R.id.walletBackIv)!!
val Activity.walletDarkModeMask: View get() = findViewById<View>(R.id.walletDarkModeMask)!!
val Activity.walletUserIdTv: TextView get() = findViewById<TextView>(R.id.walletUserIdTv)!!
val Activity.walletCurrentMoneyTv: TextView get() = findViewById<TextView>(R.id.walletCurrentMoneyTv)!!
val Activity.walletCanGetMoneyTv: TextView get() = findViewById<TextView>(R.id.walletCanGetMoneyTv)!!
val Activity.walletTodayMoneyTv: TextView get() = findViewById<TextView>(R.id.walletTodayMoneyTv)!!
val Activity.walletGetMoneyDayTv: TextView get() = findViewById<TextView>(R.id.walletGetMoneyDayTv)!!
val Activity.walletBtn10: TextView get() = findViewById<TextView>(R.id.walletBtn10)!!
val Activity.walletBtn20: TextView get() = findViewById<TextView>(R.id.walletBtn20)!!
val Activity.walletBtn30: TextView get() = findViewById<TextView>(R.id.walletBtn30)!!
val Activity.walletBtn50: TextView get() = findViewById<TextView>(R.id.walletBtn50)!!
val Activity.walletRuleTextLl: LinearLayout get() = findViewById<LinearLayout>(R.id.walletRuleTextLl)!!
