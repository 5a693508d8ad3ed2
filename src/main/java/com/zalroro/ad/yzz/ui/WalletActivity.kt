/*
 * Shows the user's cash balance and withdrawal amounts, and sends withdrawal requests through an
 * injected presenter. initData reports a page-view event, sets the status bar, asks the presenter
 * for the withdrawal center using the stored user id, then binds the click handlers. The presenter
 * answers through the View callbacks. A successful load fills the labels, stores up to four option
 * amounts and rebuilds the rule text. Each amount button then submits its stored amount with
 * userId, using one request object that is reused for every click. A successful withdrawal shows a
 * toast, or a dialog whose dismissal reloads the center; errors are only logged.
 */
package com.zalroro.ad.yzz.ui

import ad.sdk.internal.core.inject.InjectPresenter
import ad.sdk.core.impl.common.log.LogUtil
import ad.sdk.internal.core.util.DensityUtil
import ad.sdk.internal.core.util.EventReporter
import ad.sdk.core.impl.util.SpUtil
import ad.sdk.core.impl.util.bar.StatusBarUtil
import ad.sdk.internal.core.widget.CustomToast
import ad.sdk.internal.core.widget.dialog.NoticeDialog

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.zalroro.ad.yzz.R
import com.zalroro.ad.yzz.base.BaseActivity
import com.zalroro.ad.yzz.config.AdInitialize
import com.zalroro.ad.yzz.network.bean.request.RequestWithdrawalReq
import com.zalroro.ad.yzz.network.bean.request.WithdrawalCenterReq
import com.zalroro.ad.yzz.network.bean.response.RequestWithdrawalRes
import com.zalroro.ad.yzz.network.bean.response.WithdrawalCenterRes
import com.zalroro.ad.yzz.ui.contract.WalletContract
import com.zalroro.ad.yzz.ui.presenter.WalletPresenter

import kotlinx.android.synthetic.main.activity_wallet.*

class WalletActivity : BaseActivity<WalletContract.View>(), WalletContract.View {
    // Nullable, so every presenter call goes through ?. and is silently skipped if injection has
    // not set it.
    @InjectPresenter
    private var presenter: WalletPresenter? = null

    //各种金额，从网络获取
    private var option10 = 0
    // Filled by position (indexes 0 to 3) in loadWithdrawalCenterSuccess; each keeps 0 until a
    // response arrives, so a click before that submits amount 0.
    private var option20 = 0
    private var option30 = 0
    private var option50 = 0

    //userId，提现时用到
    private var userId: Int = 0

    //提现要用到的bean
    private val withdrawalReq = RequestWithdrawalReq()


    //返回当前View
    override fun createView(): WalletContract.View {
        return this
    }

    override fun getLayoutId(): Int {
        //返回布局
        return R.layout.activity_wallet
    }

    override fun initData() {
        //参与次数埋点
        EventReporter.report(this, "pvuvWalletActivityShow", null)
        //适配状态栏模式
        applyStatusBarMode()

        //去请求提现中心
        loadWithdrawalCenter()
        //回调监听事件
        bindClickListeners()
    }

    private fun bindClickListeners() {
        walletBtn10.setOnClickListener(clickListener)
        walletBtn20.setOnClickListener(clickListener)
        walletBtn30.setOnClickListener(clickListener)
        walletBtn50.setOnClickListener(clickListener)
        walletBackIv.setOnClickListener(clickListener)
    }


    /**
     * 请求提现中心信息
     */
    private fun loadWithdrawalCenter() {
        //拿出用户id
        userId = SpUtil.getInt(this, "key_user_id", -1)
        // The id is read from shared preferences with -1 when none is stored; this label is shown
        // at once and later replaced by the server's user_id on success.
        walletUserIdTv.text = resources.getString(R.string.wallet_userid, "$userId")

        //创建request
        val withdrawalCenterReq = WithdrawalCenterReq(userId)
        // The result comes back through loadWithdrawalCenterSuccess or loadWithdrawalCenterError
        // on this View.
        presenter?.withdrawalCenter(this, withdrawalCenterReq)
    }

    /**
     * 适配状态栏模式
     */
    private fun applyStatusBarMode() {
        //特殊模式下显示深色蒙层，并设置状态栏颜色
        if (AdInitialize.getInstance().isSpecialPage) {
            // In special mode the mask is shown, the status bar gets the dark wallet colour and
            // light mode is turned off; otherwise the mask is removed and light mode is turned on.
            walletDarkModeMask.visibility = View.VISIBLE
            StatusBarUtil.setColor(this, ContextCompat.getColor(this@WalletActivity, R.color.wallet_status_bar_dark))
            StatusBarUtil.setLightMode(this, false)
        } else {
            walletDarkModeMask.visibility = View.GONE
            StatusBarUtil.setLightMode(this, true)
        }
    }

    // Only logged: the labels, buttons and option amounts keep whatever they held before.
    override fun loadWithdrawalCenterError(msg: String) {
        LogUtil.d("4.提现中心Error--->$msg")

    }

