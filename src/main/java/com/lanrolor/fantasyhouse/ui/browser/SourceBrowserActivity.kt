/*
 * Hosts a browser for book source pages, with home, back, forward, bookmark and open-externally
 * buttons, a progress bar and a purify-reading button. SourceWebViewClient reports through
 * onBindUrl and onUnBindUrl whether the current page has a book URL and source, which enables or
 * disables that button. Pressing it asks SourceBrowserViewModel to build a book. The view model
 * answers through createBookSuccess or createBookFailed, so its callBack must be set before any
 * page loads. Bookmark state is read from and written to App.db.webBookmarkDao, keyed by the page
 * URL.
 */
package com.lanrolor.fantasyhouse.ui.browser

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.KeyEvent
import android.webkit.WebView
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.base.VMBaseActivity
import com.lanrolor.fantasyhouse.data.entities.BookSource
import com.lanrolor.fantasyhouse.data.entities.WebBookmark
import com.lanrolor.fantasyhouse.databinding.ActivitySourceBrowserBinding
import com.lanrolor.fantasyhouse.help.IntentHelp
import com.lanrolor.fantasyhouse.ui.book.read.ReadBookActivity
import com.lanrolor.fantasyhouse.utils.getViewModel
import com.lanrolor.fantasyhouse.web.browser.BrowserWebChromeClient
import com.lanrolor.fantasyhouse.web.browser.SourceWebViewClient
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class SourceBrowserActivity: VMBaseActivity<ActivitySourceBrowserBinding, SourceBrowserViewModel>(),
    SourceWebViewClient.Callback, SourceBrowserViewModel.Callback {

    /**
     * Kept as a field so onActivityResult can pass results on to it; it is assigned in
     * onActivityCreated, before any result can be forwarded.
     */
    private lateinit var client: BrowserWebChromeClient

    override fun getViewBinding(): ActivitySourceBrowserBinding {
        return ActivitySourceBrowserBinding.inflate(layoutInflater)
    }

    override val viewModel: SourceBrowserViewModel
        get() = getViewModel(SourceBrowserViewModel::class.java)

    override fun createBookFailed() {
        // onUnBindUrl ignores its argument, so this just disables the purify button and drops its
        // listener before the toast is shown.
        onUnBindUrl(viewModel.validBook?.bookUrl)
        val string = resources.getString(R.string.get_book_info_failed)
        val toast = Toast.makeText(this, string, Toast.LENGTH_SHORT)
        toast.show()
    }

    override fun createBookSuccess() {
        viewModel.validBook?.let {
            // The reader is opened only from the saveBook callback, after the save, and only when
            // validBook is non-null; otherwise nothing happens.
            viewModel.saveBook(it) {
                ReadBookActivity.openActivity(
                    this,
                    it.bookUrl,
                    it,
                    "浏览器净化",
                    "inBookshelf" to viewModel.inBookshelf
                )
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        viewModel.callBack = this
        binding.ivHomePage.setOnClickListener {
            this.finish()
        }
        binding.ivBackward.setOnClickListener {
            binding.sourceBrowser.back()
        }
        binding.ivForward.setOnClickListener {
            binding.sourceBrowser.forward()
        }
        // Toggles a bookmark for the current page
        binding.ivCollect.setOnClickListener {
            // A null URL is looked up as an empty string. If no bookmark exists, one is stored
            // with the title and current time; otherwise only the first match is deleted, and the
            // icon is switched to match.
            val find = App.db.webBookmarkDao.find(binding.sourceBrowser.url.orEmpty())
            if (find.isEmpty()) {
                App.db.webBookmarkDao.insert(
                    WebBookmark(
                        binding.sourceBrowser.url.orEmpty(),
                        binding.sourceBrowser.title.orEmpty(),
                        System.currentTimeMillis()
                    )
                )
                (it as ImageView).setImageResource(R.drawable.ic_collect_ed)
            } else {
                App.db.webBookmarkDao.delete(find[0])
                (it as ImageView).setImageResource(R.drawable.ic_collect)
            }
        }
        binding.ivLink.setOnClickListener {
            IntentHelp.toSystemBrowser(this, binding.sourceBrowser.url.orEmpty())
        }
        binding.webProgress.setColor(ResourcesCompat.getColor(resources, R.color.accent, null))
        // The browser is configured before its clients are attached and before the URL from the
        // intent is loaded.
        binding.sourceBrowser.configuration(this)
        binding.sourceBrowser.setWebViewClient(object : SourceWebViewClient(this@SourceBrowserActivity, this@SourceBrowserActivity) {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // The bar is hidden and the collect icon re-synced only when isPageOfficialEnd()
                // is true, so the icon follows the URL of the page that finally loaded.
                if (isPageOfficialEnd()) {
                    binding.webProgress.hide()

                    val find = App.db.webBookmarkDao.find(binding.sourceBrowser.url.orEmpty())
                    if (find.isNotEmpty()) {
                        binding.ivCollect.setImageResource(R.drawable.ic_collect_ed)
                    } else {
                        binding.ivCollect.setImageResource(R.drawable.ic_collect)
                    }
                }
            }
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Each new page load shows the bar again; onProgressChanged below fills it in.
                binding.webProgress.show()
            }
        })
        client = object : BrowserWebChromeClient(this@SourceBrowserActivity) {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                binding.webProgress.setProgress(newProgress)
            }
        }
        binding.sourceBrowser.setWebChromeClient(client)

        // If the intent has no "url" extra, the browser stays empty. When it does, the same URL is
        // also passed to the analytics helper.
        intent?.let { intent ->
            intent.getStringExtra("url")?.let {
                binding.sourceBrowser.loadUrl(it)
                SensorsDataAutoTrackHelper.loadUrl2(binding.sourceBrowser, it)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        client.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBindUrl(url: String?, bookSource: BookSource) {
        // A null URL returns at once, so the button keeps whatever state it had.
        url ?: return
        binding.btnPurifyReading.isEnabled = true
        binding.btnPurifyReading.setOnClickListener { view ->
            if (!viewModel.opening) viewModel.tryCreateBook(url, bookSource)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // back() returning false is taken to mean there is no history left, so the activity
            // closes; the back key is always consumed here.
            if (!binding.sourceBrowser.back()) {
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        // Pausing and resuming are passed on to the browser view so it follows the activity
        // lifecycle.
        binding.sourceBrowser.onPause()
    }

    override fun onResume() {
        super.onResume()
        binding.sourceBrowser.onResume()
    }

    override fun onUnBindUrl(url: String?) {
        // Removing the listener as well as disabling the button keeps a URL and source bound
        // earlier from being reused.
        binding.btnPurifyReading.isEnabled = false
        binding.btnPurifyReading.setOnClickListener(null)
    }
}
