package app.domain.setters.address

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.Toast

import androidx.annotation.CallSuper
import androidx.appcompat.app.AppCompatActivity

import app.data.mapping.AppSettingsOpener
import app.prefs.FeedBackCategory

import com.crashlytics.CrashlyticsManager
import com.norneno.domain.App
import com.norneno.domain.bonuscalc.EmulatorDetector
import com.norneno.domain.controller.CacheControl
import com.norneno.domain.di.AppComponent

import ru.NorneNo.MskNakrytPolyanu.R

/**
 * Base for screens: injects dependencies, applies the theme and keeps activity launches from
 * crashing when no app can handle the intent.
 */
abstract class BaseActivity : AppCompatActivity() {

    protected abstract fun inject(component: AppComponent)

    lateinit var norneNoController: CacheControl

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so injected fields, including norneNoController, are set
        // before restored fragments can use them.
        inject((application as App).appComponent)
        // The theme must be set before super.onCreate creates the window and decor.
        setTheme(FeedBackCategory.getTheme())
        applyStatusBarColor()
        super.onCreate(savedInstanceState)
        // On an emulator the screen closes right after creation.
        if (EmulatorDetector.isEmulator()) finish()
    }

    @CallSuper
    override fun onDestroy() {
        // Relies on inject having assigned norneNoController; an unassigned lateinit throws here.
        norneNoController.stopAsync()
        super.onDestroy()
    }

    private fun applyStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            if (window != null) {
                window.statusBarColor = AppSettingsOpener.getAttrColor(this, R.attr.colorStatusBar)
            }
        }
    }

    override fun startActivity(intent: Intent) {
        try {
            super.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // With no app for the intent, the error is logged and a toast shown instead of
            // crashing.
            CrashlyticsManager.logThrowable(e)
            Toast.makeText(this, R.string.error_not_found_application, Toast.LENGTH_SHORT).show()
        }
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        try {
            super.startActivityForResult(intent, requestCode)
        } catch (e: ActivityNotFoundException) {
            CrashlyticsManager.logThrowable(e)
            Toast.makeText(this, R.string.error_not_found_application, Toast.LENGTH_SHORT).show()
        }
    }
}
