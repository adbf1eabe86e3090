/*
 * Runs the about screen: four rows each open HtmlContentActivity with a "file_name" extra naming
 * an HTML file under doc/, and the back icon closes the screen. The activity keeps no state of its
 * own.
 */
package com.lanrolor.fantasyhouse.ui.main

import android.os.Bundle
import com.lanrolor.fantasyhouse.base.BaseActivity
import com.lanrolor.fantasyhouse.databinding.ActivityAboutUsBinding
import org.jetbrains.anko.startActivity

class AboutUsActivity : BaseActivity<ActivityAboutUsBinding>() {
    /**
     * Inflated from this activity's layoutInflater; the click listeners below reach their views
     * through binding.
     */
    override fun getViewBinding(): ActivityAboutUsBinding {
        return ActivityAboutUsBinding.inflate(layoutInflater)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {

        // All four handlers pass the path under the same "file_name" key and differ only in the
        // file path.
        binding.userServiceAgreement.setOnClickListener {
            // 用户服务协议
            startActivity<HtmlContentActivity>(
                "file_name" to "doc/用户服务协议.html",
            )
        }

        binding.privacyProtectionInstructions.setOnClickListener {
            // 隐私保护说明
            startActivity<HtmlContentActivity>(
                "file_name" to "doc/隐私政策.html",
            )
        }

        binding.guidanceProtectionRightHolders.setOnClickListener {
            // 权利人保护引导
            startActivity<HtmlContentActivity>(
                "file_name" to "doc/权利人保护引导.html",
            )
        }

        binding.technicalServiceStatement.setOnClickListener {
            // 技术服务声明
            startActivity<HtmlContentActivity>(
                "file_name" to "doc/技术服务声明.html",
            )
        }

        // Finishing returns to the screen that started this one.
        binding.ivBack.setOnClickListener {
            finish()
        }

    }
}