    override fun loadWithdrawalCenterSuccess(data: WithdrawalCenterRes) {
        //网络回调里面的data把涉及到的数据赋值出去
        if (null != data) {
            //用户id
            walletUserIdTv.text = resources.getString(R.string.wallet_userid, "${data.user_id}")
            //我的金额
            walletCurrentMoneyTv.text =
                resources.getString(R.string.string_money, "${data.my_cash}")
            //今日可得金额
            walletCanGetMoneyTv.text =
                resources.getString(R.string.string_money, "${data.ava_cash_today}")
            //今日金额
            walletTodayMoneyTv.text = "${data.cash_today}"

            //各种金额，在提现的时候用到
            if (null != data.cash_options) {
                // The list position, not the value, picks the button. Entries past index 3 are
                // ignored. With three entries, option10 to option30 are set, while option50 and
                // walletBtn50 keep their previous values.
                for ((index, money) in data.cash_options.withIndex()) {
                    val moneyInt = money.toInt()
                    when(index) {
                        0 -> {
                            //10
                            option10 = data.cash_options[0].toInt()
                            walletBtn10.text = resources.getString(R.string.string_money, "$moneyInt")
                        }
                        1 ->{
                            //20
                            option20 = data.cash_options[1].toInt()
                            walletBtn20.text = resources.getString(R.string.string_money, "$moneyInt")
                        }
                        2 ->{
                            //30
                            option30 = data.cash_options[2].toInt()
                            walletBtn30.text = resources.getString(R.string.string_money, "$moneyInt")
                        }
                        3 ->{
                            //50
                            option50 = data.cash_options[3].toInt()
                            walletBtn50.text = resources.getString(R.string.string_money, "$moneyInt")
                        }
                    }
                }

            }

            //规则文字
            if (null != data.rule_desc) {
                // Old rule lines are cleared first, so reloading after the notice dialog does not
                // append duplicates.
                walletRuleTextLl.removeAllViews()
                for (rule_desc in data.rule_desc) {
                    //动态写入TextView
                    val textView = TextView(this)
                    val layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    // A 6dp top gap, converted to pixels for the current screen density, separates
                    // the rule lines.
                    layoutParams.setMargins(0, DensityUtil.dp2px(this, 6f), 0, 0)
                    textView.layoutParams = layoutParams

                    //赋值控件内容
                    textView.text = rule_desc
                    textView.setTextColor(resources.getColor(R.color.base_666666))
                    textView.textSize = 12F
                    //在linearlayout上addView子view-->textView
                    walletRuleTextLl.addView(textView)
                }
            }

            // redevelop_day is shown unformatted, unlike the money fields, which go through
            // string_money.
            walletGetMoneyDayTv.text = data.redevelop_day
        }
    }

    // Only logged; no toast or dialog tells the user the request failed.
    override fun requestWithdrawalError(msg: String) {
        LogUtil.d("5.申请提现Error--->$msg")
    }

    // TextUtils.isEmpty treats both null and "" as no second notice, which leads to a white toast
    // with notice alone.
    override fun requestWithdrawalSuccess(data: RequestWithdrawalRes) {
        //网络回调里面的data把涉及到的数据赋值出去
        if (null != data) {
            //判断是否有第二个通知,通知文案
            if (TextUtils.isEmpty(data.second_notice)) {
                CustomToast.with(this).show(
                    data.notice,
                    ContextCompat.getColor(this, R.color.white),
                    false
                )
            } else {
                NoticeDialog(this, data.notice, data.second_notice, object : NoticeDialog.OnDismissListener {
                    override fun dismiss() {
                        //提现中心再请求一次
                        val withdrawalCenterReq = WithdrawalCenterReq(userId)
                        // Reloading after the dialog closes refreshes the balance and options so
                        // that they reflect the withdrawal.
                        presenter?.withdrawalCenter(this@WalletActivity, withdrawalCenterReq)
                    }
                }).show()
            }
        }
    }

    /**
     * 点击事件监听
     */
    private val clickListener = View.OnClickListener {
        // Each amount button sends the option value stored for its position, not the number in its
        // id.
        when (it.id) {
            R.id.walletBtn10 -> {
                //10
                submitWithdrawal(option10)
            }
            R.id.walletBtn20 -> {
                //20
                submitWithdrawal(option20)
            }
            R.id.walletBtn30 -> {
                //30
                submitWithdrawal(option30)
            }
            R.id.walletBtn50 -> {
                //50
                submitWithdrawal(option50)
            }
            R.id.walletBackIv -> {
                //回退
                finish()
            }
        }
    }

    /**
     * 提交提现，需要userid、Value
     */
    private fun submitWithdrawal(money: Int) {
        // The same withdrawalReq instance is overwritten on every click, so it only ever holds the
        // latest userId and amount.
        withdrawalReq.user_id = userId
        withdrawalReq.amount = money

        //去申请提现
        presenter?.requestWithdrawal(this, withdrawalReq)

    }
}
