package com.elbevel.miramusic.ml;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.tensorflow.lite.DataType;
import org.tensorflow.lite.support.metadata.MetadataExtractor;
import org.tensorflow.lite.support.model.Model;
import org.tensorflow.lite.support.tensorbuffer.TensorBuffer;

public final class PianoV123Unet {
    private final Model model;

    /**
     * Outputs for PianoV123Unet.
     */
    public class Outputs {
        private TensorBuffer outputFeature0;
        private TensorBuffer outputFeature1;
        private TensorBuffer outputFeature2;

        private Outputs(Model _model) {
            // Each output is sized from the model's own output shape and read as FLOAT32.
            outputFeature0 = TensorBuffer.createFixedSize(_model.getOutputTensorShape(0), DataType.FLOAT32);
            outputFeature1 = TensorBuffer.createFixedSize(_model.getOutputTensorShape(1), DataType.FLOAT32);
            outputFeature2 = TensorBuffer.createFixedSize(_model.getOutputTensorShape(2), DataType.FLOAT32);
        }

        public TensorBuffer getOutputFeature0AsTensorBuffer() {
            return outputFeature0;
        }

        public TensorBuffer getOutputFeature1AsTensorBuffer() {
            return outputFeature1;
        }

        public TensorBuffer getOutputFeature2AsTensorBuffer() {
            return outputFeature2;
        }

        private Map<Integer, Object> getBuffer() {
            Map<Integer, Object> outputs = new HashMap<>();
            outputs.put(0, outputFeature0.getBuffer());
            outputs.put(1, outputFeature1.getBuffer());
            outputs.put(2, outputFeature2.getBuffer());
            return outputs;
        }
    }

    private PianoV123Unet(Context context, Model.Options options) throws IOException {
        // Loads the model file by this name from the app's assets; a missing file surfaces as
        // IOException.
        model = Model.createModel(context, "piano_v1.2.3_unet.tflite", options);
        new MetadataExtractor(model.getData());
    }

    /**
     * Creates interpreter and loads associated files if needed.
     *
     * @throws IOException if an I/O error occurs when loading the tflite model.
     */
    public static PianoV123Unet newInstance(Context context) throws IOException {
        return new PianoV123Unet(context,  new Model.Options.Builder().build());
    }

    /**
     * Creates interpreter and loads associated files if needed.
     *
     * @throws IOException if an I/O error occurs when loading the tflite model.
     */
    public static PianoV123Unet newInstance(Context context, Model.Options options) throws IOException {
        return new PianoV123Unet(context, options);
    }

    /**
     * Runs model inference and returns the output.
     */
    public Outputs process(TensorBuffer inputFeature00, TensorBuffer inputFeature01, TensorBuffer inputFeature02) {
        // Fresh output buffers are allocated on every call, so results from an earlier call are
        // not overwritten by a later one.
        Outputs outputs = new Outputs(model);
        // Inputs go in model input order 0, 1, 2, and the output map is keyed by output tensor
        // index. Each input's buffer must match the shape and type the model expects at that
        // index.
        model.run(new Object[]{inputFeature00.getBuffer(), inputFeature01.getBuffer(), inputFeature02.getBuffer()}, outputs.getBuffer());
        return outputs;
    }

    /**
     * Releases model resources if they are loaded.
     */
    public void close() {
        // Do not call process after this, since the model's resources are released.
        model.close();
    }

}
