package com.syvivio.app.core

import android.content.Context
import android.widget.Toast
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.codescanner.GmsBarcodeScannerOptions
import com.google.mlkit.vision.codescanner.GmsBarcodeScanning

object QrScanner {
    const val available = true

    /**
     * Launches Google's Play-services code scanner for QR codes and passes a non-blank
     * scanned value to [onResult]; shows a toast if the scanner can't be opened.
     */
    fun scan(context: Context, onResult: (String) -> Unit) {
        val options = GmsBarcodeScannerOptions.Builder()
            .setBarcodeFormats(Barcode.FORMAT_QR_CODE)
            .build()
        // A null or blank raw value is dropped silently, so onResult receives only non-blank text.
        GmsBarcodeScanning.getClient(context, options).startScan()
            .addOnSuccessListener { barcode ->
                barcode.rawValue?.takeIf { !it.isBlank() }?.let { onResult(it) }
            }
            .addOnFailureListener {
                Toast.makeText(context, "Could not open the QR scanner.", Toast.LENGTH_SHORT).show()
            }
    }
}
