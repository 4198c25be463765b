/*
 * Estimates a blood alcohol figure from the grams of alcohol summed over both drink lists, minus
 * an amount eliminated over the elapsed time, scaled by body weight and clamped at zero.
 */
package com.syleto.alcometrik

import android.content.ContentValues
import android.util.Log

// Calculador de alcoholemia con la formula:
// Niveles sanguineos de alcohol = (gramos de alcohol - minutos / 6) * 0.15 / (peso * 0.08)
object Calculadora {

    fun calcular(pesoTiempo: PesoTiempo, datosBebida: MutableList<Bebida>, datosCustomBebidas: MutableList<Bebida>): Float {

        val peso = pesoTiempo.peso
        val minutos = pesoTiempo.hour * 60 + pesoTiempo.min
        // Nothing is subtracted up to 60 minutes. After that it is minutes/6, e.g. 90 minutes
        // gives 15.
        val gramosEliminados = if (minutos > 60) minutos * 0.16666667f else 0.0f
        val gramosAlcohol = calcularGramos(datosBebida, datosCustomBebidas)
        // Example: 30 g, 90 minutes, peso 70 gives (30-15)*0.15/5.6 ≈ 0.40.
        val promiles = (gramosAlcohol - gramosEliminados) * 0.15f / (peso * 0.08f)

        Log.e(ContentValues.TAG, "AlcoholGr: " + gramosAlcohol +", minutos: "+ minutos)

        return if (promiles < 0.0f) 0.0f else promiles
    }

    private fun calcularGramos(datosBebida: MutableList<Bebida>, datosCustomBebidas: MutableList<Bebida>): Float{

        val gramosAlcohol: MutableList<Float> = mutableListOf()
        var gramos: Float
        for (bebida in datosBebida) {
            // Pure alcohol volume, e.g. 2 units × 4.5 × 330 / 100 = 29.7.
            gramos = bebida.unidades * (bebida.grados * bebida.volumen / 100)
            gramosAlcohol.add(gramos)
        }
        for (bebida in datosCustomBebidas) {
            gramos = bebida.unidades * (bebida.grados * bebida.volumen / 100)
            gramosAlcohol.add(gramos)
        }
        // The summed alcohol volume is converted to grams with ethanol's density, 0.789.
        return gramosAlcohol.sum() * 0.789f
    }
}
