/*
 * Checks Calculadora.calcular, which takes the hours, minutes and weight in PesoTiempo plus the
 * preset and custom drink lists and returns a float. At 70 kg the expected value is grams of
 * alcohol × 0.15 / 5.6, less what time has eliminated.
 */
package com.syleto.alcometrik

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Robolectric, for the android.util.Log that Calculadora writes to
@RunWith(RobolectricTestRunner::class)
class CalculadoraTest {

    // 2 x 330 ml at 4.5 %: 29.7 ml of alcohol, 23.43 g
    private fun cervezas() = mutableListOf(Bebida("CERVEZA", 3f, 2f))

    @Test
    fun eliminationStartsAfterTheFirstHourAndNeverGoesBelowZero() {
        val sinTiempo = Calculadora.calcular(PesoTiempo(0, 0, 70f), cervezas(), mutableListOf())
        // 23.4333 × 0.15 / 5.6 ≈ 0.628.
        assertEquals(23.4333f * 0.15f / 5.6f, sinTiempo, 1e-4f)
        // One hour gives the same value as none, so nothing is eliminated within the first hour.
        assertEquals(sinTiempo, Calculadora.calcular(PesoTiempo(1, 0, 70f), cervezas(), mutableListOf()), 1e-6f)
        // 90 minutes take 15 g off
        assertEquals((23.4333f - 15f) * 0.15f / 5.6f,
            Calculadora.calcular(PesoTiempo(1, 30, 70f), cervezas(), mutableListOf()), 1e-4f)
        // At five hours the result is exactly 0, not negative.
        assertEquals(0f, Calculadora.calcular(PesoTiempo(5, 0, 70f), cervezas(), mutableListOf()), 0f)
    }

    @Test
    fun customBebidasCountWithTheirOwnDegrees() {
        // 500 ml at 5 %: 25 ml of alcohol, 19.725 g, added to the beers
        val custom = mutableListOf(Bebida("Sidra", 500f, 1f, 5f))
        // The custom drink's grams are added to the beers' before the same factor: 43.1583 × 0.15
        // / 5.6 ≈ 1.156.
        assertEquals((23.4333f + 19.725f) * 0.15f / 5.6f,
            Calculadora.calcular(PesoTiempo(0, 0, 70f), cervezas(), custom), 1e-4f)
    }
}
