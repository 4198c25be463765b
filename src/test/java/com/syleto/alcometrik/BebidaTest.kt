/*
 * Checks how Bebida normalises its arguments: a known drink name fixes the degrees whatever is
 * passed, and a volume of 0 to 5 picks a preset.
 */
package com.syleto.alcometrik

import org.junit.Assert.assertEquals
import org.junit.Test

class BebidaTest {

    @Test
    fun aKnownNameOverridesTheDegreesGiven() {
        assertEquals(12.0f, Bebida("VINO", 2f, grados = 99f).grados)
        assertEquals(5.0f, Bebida("Sidra", 250f, grados = 5f).grados)
    }

    @Test
    fun volumesZeroToFiveAreIndexesAndOthersAreKept() {
        val volumenes = (0..5).map { Bebida("VINO", it.toFloat()).volumen }
        assertEquals(listOf(30f, 75f, 100f, 330f, 50f, 50f), volumenes)
        // 250 lies outside 0 to 5, so it is kept as given.
        assertEquals(250f, Bebida("Sidra", 250f).volumen)
    }
}
