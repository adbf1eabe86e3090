/*
 * Displays an HTML file from the app's assets in a single text view, with the file named by the
 * "file_name" intent extra. The asset is read on the IO dispatcher and the parsed text is set on
 * the main dispatcher. Without the extra, nothing is loaded.
 */
package com.lanrolor.fantasyhouse.ui.main

import android.os.Build
import android.os.Bundle
import android.text.Html
import com.lanrolor.fantasyhouse.base.BaseActivity
import com.lanrolor.fantasyhouse.databinding.ActivityContentBinding
import com.lanrolor.fantasyhouse.utils.getStr
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HtmlContentActivity : BaseActivity<ActivityContentBinding>() {

    override fun getViewBinding(): ActivityContentBinding {
        return ActivityContentBinding.inflate(layoutInflater)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        intent?.getStringExtra("file_name")?.let {
            launch(Dispatchers.IO) {
                // runCatching swallows any failure, such as a missing asset, and leaves the text
                // view unchanged.
                kotlin.runCatching {
                    val inputStream = assets.open(it)
                    val content = inputStream.getStr()
                    launch(Dispatchers.Main) {
                        // API 24 and later use the compact-mode overload; older versions use the
                        // single-argument form.
                        binding.tvContent.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT)
                        } else {
                            Html.fromHtml(content)
                        }
                    }
                }
            }
        }
    }
}
