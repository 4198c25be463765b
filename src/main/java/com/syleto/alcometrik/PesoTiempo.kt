/*
 * Plain holder of two integer time fields and a float, passed to onCalcularButtonClicked.
 */
package com.syleto.alcometrik

class PesoTiempo (val hour: Int, val min: Int, val peso: Float)
