// Stand-in for Jenly MLKit 1.x (com.github.jenly1314.MLKit, JitPack only; not served by any registry
// here): finds barcodes of the given formats in a frame with ML
// Kit's barcode scanner.
package com.king.mlkit.vision.barcode.analyze;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.google.mlkit.vision.barcode.Barcode;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.common.InputImage;
import com.king.mlkit.vision.camera.AnalyzeResult;
import com.king.mlkit.vision.camera.analyze.Analyzer;

import java.util.Arrays;
import java.util.List;

public class BarcodeScanningAnalyzer implements Analyzer<List<Barcode>> {
    private final BarcodeScanner scanner;

    /** Formats are Barcode.FORMAT_* values; none means all formats. */
    public BarcodeScanningAnalyzer(int... formats) {
        BarcodeScannerOptions.Builder builder = new BarcodeScannerOptions.Builder();
        if (formats != null && formats.length > 0) {
            builder.setBarcodeFormats(formats[0], Arrays.copyOfRange(formats, 1, formats.length));
        }
        scanner = BarcodeScanning.getClient(builder.build());
    }

    /** Answers onSuccess when at least one barcode was found, onFailure otherwise. */
    @Override
    public void analyze(@NonNull Bitmap image, @NonNull OnAnalyzeListener<AnalyzeResult<List<Barcode>>> listener) {
        scanner.process(InputImage.fromBitmap(image, 0))
                .addOnSuccessListener(barcodes -> {
                    if (barcodes != null && !barcodes.isEmpty()) {
                        listener.onSuccess(new AnalyzeResult<>(image, barcodes));
                    } else {
                        listener.onFailure();
                    }
                })
                .addOnFailureListener(e -> listener.onFailure());
    }
}
