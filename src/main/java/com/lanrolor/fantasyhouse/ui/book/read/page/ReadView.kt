package com.lanrolor.fantasyhouse.ui.book.read.page

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.lanrolor.fantasyhouse.R

/**
 * The page view: the chapter title, the current page's text and the page number. A tap on the right
 * third turns to the next page, on the left third to the previous one, in the middle calls
 * [CallBack.onTapCenter]; past a chapter's last (first) page it asks for the next (previous) chapter.
 */
class ReadView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    interface CallBack {
        fun onTapCenter()
        fun onPageChange()
        /** Opens chapter [index] at its first page or, with [atEnd], at its last; false if there is none. */
        fun openChapter(index: Int, atEnd: Boolean): Boolean
    }

    class PageView(var textPage: TextPage = TextPage())

    var callBack: CallBack? = null
    val curPage = PageView()
    var currentChapter: TextChapter? = null
        private set
    var textSizeSp = 18f
    var lineSpacing = 1.5f

    private val tvTitle: TextView
    private val tvContent: TextView
    private val tvPage: TextView
    private var chapterText: Triple<Int, String, String>? = null
    private var pendingPos = 0
    private var pendingAtEnd = false

    init {
        inflate(context, R.layout.view_read_page, this)
        tvTitle = findViewById(R.id.tv_page_title)
        tvContent = findViewById(R.id.tv_page_content)
        tvPage = findViewById(R.id.tv_page_index)
        // the same actions as a touch on their third (a click, e.g. from accessibility)
        findViewById<View>(R.id.tap_prev).setOnClickListener { prevPage() }
        findViewById<View>(R.id.tap_menu).setOnClickListener { callBack?.onTapCenter() }
        findViewById<View>(R.id.tap_next).setOnClickListener { nextPage() }
    }

    /** Shows a chapter's text from character position [pos] (or its last page with [atEnd]). */
    fun setContent(chapterIndex: Int, title: String, content: String, pos: Int = 0, atEnd: Boolean = false) {
        chapterText = Triple(chapterIndex, title, content)
        pendingPos = pos
        pendingAtEnd = atEnd
        currentChapter = null
        relayout()
    }

    /** Lays the chapter out again (size, font size or line spacing changed), keeping the position. */
    fun relayout() {
        val (index, title, content) = chapterText ?: return
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp)
        tvContent.setLineSpacing(0f, lineSpacing)
        val w = tvContent.width - tvContent.paddingLeft - tvContent.paddingRight
        val h = tvContent.height - tvContent.paddingTop - tvContent.paddingBottom
        if (w <= 0 || h <= 0) return
        currentChapter?.let { if (it.position == index && !pendingAtEnd) pendingPos = it.getReadLength(curPage.textPage.index) }
        val chapter = ChapterProvider.layout(index, title, content, w, h, tvContent.paint, lineSpacing)
        currentChapter = chapter
        showPage(if (pendingAtEnd) chapter.pageSize - 1 else chapter.getPageIndexByCharIndex(pendingPos))
        pendingAtEnd = false
    }

    private fun showPage(index: Int) {
        val chapter = currentChapter ?: return
        val page = chapter.page(index)
        curPage.textPage = page
        pendingPos = page.start
        tvTitle.text = chapter.title
        tvContent.text = page.text
        tvPage.text = "${page.index + 1}/${chapter.pageSize}"
        callBack?.onPageChange()
    }

    fun nextPage() {
        val chapter = currentChapter ?: return
        if (curPage.textPage.index < chapter.pageSize - 1) showPage(curPage.textPage.index + 1)
        else callBack?.openChapter(chapter.position + 1, false)
    }

    fun prevPage() {
        val chapter = currentChapter ?: return
        if (curPage.textPage.index > 0) showPage(curPage.textPage.index - 1)
        else callBack?.openChapter(chapter.position - 1, true)
    }

    /** The text of the current page (read aloud). */
    val pageText: String get() = tvContent.text.toString()

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        post { relayout() }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent) = true

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) when {
            event.x > width * 2 / 3f -> nextPage()
            event.x < width / 3f -> prevPage()
            else -> callBack?.onTapCenter()
        }
        return true
    }
}
