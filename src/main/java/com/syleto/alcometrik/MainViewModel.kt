/*
 * Holds the state shared by the fragments of one activity: the entered drinks, the user's own
 * drinks and the computed result. Entered drinks arrive through onContinuarButtonClicked and are
 * joined with the custom list in onCalcularButtonClicked, which posts Calculadora's value to
 * resultado. Custom drinks come from a dialog, are capped at ten, and are mirrored as JSON in the
 * private "custom" SharedPreferences under the keys custom0, custom1 and so on. Each add or delete
 * rewrites all those keys and rebuilds the custom rows, which sit after the first ten children of
 * the given ViewGroup. checkCustomBebidas reloads saved drinks into the list and the layout.
 */
package com.syleto.alcometrik

import android.content.ContentValues.TAG
import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class MainViewModel : ViewModel() {

    /**
     * Set only by onContinuarButtonClicked; once that has run it is never null and never an empty
     * list.
     */
    private val _datosBebida = MutableLiveData<List<Bebida>>()
    private val datosBebida: MutableLiveData<List<Bebida>>
        get() = _datosBebida

    private val _resultado = MutableLiveData<Float>()
    val resultado: MutableLiveData<Float>
        get() = _resultado

    /**
     * User-defined drinks, at most ten, in the same order as their rows and their numbered keys;
     * null until checkCustomBebidas or addBebida sets it.
     */
    private val _customBebida = MutableLiveData<MutableList<Bebida>>()
    val customBebida: MutableLiveData<MutableList<Bebida>>
        get() = _customBebida

    /**
     * Entry i is the id given to the i-th custom row in inflateCustomViews.
     */
    private val bebidasIdList = listOf(R.id.nuevaBebida0, R.id.nuevaBebida1, R.id.nuevaBebida2,
                                        R.id.nuevaBebida3, R.id.nuevaBebida4, R.id.nuevaBebida5,
                                        R.id.nuevaBebida6, R.id.nuevaBebida7, R.id.nuevaBebida8,
                                        R.id.nuevaBebida9
                                        )
    /**
     * Both lists are read with !!, so onContinuarButtonClicked must have run and the custom list
     * must have been set (checkCustomBebidas sets it to empty) before a click; a copy of the
     * entered list is passed on.
     */
    fun onCalcularButtonClicked(pesoTiempo: PesoTiempo) {
        val listaBebidas = datosBebida.value!!.toMutableList()
        val listaCustomBebidas = customBebida.value!!
        resultado.value = Calculadora.calcular(pesoTiempo, listaBebidas, listaCustomBebidas)
    }
    fun onContinuarButtonClicked(bebidasInput: List<Bebida>) {
        // An empty input becomes one zero-valued placeholder entry, so the calculation never
        // receives an empty list.
        datosBebida.value = if (bebidasInput.isEmpty()) listOf(Bebida("0.0 g/L", 0f, 0f)) else bebidasInput
    }

    fun onAddBebidaButtonClicked(context: Context, view: ViewGroup) {
            createAddBebidaDialog(context, view)
        }

    private fun createAddBebidaDialog(context: Context, view: ViewGroup) {
        val dialogView = LayoutInflater.from(context).inflate(R.layout.add_bebida_dialog, null)
        val dialog: AlertDialog = AlertDialog.Builder(context)
                            .setView(dialogView).show()
        val aceptar: Button = dialogView.findViewById(R.id.dialogButton)

        aceptar.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // A blank field only shows the vacios toast and leaves the dialog open.
                if (dialogView.findViewById<EditText>(R.id.addNombre).text.isNullOrEmpty() ||
                        dialogView.findViewById<EditText>(R.id.addVolumen).text.isNullOrEmpty() ||
                        dialogView.findViewById<EditText>(R.id.addGrados).text.isNullOrEmpty()) {
                    Toast.makeText(context, R.string.vacios, Toast.LENGTH_SHORT).show()
                } else {
                    val customNombre = dialogView.findViewById<EditText>(R.id.addNombre).text.toString()
                    // Text that does not parse as a float, such as "12,5" or ".", gives null; the
                    // branch below is then skipped and the dialog stays open with no message.
                    val customVolumen = dialogView.findViewById<EditText>(R.id.addVolumen).text.toString().toFloatOrNull()
                    val customGrados = dialogView.findViewById<EditText>(R.id.addGrados).text.toString().toFloatOrNull()
                    if (customVolumen != null && customGrados != null) {
                        addBebida(context, view, customNombre, customVolumen, customGrados)
                        //Hide keyboard
                        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.let { imm ->
                            imm.hideSoftInputFromWindow(v.windowToken, 0)
                        }
                        // The dialog closes only after a drink has been added.
                        dialog.dismiss()
                    }
                }
            }
        })
    }

    /**
     * Appends a custom drink, persists the whole list and redraws its rows; once ten are stored it
     * only shows the maximo toast.
     */
    private fun addBebida(context: Context, view: ViewGroup, customName: String, customVolumen: Float, customGrados: Float) {
        if (customBebida.value==null) {
            customBebida.value = mutableListOf()
        }
        var size = customBebida.value!!.size
        // only 10 custom bebidas fit in the id lists
        if (size < 10) {
            //Save custom bebida
            customBebida.value!!.add(Bebida(customName, customVolumen, grados = customGrados))
            val sharedPref = context.getSharedPreferences("custom", Context.MODE_PRIVATE)
            val editorShared = sharedPref.edit()
            // Clearing first drops every old key, so the list is written again from custom0 with
            // nothing left beyond the new count.
            editorShared.clear().commit()
            var custom: String
            var cont = 0
            for (custombeb in customBebida.value!!) {
                custom = Gson().toJson(custombeb)
                // Keys are numbered densely by position, because checkCustomBebidas stops reading
                // at the first missing number and a gap would hide later drinks.
                editorShared.putString("custom" + cont, custom)
                Log.d(TAG, custombeb.nombre)
                cont += 1
            }
            editorShared.commit()

            //View new bebida
            view.removeViewsInLayout(10, customBebida.value!!.size - 1)
            // The list already held the new drink when the old rows were removed just above, so
            // size - 1 was the count on screen. For example, with two rows shown and a third
            // added, two views from index 10 are removed and all three rows are drawn here.
            inflateCustomViews(context, view)
        } else {
            Toast.makeText(context, R.string.maximo, Toast.LENGTH_SHORT).show()
        }
    }
    /**
     * Loads the drinks saved under custom0, custom1 and so on into the list and appends their
     * rows.
     */
    fun checkCustomBebidas(context: Context, view: ViewGroup){
        // Rows already shown (the activity only stopped and started again) match the list.
        if (view.childCount > 10) return
        var cont = 0
        // A recreated activity keeps this ViewModel, so the list is read again from empty.
        customBebida.value = mutableListOf()
        val sharedPref: SharedPreferences = context.getSharedPreferences("custom", Context.MODE_PRIVATE)

        // Reads at most ten keys and stops at the first missing one, which matches the dense
        // numbering that addBebida and the delete handler write.
        while (cont<10) {
            val json = sharedPref.getString("custom" + cont, null)
            if (json != null) {
                val type: Type = object :
                    TypeToken<Bebida?>() {}.type
                // The TypeToken type lets Gson build a Bebida from the stored JSON.
                val bebida: Bebida = Gson().fromJson(json, type)
                customBebida.value?.add(bebida)
                cont += 1
            } else break
        }
        if (cont > 0) //found saved custom bebidas
            inflateCustomViews(context, view)
    }

    /**
     * Appends one row per custom drink in list order and gives the row and its inner views the ids
     * at the row's index. Row i can then be reached through entry i of each id list, and more than
     * ten drinks would run past those lists.
     */
    private fun inflateCustomViews(context: Context, view: ViewGroup){
        //add custom bebidas to the given layout
        val nombresIdList = listOf(R.id.nuevaNombre0, R.id.nuevaNombre1, R.id.nuevaNombre2,
                                            R.id.nuevaNombre3, R.id.nuevaNombre4, R.id.nuevaNombre5,
                                            R.id.nuevaNombre6, R.id.nuevaNombre7, R.id.nuevaNombre8,
                                            R.id.nuevaNombre9
                                            )
        val volumenesIdList = listOf(R.id.nuevaVolumen0, R.id.nuevaVolumen1, R.id.nuevaVolumen2,
                                            R.id.nuevaVolumen3, R.id.nuevaVolumen4, R.id.nuevaVolumen5,
                                            R.id.nuevaVolumen6, R.id.nuevaVolumen7, R.id.nuevaVolumen8,
                                            R.id.nuevaVolumen9
                                            )
        val unidadesIdList = listOf(R.id.nuevaUnidades0, R.id.nuevaUnidades1, R.id.nuevaUnidades2,
                                            R.id.nuevaUnidades3, R.id.nuevaUnidades4, R.id.nuevaUnidades5,
                                            R.id.nuevaUnidades6, R.id.nuevaUnidades7, R.id.nuevaUnidades8,
                                            R.id.nuevaUnidades9
                                            )
        val deleteIdList = listOf(R.id.nuevaDelete0, R.id.nuevaDelete1, R.id.nuevaDelete2,
                                            R.id.nuevaDelete3, R.id.nuevaDelete4, R.id.nuevaDelete5,
                                            R.id.nuevaDelete6, R.id.nuevaDelete7, R.id.nuevaDelete8,
                                            R.id.nuevaDelete9)
        var cont = 0
        customBebida.value?.forEach { bebida ->
            val newLayer = LayoutInflater.from(context).inflate(R.layout.bebida_layout, view, false)
            view.addView(newLayer)
            // The same index cont also selects this drink's values from the list below.
            newLayer.id = bebidasIdList.get(cont)
            newLayer.findViewById<TextView>(R.id.nuevoNombre).text = customBebida.value?.get(cont)?.nombre
            val nuevoVolumen = customBebida.value?.get(cont)?.volumen.toString() + " ml"
            newLayer.findViewById<TextView>(R.id.nuevoVolumenTextView).text = nuevoVolumen
            // Each view is found by its generic layout id before that id is replaced, and its text
            // is set before that point, because the old id no longer finds the view once it has
            // changed.
            newLayer.findViewById<TextView>(R.id.nuevoNombre).id = nombresIdList.get(cont)
            newLayer.findViewById<TextView>(R.id.nuevoVolumenTextView).id = volumenesIdList.get(cont)
            newLayer.findViewById<EditText>(R.id.nuevoUnidades).id = unidadesIdList.get(cont)
            // The handler removes the captured bebida from the list, then rebuilds the rows and
            // rewrites the stored keys.
            newLayer.findViewById<ImageView>(R.id.deleteIcon).setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View) {
                        // The custom rows sit after the ten fixed children; they are laid out again,
                        // as addBebida does, so each row left keeps the ids of its index.
                        view.removeViewsInLayout(10, customBebida.value!!.size)
                        // removeViewsInLayout does not request a redraw itself, hence the explicit
                        // invalidate.
                        view.invalidate()
                        // The list shrinks only after its old size has set how many rows to
                        // remove. For example, with three rows shown, deleting the second removes
                        // three views from index 10 and then redraws two rows with ids 0 and 1.
                        customBebida.value?.remove(bebida)
                        inflateCustomViews(context, view)
                        // This local counter is separate from the outer cont and numbers the keys
                        // from custom0 again.
                        var cont = 0
                        val sharedPref: SharedPreferences = context.getSharedPreferences("custom", Context.MODE_PRIVATE)
                        val editorShared = sharedPref.edit()
                        // This uses the same clear-then-rewrite as addBebida, so the key that held
                        // the last drink is gone after a delete.
                        editorShared.clear().commit()
                        for (item in customBebida.value!!) {
                            val json: String = Gson().toJson(item)
                            editorShared.putString("custom" + cont, json)
                            Log.d(TAG, item.nombre)
                            cont += 1
                        }
                        editorShared.commit()
                }
            })
            // The delete icon's id changes only after its listener is attached, since that lookup
            // needs the generic id.
            newLayer.findViewById<ImageView>(R.id.deleteIcon).id = deleteIdList.get(cont)
            cont += 1
        }
    }
}
