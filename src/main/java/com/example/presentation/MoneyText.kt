/*
 * How the screens write an amount: two decimals, US digits ("1234.50"); a missing amount is 0.00.
 */
package com.example.presentation

import java.util.Locale

fun money(value: Double?): String = String.format(Locale.US, "%.2f", value ?: 0.0)
