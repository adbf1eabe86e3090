/*
 * Shows a first-launch agreement dialog whose body is HTML read from an asset, with tappable
 * links. The asset is read on the IO dispatcher and the text is set on the main dispatcher, so the
 * buttons are wired before the text arrives. Callers set onCancel and onConfirm before showing the
 * dialog. Confirm dismisses the dialog itself, while cancel leaves dismissal to the callback.
 * onStart makes the dialog uncancellable and sizes it to the screen width less 40 dp.
 */
package com.lanrolor.fantasyhouse.ui.main

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.base.BaseDialogFragment
import com.lanrolor.fantasyhouse.databinding.DialogAgreementBinding
import com.lanrolor.fantasyhouse.utils.dp
import com.lanrolor.fantasyhouse.utils.getStr
import com.lanrolor.fantasyhouse.utils.viewbindingdelegate.viewBindingFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AgreementDialog : BaseDialogFragment() {
    private val binding: DialogAgreementBinding by viewBindingFragment({
        DialogAgreementBinding.bind(it.requireView())
    })

    var onCancel: (() -> Unit)? = null
    var onConfirm: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_agreement, container, false)
    }

    override fun onFragmentCreated(view: View, savedInstanceState: Bundle?) {
        // runCatching swallows any failure while the asset is read; a null context gives an empty
        // string through orEmpty.
        launch(Dispatchers.IO) {
            kotlin.runCatching {
                val html = context?.assets?.open("doc/首次打开说明.html")?.getStr().orEmpty()
                launch(Dispatchers.Main) {
                    // The two-argument fromHtml exists only from API 24 (N), so older devices take
                    // the one-argument form.
                    binding.tvContent.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
                    } else {
                        Html.fromHtml(html)
                    }
                    // Without LinkMovementMethod, links in the HTML would show but not respond to
                    // taps.
                    binding.tvContent.movementMethod = LinkMovementMethod.getInstance()
                }
            }

        }
        binding.tvCancel.setOnClickListener {
            onCancel?.invoke()
        }
        binding.tvConfirm.setOnClickListener {
            dismissAllowingStateLoss()
            onConfirm?.invoke()
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.apply {
            setCanceledOnTouchOutside(false)
            setCancelable(false)
            window?.setBackgroundDrawableResource(R.drawable.dialog_agreement_bg)
            window?.setDimAmount(0.3f)
        }
        context?.let {
            dialog?.window?.attributes?.apply {
                // For example, a 1080 px wide screen where 40.dp is 120 px gives a 960 px wide
                // dialog.
                width = it.resources.displayMetrics.widthPixels - 40.dp
            }
        }
    }
}
