/*
 * Collects drink data and body data over two screens in one activity, then shows the computed
 * result. The first press of the continue button reads the default and custom drink rows into
 * MainViewModel. It then swaps in the second fragment and a results fragment, relabels both
 * buttons and makes the back button restart the activity. Later presses check the start-time and
 * weight fields, pass them to the ViewModel as a PesoTiempo, and write the ViewModel's resultado
 * into resView with a red or green background. Which tagged fragment is visible decides the stage.
 * The ViewModel keeps the shared state across stages and across recreation.
 */
package com.syleto.alcometrik

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.DataBindingUtil
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.syleto.alcometrik.databinding.ActivityInputBinding
import androidx.lifecycle.ViewModelProviders
import java.math.MathContext

class InputActivity : AppCompatActivity() {

    /**
     * Set in onCreate before anything reads it; getAdSize reads binding.banner, so the banner can
     * only be loaded after setContentView.
     */
    private lateinit var binding: ActivityInputBinding
    /**
     * Scoped to this activity through ViewModelProviders, so it survives configuration changes but
     * not a restart through a new InputActivity; it holds the drink lists and resultado.
     */
    private lateinit var viewModel: MainViewModel
    /**
     * Assigned in loadInterstitial during onCreate; manageFragments reads isLoaded on every valid
     * calculation until the ad has been shown once.
     */
    private lateinit var mInterstitialAd: InterstitialAd

    /**
     * A new AdView is built and added to binding.banner by each loadBanner call.
     */
    private lateinit var adView: AdView

    // The interstitial is shown only on the first successful calculation
    private var firstTime = true

    // Adaptive banner size based on the banner container width (or the screen width)
    private fun getAdSize(): AdSize {
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val density = outMetrics.density
        // Views have width 0 until their first layout pass, and onCreate runs before that, so the
        // screen width is the usual source here.
        var adWidthPixels = binding.banner.width.toFloat()
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }
        // Converts pixels to dp for the adaptive size call, e.g. 1080 px at density 2.625 gives
        // 411 dp after truncation.
        val adWidth = (adWidthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflates activity_input and makes it the content view; every binding access below
        // depends on this running first.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_input)
        viewModel = ViewModelProviders.of(this).get(MainViewModel::class.java)

        // The FIRST tag is what manageFragments looks up to decide the current stage. A recreated
        // activity gets its fragments back. On the SECOND stage it sets its buttons again while the
        // ViewModel still holds the drinks; a new one (the process was ended) has none, so the
        // drinks screen comes back.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(
            R.id.frameContainer,
            FirstFragment(),
            "FIRST"
        ).commit()
        else if (supportFragmentManager.findFragmentByTag("SECOND") != null) {
            // replaceFragmentOne commits a new SecondFragment and ThirdFragment in place of the
            // restored ones and sets the button labels again, because the recreated binding starts
            // from the layout's defaults.
            if (viewModel.customBebida.value != null) replaceFragmentOne()
            else supportFragmentManager.beginTransaction().replace(R.id.frameContainer, FirstFragment(), "FIRST").commit()
        }

        binding.inputViewModel = viewModel
        // Without a lifecycle owner, LiveData used in the layout's binding expressions would not
        // update the views.
        binding.lifecycleOwner = this

        binding.continuarButton.setOnClickListener {
            hideKeyboard(it)
            manageFragments()
        }

        // Passes the layoutBebidas container to the ViewModel, which adds a custom drink row
        // there; replaceFragmentOne sets a different listener on this same button.
        binding.volverButton.setOnClickListener {
            hideKeyboard(it)
            viewModel.onAddBebidaButtonClicked(this, findViewById<LinearLayout>(R.id.layoutBebidas))
        }


