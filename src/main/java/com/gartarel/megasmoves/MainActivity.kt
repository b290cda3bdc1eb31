/*
 * Builds one BillingManager for each activity instance, passes it to MainNavigation inside a
 * themed full-screen surface, and ends its connection when the activity is destroyed.
 */
package com.gartarel.megasmoves

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import androidx.lifecycle.lifecycleScope
import com.gartarel.megasmoves.core.billing.BillingManager
import com.gartarel.megasmoves.theme.MegasMovesTheme

class MainActivity : ComponentActivity() {
    /**
     * Set in onCreate before setContent reads it, and onDestroy relies on that.
     */
    private lateinit var billingManager: BillingManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Gets the application context rather than the activity, plus lifecycleScope, which is
        // cancelled when this activity is destroyed.
        billingManager = BillingManager(applicationContext, lifecycleScope)

        enableEdgeToEdge()
        setContent {
            MegasMovesTheme {
                // A surface container using the 'background' color from the theme
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    MainNavigation(billingManager)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A recreated activity builds a new manager in onCreate, so each instance ends only its
        // own.
        billingManager.endConnection()
    }
}
