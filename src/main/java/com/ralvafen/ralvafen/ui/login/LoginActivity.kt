/*
 * Shows the login layout in a Hilt entry-point activity. The layout is set only after
 * super.onCreate, the base call that comes before anything else here.
 */
package com.ralvafen.ralvafen.ui.login

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ralvafen.ralvafen.R
import com.ralvafen.stele.androidlibrary.AppConf
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * The launcher: hosts the login navigation graph (login, settings, then MainActivity).
 */
@AndroidEntryPoint(AppCompatActivity::class)
class LoginActivity : Hilt_LoginActivity() {

    /**
     * Filled in by Hilt during super.onCreate; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var appConf: AppConf

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
    }
}
