/*
 * Holds one drink's name, strength, volume and unit count. The constructor takes the strength from
 * a fixed table keyed by name and turns small index codes into volumes.
 */
package com.syleto.alcometrik

class Bebida {
    var nombre = ""
    var grados = 0.0f
    var volumen = 0.0f
    var unidades = 0.0f

    // Indice del volumen -> volumen
    // 0 = 30
    // 1 = 75
    // 2 = 100
    // 3 = 330
    // 4 = 50
    // 5 = 50
    constructor(nombre : String, volumen : Float, unidades : Float = 0.0f, grados : Float = 0.0f) {
        this.nombre = nombre
        // An unlisted name keeps the grados argument, which defaults to 0, so that drink adds no
        // alcohol.
        this.grados = when (nombre) {
            "WHISKY" -> 40.0f
            "TEQUILA" -> 40.0f
            "RON" -> 40.0f
            "VINO" -> 12.0f
            "VODKA" -> 37.5f
            "GINEBRA" -> 37.5f
            "LICORES" -> 40.0f
            "CERVEZA" -> 4.5f
            "CREMAS" -> 20.0f
            else -> grados
        }
        // Values 0.0 to 5.0 are read as indices, e.g. 3.0 becomes 330.0, and any other value is
        // kept.
        this.volumen = when (volumen) {
            0.0f -> 30.0f
            1.0f -> 75.0f
            2.0f -> 100.0f
            3.0f -> 330.0f
            4.0f -> 50.0f
            5.0f -> 50.0f
            else -> volumen
        }
        this.unidades = unidades
    }
}
