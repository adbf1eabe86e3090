package com.lanrolor.fantasyhouse.base

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.lanrolor.fantasyhouse.R

/**
 * The plainest form of a screen whose own job has not been built yet: its title and the book it
 * was opened for (extra "bookName" or "name"), so the caller's navigation can be followed.
 */
open class PlainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plain)
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<TextView>(R.id.tv_content).text =
            intent.getStringExtra("bookName") ?: intent.getStringExtra("name") ?: ""
    }
}
