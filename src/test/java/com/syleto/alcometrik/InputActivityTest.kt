/*
 * Drives InputActivity under Robolectric as a user would, through the drinks screen (fragment tag
 * FIRST), then the calculation screen (SECOND and THIRD) and its result in resView, using the two
 * bottom buttons whose labels change with the screen. On the drinks screen, volverButton opens a
 * dialog that adds custom drinks. These appear as rows after the fixed ones in layoutBebidas and
 * are saved in the "custom" shared preferences under custom0 to custom9. Each click drains the
 * main looper so that what the click posted has run before the asserts, while typed text only
 * takes effect when the next click reads it. Preferences last for the whole test, so a second
 * start() sees what the first one saved.
 */
package com.syleto.alcometrik

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class InputActivityTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * A getter, so every read goes to the same "custom" file the activity writes.
     */
    private val prefs get() = context.getSharedPreferences("custom", Context.MODE_PRIVATE)

    // InputActivity as the launcher starts it, from the manifest's MAIN/LAUNCHER entry
    private fun launch() = Robolectric.buildActivity(InputActivity::class.java,
        context.packageManager.getLaunchIntentForPackage(context.packageName)!!).setup()

    /**
     * Each call builds a new activity that has been created, started and resumed.
     */
    private fun start(): InputActivity = launch().get()

    private fun click(activity: InputActivity, id: Int) {
        activity.findViewById<View>(id).performClick()
        // Runs the work the click posted, such as a fragment transaction or a dialog, so that it
        // is visible to the next line.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * setText alone does not trigger anything; the value is picked up by the next click that reads
     * the field.
     */
    private fun type(activity: InputActivity, id: Int, text: String) =
        activity.findViewById<EditText>(id).setText(text)

    private fun text(activity: InputActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Holds ten children before any custom drink: child 0, then the nine fixed drinks from index 1
     * (Vino). Each custom drink adds one row after them.
     */
    private fun rows(activity: InputActivity) = activity.findViewById<LinearLayout>(R.id.layoutBebidas)

    private fun addBebida(activity: InputActivity, nombre: String, volumen: String, grados: String) {
        click(activity, R.id.volverButton)
        // The dialog that the click on volverButton just opened.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.addNombre).setText(nombre)
        dialog.findViewById<EditText>(R.id.addVolumen).setText(volumen)
        dialog.findViewById<EditText>(R.id.addGrados).setText(grados)
        // Pressing the dialog's own button lets the activity validate the fields and then add and
        // save the drink, or refuse it.
        dialog.findViewById<Button>(R.id.dialogButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Returns the instance kept in the activity's ViewModel store, so the test sees the drinks the
     * activity holds.
     */
    private fun viewModel(activity: InputActivity) = ViewModelProviders.of(activity).get(MainViewModel::class.java)

    @Test
    fun startShowsTheDrinksScreen() {
        val activity = start()
        // The drinks screen is the one shown at launch.
        assertTrue(activity.supportFragmentManager.findFragmentByTag("FIRST")!!.isVisible)
        val defaults = mapOf(R.id.vinoS to "100 ml", R.id.cervezaS to "330 ml", R.id.whiskyS to "50 ml",
            R.id.ronS to "50 ml", R.id.ginebraS to "50 ml", R.id.vodkaS to "50 ml",
            R.id.licoresS to "30 ml", R.id.cremasS to "30 ml", R.id.tequilaS to "30 ml")
        for ((id, volumen) in defaults) {
            assertEquals(volumen, activity.findViewById<Spinner>(id).selectedItem.toString())
        }
        for (id in listOf(R.id.vinoU, R.id.cervezaU, R.id.whiskyU, R.id.ronU, R.id.ginebraU,
                R.id.vodkaU, R.id.licoresU, R.id.cremasU, R.id.tequilaU)) {
            // Every units field starts empty.
            assertEquals("", text(activity, id))
        }
        assertEquals(10, rows(activity).childCount)
        assertEquals("Vino", ((rows(activity).getChildAt(1) as LinearLayout).getChildAt(0) as TextView).text)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.volverButton).visibility)
        assertEquals(activity.getString(R.string.anadir), text(activity, R.id.volverButton))
        assertEquals(activity.getString(R.string.continuar), text(activity, R.id.continuarButton))
        // The activity puts an AdView as the first child of the banner frame.
        assertTrue(activity.findViewById<FrameLayout>(R.id.banner).getChildAt(0) is AdView)
    }

    @Test
    fun addBebidaValidatesSavesAndStopsAtTen() {
        val activity = start()
        addBebida(activity, "", "250", "5")
        // An empty name is refused with the vacios toast and adds no row.
        assertEquals(activity.getString(R.string.vacios), ShadowToast.getTextOfLatestToast())
        assertEquals(10, rows(activity).childCount)

        addBebida(activity, "Sidra", "250", "5")
        addBebida(activity, "Vermut", "100", "15")
        assertEquals(12, rows(activity).childCount)
        assertEquals("Sidra", text(activity, R.id.nuevaNombre0))
        // The volume is shown as a float, so "250" reads back as "250.0 ml".
        assertEquals("250.0 ml", text(activity, R.id.nuevaVolumen0))
        assertEquals("Vermut", text(activity, R.id.nuevaNombre1))
        // The second custom drink, index 1, follows the ten fixed children at child 11 and has the
        // id nuevaBebida1.
        assertEquals(R.id.nuevaBebida1, rows(activity).getChildAt(11).id)
        // Each custom drink is saved under "custom" plus its index.
        assertTrue(prefs.getString("custom1", null)!!.contains("Vermut"))

        // Eight more bring the total to ten custom drinks and 20 rows.
        for (n in 2 until 10) addBebida(activity, "Bebida$n", "200", "10")
        assertEquals(20, rows(activity).childCount)
        // An eleventh drink is refused with the maximo toast and is neither shown nor saved.
        addBebida(activity, "Once", "200", "10")
        assertEquals(activity.getString(R.string.maximo), ShadowToast.getTextOfLatestToast())
        assertEquals(20, rows(activity).childCount)
        assertNull(prefs.getString("custom10", null))
    }

    @Test
    fun leavingOrRotatingKeepsTheScreenAndItsDrinks() {
        val controller = launch()
        addBebida(controller.get(), "Sidra", "250", "5")
        // Going to the background and coming back keeps the added row.
        controller.pause().stop().restart().start().resume()
        assertEquals(11, rows(controller.get()).childCount)
        // recreate() acts as a configuration change. The ViewModel survives with its one drink,
        // and the activity does not add a second fragment on top of the restored one.
        controller.recreate()
        var activity = controller.get()
        assertEquals(1, activity.supportFragmentManager.fragments.size)
        assertEquals(11, rows(activity).childCount)
        assertEquals(1, viewModel(activity).customBebida.value!!.size)

        click(activity, R.id.continuarButton)
        controller.pause().stop().restart().start().resume()
        controller.recreate()
        activity = controller.get()
        // Lets any fragment work still pending after recreate() finish before the tags are
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        // The drinks screen was removed, not just hidden, so it stays gone across the restart.
        assertNull(activity.supportFragmentManager.findFragmentByTag("FIRST"))
        assertTrue(activity.supportFragmentManager.findFragmentByTag("SECOND")!!.isVisible)
        assertEquals(activity.getString(R.string.reiniciar), text(activity, R.id.volverButton))

        // An ended process takes the ViewModel and its drinks: the drinks screen comes back.
        val state = Bundle()
        controller.pause().saveInstanceState(state).stop()
        // A newly built activity shares no ViewModel with the old one, so only the Bundle carries
        // over.
        val restored = Robolectric.buildActivity(InputActivity::class.java, activity.intent).setup(state).get()
        assertTrue(restored.supportFragmentManager.findFragmentByTag("FIRST")!!.isVisible)
    }

    @Test
    fun savedBebidasComeBackAfterARestart() {
        addBebida(start(), "Sidra", "250", "5")
        // A second activity in the same test reads the Sidra saved by the first.
        val activity = start()
        assertEquals("Sidra", text(activity, R.id.nuevaNombre0))
        // The loaded drink keeps index 0 and the new one takes index 1 instead of replacing it.
        addBebida(activity, "Vermut", "100", "15")
        assertEquals(12, rows(activity).childCount)
        assertEquals("Vermut", text(activity, R.id.nuevaNombre1))
    }

    @Test
    fun deleteBebidaKeepsTheOthersWorking() {
        val activity = start()
        addBebida(activity, "Sidra", "250", "5")
        addBebida(activity, "Vermut", "100", "15")
        // Deleting index 0 shifts the rest down. Vermut takes row 0 and key custom0, and custom1
        // is removed, so the indexes stay contiguous.
        click(activity, R.id.nuevaDelete0)
        assertEquals(11, rows(activity).childCount)
        assertEquals("Vermut", text(activity, R.id.nuevaNombre0))
        assertTrue(prefs.getString("custom0", null)!!.contains("Vermut"))
        assertNull(prefs.getString("custom1", null))

        // Units typed into the renumbered row still reach the ViewModel, which then holds only
        // Vermut with 3 units.
        type(activity, R.id.nuevaUnidades0, "3")
        click(activity, R.id.continuarButton)
        assertTrue(activity.supportFragmentManager.findFragmentByTag("SECOND")!!.isVisible)
        val custom = viewModel(activity).customBebida.value!!
        assertEquals(1, custom.size)
        assertEquals("Vermut", custom[0].nombre)
        assertEquals(3f, custom[0].unidades)
    }

    @Test
    fun continuarShowsTheCalculationScreen() {
        val activity = start()
        type(activity, R.id.cervezaU, "2")
        click(activity, R.id.continuarButton)
        // Continuing shows the two calculation fragments together and leaves resView empty until
        // calcular is pressed.
        assertTrue(activity.supportFragmentManager.findFragmentByTag("SECOND")!!.isVisible)
        assertTrue(activity.supportFragmentManager.findFragmentByTag("THIRD")!!.isVisible)
        assertEquals("", text(activity, R.id.resView))
        assertEquals(activity.getString(R.string.calcular), text(activity, R.id.continuarButton))
        assertEquals(activity.getString(R.string.reiniciar), text(activity, R.id.volverButton))
    }

    /**
     * Starts a fresh activity, enters units for one drink, continues, fills in start hour, minutes
     * and weight, then presses continuarButton (now labelled calcular). Toast and resView are left
     * for the caller to check.
     */
    private fun calcular(drink: Int, units: String, hour: String, min: String, peso: String): InputActivity {
        val activity = start()
        type(activity, drink, units)
        click(activity, R.id.continuarButton)
        type(activity, R.id.inicioH, hour)
        type(activity, R.id.inicioM, min)
        type(activity, R.id.peso, peso)
        click(activity, R.id.continuarButton)
        return activity
    }

    @Test
    fun calcularShowsTheResultOnItsColour() {
        // A blank weight is refused with the vacios toast and no result.
        val empty = calcular(R.id.cervezaU, "2", "0", "30", "")
        assertEquals(empty.getString(R.string.vacios), ShadowToast.getTextOfLatestToast())
        assertEquals("", text(empty, R.id.resView))

        // A lone dot for units and hour, or a weight of 0, is refused the same way.
        for (bad in listOf(calcular(R.id.cervezaU, ".", ".", "30", "70"), calcular(R.id.cervezaU, "2", "0", "30", "0"))) {
            assertEquals(bad.getString(R.string.vacios), ShadowToast.getTextOfLatestToast())
            assertEquals("", text(bad, R.id.resView))
        }

        // Two beers at 0 h 30 min and 70 kg give 23.4333 × 0.15 / 5.6 ≈ 0.628, shown as 0.63 as in
        // CalculadoraTest. Half of it, 0.314, shows as 0.31.
        val red = calcular(R.id.cervezaU, "2", "0", "30", "70")
        assertEquals("0.63 ${red.getString(R.string.resU)}\n\n0.31 ${red.getString(R.string.resU2)}",
            text(red, R.id.resView))
        assertEquals(R.drawable.red_background,
            shadowOf(red.findViewById<View>(R.id.resView).background).createdFromResId)

        // One wine at the default 100 ml and 12 degrees is 12 ml. At the beers' 23.4333 g per 29.7
        // ml that is about 9.47 g, and 9.47 × 0.15 / 5.6 ≈ 0.254, shown as 0.25. It gets green
        // where 0.63 got red.
        val green = calcular(R.id.vinoU, "1", "0", "0", "70")
        assertTrue(text(green, R.id.resView).startsWith("0.25 "))
        assertEquals(R.drawable.green_background,
            shadowOf(green.findViewById<View>(R.id.resView).background).createdFromResId)
    }

    @Test
    fun reiniciarStartsAFreshDrinksScreen() {
        val activity = calcular(R.id.cervezaU, "2", "0", "30", "70")
        // On the result screen, volverButton is reiniciar: it finishes this activity and starts a
        // new InputActivity.
        click(activity, R.id.volverButton)
        assertTrue(activity.isFinishing)
        val next: Intent = shadowOf(activity).nextStartedActivity
        assertEquals(InputActivity::class.java.name, next.component!!.className)
        // Building the activity from that intent shows an empty drinks screen again.
        val fresh = Robolectric.buildActivity(InputActivity::class.java, next).setup().get()
        assertTrue(fresh.supportFragmentManager.findFragmentByTag("FIRST")!!.isVisible)
        assertEquals("", text(fresh, R.id.cervezaU))
        assertEquals(activity.getString(R.string.anadir), text(fresh, R.id.volverButton))
        assertFalse(fresh.isFinishing)
    }
}