        // Runs last so that binding.banner exists when loadBanner adds the AdView.
        initAdMob()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every onStart while the drinks screen is shown, so custom drinks are re-checked
        // each time the activity becomes visible, not only on creation.
        findViewById<LinearLayout>(R.id.layoutBebidas)?.let { viewModel.checkCustomBebidas(this, it) }
    }

    /**
     * Moves the UI to the second stage with two separate transactions: SecondFragment goes into
     * frameContainer under tag SECOND, and ThirdFragment goes into resContainer under tag THIRD.
     */
    private fun replaceFragmentOne() {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.frameContainer, SecondFragment(), "SECOND")
        fragmentTransaction.commit()

        binding.continuarButton.text = getString(R.string.calcular)
        binding.volverButton.text = getString(R.string.reiniciar)
        binding.volverButton.visibility = View.VISIBLE

        // The restart launches a new InputActivity and finishes this one, so the new instance gets
        // a fresh ViewModel with no drinks and starts again at FirstFragment.
        findViewById<Button>(R.id.volverButton).setOnClickListener {
            hideKeyboard(it)
            val intent = Intent(this, InputActivity::class.java)
            startActivity(intent)
            finish()
        }

        // The results pane lives in its own container, so it sits beside SecondFragment instead of
        // replacing it.
        val fragmentManagerRes = supportFragmentManager
        val fragmentTransactionRes = fragmentManagerRes.beginTransaction()
        fragmentTransactionRes.replace(R.id.resContainer, ThirdFragment(), "THIRD")
        fragmentTransactionRes.commit()
    }

    private fun manageFragments() {

        // A commit does not run at once, but by the next click the replace has executed, FIRST is
        // gone and only the SECOND branch can match.
        val firstFragment = supportFragmentManager.findFragmentByTag("FIRST")
        val secondFragment = supportFragmentManager.findFragmentByTag("SECOND")

        // Both reads happen before the pending replace executes, while FirstFragment's fields are
        // still in the view hierarchy; replaceFragmentOne must come after them.
        if (firstFragment != null && firstFragment.isVisible) {
            readBebidasDefault()
            readBebidasCustom()
            replaceFragmentOne()
        }
        else if (secondFragment != null && secondFragment.isVisible) {
            // The three values must parse as Int, Int and Float, in that order, for PesoTiempo,
            // and the weight must be above 0; otherwise the fields count as not filled.
            if (findViewById<EditText>(R.id.inicioH).text.toString().toIntOrNull() != null &&
                findViewById<EditText>(R.id.inicioM).text.toString().toIntOrNull() != null &&
                (findViewById<EditText>(R.id.peso).text.toString().toFloatOrNull() ?: 0f) > 0f) {
                // If the interstitial has not finished loading, firstTime stays true and the next
                // valid calculation tries again; after one show no further attempts are made.
                if (firstTime) {
                    if (mInterstitialAd.isLoaded) {
                        mInterstitialAd.show()
                        firstTime = false
                    }
                }
                // These parses repeat the checks above, so toInt and toFloat cannot throw here.
                viewModel.onCalcularButtonClicked(
                    PesoTiempo(
                        findViewById<EditText>(R.id.inicioH).text.toString().toInt(),
                        findViewById<EditText>(R.id.inicioM).text.toString().toInt(),
                        findViewById<EditText>(R.id.peso).text.toString().toFloat()
                    )
                )
                // Read straight after the call; if resultado is still null, the else branch below
                // shows "0.0".
                val resultado = viewModel.resultado.value
                if (resultado != null) {
                    // 0.5 or more turns the view red and anything lower turns it green, e.g. 0.5
                    // gives red and 0.49 gives green.
                    if (resultado >= 0.5f) {
                        findViewById<TextView>(R.id.resView).background = ResourcesCompat.getDrawable(resources, R.drawable.red_background, theme)
                    }
                    else {
                        findViewById<TextView>(R.id.resView).background = ResourcesCompat.getDrawable(resources, R.drawable.green_background, theme)
                    }
                    // MathContext(2) keeps two significant digits, rounding half up: a resultado
                    // of 1.234 prints as 1.2, and its half, 0.617, prints as 0.62.
                    val resStr = String.format(
                        "%s %s\n\n%s %s",
                        java.math.BigDecimal(resultado.toString(), MathContext(2)), getString(R.string.resU), java.math.BigDecimal((resultado/2).toString(), MathContext(2)), getString(R.string.resU2))
                    findViewById<TextView>(R.id.resView).text = resStr
                } else {
                    findViewById<TextView>(R.id.resView).text = 0f.toString()
                }

            } else
                Toast.makeText(this, R.string.vacios, Toast.LENGTH_SHORT).show()
        }
    }

    // Read the input bebidas from the layout and set the resulting list in the viewModel
    private fun readBebidasDefault() {
        // An empty units field yields null and is dropped by filterNotNull; non-numeric text counts
        // as 0 units, as in the custom rows. Filled drinks keep this fixed order; for example, with
        // only VINO and RON filled, the list is [VINO, RON].
        val bebidasOriginal =  listOf<Bebida?>(
            if (findViewById<EditText>(R.id.vinoU).text.isNotEmpty()) Bebida(
                "VINO",
                findViewById<Spinner>(R.id.vinoS).selectedItemPosition.toFloat(),
                findViewById<EditText>(R.id.vinoU).text.toString().toFloatOrNull() ?: 0f
            ) else null,
            if (findViewById<EditText>(R.id.cervezaU).text.isNotEmpty()) Bebida(
                "CERVEZA",
                findViewById<Spinner>(R.id.cervezaS).selectedItemPosition.toFloat(),
                findViewById<EditText>(R.id.cervezaU).text.toString().toFloatOrNull() ?: 0f
            ) else null,
            if (findViewById<EditText>(R.id.whiskyU).text.isNotEmpty()) Bebida(
                "WHISKY",
                findViewById<Spinner>(R.id.whiskyS).selectedItemPosition.toFloat(),
                findViewById<EditText>(R.id.whiskyU).text.toString().toFloatOrNull() ?: 0f
            ) else null,
            if (findViewById<EditText>(R.id.ronU).text.isNotEmpty()) Bebida(
                "RON",
                findViewById<Spinner>(R.id.ronS).selectedItemPosition.toFloat(),
                findViewById<EditText>(R.id.ronU).text.toString().toFloatOrNull() ?: 0f
            ) else null,
            if (findViewById<EditText>(R.id.ginebraU).text.isNotEmpty()) Bebida(
                "GINEBRA",
                findViewById<Spinner>(R.id.ginebraS).selectedItemPosition.toFloat(),
                findViewById<EditText>(R.id.ginebraU).text.toString().toFloatOrNull() ?: 0f
            ) else null,
            if (findViewById<EditText>(R.id.vodkaU).text.isNotEmpty()) Bebida(
                "VODKA",
                findViewById<Spinner>(R.id.vodkaS).selectedItemPosition.toFloat(),
                findViewById<EditText>(R.id.vodkaU).text.toString().toFloatOrNull() ?: 0f
            ) else null,
            if (findViewById<EditText>(R.id.licoresU).text.isNotEmpty()) Bebida(
                "LICORES",
                findViewById<Spinner>(R.id.licoresS).selectedItemPosition.toFloat(),
                findViewById<EditText>(R.id.licoresU).text.toString().toFloatOrNull() ?: 0f
            ) else null,
            if (findViewById<EditText>(R.id.cremasU).text.isNotEmpty()) Bebida(
                "CREMAS",
                findViewById<Spinner>(R.id.cremasS).selectedItemPosition.toFloat(),
                findViewById<EditText>(R.id.cremasU).text.toString().toFloatOrNull() ?: 0f
            ) else null,
            if (findViewById<EditText>(R.id.tequilaU).text.isNotEmpty()) Bebida(
                "TEQUILA",
                findViewById<Spinner>(R.id.tequilaS).selectedItemPosition.toFloat(),
                findViewById<EditText>(R.id.tequilaU).text.toString().toFloatOrNull() ?: 0f
            ) else null
        )
        // Each spinner index goes in as the second Bebida field, as a Float where the first entry
        // is 0f; if no units field is filled, an empty list is still passed on.
        viewModel.onContinuarButtonClicked(bebidasOriginal.filterNotNull())
    }

    // Save the unidades typed for the custom bebidas in the viewModel
    private fun readBebidasCustom() {
        // Row i of the custom drinks is read from the field nuevaUnidadesi. A size of 3 reads
        // fields 0 to 2. A null list, size 0 or a size above 10 matches no branch, and no units
        // are stored.
        when (viewModel.customBebida.value?.size) {
            1 -> {
                setCustomUnidadesById(R.id.nuevaUnidades0, 0)
            }
            2 -> {
                setCustomUnidadesById(R.id.nuevaUnidades0, 0)
                setCustomUnidadesById(R.id.nuevaUnidades1, 1)
            }
            3 -> {
                setCustomUnidadesById(R.id.nuevaUnidades0, 0)
                setCustomUnidadesById(R.id.nuevaUnidades1, 1)
                setCustomUnidadesById(R.id.nuevaUnidades2, 2)
            }
            4 -> {
                setCustomUnidadesById(R.id.nuevaUnidades0, 0)
                setCustomUnidadesById(R.id.nuevaUnidades1, 1)
                setCustomUnidadesById(R.id.nuevaUnidades2, 2)
                setCustomUnidadesById(R.id.nuevaUnidades3, 3)
            }
            5 -> {
                setCustomUnidadesById(R.id.nuevaUnidades0, 0)
                setCustomUnidadesById(R.id.nuevaUnidades1, 1)
                setCustomUnidadesById(R.id.nuevaUnidades2, 2)
                setCustomUnidadesById(R.id.nuevaUnidades3, 3)
                setCustomUnidadesById(R.id.nuevaUnidades4, 4)
            }
            6 -> {
                setCustomUnidadesById(R.id.nuevaUnidades0, 0)
                setCustomUnidadesById(R.id.nuevaUnidades1, 1)
                setCustomUnidadesById(R.id.nuevaUnidades2, 2)
                setCustomUnidadesById(R.id.nuevaUnidades3, 3)
                setCustomUnidadesById(R.id.nuevaUnidades4, 4)
                setCustomUnidadesById(R.id.nuevaUnidades5, 5)
            }
            7 -> {
                setCustomUnidadesById(R.id.nuevaUnidades0, 0)
                setCustomUnidadesById(R.id.nuevaUnidades1, 1)
                setCustomUnidadesById(R.id.nuevaUnidades2, 2)
                setCustomUnidadesById(R.id.nuevaUnidades3, 3)
                setCustomUnidadesById(R.id.nuevaUnidades4, 4)
                setCustomUnidadesById(R.id.nuevaUnidades5, 5)
                setCustomUnidadesById(R.id.nuevaUnidades6, 6)
            }
            8 -> {
                setCustomUnidadesById(R.id.nuevaUnidades0, 0)
                setCustomUnidadesById(R.id.nuevaUnidades1, 1)
                setCustomUnidadesById(R.id.nuevaUnidades2, 2)
                setCustomUnidadesById(R.id.nuevaUnidades3, 3)
                setCustomUnidadesById(R.id.nuevaUnidades4, 4)
                setCustomUnidadesById(R.id.nuevaUnidades5, 5)
                setCustomUnidadesById(R.id.nuevaUnidades6, 6)
                setCustomUnidadesById(R.id.nuevaUnidades7, 7)
            }
            9 -> {
                setCustomUnidadesById(R.id.nuevaUnidades0, 0)
                setCustomUnidadesById(R.id.nuevaUnidades1, 1)
                setCustomUnidadesById(R.id.nuevaUnidades2, 2)
                setCustomUnidadesById(R.id.nuevaUnidades3, 3)
                setCustomUnidadesById(R.id.nuevaUnidades4, 4)
                setCustomUnidadesById(R.id.nuevaUnidades5, 5)
                setCustomUnidadesById(R.id.nuevaUnidades6, 6)
                setCustomUnidadesById(R.id.nuevaUnidades7, 7)
                setCustomUnidadesById(R.id.nuevaUnidades8, 8)
            }
            10 -> {
                setCustomUnidadesById(R.id.nuevaUnidades0, 0)
                setCustomUnidadesById(R.id.nuevaUnidades1, 1)
                setCustomUnidadesById(R.id.nuevaUnidades2, 2)
                setCustomUnidadesById(R.id.nuevaUnidades3, 3)
                setCustomUnidadesById(R.id.nuevaUnidades4, 4)
                setCustomUnidadesById(R.id.nuevaUnidades5, 5)
                setCustomUnidadesById(R.id.nuevaUnidades6, 6)
                setCustomUnidadesById(R.id.nuevaUnidades7, 7)
                setCustomUnidadesById(R.id.nuevaUnidades8, 8)
                setCustomUnidadesById(R.id.nuevaUnidades9, 9)
            }
        }
    }

    /**
     * Writes into the element of the LiveData's list in place without setting a new value, so
     * observers of customBebida are not notified. An empty or non-numeric field stores 0f. Callers
     * pass only positions below the list size.
     */
    private fun setCustomUnidadesById(id: Int, position: Int) {
        val inputEditText = findViewById<EditText>(id)
        viewModel.customBebida.value?.get(position)?.unidades = inputEditText.text.toString().toFloatOrNull() ?: 0f
    }

    /**
     * Uses the tapped view's window token; the safe cast means nothing happens if the service is
     * not an InputMethodManager.
     */
    private fun hideKeyboard(it: View) {
        (getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(it.windowToken, 0)
    }

    // AdMob banner and interstitial
    private fun initAdMob() {
        // The completion callback is empty, and both loads are requested right away without
        // waiting for initialization to finish.
        MobileAds.initialize(this) {}
        loadBanner()
        loadInterstitial()
    }

    private fun loadBanner() {
        adView = AdView(this)
        binding.banner.addView(adView)
        adView.adUnitId = AD_BANNER_ID
        // The unit ID and the size must both be set before loadAd is called.
        adView.adSize = getAdSize()
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)
    }

    private fun loadInterstitial() {
        // One interstitial is created and loaded per onCreate and never reloaded after it is
        // shown.
        mInterstitialAd = InterstitialAd(this).apply {
            adUnitId = AD_INTERSTITIAL_ID
            loadAd(AdRequest.Builder().build())
        }
    }

    companion object {
        private const val AD_BANNER_ID_TEST = "ca-app-pub-3940256099942544/6300978111"
        private const val AD_INTERSTITIAL_ID_TEST = "ca-app-pub-3940256099942544/1033173712"
        /**
         * AD_BANNER_ID and AD_INTERSTITIAL_ID are the units that loadBanner and loadInterstitial
         * request.
         */
        private const val AD_BANNER_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/BANNER_AD_UNIT_ID"
        private const val AD_INTERSTITIAL_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_AD_UNIT_ID"
    }
}
